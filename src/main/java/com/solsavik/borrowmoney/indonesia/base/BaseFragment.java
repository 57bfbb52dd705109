/*
 * Abstract fragment base that inflates the layout id chosen by the subclass, binds ButterKnife to
 * it, and then calls initView and initData once the view exists. Network calls are delegated to
 * the host BaseActivity, so they are tracked and cancelled with the activity. When the host is any
 * other activity, both request overloads do nothing. The fragment keeps its own loading dialog,
 * created on first show and reused after that.
 */
package com.solsavik.borrowmoney.indonesia.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.solsavik.borrowmoney.indonesia.network.ResponseFailure;
import com.solsavik.borrowmoney.indonesia.network.ResponseSuccess;
import com.solsavik.borrowmoney.indonesia.utils.tool.T;
import com.solsavik.borrowmoney.indonesia.utils.view.LoadDialog;

import java.util.Map;

import org.xutils.ex.HttpException;

public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view itself; the
        // container only supplies layout parameters.
        View view = inflater.inflate(getLayoutView(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so the ButterKnife-bound views are already set
        // when the hooks use them.
        initView(view);
        initData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    private LoadDialog loadDialog;


    /**
     * 获取布局视图
     */
    protected abstract int getLayoutView();

    /**
     * 初始化控件
     */
    protected abstract void initView(View view);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    public void request(String url, @NonNull Map<String, Object> map, boolean isEncrypt, ResponseSuccess success, ResponseFailure failure) {
        if (getActivity() instanceof BaseActivity) {
            BaseActivity ba = (BaseActivity) getActivity();
            ba.request(ba, url, map, isEncrypt, success, failure);
        }
    }

    public void request(String url, @NonNull Map<String, Object> map, boolean isEncrypt, ResponseSuccess success) {
        if (getActivity() instanceof BaseActivity) {
            BaseActivity ba = (BaseActivity) getActivity();
            // The host's default handling, after this fragment's own loading dialog is closed.
            ba.request(ba, url, map, isEncrypt, success, (error, msg) -> {
                dismissLoadingDialog();
                ba.defaultRequestError(error, msg);
            });
        }
    }

    /**
     * Unlike the activity version, this closes the host's dialog rather than this fragment's, and
     * it shows msg itself when msg is non-empty.
     */
    public void defaultRequestError(HttpException error, String msg) {
        if (getActivity() instanceof BaseActivity) {
            BaseActivity ba = (BaseActivity) getActivity();
            ba.dismissLoadingDialog();
        }
        if (!TextUtils.isEmpty(msg)) {
            T.showShortToast(msg);
            return;
        }
    }

    public void showLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) loadDialog.dismiss();
        // Created once, tied to the activity attached at the first call, and reused after that; a
        // showing dialog is dismissed and then shown again.
        if (loadDialog == null) loadDialog = new LoadDialog(getActivity());
        loadDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }
}
