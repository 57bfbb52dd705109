/*
 * Wraps an Android Dialog in a chained builder for a title, a message and up to two buttons.
 * builder() must run first: it inflates the layout, creates the Dialog and finds the views that
 * every setter writes to. Setters set text and click handlers and record what was asked for in the
 * show flags. show() then calls setLayout, which turns those flags into visibility and button
 * backgrounds before the dialog appears. setOnDismissListener can make closing the dialog clear
 * the stored user.
 */
package com.solsavik.borrowmoney.indonesia.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavik.borrowmoney.indonesia.R;
import com.solsavik.borrowmoney.indonesia.utils.config.ConfigUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.SPUtils;

/**
 * 自定义对话框
 */
public class AlertDialog {
    /**
     * Used to inflate the layout, build the Dialog and, in the dismiss listener, clear the stored
     * user.
     */
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;
    /**
     * Only its width is read, to size the dialog in builder().
     */
    private Display display;

    /**
     * The four flags stay false until a setter runs. setLayout reads them only at show time to
     * choose which parts appear.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;


    /**
     * Only fetches the default display; the views and the Dialog exist only after builder() is
     * called.
     */
    public AlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @NonNull
    public AlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = view.findViewById(R.id.lLayout_bg);
        // Every part starts hidden, and setLayout later shows a part when its flag asks for it or
        // as a fallback.
        txt_title = view.findViewById(R.id.txt_title);
        txt_title.setVisibility(View.GONE);
        txt_msg = view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.75), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * Marks the title for display. An empty string is replaced by a fixed built-in text, and any
     * other value is set as given.
     */
    @NonNull
    public AlertDialog setTitle(String title) {
        showTitle = true;
        if ("".equals(title)) {
            txt_title.setText("\ufffd\ufffd\ufffd\ufffd");
        } else {
            txt_title.setText(title);
        }
        return this;
    }

    /**
     * Follows the same rules as setTitle(String), with the colour applied to the title text first.
     */
    @NonNull
    public AlertDialog setTitle(String title, int color) {
        showTitle = true;
        txt_title.setTextColor(color);
        if ("".equals(title)) {
            txt_title.setText("\ufffd\ufffd\ufffd\ufffd");
        } else {
            txt_title.setText(title);
        }
        return this;
    }

    /**
     * Marks the message for display, with the same empty-string rule as the title.
     */
    @NonNull
    public AlertDialog setMsg(String msg) {
        showMsg = true;
        if ("".equals(msg)) {
            txt_msg.setText("\ufffd\ufffd\ufffd\ufffd");
        } else {
            txt_msg.setText(msg);
        }
        return this;
    }


    /**
     * The left gravity stays on the TextView for any later setMsg call.
     */
    @NonNull
    public AlertDialog setMsg(String msg, int size) {
        txt_msg.setGravity(Gravity.LEFT);
        return setMsg(msg);
    }

    /**
     * Unlike the String versions, TextUtils.isEmpty treats null as well as empty text as missing,
     * so either shows the fallback text.
     */
    @NonNull
    public AlertDialog setMsg(SpannableString msg, int size) {
        txt_msg.setGravity(Gravity.LEFT);
        showMsg = true;
        if (TextUtils.isEmpty(msg)) {
            txt_msg.setText("\ufffd\ufffd\ufffd\ufffd");
        } else {
            txt_msg.setText(msg);
        }
        return this;
    }

    /**
     * Must follow builder(), because dialog is created there.
     */
    @NonNull
    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    @NonNull
    public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * With canCancle true, this is setPositiveButton(text, listener), which dismisses after the
     * click. With false, the click only calls listener, which is called without a null check, and
     * the dialog stays open until the caller dismisses it.
     */
    @NonNull
    public AlertDialog setPositiveButton(String text, @NonNull final View.OnClickListener listener, boolean canCancle) {
        if (canCancle) {
            return setPositiveButton(text, listener);
        } else {
            showPosBtn = true;
            if ("".equals(text)) {
                btn_pos.setText("\u0237\ufffd\ufffd");
            } else {
                btn_pos.setText(text);
            }
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });
            return this;
        }
    }

    /**
     * listener may be null. The dialog is dismissed after it runs either way, and a later call
     * replaces the click handler.
     */
    @NonNull
    public AlertDialog setPositiveButton(String text, @Nullable final View.OnClickListener listener) {
        showPosBtn = true;
        if ("".equals(text)) {
            btn_pos.setText("\u0237\ufffd\ufffd");
        } else {
            btn_pos.setText(text);
        }
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Mirrors setPositiveButton(String, View.OnClickListener) for the negative button, with its
     * own fallback label for empty text.
     */
    @NonNull
    public AlertDialog setNegativeButton(String text, @Nullable final View.OnClickListener listener) {
        showNegBtn = true;
        if ("".equals(text)) {
            btn_neg.setText("\u0221\ufffd\ufffd");
        } else {
            btn_neg.setText(text);
        }
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Runs on every show() and turns the flags into visibility and backgrounds. The title is shown
     * when set, or as a fallback when there is neither title nor message.
     */
    private void setLayout() {

        // With neither a title nor a message set, the title area shows a fixed fallback text so
        // the dialog is not empty.
        if (!showTitle && !showMsg) {
            txt_title.setText("\ufffd\ufffd\u02be");
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }

        // The four button tests below are mutually exclusive. With no button set, a single
        // positive button with a fallback label appears that only dismisses.
        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText("\u0237\ufffd\ufffd");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // With both buttons set, each gets its side's background and the divider line is shown
        // between them.
        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg
                    .setBackgroundResource(R.drawable.alertdialog_left_selector);
            img_line.setVisibility(View.VISIBLE);
        }

        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos
                    .setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg
                    .setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    /**
     * setLayout must run before dialog.show() so that visibility matches the flags when the dialog
     * appears. A setter called after show() changes text but not visibility until the next show().
     */
    public void show() {
        setLayout();
        dialog.show();
    }

    /**
     * The null check lets this run before builder() without an exception.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Replaces any earlier dismiss listener. For the state "33" it also calls
     * ConfigUtils.setIsdialogshow(true) when the dialog closes, and any other state, including
     * null, only dismisses.
     */
    @NonNull
    public AlertDialog setOnDismissListener(final String state) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(@NonNull DialogInterface dialog) {

                if ("33".equals(state)) {
                    // 状态为33时清除用户信息
                    SPUtils.clearUser(context);
                    ConfigUtils.setIsdialogshow(true);
                    dialog.dismiss();

                } else {
                    dialog.dismiss();
                }

            }
        });
        return this;
    }


}
