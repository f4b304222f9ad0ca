/*
 * Static checks that throw a runtime exception with a formatted message when an argument breaks a
 * rule, and otherwise return with no effect.
 */
package com.samsung.android.sdk.camera.impl.internal;

import java.util.Collection;

/**
 * Argument checks that throw on a bad argument.
 */
public final class Precondition {

    private Precondition() {
    }

    public static void checkNotNull(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
    }

    public static void checkArgumentInRange(int value, int lower, int upper, String valueName) {
        // Both bounds are included: checkArgumentInRange(5, 0, 5, "count") passes, while 6 throws
        // with "count is out of range of [0, 5] (was 6)".
        if (value < lower || value > upper) {
            throw new IllegalArgumentException(String.format("%s is out of range of [%d, %d] (was %d)",
                    valueName, lower, upper, value));
        }
    }

    public static void checkCollectionElementsNotNull(Collection<?> collection, String valueName) {
        checkNotNull(collection, valueName + " must not be null");
        int index = 0;
        for (Object element : collection) {
            if (element == null) {
                // The index follows iteration order, so for a List it is the element's position;
                // the first null found ends the check.
                throw new NullPointerException(String.format("%s[%d] must not be null", valueName, index));
            }
            index++;
        }
    }
}
