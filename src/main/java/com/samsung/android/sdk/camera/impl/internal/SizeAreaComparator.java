/*
 * A comparator for sorting Size values that computes areas as long, so the products of large
 * dimensions cannot overflow int.
 */
package com.samsung.android.sdk.camera.impl.internal;

import android.util.Size;

import java.util.Comparator;

/**
 * Orders sizes by area, smallest first, and sizes of equal area by width.
 */
public class SizeAreaComparator implements Comparator<Size> {
    @Override
    public int compare(Size lhs, Size rhs) {
        int byArea = Long.compare((long) lhs.getWidth() * lhs.getHeight(), (long) rhs.getWidth() * rhs.getHeight());
        // 1920x1080 and 1440x1440 share the area 2073600, so the width tie-break puts 1440x1440
        // first; sizes with a non-zero width compare equal only when they are the same.
        return byArea != 0 ? byArea : Integer.compare(lhs.getWidth(), rhs.getWidth());
    }
}
