/*
 * Returns the list already held in a BaseResponse's data; no JSON parsing happens here.
 */
package com.solsavik.borrowmoney.indonesia.utils.tool;

import android.support.annotation.NonNull;

import com.solsavik.borrowmoney.indonesia.response.BaseResponse;

import java.util.List;

public class JsonUtils<T> {


    public List<T> parseJson(@NonNull BaseResponse<List<T>> response, Class<T> tClass) {
        return response.getData();
    }
}
