/*
 * A two-state flag in which initialize and deinitialize must alternate, starting with initialize.
 * A call out of turn throws IllegalStateException and leaves the state unchanged, and
 * synchronization keeps each check together with its flip.
 */
package com.samsung.android.sdk.camera.impl.filter;

/**
 * The filter engine's context of one filter manager: initialized once, released once.
 */
public class CameraFilterContextImpl {
    private boolean mInitialized;

    public synchronized void initialize() {
        if (mInitialized) {
            throw new IllegalStateException("Filter context is already initialized.");
        }
        mInitialized = true;
    }

    public synchronized void deinitialize() {
        if (!mInitialized) {
            throw new IllegalStateException("Filter context is not initialized.");
        }
        mInitialized = false;
    }
}
