/*
 * Plain holder for one product's detail. Every field has a getter and setter and nothing else, so
 * values stay exactly as set: no range checks, and no defaults beyond Java's zero and null.
 */
package com.solsavik.borrowmoney.indonesia.bean;

/**
 * A product's terms (days) and amounts, its daily rate in percent and its texts. In the texts "&"
 * separates lines.
 */
public class LoanDetailBean {

    /**
     * No setter checks that termMin is at most termMax, or that moneyMin is at most moneyMax. A
     * pair set the wrong way round is kept as is.
     */
    private int termMin;
    private int termMax;
    private int termIncreasing;
    private int moneyMin;
    private int moneyMax;
    private int moneyIncreasing;
    /**
     * A double, so a fractional daily percentage keeps its decimals. An unset value reads as 0.0.
     */
    private double rate;
    /**
     * The text fields keep their '&' separators; nothing here splits them. Any that are never set
     * stay null.
     */
    private String rateDetail;
    private String applyCondition;
    private String applyGuide;
    private String productDetail;
    /**
     * Null until set, like the other strings, so readers of getApplyUrl have to allow for an
     * absent address.
     */
    private String applyUrl;

    public int getTermMin() {
        return termMin;
    }

    public void setTermMin(int termMin) {
        this.termMin = termMin;
    }

    public int getTermMax() {
        return termMax;
    }

    public void setTermMax(int termMax) {
        this.termMax = termMax;
    }

    public int getTermIncreasing() {
        return termIncreasing;
    }

    public void setTermIncreasing(int termIncreasing) {
        this.termIncreasing = termIncreasing;
    }

    public int getMoneyMin() {
        return moneyMin;
    }

    public void setMoneyMin(int moneyMin) {
        this.moneyMin = moneyMin;
    }

    public int getMoneyMax() {
        return moneyMax;
    }

    public void setMoneyMax(int moneyMax) {
        this.moneyMax = moneyMax;
    }

    public int getMoneyIncreasing() {
        return moneyIncreasing;
    }

    public void setMoneyIncreasing(int moneyIncreasing) {
        this.moneyIncreasing = moneyIncreasing;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getRateDetail() {
        return rateDetail;
    }

    public void setRateDetail(String rateDetail) {
        this.rateDetail = rateDetail;
    }

    public String getApplyCondition() {
        return applyCondition;
    }

    public void setApplyCondition(String applyCondition) {
        this.applyCondition = applyCondition;
    }

    public String getApplyGuide() {
        return applyGuide;
    }

    public void setApplyGuide(String applyGuide) {
        this.applyGuide = applyGuide;
    }

    public String getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(String productDetail) {
        this.productDetail = productDetail;
    }

    public String getApplyUrl() {
        return applyUrl;
    }

    public void setApplyUrl(String applyUrl) {
        this.applyUrl = applyUrl;
    }
}
