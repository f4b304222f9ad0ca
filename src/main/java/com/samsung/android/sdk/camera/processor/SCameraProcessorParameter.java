/*
 * An abstract typed store: subclasses decide where values live and which keys they accept.
 */
package com.samsung.android.sdk.camera.processor;

/**
 * The parameters of a {@link SCameraProcessor}, read and written through typed keys.
 */
public abstract class SCameraProcessorParameter {

    public abstract <T> T get(Key<T> key);

    public abstract <T> void set(Key<T> key, T value);

    /**
     * A parameter's name; the type argument is the type of its value.
     */
    public static final class Key<T> {
        /**
         * Key does not override equals, so two keys with the same name are distinct objects;
         * toString yields the bare name for error messages.
         */
        private final String mName;

        public Key(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

        @Override
        public String toString() {
            return mName;
        }
    }
}
