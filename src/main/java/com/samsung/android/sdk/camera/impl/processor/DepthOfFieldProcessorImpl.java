/*
 * Runs depth-of-field processing through a NativeProcessor set up with the supported sizes and
 * camera id 0. initialize snapshots the still size and formats, starts a background HandlerThread
 * and hands its handler to the native side. requestMultiProcess checks a batch of Images and sends
 * each one to native code. Native results come back through mNativeEventCallback, which posts
 * errors and finished images to the user's handler. setEventCallback and requestMultiProcess need
 * initialize first, and deinitialize stops both the native side and the thread.
 */
package com.samsung.android.sdk.camera.impl.processor;

import android.content.Context;
import android.media.Image;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;

import com.samsung.android.sdk.camera.impl.internal.ByteBufferHelper;
import com.samsung.android.sdk.camera.impl.internal.NativeProcessor;
import com.samsung.android.sdk.camera.impl.internal.NativeProcessorParameters;
import com.samsung.android.sdk.camera.impl.internal.Precondition;
import com.samsung.android.sdk.camera.impl.internal.ProcessorImageUtil;
import com.samsung.android.sdk.camera.internal.SDKUtil;
import com.samsung.android.sdk.camera.processor.SCameraDepthOfFieldProcessor;
import com.samsung.android.sdk.camera.processor.SCameraProcessor;
import com.samsung.android.sdk.camera.processor.SCameraProcessorParameter;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Class for depth of field processing.
 * 
 */
public final class DepthOfFieldProcessorImpl extends SCameraDepthOfFieldProcessor {
    private static final String TAG = "SEC_SDK/" + DepthOfFieldProcessorImpl.class.getSimpleName();
    private final NativeProcessor mProcessor;
    /**
     * Always rebuilt from the native side's parameters after a change, so it reflects what native
     * code kept rather than what was requested.
     */
    private ProcessorParameterImpl mParameters;
    private EventCallback mUserCallback;
    private Handler mUserHandler;
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;
    private int mInputFormat;
    /**
     * Input size and both formats are captured at initialize; later setParameters calls affect
     * them only after the next initialize.
     */
    private Size mInputSize;
    private int mOutputFormat;
    private ByteBufferHelper mBufferHelper;
    /**
     * Allowed batch size for requestMultiProcess, refreshed whenever parameters are applied.
     */
    private Range<Integer> mMaxCount;

    /**
     * Runs on the thread native code calls back on. Events are re-posted to the user's handler,
     * and they are dropped while no callback is set, also when it is cleared while they wait there.
     */
    private NativeProcessor.NativeEventCallback mNativeEventCallback = new NativeProcessor.NativeEventCallback() {
        @Override
        public void onEvent(final int event, final int arg1, final int arg2, final ByteBuffer data) {
            // Read once into a local so that a handler cleared by another thread cannot turn null
            // between the check and the post.
            final Handler userHandler = mUserHandler;
            if (mUserCallback == null || userHandler == null) {
                return;
            }
            Runnable task = null;
            switch (event) {
                case 1: // native error
                    SDKUtil.Log.v(TAG, "Native error arg1:" + arg1 + " arg2:" + arg2);
                    task = new Runnable() {
                        @Override
                        public void run() {
                            // Re-read when the task runs, so an event queued before the callback
                            // was cleared is dropped.
                            EventCallback callback = mUserCallback;
                            if (callback != null) {
                                callback.onError(arg1);
                            }
                        }
                    };
                    break;
                case 64: // still image created
                    task = new Runnable() {
                        @Override
                        public void run() {
                            EventCallback callback = mUserCallback;
                            if (callback == null) {
                                return;
                            }
                            // The image uses the output format with the input size captured at
                            // initialize, and arg1 is passed through unchanged.
                            Image image = ProcessorImageUtil.createInstance(data, mOutputFormat, mInputSize.getWidth(),
                                    mInputSize.getHeight());
                            callback.onProcessCompleted(image, arg1);
                        }
                    };
                    break;
                default:
                    // Event codes other than 1 and 64 post nothing.
                    return;
            }
            userHandler.post(task);
        }
    };

    /**
     * Constructor for depth of field.
     * 
     * @param context
     *            Application context.
     * @param supportedSizes
     *            Supported size of this processor by hardware.
     */
    public DepthOfFieldProcessorImpl(Context context, Size[] supportedSizes) {
        super(context, supportedSizes);
        final NativeProcessorParameters nativeParams = new NativeProcessorParameters();
        nativeParams.set(NativeProcessorParameters.STILL_SIZE_LIST, mSupportedSizes);
        mProcessor = new NativeProcessor("com.samsung.android.sdk.camera.processor.dof", nativeParams);
        mProcessor.setNativeEventCallback(mNativeEventCallback);

        mParameters = new ProcessorParameterImpl(mProcessor.getParameters(),
                DepthOfFieldProcessorImpl.class.getSuperclass());
        // Camera id 0 is pushed to native code, and the parameters are then re-read so that
        // mMaxCount comes from native's resulting values.
        mParameters.set(SCameraProcessor.CAMERA_ID, 0);
        mProcessor.setParameters(mParameters.getNativeParameter());
        mParameters = new ProcessorParameterImpl(mProcessor.getParameters(),
                DepthOfFieldProcessorImpl.class.getSuperclass());

        mMaxCount = mParameters.get(MULTI_INPUT_COUNT_RANGE);
    }

