/*
 * Application subclass that sets up process-wide services once at startup and exposes itself and
 * its context through static fields. onCreate selects the release environment, stores the context
 * and instance, initializes the toast helper, builds the xUtils database config, starts xUtils,
 * Account Kit and the preferences helper, then reads the distribution channel from manifest
 * meta-data into OverallData. Other members log configuration changes and termination, read a
 * process name from /proc, and switch the resource locale by a short language code.
 */
package com.solsavik.borrowmoney.indonesia.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.facebook.accountkit.AccountKit;
import com.solsavik.borrowmoney.indonesia.utils.tool.L;
import com.solsavik.borrowmoney.indonesia.utils.tool.OverallData;
import com.solsavik.borrowmoney.indonesia.utils.tool.SPUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.T;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

import org.xutils.DbManager;
import org.xutils.x;

public class MyApp extends MultiDexApplication {

    private static MyApp instance;
    public static final Locale Locale_IN = new Locale("ID", "id", "");
    /**
     * Set in onCreate, so it is null for any code that reads it before the application starts.
     */
    public static Context mContext;

    @NonNull
    String TAG = "MyAppTag";

    /**
     * 单例模式获取唯一的MyApplication实例
     */
    public static synchronized MyApp getInstance() {
        if (instance == null) {
            instance = new MyApp();
        }
        return instance;
    }

    /**
     * Built only in onCreate; getDaoConfig returns null before that.
     */
    private DbManager.DaoConfig daoConfig;

    public DbManager.DaoConfig getDaoConfig() {
        return daoConfig;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        EnvConfig.initEnv(EnvConfig.EnvType.ENV_RELEASE);
        // Replaces any instance built earlier by getInstance with the framework-created
        // application, so later getInstance calls return the real one.
        instance = (MyApp) getApplicationContext();
        T.init(getApplicationContext());
        //数据库初始化
        daoConfig = new DbManager.DaoConfig()
                .setDbName("solsavik.db")
                .setDbVersion(1)
                .setDbUpgradeListener((DbManager db, int oldVersion, int newVersion) -> {
                });
        x.Ext.init(this);
        AccountKit.initialize(getApplicationContext());
        SPUtils.initSPUtil(getApplicationContext());
        // 从 meta-data 读取渠道号
        String channel = "GooglePlay";
        try {
            PackageManager pm = getPackageManager();
            if (null != pm) {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                if (null != applicationInfo) {
                    if (null != applicationInfo.metaData) {

                        // If the bundle lacks this key, get returns null and String.valueOf turns
                        // it into the text "null", which then replaces the default.
                        channel = String.valueOf(applicationInfo.metaData.get("BaiduMobAd_CHANNEL"));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        OverallData.setChannel(channel);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        L.d(TAG, ">>>>>>>>onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        L.d(TAG, ">>>>>>>>onTerminate");
        super.onTerminate();
    }

    /**
     * @return the name of the process.
     */
    private static String getProcessName(final int pid) {
        String processName = null;
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            processName = cmdlineReader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (cmdlineReader != null) {
                    cmdlineReader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return processName;
    }

    /**
     * 语言国际化
     */
    protected void selectLanguage(@NonNull String language) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        switch (language) {
            case "en":
                config.locale = Locale.ENGLISH;
                break;
            case "in":
                config.locale = Locale_IN;
                break;
            case "zh":
                config.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            default:
                config.locale = Locale.getDefault();
                break;
        }
        resources.updateConfiguration(config, dm);
    }

}
