package com.solsavik.borrowmoney.indonesia.hehe;

import com.solsavik.borrowmoney.indonesia.bean.LoanListBean;

/**
 * A product of the install list, under the name Test uses.
 */
public class ProductInstallVO extends LoanListBean {
}
