/*
 * Wraps StreamConfigurationMap.getOutputSizes so that a format the map does not support yields an
 * empty list instead of null.
 */
package com.samsung.android.sdk.camera.impl.processor;

import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A camera's output sizes for a format; empty when the camera does not output the format.
 */
final class GetOutputSizeImpl21 {

    private GetOutputSizeImpl21() {
    }

    static List<Size> getOutputSizes(StreamConfigurationMap map, int format) {
        Size[] sizes = map.getOutputSizes(format);
        // Arrays.asList gives a fixed-size view over the returned array, so callers that add sizes
        // must copy the list first.
        return (sizes == null) ? Collections.<Size>emptyList() : Arrays.asList(sizes);
    }
}
