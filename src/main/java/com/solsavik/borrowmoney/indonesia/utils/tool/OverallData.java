/*
 * Maps the stored install channel name to the numeric code string that is submitted for it, using
 * a fixed table. setChannel must be called first. Until then the field holds "", which matches no
 * case, so getChannel returns "".
 */
package com.solsavik.borrowmoney.indonesia.utils.tool;

import android.support.annotation.NonNull;

/**
 * 全局数据
 */
@SuppressWarnings("ALL")
public class OverallData {
    /**
     * Empty rather than null, so the switch below works before setChannel is ever called.
     */
    private static String channel = "";

    @NonNull
    public static String getChannel() {
        //提交的渠道号
        String num = "" ;
        // A String switch matches by equals and is case-sensitive, so a name not in the table,
        // such as "ka1", leaves num as "". A null channel, after setChannel(null), throws
        // NullPointerException here.
        switch (channel) {
            // The first 23 names take codes 1 to 23 in table order. Every case ends in break, so
            // at most one assignment runs.
            case "GooglePlay":
                num = "1";
                break;
             case "YOUYI":
                num = "2";
                break;
            case "YYH":
                num = "3";
                break;
            case "MMY":
                num = "4";
                break;
            case "JIFENG":
                num = "5" ;
                break;
            case "SOUGOU":
                num = "6";
                break;
            case "SANXING":
                num = "7";
                break;
            case "JINLI":
                num = "8";
                break;
            case "LESHI":
                num = "9";
                break;
            case "CHUIZI":
                num = "10";
                break;
            case "WDJ" :
                num = "11";
                break;
            case "FLYME":
                num = "12";
                break;
            case "LENEVO":
                num = "13";
                break;
            case "ANZHI":
                num = "14";
                break;
            case "PP":
                num = "15";
                break;
            case "OPPO":
                num = "16";
                break;
            case "XM" :
                num = "17";
                break;
            case "HW":
                num = "18";
                break;
            case "YYB":
                num = "19";
                break;
            case "C360":
                num = "20";
                break;
            case "BD":
                num = "21";
                break;
            case "YYB_CPD" :
                num = "22";
                break;
            case "VIVO":
                num = "23";
                break;
            // KA1 to KA15 take 24 to 38 in order, e.g. KA7 gives "30".
            case "KA1":
                num = "24";
                break;
            case "KA2":
                num = "25";
                break;
            case "KA3" :
                num = "26";
                break;
            case "KA4":
                num = "27";
                break;
            case "KA5":
                num = "28";
                break;
            case "KA6":
                num = "29" ;
                break;
            case "KA7":
                num = "30";
                break;
            case "KA8":
                num = "31";
                break;
            case "KA9" :
                num = "32";
                break;
            case "KA10" :
                num = "33";
                break;
            case "KA11":
                num = "34";
                break;
            case "KA12":
                num = "35";
                break;
            case "KA13":
                num = "36";
                break;
            case "KA14":
                num = "37";
                break;
            case "KA15" :
                num = "38";
                break;
            // DX1 to DX5 take 39 to 43, then SGSEM1 to SGSEM6 take 44 to 49.
            case "DX1":
                num = "39";
                break;
            case "DX2":
                num = "40";
                break;
            case "DX3":
                num = "41";
                break;
            case "DX4" :
                num = "42";
                break;
            case "DX5":
                num = "43";
                break;
            case "SGSEM1":
                num = "44" ;
                break;
            case "SGSEM2":
                num = "45";
                break;
            case "SGSEM3":
                num = "46";
                break;
            case "SGSEM4" :
                num = "47";
                break;
            case "SGSEM5":
                num = "48";
                break;
            case "SGSEM6":
                num = "49";
                break;
            // The codes jump here: KA16 to KA25 take 74 to 83 and LLAPP takes 84, so 50 to 73 are
            // never returned.
            case "KA16":
                num = "74";
                break;
            case "KA17" :
                num = "75" ;
                break;
            case "KA18":
                num = "76";
                break;
            case "KA19":
                num = "77";
                break;
            case "KA20":
                num = "78";
                break;
            case "KA21":
                num = "79";
                break;
            case "KA22":
                num = "80";
                break;
            case "KA23":
                num = "81";
                break;
            case "KA24" :
                num = "82" ;
                break;
            case "KA25":
                num = "83";
                break;
            case "LLAPP":
                num = "84";
                break;

        }
        // The code is returned as text, e.g. "84" for LLAPP, and "" for anything unmatched.
        return num ;
    }

    /**
     * Stored as given, with no check against the table; the latest value set is the one getChannel
     * maps.
     */
    public static void setChannel(String channel) {
        OverallData.channel = channel;
    }
}
