package com.solsavik.borrowmoney.indonesia.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame around a screen's content. A child tagged "netview" is its no-network view.
 */
public class StateLayout extends FrameLayout {

    public StateLayout(Context context) {
        super(context);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void netviewGone() {
        View netview = findViewWithTag("netview");
        if (netview != null) netview.setVisibility(GONE);
    }
}