    private void startBackgroundThread() {
        mBackgroundThread = new HandlerThread("DOF_BG_Thread");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    private void stopBackgroundThread() {
        if (mBackgroundThread != null) {
            // quitSafely lets already queued messages run, and join waits for the thread to end;
            // if interrupted, both fields stay set.
            mBackgroundThread.quitSafely();
            try {
                mBackgroundThread.join();
                mBackgroundThread = null;
                mBackgroundHandler = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void deinitialize() throws IllegalStateException {
        throwIfProcessorIsClosed();
        checkInitialized();

        // Native processing is deinitialized before its handler thread is stopped.
        mProcessor.deinitialize();
        stopBackgroundThread();
        mBufferHelper = null;
        setInitialized(false);
    }

    @Override
    public SCameraProcessorParameter getParameters() {
        throwIfProcessorIsClosed();

        // A new wrapper over the current native parameter object is returned on each call.
        return new ProcessorParameterImpl(mParameters.getNativeParameter(),
                DepthOfFieldProcessorImpl.class.getSuperclass());
    }

    @Override
    public void initialize() throws IllegalStateException {
        throwIfProcessorIsClosed();
        checkNotInitialized();

        mInputSize = mParameters.get(STILL_SIZE);
        mInputFormat = mParameters.get(STILL_INPUT_FORMAT);
        mOutputFormat = mParameters.get(STILL_OUTPUT_FORMAT);
        mBufferHelper = new ByteBufferHelper();

        startBackgroundThread();
        mProcessor.initialize(mBackgroundHandler);

        setInitialized(true);
    }

    @Override
    protected void performClose() {
        mProcessor.close();
    }

    @Override
    public synchronized void requestMultiProcess(List<Image> data) {
        throwIfProcessorIsClosed();
        checkInitialized();
        Precondition.checkNotNull(data, "data must not null");
        // The count must fit mMaxCount; for example, with a range of 2 to 5 a single image is
        // rejected before anything is sent.
        Precondition.checkArgumentInRange(data.size(), mMaxCount.getLower(), mMaxCount.getUpper(), "List<Image> Size");
        Precondition.checkCollectionElementsNotNull(data, "data");
        // Every image is checked before any is sent, so one bad image rejects the whole batch;
        // when size and format are both wrong, the message reports the size.
        for (Image image : data) {
            Size imgSize = new Size(image.getWidth(), image.getHeight());
            if (!(image.getFormat() == mInputFormat && imgSize.equals(mInputSize))) {
                String cause = (!imgSize.equals(mInputSize)) ? "size is invalid" : "format is invalid.";
                SDKUtil.Log.e(TAG, String.format("Image with size (w=%d, h=%d) and format 0x%x is not valid, %s",
                        imgSize.getWidth(), imgSize.getHeight(), image.getFormat(), cause));
                throw new IllegalArgumentException(
                        String.format("Image with size (w=%d, h=%d) and format 0x%x is not valid, %s",
                                imgSize.getWidth(), imgSize.getHeight(), image.getFormat(), cause));
            }
        }
        for (Image image : data) {
            try {
                // A failure is logged and rethrown, and images sent earlier in the loop have
                // already reached native code.
                mProcessor.sendToNative(64, mBufferHelper.getByteBuffer(image));
            } catch (RuntimeException e) {
                SDKUtil.Log.e(TAG, "Process image fail");
                throw e;
            }
        }
    }

    @Override
    public void setEventCallback(EventCallback cb, Handler handler) {
        throwIfProcessorIsClosed();
        checkInitialized();
        // The returned handler is kept only when a callback is given; clearing the callback also
        // clears the handler.
        Handler hdr = checkHandler(handler, cb);
        if (cb != null) {
            mUserHandler = hdr;
        } else {
            mUserHandler = null;
        }
        mUserCallback = cb;
    }

    @Override
    public void setParameters(SCameraProcessorParameter parameter) {
        throwIfProcessorIsClosed();
        Precondition.checkNotNull(parameter, "SCameraProcessorParameter must not null");
        // Only parameter objects built by this package are accepted, because their native
        // parameter object is needed.
        if (!(parameter instanceof ProcessorParameterImpl)) {
            throw new IllegalArgumentException("Malformed SCameraProcessorParameter.");
        }
        ProcessorParameterImpl param = (ProcessorParameterImpl) parameter;

        mProcessor.setParameters(param.getNativeParameter());
        // Unlike initialize, this does not require any initialization state, and the new batch
        // range takes effect at once.
        mParameters = new ProcessorParameterImpl(mProcessor.getParameters(),
                DepthOfFieldProcessorImpl.class.getSuperclass());
        mMaxCount = mParameters.get(MULTI_INPUT_COUNT_RANGE);
    }
}
