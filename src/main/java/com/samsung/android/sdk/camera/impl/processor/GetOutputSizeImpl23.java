/*
 * Merges the ordinary and the high resolution output sizes of a format into one list, using calls
 * available from API 23.
 */
package com.samsung.android.sdk.camera.impl.processor;

import android.annotation.TargetApi;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * From API 23 the high resolution output sizes join the ordinary ones.
 */
@TargetApi(Build.VERSION_CODES.M)
final class GetOutputSizeImpl23 {

    private GetOutputSizeImpl23() {
    }

    static List<Size> getOutputSizes(StreamConfigurationMap map, int format) {
        // Copied into an ArrayList because the list from GetOutputSizeImpl21 is either fixed-size
        // or the immutable empty list, and addAll would throw on either one.
        List<Size> sizes = new ArrayList<>(GetOutputSizeImpl21.getOutputSizes(map, format));
        Size[] highResolutionSizes = map.getHighResolutionOutputSizes(format);
        if (highResolutionSizes != null) {
            // Appended after the ordinary sizes, with no reordering and no removal of repeats.
            sizes.addAll(Arrays.asList(highResolutionSizes));
        }
        return sizes;
    }
}
