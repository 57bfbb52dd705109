/*
 * Callback for a failed request, given an optional exception and a message.
 */
package com.solsavik.borrowmoney.indonesia.network;

import org.xutils.ex.HttpException;

public interface ResponseFailure {
    /*处理失败的返回数据*/
    void onRequestFailure(HttpException error, String msg);
}
