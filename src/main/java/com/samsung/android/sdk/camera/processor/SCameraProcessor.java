/*
 * The shared base of the processors. It declares the parameter keys every processor accepts,
 * tracks the closed and initialized flags, and gives subclasses check methods that throw
 * IllegalStateException when a call comes in the wrong state. Subclasses record their state
 * through setInitialized, and close reads that flag to decide whether to deinitialize before
 * performClose.
 */
package com.samsung.android.sdk.camera.processor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

/**
 * Base of the image processors: the shared parameter keys and the closed and initialized states.
 */
public abstract class SCameraProcessor {
    public static final SCameraProcessorParameter.Key<Integer> CAMERA_ID =
            new SCameraProcessorParameter.Key<>("camera-id");
    public static final SCameraProcessorParameter.Key<Size> STILL_SIZE =
            new SCameraProcessorParameter.Key<>("still-size");
    public static final SCameraProcessorParameter.Key<Integer> STILL_INPUT_FORMAT =
            new SCameraProcessorParameter.Key<>("still-input-format");
    public static final SCameraProcessorParameter.Key<Integer> STILL_OUTPUT_FORMAT =
            new SCameraProcessorParameter.Key<>("still-output-format");

    /**
     * The sizes this processor supports, largest area first.
     */
    protected final Size[] mSupportedSizes;
    /**
     * Set only by close and never cleared, so a closed processor stays closed.
     */
    private boolean mClosed;
    private boolean mInitialized;

    protected SCameraProcessor(Context context, Size[] supportedSizes) {
        mSupportedSizes = supportedSizes;
    }

    public abstract SCameraProcessorParameter getParameters();

    public abstract void setParameters(SCameraProcessorParameter parameter);

    public abstract void initialize();

    public abstract void deinitialize();

    protected abstract void performClose();

    /**
     * Deinitializes an initialized processor, then releases it; a closed processor takes no other
     * call. Closing twice does nothing.
     */
    public synchronized void close() {
        // The order matters: deinitialize runs while the processor is still open, then
        // performClose runs, and only after both is mClosed set. If either call throws, the
        // processor is not marked closed and close can be called again.
        if (mClosed) {
            return;
        }
        if (mInitialized) {
            deinitialize();
        }
        performClose();
        mClosed = true;
    }

    protected void throwIfProcessorIsClosed() {
        if (mClosed) {
            throw new IllegalStateException("Processor is closed.");
        }
    }

    protected void checkInitialized() {
        if (!mInitialized) {
            throw new IllegalStateException("Processor is not initialized.");
        }
    }

    protected void checkNotInitialized() {
        if (mInitialized) {
            throw new IllegalStateException("Processor is already initialized.");
        }
    }

    protected void setInitialized(boolean initialized) {
        mInitialized = initialized;
    }

    /**
     * A callback without a handler is called on the calling thread's looper, which must exist.
     */
    protected Handler checkHandler(Handler handler, Object callback) {
        // With no callback, the handler is returned as given, even when it is null, so two nulls
        // clear a callback from a thread without a looper.
        if (callback == null || handler != null) {
            return handler;
        }
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalArgumentException("No handler given, and current thread has no looper.");
        }
        // A caller on a HandlerThread that passes no handler gets a Handler on that thread's
        // looper; a plain thread that never called Looper.prepare throws instead.
        return new Handler(looper);
    }
}
