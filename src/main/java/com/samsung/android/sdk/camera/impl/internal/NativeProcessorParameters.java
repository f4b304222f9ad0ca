/*
 * An untyped map keyed by the key's name string, so any two Key objects with the same name address
 * one value; the type argument of Key only shapes the cast in get.
 */
package com.samsung.android.sdk.camera.impl.internal;

import android.util.Size;

import com.samsung.android.sdk.camera.processor.SCameraProcessorParameter.Key;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters handed to and read back from the native processor, by key name.
 */
public class NativeProcessorParameters {
    /**
     * The sizes native processing is allowed to take.
     */
    public static final Key<Size[]> STILL_SIZE_LIST = new Key<>("still-size-list");

    private final Map<String, Object> mValues = new HashMap<>();

    public NativeProcessorParameters() {
    }

    /**
     * Copies the entries, not the values, so both maps then refer to the same value objects.
     */
    public NativeProcessorParameters(NativeProcessorParameters other) {
        mValues.putAll(other.mValues);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        // An absent name gives null. A value stored with another type fails with
        // ClassCastException only where the caller uses it as T.
        return (T) mValues.get(key.getName());
    }

    public <T> void set(Key<T> key, T value) {
        mValues.put(key.getName(), value);
    }
}
