// Stand-in for ImmersionBar (com.gyf.barlibrary.ImmersionBar): status bar settings collected per activity
// and applied to its window by init().
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class ImmersionBar {
    private static final Map<Activity, ImmersionBar> BARS = new HashMap<>();
    private final Activity activity;
    private boolean darkFont, fits;
    /**
     * Status bar darkness behind a dark font where the system can't draw one (below API 23).
     */
    private float darkAlpha;
    private int keyboardMode = -1;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    /**
     * One builder per activity until destroy().
     */
    public static ImmersionBar with(Activity activity) {
        ImmersionBar bar = BARS.get(activity);
        if (bar == null) {
            bar = new ImmersionBar(activity);
            BARS.put(activity, bar);
        }
        return bar;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        return statusBarDarkFont(darkFont, 0);
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont, float alpha) {
        this.darkFont = darkFont;
        darkAlpha = alpha;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fits = fits;
        return this;
    }

    /**
     * true: the content resizes above the soft keyboard.
     */
    public ImmersionBar keyboardEnable(boolean enable) {
        if (enable) {
            keyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        return this;
    }

    public ImmersionBar keyboardMode(int mode) {
        keyboardMode = mode;
        return this;
    }

    /**
     * In this stub, init only sets the font flag, the pre-23 tint, fitsSystemWindows and the soft
     * input mode; ImmersionBar also lays the content behind a transparent status bar by default.
     */
    public void init() {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        if (Build.VERSION.SDK_INT >= 23) {
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= 21 && darkFont && darkAlpha > 0) {
            window.setStatusBarColor(Color.argb((int) (darkAlpha * 255), 0, 0, 0));
        }
        if (fits) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).setFitsSystemWindows(true);
        }
        if (keyboardMode != -1) {
            window.setSoftInputMode(keyboardMode);
        }
    }

    public void destroy() {
        BARS.remove(activity);
    }
}
