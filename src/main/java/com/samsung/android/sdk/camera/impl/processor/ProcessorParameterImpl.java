/*
 * A checked wrapper over a private copy of NativeProcessorParameters. The constructor gathers the
 * names of every public static Key field of the processor class. get and set reject any key whose
 * name is not among them before touching the copy, so a key declared elsewhere, such as
 * STILL_SIZE_LIST, is rejected.
 */
package com.samsung.android.sdk.camera.impl.processor;

import com.samsung.android.sdk.camera.impl.internal.NativeProcessorParameters;
import com.samsung.android.sdk.camera.impl.internal.Precondition;
import com.samsung.android.sdk.camera.processor.SCameraProcessorParameter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

/**
 * A copy of the native parameters that takes only the keys the processor class declares; changes
 * reach native code through the processor's setParameters.
 */
public class ProcessorParameterImpl extends SCameraProcessorParameter {
    private final NativeProcessorParameters mNativeParameter;
    private final Set<String> mKeyNames = new HashSet<>();

    public ProcessorParameterImpl(NativeProcessorParameters nativeParameter, Class<?> processorClass) {
        // Because this is a copy, edits here leave the caller's object as it was, though the copy
        // shares value objects with it.
        mNativeParameter = new NativeProcessorParameters(nativeParameter);
        // The public static keys of the class and its superclasses.
        for (Field field : processorClass.getFields()) {
            // getFields includes inherited public fields, so a depth-of-field processor also gets
            // CAMERA_ID, STILL_SIZE and the format keys of SCameraProcessor. Fields of any other
            // declared type are skipped, even an Object field that holds a Key.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == Key.class) {
                try {
                    mKeyNames.add(((Key<?>) field.get(null)).getName());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Override
    public <T> T get(Key<T> key) {
        checkKey(key);
        return mNativeParameter.get(key);
    }

    @Override
    public <T> void set(Key<T> key, T value) {
        checkKey(key);
        mNativeParameter.set(key, value);
    }

    /**
     * Returns the live copy, so later set calls still change what it holds.
     */
    public NativeProcessorParameters getNativeParameter() {
        return mNativeParameter;
    }

    private void checkKey(Key<?> key) {
        Precondition.checkNotNull(key, "key must not null");
        // Keys are matched by name, so a newly built Key with a declared name passes.
        if (!mKeyNames.contains(key.getName())) {
            throw new IllegalArgumentException("Unsupported key: " + key);
        }
    }
}
