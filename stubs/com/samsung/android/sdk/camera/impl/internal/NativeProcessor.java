/*
 * Stand-in for the device's native processing library, which only a device has. It keeps the
 * parameters, starting at the depth-of-field defaults, and on its handler collects the frames sent
 * to it: once it holds as many as the lower end of MULTI_INPUT_COUNT_RANGE, it posts event 64 with
 * their per-byte average; a frame whose length does not fit the still size and input format gives
 * event 1.
 */
package com.samsung.android.sdk.camera.impl.internal;

import android.graphics.ImageFormat;
import android.os.Handler;
import android.util.Range;
import android.util.Size;

import com.samsung.android.sdk.camera.processor.SCameraDepthOfFieldProcessor;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class NativeProcessor {
    private static final int EVENT_ERROR = 1;
    private static final int EVENT_STILL_IMAGE = 64;
    private static final int ERROR_INVALID_FRAME = -1;

    private NativeProcessorParameters mParameters;
    private NativeEventCallback mCallback;
    private Handler mHandler;
    private int mFrameLength;
    private int mFrameCount;
    private final List<byte[]> mFrames = new ArrayList<>();

    public interface NativeEventCallback {
        void onEvent(int event, int arg1, int arg2, ByteBuffer data);
    }

    /**
     * The stand-in is always there.
     */
    public static boolean checkCoreBaseLoaded() {
        return true;
    }

    public NativeProcessor(String name, NativeProcessorParameters parameters) {
        mParameters = new NativeProcessorParameters(parameters);
        Size[] sizes = parameters.get(NativeProcessorParameters.STILL_SIZE_LIST);
        mParameters.set(SCameraDepthOfFieldProcessor.CAMERA_ID, 0);
        mParameters.set(SCameraDepthOfFieldProcessor.STILL_SIZE, sizes[0]);
        mParameters.set(SCameraDepthOfFieldProcessor.STILL_INPUT_FORMAT, ImageFormat.YUV_420_888);
        mParameters.set(SCameraDepthOfFieldProcessor.STILL_OUTPUT_FORMAT, ImageFormat.YUV_420_888);
        mParameters.set(SCameraDepthOfFieldProcessor.MULTI_INPUT_COUNT_RANGE, new Range<>(2, 2));
    }

    public void setNativeEventCallback(NativeEventCallback callback) {
        mCallback = callback;
    }

    public NativeProcessorParameters getParameters() {
        return new NativeProcessorParameters(mParameters);
    }

    public void setParameters(NativeProcessorParameters parameters) {
        mParameters = new NativeProcessorParameters(parameters);
    }

    public synchronized void initialize(Handler handler) {
        Size size = mParameters.get(SCameraDepthOfFieldProcessor.STILL_SIZE);
        int bitsPerPixel = ImageFormat.getBitsPerPixel(mParameters.get(SCameraDepthOfFieldProcessor.STILL_INPUT_FORMAT));
        mFrameLength = size.getWidth() * size.getHeight() * bitsPerPixel / 8;
        mFrameCount = mParameters.get(SCameraDepthOfFieldProcessor.MULTI_INPUT_COUNT_RANGE).getLower();
        mHandler = handler;
    }

    public synchronized void deinitialize() {
        mHandler = null;
        mFrames.clear();
    }

    public synchronized void close() {
        mCallback = null;
    }

    /**
     * The buffer is copied at once, so the caller may reuse it.
     */
    public synchronized void sendToNative(int command, ByteBuffer buffer) {
        final byte[] frame = new byte[buffer.remaining()];
        buffer.duplicate().get(frame);
        mHandler.post(() -> process(frame));
    }

    private synchronized void process(byte[] frame) {
        if (mCallback == null || mHandler == null) {
            return;
        }
        if (frame.length != mFrameLength) {
            mFrames.clear();
            mCallback.onEvent(EVENT_ERROR, ERROR_INVALID_FRAME, frame.length, null);
            return;
        }
        mFrames.add(frame);
        if (mFrames.size() < mFrameCount) {
            return;
        }
        ByteBuffer output = ByteBuffer.allocateDirect(mFrameLength);
        for (int i = 0; i < mFrameLength; i++) {
            int sum = 0;
            for (byte[] each : mFrames) {
                sum += each[i] & 0xFF;
            }
            output.put((byte) (sum / mFrames.size()));
        }
        output.flip();
        mFrames.clear();
        mCallback.onEvent(EVENT_STILL_IMAGE, 0, 0, output);
    }
}
