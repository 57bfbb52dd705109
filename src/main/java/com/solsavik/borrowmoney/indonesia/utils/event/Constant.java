/*
 * Event type string that SPUtils.clearUser forwards through EventUtils on logout.
 */
package com.solsavik.borrowmoney.indonesia.utils.event;

public class Constant {

    /**
     * 登出
     */
    public static final String LOGINOUT = "loginout";
}
