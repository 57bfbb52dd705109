/*
 * Holds one banner's image address through a getter and setter.
 */
package com.solsavik.borrowmoney.indonesia.bean;

public class BannerBean {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
