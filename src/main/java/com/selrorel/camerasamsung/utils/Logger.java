package com.selrorel.camerasamsung.utils;

import android.util.Log;

import java.text.MessageFormat;

public class Logger {
    private static boolean enabled = false; //Note: enable logging for development and DISABLE in release!!!!!!!

    private static String TAG = "MY_LOG"; //custom tag, maybe useful when filtering adb output

    private static void logWithCaller(int level, String msg){
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

        // With too few frames, msg is logged without the thread and caller prefix.
        if(stackTraceElements != null && stackTraceElements.length > 4) {
            // Frame 4 is taken as the caller of debug, counting this method at 2 and debug at 3;
            // calling this method by another path would name the wrong frame.
            StackTraceElement caller = stackTraceElements[4];

            String className = caller.getClassName();
            // "com.x.Foo" becomes "Foo"; with no dot, lastIndexOf gives -1 and the full name
            // stays.
            className = className.substring (className.lastIndexOf(".") + 1);
            // MessageFormat groups the thread id as a number, e.g. 12345 prints as "12,345" in an
            // English locale.
            msg = MessageFormat.format("Thread:{0} | {1} , {2}() | {3}",
                    Thread.currentThread().getId(),
                    className,
                    caller.getMethodName(), msg);
        }

        Log.println(level,TAG, msg);
    }
    /*
         Logs the message prefixed with the current thread id and the caller's class and method name,
         only when logging is enabled.
     */
    public static void debug(String msg){
        if (enabled)
            logWithCaller(Log.ERROR, msg); //using Log.ERROR just to prevent my logs from hiding in other filters inside AndroidStudio
    }
}
