/*
 * Static toast helpers. showShortToast, showShort and show are the same LENGTH_SHORT call through
 * TextToast.
 */
package com.solsavik.borrowmoney.indonesia.utils.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts through the application context given to init.
 */
public class T {

    private static Context context;

    public static void init(Context ctx) {
        // Keeping the application context rather than the one passed in means this static field
        // never holds an activity.
        context = ctx.getApplicationContext();
    }

    public static void TextToast(String msg, int duration) {
        // context is null until init runs, so init must be called before any toast.
        Toast.makeText(context, msg, duration).show();
    }

    public static void showShortToast(String msg) {
        TextToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(String msg) {
        TextToast(msg, Toast.LENGTH_SHORT);
    }

    public static void show(String msg) {
        TextToast(msg, Toast.LENGTH_SHORT);
    }
}
