/*
 * Static logging helpers. The one-argument forms use tag "L" and delegate to the two-argument
 * forms, which forward to android.util.Log.
 */
package com.solsavik.borrowmoney.indonesia.utils.tool;

import android.util.Log;

import com.solsavik.borrowmoney.indonesia.BuildConfig;

/**
 * Log wrapper: writes only while isDebug is true.
 */
public class L {

    /**
     * Starts as the build's DEBUG flag, but it is public and not final, so assigning it at runtime
     * turns every method here on or off.
     */
    public static boolean isDebug = BuildConfig.DEBUG;
    private static final String TAG = "L";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, msg);
    }
}
