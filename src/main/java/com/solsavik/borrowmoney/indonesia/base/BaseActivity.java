/*
 * Abstract activity base that fixes the startup order of its subclasses and routes their network
 * calls through one shared AsyncWebServer. onCreate sets the status bar, creates the request map
 * and content view, wires the back button, binds ButterKnife and then calls the subclass hooks
 * initView and initData. Each request adds a timestamp and sends to EnvConfig.BASE_URL plus the
 * given path. The returned cancelable is stored under the full URL, so cancelRequest and onDestroy
 * can cancel it. Loading-dialog helpers, title and back-button setup, and forwarding of permission
 * results to PermissionsManager complete the shared behaviour.
 */
package com.solsavik.borrowmoney.indonesia.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.solsavik.borrowmoney.indonesia.R;
import com.solsavik.borrowmoney.indonesia.app.EnvConfig;
import com.solsavik.borrowmoney.indonesia.network.AsyncWebServer;
import com.solsavik.borrowmoney.indonesia.network.ResponseFailure;
import com.solsavik.borrowmoney.indonesia.network.ResponseSuccess;
import com.solsavik.borrowmoney.indonesia.rtpermissions.PermissionsManager;
import com.solsavik.borrowmoney.indonesia.utils.tool.L;
import com.solsavik.borrowmoney.indonesia.utils.tool.StatusBarUtil;
import com.solsavik.borrowmoney.indonesia.utils.tool.T;
import com.solsavik.borrowmoney.indonesia.utils.tool.UrlUtils;
import com.solsavik.borrowmoney.indonesia.utils.view.LoadDialog;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.HashMap;

import org.xutils.ex.HttpException;

public abstract class BaseActivity extends AppCompatActivity {

    protected Activity activity;
    private View view;
    private LoadDialog loadDialog;
    public AsyncWebServer mAWs;
    boolean isEncrypt;
    Map<String, Object> map;
    ResponseSuccess<T> success;
    String url;

