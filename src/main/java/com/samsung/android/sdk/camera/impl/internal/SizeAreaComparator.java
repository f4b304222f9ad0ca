package com.samsung.android.sdk.camera.impl.internal;

import android.util.Size;

import java.util.Comparator;

/**
 * Orders sizes by area alone, smallest first; sizes of equal area compare equal.
 */
public class SizeAreaComparator implements Comparator<Size> {
    @Override
    public int compare(Size lhs, Size rhs) {
        return Long.compare((long) lhs.getWidth() * lhs.getHeight(), (long) rhs.getWidth() * rhs.getHeight());
    }
}
