/*
 * Chooses the launch route by comparing the version recorded in SharedPreferences with the
 * installed version name. Both branches open MainActivity, and only a matching version also
 * finishes the launching activity.
 */
package com.solsavik.borrowmoney.indonesia.utils.tool;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.solsavik.borrowmoney.indonesia.MainActivity;

/**
 * APP 启动页
 */
public class StartupUtils {
    /**
     * 每次启动的时候根据版本号判断进入的页面
     */
    public static void date(@NonNull Activity activity, boolean isopenYD) {
        String latest = SPUtils.getLastVersion(activity);
        String current = DeviceUtils.getversionName(activity);
        // latest stays null until a version is stored, and equals(null) is false, so a first run
        // takes this branch.
        if (!current.equals(latest)) { // 版本号更新或者是用户第一次使用这个APP
            ActivityUtil.next(activity, MainActivity.class);
            L.d("版本号更新或第一次使用APP 进入引导页");
        } else {
            ActivityUtil.next(activity, MainActivity.class);
            activity.finish();
            L.d("版本号未更新或不是第一次使用APP 进入GuangGaoActivity或MainActivity");
        }
    }
}
