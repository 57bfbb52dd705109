/*
 * Plain holder for one product in a list, with a getter and setter per field and no checks or
 * conversions.
 */
package com.solsavik.borrowmoney.indonesia.bean;

/**
 * A loan product in the product lists. Rates are percentages, shown with a "%" after them.
 */
public class LoanListBean {

    private int id;
    private String name;
    /**
     * rate and passRate are doubles holding the percentage number without its '%' sign. Unset,
     * they read as 0.0, and id reads as 0.
     */
    private double rate;
    private String adver;
    private double passRate;
    private String imgUrl;
    /**
     * packageName and installUrl are stored as given and stay null until their setters run.
     */
    private String packageName;
    private String installUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getAdver() {
        return adver;
    }

    public void setAdver(String adver) {
        this.adver = adver;
    }

    public double getPassRate() {
        return passRate;
    }

    public void setPassRate(double passRate) {
        this.passRate = passRate;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getInstallUrl() {
        return installUrl;
    }

    public void setInstallUrl(String installUrl) {
        this.installUrl = installUrl;
    }
}
