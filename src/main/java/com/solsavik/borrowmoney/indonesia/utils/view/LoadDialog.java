/*
 * A title-less dialog whose only content is a spinning ProgressBar, and which stays open when the
 * user touches outside it.
 */
package com.solsavik.borrowmoney.indonesia.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Spinner shown while a request runs.
 */
public class LoadDialog extends Dialog {

    public LoadDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(new ProgressBar(context));
    }
}
