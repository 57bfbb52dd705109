/*
 * Plain cloneable object: toString prefixes "to String " to the default text, and clone returns
 * Object's field-by-field copy.
 */
package com.solsavik.borrowmoney.indonesia.activity;

public class MyObject implements Cloneable {

    // 重写toString方法（非必须步骤）
    @Override
    public String toString() {
        return "to String " + super.toString();
    }

    // 重写clone方法（必须告知系统可被clone：implements Cloneable）
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
