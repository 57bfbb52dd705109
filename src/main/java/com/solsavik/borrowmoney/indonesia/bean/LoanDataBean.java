/*
 * Wraps the list of loan entries in a single dataList field, which is null until set.
 */
package com.solsavik.borrowmoney.indonesia.bean;

import java.util.List;

public class LoanDataBean {


    private List<LoanListBean> dataList;

    public List<LoanListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<LoanListBean> dataList) {
        this.dataList = dataList;
    }
}
