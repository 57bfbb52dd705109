/*
 * Standalone program that parses a fixed JSON sample into RestResponse through fastjson, using
 * List<ProductInstallVO> as the type argument. It then prints the response code and the object
 * serialized back to JSON.
 */
package com.solsavik.borrowmoney.indonesia.hehe;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

public class Test<T> {
    public RestResponse<T> parseObject(String jsonStr)
    {
        // The anonymous TypeReference subclass lets fastjson see RestResponse<T> as a generic type
        // rather than a raw class.
        @SuppressWarnings("serial")
        RestResponse<T> t = JSON.parseObject(jsonStr, new TypeReference<RestResponse<T>>() {
        });
        return t;
    }

    public static void main(String[] args) {
        // The sample holds three products with the same rate type, rate and pass rate; they differ
        // only in id, name, text and links.
        String jsonStr ="{'success':true,'code':'1','message':'成功','encrypt':false,'data':[{'id':1,'name':'产品1','rateType':2,'rate':10.0,'adver':'这是产品1','passRate':98.0,'imgUrl':'http://cdn.example/bus/product/product1.png','packageName':'xxx.mm1.com','installUrl':'https://www.baidu.com'},{'id':2,'name':'产品2','rateType':2,'rate':10.0,'adver':'这是产品2','passRate':98.0,'imgUrl':'http://cdn.example/bus/product/product2.png','packageName':'xxx.mm2.com','installUrl':'https://www.baidu.com'},{'id':3,'name':'产品3','rateType':2,'rate':10.0,'adver':'这是产品3','passRate':98.0,'imgUrl':'http://cdn.example/bus/product/product3.png','packageName':'xxx.mm3.com','installUrl':'https://www.baidu.com '}]}";
        Test<List<ProductInstallVO>> t = new Test<List<ProductInstallVO>>();
        RestResponse<List<ProductInstallVO>> result = t.parseObject(jsonStr);
        System.out.println(result.getCode());
        System.out.println(JSON.toJSON(result));

    }
}
