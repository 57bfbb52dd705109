package com.solsavik.borrowmoney.indonesia.hehe;

import com.solsavik.borrowmoney.indonesia.response.BaseResponse;

/**
 * The backend reply under the name Test uses.
 */
public class RestResponse<T> extends BaseResponse<T> {
}