    @NonNull
    String TAG = "BaseActivityTag";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        activity = this;
        setStatusBar();   //设置状态栏颜色
        super.onCreate(savedInstanceState);
        L.d(TAG, this.getClass().getCanonicalName());
        mAWs = AsyncWebServer.getInstance(this);
        // The map must exist before initView and initData run, since either hook may already start
        // a request.
        requesMap = new HashMap<>();
        // Both setBack and ButterKnife.bind look up views inside this layout, so the content view
        // has to be set first.
        setContentView(getLayoutView());
        setBack(true);
        ButterKnife.bind(this);
        initView(view);
        initData();
        L.d(TAG, this.getClass().getCanonicalName());
        // Applied after the layout is in place; the matching destroy call runs in onDestroy.
        ImmersionBar.with(this).statusBarDarkFont(true).init();

    }


    public void setStatusBar() {
        StatusBarUtil.setStatusBarColor(this, R.color.title_bg);
        //修改状态栏文字颜色为黑色
        StatusBarUtil.statusBarLightMode(this);
    }

    /**
     * Always builds a fresh dialog and dismisses any visible one first, so at most one loading
     * dialog from this method is on screen.
     */
    public void showLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) loadDialog.dismiss();
        loadDialog = new LoadDialog(this);
        loadDialog.show();
    }

    /**
     * Does nothing when no dialog was ever shown or it is already hidden, so it can be called on
     * every error path.
     */
    public void dismissLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /**
     * Only HOME finishes the activity here; every key still reaches the superclass, whose result
     * is returned, so default BACK handling still happens.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        L.i(TAG, ">>>>>>>>>>" + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                L.d(TAG, "KeyEvent.KEYCODE_BACK");
                Toast.makeText(this, "KeyEvent.KEYCODE_BACK", Toast.LENGTH_LONG);
                break;
            }
            case KeyEvent.KEYCODE_MENU: {
                L.d(TAG, "KeyEvent.KEYCODE_MENU");
                Toast.makeText(this, "KeyEvent.KEYCODE_MENU", Toast.LENGTH_LONG);
                break;
            }
            case KeyEvent.KEYCODE_HOME: {
                L.d(TAG, "KeyEvent.KEYCODE_HOME");
                this.finish();
                Toast.makeText(this, "KeyEvent.KEYCODE_HOME", Toast.LENGTH_LONG);
                break;
            }
            default: {
                L.d(TAG, "no match");
                Toast.makeText(this, "KeyEvent.NO_MATCH", Toast.LENGTH_LONG);
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes every result, whatever its request code, to the shared manager.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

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

    HashMap<String, WeakReference<org.xutils.common.Callback.Cancelable>> requesMap;


    @Override
    protected void onDestroy() {
        cancelAllRequest();
        dismissLoadingDialog();
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    /**
     * 对相关请求的封装
     *
     * @param activity  页面中
     * @param url       请求url
     * @param map       请求实体类
     * @param isEncrypt 是否加密
     * @param success   成功的返回值处理
     * @param failure   失败的返回值处理
     */
    public void request(Activity activity, String url, @NonNull Map<String, Object> map, boolean isEncrypt, ResponseSuccess success, ResponseFailure failure) {
        map.put("timeStamp", System.currentTimeMillis());
        // A weak reference keeps the map from holding finished requests alive; once one is
        // collected, get returns null and cancelling skips it.
        requesMap.put(EnvConfig.BASE_URL + url, new WeakReference<>(mAWs.request(activity, EnvConfig.BASE_URL + url, UrlUtils.getMaps(map, isEncrypt), isEncrypt, success, failure)));
    }

    /**
     * 对相关请求的封装，失败时使用默认的错误处理
     *
     * @param activity  页面中
     * @param url       请求url
     * @param map       请求实体类
     * @param isEncrypt 是否加密
     * @param success   成功的返回值处理
     */
    public void request(Activity activity, String url, @NonNull Map<String, Object> map, boolean isEncrypt, ResponseSuccess success) {
        map.put("timeStamp", System.currentTimeMillis());
        requesMap.put(EnvConfig.BASE_URL + url, new WeakReference<>(mAWs.request(activity, EnvConfig.BASE_URL + url, UrlUtils.getMaps(map, isEncrypt), isEncrypt, success, this::defaultRequestError)));
    }

    ResponseFailure failure;

    /**
     * Cancels every request that is still reachable but leaves the entries in the map.
     */
    private void cancelAllRequest() {
        if (null != requesMap && requesMap.size() > 0) {
            Collection<WeakReference<org.xutils.common.Callback.Cancelable>> collection = requesMap.values();
            for (WeakReference<org.xutils.common.Callback.Cancelable> item : collection) {
                if (null != item.get()) {
                    item.get().cancel();//设置取消，但是不一定会立即取消请求
                }
            }
        }
    }

    /**
     * 标题设置
     */
    public void setTitle(String title) {

        TextView titleTextView = findViewById(R.id.bar_tv_title);
        if (null != titleTextView && !TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
    }

    /**
     * 设置是否含有返回按钮
     *
     * @param isCanBack 该页面是否能返回上一页
     */
    public void setBack(boolean isCanBack) {
        if (isCanBack) {
            View backView = findViewById(R.id.bar_img_back);
            if (null != backView) {
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * 取消指定的网络请求
     */
    public void cancelRequest(String key) {
        if (null == requesMap || requesMap.size() <= 0) {
            return;
        }
        Set<String> keys = requesMap.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String keyString = iterator.next();
            if (keyString.equals(key)) {
                if (null != requesMap.get(key).get()) {
                    requesMap.get(key).get().cancel();
                }
                break;
            }
        }

    }

    /**
     * 公用的网络请求错误处理
     *
     * @param error 请求异常
     * @param msg   异常信息
     */
    public void defaultRequestError(HttpException error, String msg) {
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(msg)) {
            T.showShortToast(getResources().getString(R.string.request_fail));
            return;
        }
    }

}
