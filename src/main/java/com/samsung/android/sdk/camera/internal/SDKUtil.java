/*
 * Static helpers grouped under one non-instantiable class; the nested Log forwards each verbose
 * and error call, with or without a Throwable, to android.util.Log with the same tag and message.
 */
package com.samsung.android.sdk.camera.internal;

/**
 * Helpers shared by the SDK.
 */
public final class SDKUtil {

    private SDKUtil() {
    }

    /**
     * Writes to android.util.Log.
     */
    public static final class Log {

        private Log() {
        }

        public static void v(String tag, String msg) {
            android.util.Log.v(tag, msg);
        }

        public static void v(String tag, String msg, Throwable tr) {
            android.util.Log.v(tag, msg, tr);
        }

        public static void e(String tag, String msg) {
            android.util.Log.e(tag, msg);
        }

        public static void e(String tag, String msg, Throwable tr) {
            android.util.Log.e(tag, msg, tr);
        }
    }
}
