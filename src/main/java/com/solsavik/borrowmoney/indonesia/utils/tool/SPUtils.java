/*
 * Wraps one SharedPreferences file, named by APP_COMMON_FILE_NAME, holding login data, cached app
 * info and generic typed values. It also has helpers that turn a Serializable object into a
 * URL-encoded string and back. initSPUtil must run first, because it stores the Context most
 * helpers rely on; initSharedPreferences then caches the preferences instance on first use.
 * saveToApp and getFromApp choose the typed put or get from the runtime type of the value or
 * default, and the field-specific getters and savers are built on them. clearUser also posts a
 * logout event through EventUtils.
 */
package com.solsavik.borrowmoney.indonesia.utils.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solsavik.borrowmoney.indonesia.app.MyApp;
import com.solsavik.borrowmoney.indonesia.bean.ApplicationInfoBean;
import com.solsavik.borrowmoney.indonesia.utils.config.ConfigUtils;
import com.solsavik.borrowmoney.indonesia.utils.event.Constant;
import com.solsavik.borrowmoney.indonesia.utils.event.EventScreen;
import com.solsavik.borrowmoney.indonesia.utils.event.EventUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Set;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class SPUtils {
    // 配置文件 公共 名字
    public static final String APP_COMMON_FILE_NAME = "houhanshare";
    /**
     * Cached on the first initSharedPreferences call; later calls return it whatever Context they
     * pass.
     */
    private static SharedPreferences mSp = null;
    private static final String LAST_VERSION = "last_version";


    /**
     * Set by initSPUtil. getIsLogin, getPhone, getTime, getType and the app-info methods pass it
     * on and dereference it, so calling them before initSPUtil throws NullPointerException.
     */
    private static Context mContext;

    /**
     * Stays null when getDb throws DbException, which is only printed.
     */
    private static DbManager db;


    //app启动的时候初始化
    public static void initSPUtil(Context context) {
        // Stored before the database step, so the context is kept even when getDb fails.
        mContext = context;
        try {
            db = x.getDb(MyApp.getInstance().getDaoConfig());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    //　判断SharedPreferences是否为空,为空,则初始化, 不为空,则不操作
    public static SharedPreferences initSharedPreferences(@NonNull Context cxt) {
        if (mSp == null) {
            mSp = cxt.getSharedPreferences(APP_COMMON_FILE_NAME, Context.MODE_PRIVATE);
        }
        return mSp;
    }

    /**
     * @param userPhone    登录名
     * @param userPassword 登录token
     * @Desc:保存用户信息
     */

    public static boolean saveUser(String userPhone, String userPassword) {
        SharedPreferences sp = initSharedPreferences(mContext);
        SharedPreferences.Editor editor = sp.edit();
        //登录信息存入文件中
        editor.putString(ConfigUtils.INFO_LOGIN, userPhone);
        editor.putString(ConfigUtils.REQ_TOKEN, userPassword);
        // Both keys go into one editor, so they are written together; commit writes synchronously
        // and returns whether it succeeded.
        return editor.commit();
    }

    /**
     * @Desc:清除用户信息
     */

    public static boolean clearUser(Context activity) {
        SharedPreferences sp = initSharedPreferences(mContext);
        SharedPreferences.Editor editor = sp.edit();
        getPhone();
        editor.remove(ConfigUtils.INFO_LOGIN);
        editor.remove(ConfigUtils.REQ_TOKEN);
        // The logout event is forwarded before commit runs, so both keys are still stored at that
        // moment.
        EventScreen eventScreen = new EventScreen(Constant.LOGINOUT, "");
        EventUtils.getDefault().forward(eventScreen);
        return editor.commit();
    }

    /**
     * @Desc:清除所有信息
     */

    public static boolean clearPerfssences() {
        SharedPreferences sp = initSharedPreferences(mContext);
        SharedPreferences.Editor edit = sp.edit();
        // Removes every key in the file, including app info, the token and any saveToApp values,
        // not only the login data.
        edit.clear();
        return edit.commit();
    }

    /**
     * 保存数据到app中
     * 公共的保存方法，
     *
     * @param context
     * @params value 要保存的对象 如果为null,则调用默认的
     */
    public static boolean saveToApp(Context context, String key, @Nullable Object object) {
        // A null object writes nothing and returns false. The type chain picks the matching put,
        // and a Set is stored as a string set, so its elements must be Strings. Any other type is
        // stored through toString, e.g. a List of a and b becomes "[a, b]" and reads back only as
        // that String. It opens the same file and mode as mSp, so both see the same data.
        boolean result = false;
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(APP_COMMON_FILE_NAME, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object != null) {
            if (object instanceof String) {
                editor.putString(key, (String) object);
            } else if (object instanceof Integer) {
                editor.putInt(key, (Integer) object);
            } else if (object instanceof Boolean) {
                editor.putBoolean(key, (Boolean) object);
            } else if (object instanceof Float) {
                editor.putFloat(key, (Float) object);
            } else if (object instanceof Long) {
                editor.putLong(key, (Long) object);
            } else if (object instanceof Set) {
                editor.putStringSet(key, (Set<String>) object);
            } else {//暂时把这种方式的保存 list，数组，其他对象
                editor.putString(key, object.toString());
            }
            result = editor.commit();
        }
        return result;
    }


    /**
     * 从app中获取
     */
    public static Object getFromApp(Context context, String key, Object defaultObject) {
        // The default's runtime type decides which getter runs, so it must match how the key was
        // saved: reading an int key with a String default makes getString throw
        // ClassCastException. A null or unsupported default returns null without reading anything.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences
                (APP_COMMON_FILE_NAME, Context.MODE_PRIVATE);

        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Set) {
            return sp.getStringSet(key, (Set<String>) defaultObject);
        }
        return null;
    }


    /**
     * 将对象序列化为字符串
     *
     * @param object 要序列化的对象
     * @throws IOException
     */
    public static String serialize(Object object) throws IOException {

        // Uses Java serialization into memory; anything in the object graph that isn't
        // Serializable makes writeObject throw NotSerializableException.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  //实例化OutputStream

        ObjectOutputStream oos = new ObjectOutputStream(baos);  //实例化ObjectOutputStream对象

        oos.writeObject(object); //向对象流中添加对象obj

        // ISO-8859-1 maps each byte 0 to 255 to exactly one char, so no byte is lost. URL encoding
        // then turns that text into plain ASCII, e.g. byte 0xE9 becomes é and then %C3%A9.
        String serStr = URLEncoder.encode(baos.toString("ISO-8859-1"), "UTF-8"); //将序列化得到的字节数组转换为字符串

        oos.close();  //关闭对象流

        baos.close(); //关闭字节流

        return serStr; //返回字符串

    }

    /**
     * 将给定的String转换为相对应的对象实例
     *
     * @param str
     * @return
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static Object deSerialization(String str) throws IOException, ClassNotFoundException {

        // Expects a string produced by serialize: decoding reverses the URL step, and ISO-8859-1
        // restores one byte per char.
        String redStr = URLDecoder.decode(str, "UTF-8");

        ByteArrayInputStream bais = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));

        ObjectInputStream ois = new ObjectInputStream(bais);

        // The object's class must be loadable here, or readObject throws ClassNotFoundException.
        Object object = ois.readObject();

        ois.close();

        bais.close();

        return object;

    }


    /**
     * 获取token
     *
     * @param context
     * @return 接口收到的字符
     */
    @Nullable
    public static String getToken(Context context) {

        // A missing key and a stored "" both give "", e.g. after clearUser has removed the token.
        String object = (String) getFromApp(context.getApplicationContext(), ConfigUtils.REQ_TOKEN, "");

        if (TextUtils.isEmpty(object)) {
            return "";
        }
        return object;
    }

    /**
     * 返回用户是否登录
     *
     * @return
     */
    public static boolean getIsLogin() {
        // Logged in means INFO_LOGIN holds a non-empty value, as written by saveUser; the token is
        // not checked.
        String isLogin = (String) getFromApp(mContext, ConfigUtils.INFO_LOGIN, "");
        if (TextUtils.isEmpty(isLogin)) {
            return false;
        }
        return true;
    }

    /**
     * 获取手机号码
     *
     * @return
     */
    @Nullable
    public static String getPhone() {
        String object = (String) getFromApp(mContext.getApplicationContext(), ConfigUtils.INFO_LOGIN, "");
        if (TextUtils.isEmpty(object)) {
            return "";
        }
        return object;
    }

    /**
     * 得到源版本号
     */
    @Nullable
    public static String getLastVersion(@NonNull Context cxt) {
        // Reads through the cached mSp and returns null until LAST_VERSION has been written.
        return initSharedPreferences(cxt).getString(LAST_VERSION, null);
    }

    @Nullable
    public static String getTime() {
        String object = (String) getFromApp(mContext, ConfigUtils.SHOW_TIME, "");
        if (TextUtils.isEmpty(object)) {
            return "";
        }
        return object;
    }

    /**
     * @Desc:清除H5地址
     */

    public static boolean clearH5() {
        // Removes PAGE, PID and RID but keeps TYPE.
        SharedPreferences sp = initSharedPreferences(mContext);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(ConfigUtils.PAGE);
        editor.remove(ConfigUtils.PID);
        editor.remove(ConfigUtils.RID);
        return editor.commit();
    }

    @Nullable
    public static String getType() {
        // Falls back to the literal "购物" when TYPE has never been stored.
        return (String) getFromApp(mContext, ConfigUtils.TYPE, "购物");
    }

    @NonNull
    public static ApplicationInfoBean getAppInfoFromSP() {
        // Each field reads its own "application_" key with a typed default, 0 for appId and "" for
        // the rest, so before any save the result is a bean of defaults rather than null.
        ApplicationInfoBean applicationInfoBean = new ApplicationInfoBean();
        applicationInfoBean.setAppId((Integer) getFromApp(mContext, "application_appId", 0));
        applicationInfoBean.setCompanyName((String) getFromApp(mContext, "application_companyName", ""));
        applicationInfoBean.setAppLogo((String) getFromApp(mContext, "application_appLogo", ""));
        applicationInfoBean.setCustomerServicePhone((String) getFromApp(mContext, "application_customerServicePhone",
                ""));
        applicationInfoBean.setCustomerServiceQq((String) getFromApp(mContext, "application_customerServiceQq", ""));
        applicationInfoBean.setEmail((String) getFromApp(mContext, "application_email", ""));
        applicationInfoBean.setIosDownload((String) getFromApp(mContext, "application_iosDownload", ""));
        applicationInfoBean.setAndroidDownload((String) getFromApp(mContext, "application_androidDownload", ""));
        applicationInfoBean.setAboutUs((String) getFromApp(mContext, "application_aboutUs", ""));
        return applicationInfoBean;
    }

    public static void saveAppInfoToSP(@Nullable ApplicationInfoBean applicationInfoBean) {
        // Each field is committed separately. A null field is skipped by saveToApp, so its
        // previously stored value stays, e.g. a null email keeps the old application_email.
        if (applicationInfoBean != null) {
            saveToApp(mContext, "application_appId", applicationInfoBean.getAppId());
            saveToApp(mContext, "application_companyName", applicationInfoBean.getCompanyName());
            saveToApp(mContext, "application_appLogo", applicationInfoBean.getAppLogo());
            saveToApp(mContext, "application_customerServicePhone", applicationInfoBean.getCustomerServicePhone());
            saveToApp(mContext, "application_customerServiceQq", applicationInfoBean.getCustomerServiceQq());
            saveToApp(mContext, "application_email", applicationInfoBean.getEmail());
            saveToApp(mContext, "application_iosDownload", applicationInfoBean.getIosDownload());
            saveToApp(mContext, "application_androidDownload", applicationInfoBean.getAndroidDownload());
            saveToApp(mContext, "application_aboutUs", applicationInfoBean.getAboutUs());
        }
    }

}
