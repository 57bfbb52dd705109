/*
 * Holds the key names that SPUtils uses to store login, token, time, page and type values, plus a
 * global dialog flag. The fields aren't final, so reassigning a key changes where those values are
 * read and written.
 */
package com.solsavik.borrowmoney.indonesia.utils.config;

import android.support.annotation.NonNull;

/**
 * 应用setting工具类
 */

public final class ConfigUtils {
    //token
    public static String REQ_TOKEN = "key_token";
    //用户登录唯一标示
    public static String INFO_LOGIN = "user_logon";
    public @NonNull static String SHOW_TIME = "showtime";
    public static boolean isdialogshow = true;

    public static void setIsdialogshow(boolean isdialogshow) {
        ConfigUtils.isdialogshow = isdialogshow;
    }

    public @NonNull static String PAGE = "page";
    public @NonNull static String PID = "pid";
    public @NonNull static String RID = "rid";
    public @NonNull static String TYPE = "type";
}
