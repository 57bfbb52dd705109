/*
 * Callback for a parsed reply; its T also decides how the JSON is parsed.
 */
package com.solsavik.borrowmoney.indonesia.network;

import com.solsavik.borrowmoney.indonesia.response.BaseResponse;

public interface ResponseSuccess<T> {
    /*处理成功的返回数据*/
    void onRequestSucceed(BaseResponse<T> response);
}
