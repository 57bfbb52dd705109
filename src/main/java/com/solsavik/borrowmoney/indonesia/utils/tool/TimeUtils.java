/*
 * Formats an epoch-millisecond Long as a date or date-time string in the device's default time
 * zone and returns "" for null. The patterns are public non-final statics, read again on each
 * call.
 */
package com.solsavik.borrowmoney.indonesia.utils.tool;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间　工具类
 */

public class TimeUtils {
    /**
     * 时间戳转成指定格式yyyy-MM-dd',例如 2018-02-02
     */

    public @NonNull
    static String FORMATE_DATE_STR2 = "yyyy-MM-dd";
    /**
     * Holds the same pattern as FORMATE_DATE_STR1, which is the one the methods below read.
     */
    public @NonNull
    static String FORMATE_DATE_STR = "yyyy-MM-dd HH:mm:ss";
    public @NonNull
    static String FORMATE_DATE_STR1 = "yyyy-MM-dd HH:mm:ss";
    //时间 年-月-日
    public @NonNull
    static String FORMATE_DATE_DAY_STR = "yyyy-MM-dd";

    /**
     * A new SimpleDateFormat is built per call, so no formatter, which isn't thread-safe, is
     * shared. In the UTC zone, 0L gives "1970-01-01".
     */
    public static String MillisToStr(@Nullable Long timeMillis) {
        String s;
        if (timeMillis == null) {
            s = "";
        } else {
            // Timestamp is a Date subclass built from the same millis, so the formatter treats it
            // as a plain Date.
            Date date = new Timestamp(timeMillis);
            SimpleDateFormat sf = new SimpleDateFormat(FORMATE_DATE_STR2);
            s = sf.format(date);
        }
        return s;
    }

    /**
     * 时间戳转时间
     *
     * @param timeMillis
     * @return
     */
    public static String MillisToStr1(@Nullable Long timeMillis) {
        // Adds the time of day, e.g. 86399000 in the UTC zone gives "1970-01-01 23:59:59".
        String s;
        if (timeMillis == null) {
            s = "";
        } else {
            Date date = new Timestamp(timeMillis);
            SimpleDateFormat sf = new SimpleDateFormat(FORMATE_DATE_STR1);
            s = sf.format(date);
        }
        return s;
    }


    /**
     * 时间戳转成年月日的格式
     *
     * @param timeMillis 时间戳
     * @return yyyy-MM-dd 此格式的时间
     */
    public static String MillisToDayStr(@Nullable Long timeMillis) {
        String s;
        if (timeMillis == null) {
            s = "";
        } else {
            Date date = new Timestamp(timeMillis);  //时间搓转时间格式
            SimpleDateFormat sf = new SimpleDateFormat(FORMATE_DATE_DAY_STR);
            s = sf.format(date);
        }
        return s;
    }
}
