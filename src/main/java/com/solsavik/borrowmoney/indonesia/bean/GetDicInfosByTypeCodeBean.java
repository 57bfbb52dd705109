package com.solsavik.borrowmoney.indonesia.bean;

/**
 * A dictionary entry. value holds a decimal number; def is 1 for the default entry.
 */
public class GetDicInfosByTypeCodeBean {

    private String value;
    private int def;

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Throws NumberFormatException when value is null or not a decimal integer.
     */
    public int getValueNum() {
        return Integer.parseInt(value);
    }

    public int getDef() {
        return def;
    }

    public void setDef(int def) {
        this.def = def;
    }
}
