/*
 * Builds and shows a dialog that lists loan products. The constructor reads the default display.
 * builder() inflates the layout, wires the cancel icon, sizes the panel and binds an adapter to a
 * shared backing list. setButton() then replaces that list's contents and wires the apply button.
 * Calls must run in that order, because the adapter, the button and the dialog exist only after
 * builder(). Tapping a row opens LoanDetailActivity for that product; tapping apply runs the
 * optional listener and then closes the dialog.
 */
package com.solsavik.borrowmoney.indonesia.utils.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavik.borrowmoney.indonesia.R;
import com.solsavik.borrowmoney.indonesia.baseadapter.BaseAdapter;
import com.solsavik.borrowmoney.indonesia.baseadapter.BaseViewHolder;
import com.solsavik.borrowmoney.indonesia.bean.LoanListBean;
import com.solsavik.borrowmoney.indonesia.frag_loan.LoanDetailActivity;
import com.solsavik.borrowmoney.indonesia.utils.tool.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 贷款产品列表Dialog
 */
public class DownLoadDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private Button apply;
    private ImageView img_cancel;
    private Display display;
    EmptyRecyclerView rv;
    @NonNull
    private List<LoanListBean> list = new ArrayList<>();
    private BaseAdapter<LoanListBean> adapter;

    public DownLoadDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Kept so builder() can size the dialog panel from the screen width.
        display = windowManager.getDefaultDisplay();
    }


    @SuppressLint("InflateParams")
    @NonNull
    public DownLoadDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.download_dialog, null);
        rv = view.findViewById(R.id.download_rv);
        apply = view.findViewById(R.id.download_apply);
        lLayout_bg = view.findViewById(R.id.lLayout_bg);
        txt_title = view.findViewById(R.id.txt_title);
        img_cancel = view.findViewById(R.id.download_cancel);
        // The cancel icon closes the dialog through dismiss(), which does nothing if the dialog is
        // null.
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        rv.setLayoutManager(new LinearLayoutManager(context));
        // A zero height with vertical mode means the decoration adds no gaps between rows.
        rv.addItemDecoration(new VerticalSpaceItemDecoration(0, false));
        adapter = new BaseAdapter<LoanListBean>(context, R.layout.loan_list_item, list) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, @NonNull LoanListBean bean, int position) {
                holder.setImageUrl(R.id.loan_icon, bean.getImgUrl());
                holder.setText(R.id.loan_title, bean.getName());
                holder.setText(R.id.loan_advert, bean.getAdver());
                // The hot badge is hidden on every row in this dialog.
                holder.getView(R.id.hot_img).setVisibility(View.GONE);
                // Pass rate and daily rate are shown as the raw bean values with a percent sign
                // appended.
                holder.setText(R.id.loan_cross_rate, bean.getPassRate() + "%");
                holder.setText(R.id.loan_day_interest, bean.getRate() + "%");
                // A row tap passes the product name under "title" and the id under "productId" to
                // the detail screen; the dialog stays open.
                holder.setOnclickListener(R.id.item_layout, v -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", bean.getName());
                    bundle.putInt("productId", bean.getId());
                    ActivityUtil.next(context, LoanDetailActivity.class, bundle);
                });

            }
        };
        rv.setAdapter(adapter);


        return this;
    }

    @NonNull
    public DownLoadDialog setButton(@NonNull List<LoanListBean> list, @Nullable final View.OnClickListener listener) {
        // Copies the given items into the shared list instead of keeping the caller's list, so
        // later changes to the argument do not reach the adapter. Passing an empty list clears all
        // rows.
        this.list.clear();
        this.list.addAll(list);
        // Requires builder() to have run first, since adapter and apply are null until then.
        adapter.notifyDataSetChanged();
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; the dialog is closed after it either way.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        // The null check lets show() and dismiss() be called before builder() with no effect.
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
