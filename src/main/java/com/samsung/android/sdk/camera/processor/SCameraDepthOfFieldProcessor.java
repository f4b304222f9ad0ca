/*
 * Extends the processor base with a request that takes a list of images and a key for how many
 * images that list may hold. It also adds an EventCallback that is registered together with a
 * Handler, which the base's checkHandler can supply from the calling thread's looper.
 */
package com.samsung.android.sdk.camera.processor;

import android.content.Context;
import android.media.Image;
import android.os.Handler;
import android.util.Range;
import android.util.Size;

import java.util.List;

/**
 * Makes one depth-of-field image from several still images of the same scene.
 */
public abstract class SCameraDepthOfFieldProcessor extends SCameraProcessor {
    /**
     * How many images one {@link #requestMultiProcess(List)} takes.
     */
    public static final SCameraProcessorParameter.Key<Range<Integer>> MULTI_INPUT_COUNT_RANGE =
            new SCameraProcessorParameter.Key<>("multi-input-count-range");

    protected SCameraDepthOfFieldProcessor(Context context, Size[] supportedSizes) {
        super(context, supportedSizes);
    }

    public abstract void requestMultiProcess(List<Image> data);

    public abstract void setEventCallback(EventCallback callback, Handler handler);

    public interface EventCallback {
        /**
         * Receives the finished image and an int of extra information; onError gets only a code.
         */
        void onProcessCompleted(Image image, int info);

        void onError(int code);
    }
}
