/*
 * Creates processors through typed handles. The generic createProcessor passes the type's name to
 * the subclass's createProcessor and casts the result to the type's processor class. The cast
 * holds because the ProcessorType constructor is private and every type is declared here with its
 * matching class.
 */
package com.samsung.android.sdk.camera.processor;

import android.content.Context;

import java.util.List;

/**
 * Lists the processors the device offers and creates them.
 */
public abstract class SCameraProcessorManager {
    public static final ProcessorType<SCameraDepthOfFieldProcessor> PROCESSOR_TYPE_DEPTH_OF_FIELD =
            new ProcessorType<>("com.samsung.android.sdk.camera.processor.dof");

    protected final Context mContext;

    protected SCameraProcessorManager(Context context) {
        mContext = context;
    }

    /**
     * Gives a new processor of the type, or null when the device does not offer it.
     */
    @SuppressWarnings("unchecked")
    public <T extends SCameraProcessor> T createProcessor(ProcessorType<T> type) {
        // A null from the subclass passes through the cast unchanged, which is how an unavailable
        // type yields null.
        return (T) createProcessor(type.getName());
    }

    protected abstract SCameraProcessor createProcessor(String processorName);

    public abstract List<ProcessorType<?>> getAvailableProcessorTypeList();

    public abstract boolean isProcessorAvailable(ProcessorType<?> type);

    /**
     * A processor type; its name is the device feature that offers it.
     */
    public static final class ProcessorType<T extends SCameraProcessor> {
        private final String mName;

        /**
         * Private, so only this class can make types; PROCESSOR_TYPE_DEPTH_OF_FIELD is the only
         * one.
         */
        private ProcessorType(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }
}
