/*
 * Sends JSON POST requests through xUtils and turns the replies into BaseResponse objects for
 * caller callbacks. request converts a parameter map into a JSON body with mapToParams and hands
 * it to urlPost. urlPost checks connectivity, posts, and parses the reply with the generic type
 * read by reflection from the success callback. A reply code of "33" clears the stored user and
 * may show a login dialog instead of reaching the caller. Other parsed replies go to success;
 * parse errors, transport errors and lack of network go to failure with a localized message.
 */
package com.solsavik.borrowmoney.indonesia.network;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.solsavik.borrowmoney.indonesia.R;
import com.solsavik.borrowmoney.indonesia.facebook.LoginActivity;
import com.solsavik.borrowmoney.indonesia.response.BaseResponse;
import com.solsavik.borrowmoney.indonesia.utils.config.ConfigUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.ActivityUtil;
import com.solsavik.borrowmoney.indonesia.utils.tool.L;
import com.solsavik.borrowmoney.indonesia.utils.tool.NetworkUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.SPUtils;
import com.solsavik.borrowmoney.indonesia.utils.view.AlertDialog;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AsyncWebServer {
    /**
     * Lazily created singleton; getInstance is synchronized so that concurrent first calls build
     * only one instance.
     */
    public static AsyncWebServer mAWs;
    private Context context;

    private AsyncWebServer(Context context) {
        this.context = context;
    }

    public static synchronized AsyncWebServer getInstance(@NonNull Context context) {
        if (mAWs == null) {
            // Keeps the application context rather than the caller's, so the singleton holds no
            // Activity; the Activity passed with each request is used for strings, dialogs and
            // navigation.
            mAWs = new AsyncWebServer(context.getApplicationContext());
        }
        return mAWs;
    }

    /**
     * POST请求
     */
    @Nullable
    private <T> Callback.Cancelable urlPost(@NonNull Activity activity, @NonNull RequestParams params, @NonNull ResponseSuccess success, @NonNull ResponseFailure failure) {
        Callback.Cancelable request = null;
        // Without a connection nothing is sent: failure runs at once on the calling thread and the
        // method returns null, so callers must accept a null Cancelable.
        if (NetworkUtils.isConnect(context)) {
            request = x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(@NonNull String result) {
                    L.e("请求结果", "" + params.getUri() + " onSuccess: " + result);
                    try {
                        BaseResponse<T> response = JSON.parseObject(result, getResposneType(success));
                        // Code "33" is handled here and never reaches the success callback,
                        // whether or not a dialog is shown.
                        if ("33".equals(response.getCode())) {
                            SPUtils.clearUser(activity);
                            // ConfigUtils.isdialogshow acts as a gate and is set false before the
                            // dialog appears, so several replies with "33" arriving together show
                            // only one dialog.
                            if (ConfigUtils.isdialogshow) {
                                AlertDialog dialog = new AlertDialog(activity);
                                ConfigUtils.setIsdialogshow(false);
                                dialog
                                        .builder()
                                        .setTitle(activity.getResources().getString(R.string.tips))
                                        .setCanceledOnTouchOutside(true)
                                        .setMsg(activity.getResources().getString(R.string.placelogin))
                                        .setNegativeButton(activity.getResources().getString(R.string.ok),
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        ActivityUtil.next(activity, LoginActivity.class);
                                                    }
                                                }).setOnDismissListener("33").show();
                            }
                        } else {
                            // Any other code, including failed business results, is passed to
                            // success, so callers check isSuccess themselves.
                            success.onRequestSucceed(response);
                        }
                    } catch (Exception e) {
                        // This catch also covers exceptions thrown inside the success callback and
                        // a null parse result; both are reported to failure as servererror.
                        e.printStackTrace();
                        failure.onRequestFailure(null, activity.getResources().getString(R.string.servererror));
                    }
                }

                //网络请求结束
                @Override
                public void onFinished() {
                    L.d("网络请求  onFinished");
                }

                //网络请求取消
                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    L.d("网络请求  onCancelled");
                }

                //网络请求出错
                @Override
                public void onError(@NonNull Throwable ex, boolean isOnCallback) {
                    if (L.isDebug)
                        ex.printStackTrace();
                    L.d(params.getUri() + "==>" + ex.toString());
                    // The throwable is not forwarded: failure gets a null HttpException and the
                    // general request_fail text.
                    failure.onRequestFailure(null, activity.getResources().getString(R.string.request_fail));
                }
            });

        } else {
            failure.onRequestFailure(null, activity.getResources().getString(R.string.networkerror));
        }

        return request;
    }

    /**
     * 封装请求
     */
    @Nullable
    public Callback.Cancelable request(@NonNull Activity activity, String url, @NonNull Map<String, Object> map, boolean isEncry, @NonNull ResponseSuccess success, @NonNull ResponseFailure failure) {
        RequestParams params = new RequestParams(url);
        try {
            // Conversion errors are swallowed here, so the request is still posted with whatever
            // body was set.
            mapToParams(map, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlPost(activity, params, success, failure);
    }

    public void mapToParams(@NonNull Map<String, Object> map, @NonNull RequestParams params) {
        // Clears earlier parameters so that a reused RequestParams carries no stale entries into
        // the JSON body.
        params.clearParams();
        L.i("请求参数", "URL = " + params.getUri() + "\n参数" + map.toString());
        //参数以JSON形式放入请求体
        JSONObject jsonObject = new JSONObject();
        if (map != null) {
            for (String key : map.keySet()) {
                try {
                    // A key whose value JSONObject rejects is skipped, and the remaining keys are
                    // still added.
                    jsonObject.put(key, map.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            params.setBodyContent(jsonObject.toString());
            L.e("URL = " + params.getUri() + "参数：" + jsonObject.toString());
            // The connect timeout is 10 * 1000 = 10000 ms and is set only when a body was built.
            params.setConnectTimeout(10 * 1000);
        }
    }


    public void Xtongji(@NonNull Activity activity, @Nullable Map<String, Object> map, @NonNull ResponseSuccess success, @NonNull ResponseFailure failure) {
        // Unlike request, this sends the entries as separate xUtils parameters rather than one
        // JSON body, posts to a fixed endpoint and discards the returned Cancelable.
        RequestParams params = new RequestParams("https://api.data.example/v1/report");
        if (map != null) {
            for (String key : map.keySet()) {
                params.addParameter(key, map.get(key));
            }
        }
        urlPost(activity, params, success, failure);
    }


    /**
     * 获取泛型类型
     */
    private Type getResposneType(ResponseSuccess success) {
        // getMethods lists public methods, inherited ones included. The first method named
        // onRequestSucceed supplies the generic type of its first parameter, which fastjson uses
        // to build data. For the override declared in AboutUsActivity that type is
        // BaseResponse<ApplicationInfoBean>. The method returns null when no match exists.
        Method[] methods = success.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            if ("onRequestSucceed".equals(methods[i].getName())) {
                return methods[i].getGenericParameterTypes()[0];
            }
        }
        return null;
    }

}
