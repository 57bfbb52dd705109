// Stand-in for SmartRefreshLayout 1.0.x's ClassicsFooter: the load-more footer, one line of text whose
// labels the app may replace.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {
    public static String REFRESH_FOOTER_PULLUP = "Pull up to load more";
    public static String REFRESH_FOOTER_RELEASE = "Release to load more";
    public static String REFRESH_FOOTER_LOADING = "Loading...";
    public static String REFRESH_FOOTER_FINISH = "Loaded";
    public static String REFRESH_FOOTER_ALLLOADED = "All loaded";
    // Set by the app; this footer has no refreshing or failed state.
    public static String REFRESH_FOOTER_REFRESHING;
    public static String REFRESH_FOOTER_FAILED;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }
}
