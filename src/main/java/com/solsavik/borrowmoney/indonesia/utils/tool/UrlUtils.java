/*
 * Builds the parameter maps that requests send: a fixed envelope of device fields (os, version,
 * channel, appKey, uuid, token) plus a "data" object and RSA signatures. getMaps runs the caller's
 * map through encrypt, parses the resulting JSON text back into the "data" object and signs that
 * text with sign. encrypt RSA-encrypts only the phone and password fields, and only when asked.
 * The string constants hold request path strings kept beside these helpers, and getAICreditParam
 * builds a similar envelope that is URL-encoded into one string.
 */
package com.solsavik.borrowmoney.indonesia.utils.tool;

import android.support.annotation.NonNull;

import com.solsavik.borrowmoney.indonesia.app.MyApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlUtils {


    /**
     * This field and the three below are evaluated once, when the class is first loaded, from
     * MyApp.mContext and OverallData, so later changes to those sources are not seen here.
     */
    @NonNull
    public static String version = DeviceUtils.getVersionCode(MyApp.mContext) + "";

    @NonNull
    public static String os = "Android";

    public static String channel = OverallData.getChannel();

    public static String uuid = DeviceUtils.getUUID(MyApp.mContext);


    //系统
    @NonNull
    public static String GETAPPLICATIONINFO = "/user/unwantedLogin/application/applicationInfo";

    @NonNull
    public static String UPDATEAPP = "//user/unwantedLogin/application/versionUpdate";


    @NonNull
    public static String BANNER = "/bus/unwantedLogin/banner/bannerList";

    @NonNull
    public static String PRODUCTRECOMMENDLIST = "/bus/unwantedLogin/product/productRecommendList";

    @NonNull
    public static String PRODUCTLIST = "/bus/unwantedLogin/product/applyProductList";

    @NonNull
    public static String PRODUCTINSTALLLIST = "/bus/unwantedLogin/product/productInstallList";

    @NonNull
    public static String PRODUCTINFO = "/bus/unwantedLogin/product/getProductInfo";

    //登录注册
    @NonNull
    public static String LOGINSMSCODE = "/user/unwantedLogin/loginOrUpdate/codeLogin";

    @NonNull
    public static String ADDBROWSE = "/user/unwantedLogin/userService/applyProduct";

    @NonNull
    public static String GETDICINFOSBYTYPECODE = "/user/unwantedLogin/dictInfo/getDictInfosByTypeCode";


    /**
     * Returns a new map and only reads maps. The token is the stored one when SPUtils reports a
     * login and an empty string otherwise. Example: maps {phone=0812, amount=100} with isEncrypt
     * true gives a data object whose phone holds the RSA-encrypted text, while amount stays 100.
     */
    @NonNull
    public static Map<String, Object> getMaps(@NonNull Map<String, Object> maps, boolean isEncrypt) {


        Map<String, Object> map = new HashMap<>();

        map.put("os", os);
        map.put("version", version);
        map.put("channel", channel);
        map.put("appKey", RSAUtils.APP_KEY);
        map.put("uuid", uuid);
        if (SPUtils.getIsLogin()) {
            map.put("token", SPUtils.getToken(MyApp.mContext));
        } else {
            map.put("token", "");
        }


        // sign covers this exact string, while data and dataSign come from parsing it again.
        String encryptStr = encrypt(maps, isEncrypt);

        JSONObject dataJson = new JSONObject();
        // If parsing fails, the exception is only printed and data stays an empty object, while
        // sign still covers encryptStr.
        if (encryptStr != null) {
            try {
                dataJson = new JSONObject(encryptStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        map.put("data", dataJson);
        map.put("dataSign", dataJson.toString());
        // sign returns null when signing throws, so the sign entry can be null.
        map.put("sign", sign(encryptStr));

        L.i("加签后的参数", (String) map.get("sign"));
        L.i("请求参数", map.toString());
        return map;
    }

    /**
     * Needs no caller map. data holds only the token, RSA-encrypted when logged in and empty
     * otherwise, plus the current time in milliseconds. The whole envelope is turned into one JSON
     * string and URL-encoded as UTF-8, and an encoding failure returns an empty string.
     */
    @Deprecated
    public static String getAICreditParam() {

        Map<String, Object> map = new HashMap<>();

        map.put("os", os);
        map.put("version", version);
        map.put("channel", channel);
        map.put("appKey", RSAUtils.APP_KEY);
        map.put("uuid", uuid);

        Map<String, Object> mapenc = new HashMap<>();
        if (SPUtils.getIsLogin()) {
            try {
                // If UTF-8 is reported unsupported, no token key is added at all.
                mapenc.put("token", RSAUtils.encryptByPublicKey(RSAUtils.PUBLIC_KEY, SPUtils.getToken(MyApp.mContext).getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            mapenc.put("token", "");
        }
        mapenc.put("timeStamp", System.currentTimeMillis());
        JSONObject dataJson = new JSONObject();
        if (mapenc != null) {
            for (String key : mapenc.keySet()) {
                try {
                    dataJson.put(key, mapenc.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        map.put("data", dataJson);
        map.put("dataSign", dataJson.toString());
        // Unlike getMaps, the signed text is dataJson.toString() itself, so sign and dataSign
        // cover the same string.
        map.put("sign", sign(dataJson.toString()));


        JSONObject jsonObject = new JSONObject();
        if (map != null) {
            for (String key : map.keySet()) {
                try {
                    jsonObject.put(key, map.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        String s;
        try {
            s = URLEncoder.encode(jsonObject.toString(), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            s = "";
        }
        return s;
    }


    /**
     * Signs the UTF-8 bytes of json with RSAUtils.PRIVATE_KEY through RSAUtils.sign. Any exception
     * thrown inside the try is printed and turns the result into null.
     */
    private static String sign(@NonNull String json) {

        L.d("加签前的参数", json);
        String s;
        try {
            byte[] byteData = json.getBytes("UTF-8");
            s = RSAUtils.sign(byteData, RSAUtils.PRIVATE_KEY);
        } catch (Exception e) {
            e.printStackTrace();
            s = null;
        }
        return s;
    }


    //加密data
    private static String encrypt(Map<String, Object> map, boolean isEncrypt) {
        // With isEncrypt true, only the phone, password, oldPassword and newPassword values are
        // replaced by the RSA public-key encryption of the UTF-8 bytes of their toString(). Every
        // other value, and every value when isEncrypt is false, goes in unchanged.
        JSONObject json = new JSONObject();
        L.d("加密前参数", map.toString());
        if (map != null) {
            try {
                // A JSONException from any put leaves the whole loop, so later keys are missing,
                // and the partial object is still returned.
                for (String key : map.keySet()) {
                    if (isEncrypt) {
                        if ("phone".equals(key) || "password".equals(key) || "oldPassword".equals(key) || "newPassword".equals(key)) {
                            try {
                                byte[] byteData = map.get(key).toString().getBytes("UTF-8");
                                json.put(key, RSAUtils.encryptByPublicKey(RSAUtils.PUBLIC_KEY, byteData));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            json.put(key, map.get(key));
                        }
                    } else {
                        json.put(key, map.get(key));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String s;
        try {
            s = json.toString();

        } catch (Exception e) {
            e.printStackTrace();
            s = null;
        }
        return s;
    }


}
