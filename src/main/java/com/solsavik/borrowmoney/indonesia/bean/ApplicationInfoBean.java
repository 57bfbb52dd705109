/*
 * Plain data holder for the app's identity, customer-service contacts, download addresses and
 * about text. It is exposed through paired getters and setters that do no validation or
 * conversion, so every field stays null until something sets it.
 */
package com.solsavik.borrowmoney.indonesia.bean;

import android.support.annotation.NonNull;

public class ApplicationInfoBean {

    /**
     * A boxed Integer rather than an int, so an absent id stays null instead of becoming 0.
     */
    private Integer appId;
    private String companyName;
    private String appLogo;
    private String customerServicePhone;
    private String customerServiceQq;
    private String email;
    private String iosDownload;
    private String androidDownload;
    private String aboutUs;

    public Integer getAppId() {
        return appId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getCustomerServicePhone() {
        return customerServicePhone;
    }

    public void setCustomerServicePhone(String customerServicePhone) {
        this.customerServicePhone = customerServicePhone;
    }

    public String getCustomerServiceQq() {
        return customerServiceQq;
    }

    public void setCustomerServiceQq(String customerServiceQq) {
        this.customerServiceQq = customerServiceQq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIosDownload() {
        return iosDownload;
    }

    public void setIosDownload(String iosDownload) {
        this.iosDownload = iosDownload;
    }

    public String getAndroidDownload() {
        return androidDownload;
    }

    public void setAndroidDownload(String androidDownload) {
        this.androidDownload = androidDownload;
    }

    public String getAboutUs() {
        return aboutUs;
    }

    public void setAboutUs(String aboutUs) {
        this.aboutUs = aboutUs;
    }

    /**
     * Lists the fields from appId through androidDownload in declaration order; aboutUs is left
     * out of the string.
     */
    @NonNull
    @Override
    public String toString() {
        // String fields are wrapped in single quotes and appId is not, so a null name prints as
        // 'null' while a null id prints as null without quotes.
        return "ApplicationInfoBean{" +
                "appId=" + appId +
                ", companyName='" + companyName + '\'' +
                ", appLogo='" + appLogo + '\'' +
                ", customerServicePhone='" + customerServicePhone + '\'' +
                ", customerServiceQq='" + customerServiceQq + '\'' +
                ", email='" + email + '\'' +
                ", iosDownload='" + iosDownload + '\'' +
                ", androidDownload='" + androidDownload + '\'' +
                '}';
    }
}
