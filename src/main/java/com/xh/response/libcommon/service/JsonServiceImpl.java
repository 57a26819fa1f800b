/*
 * Connects ARouter's SerializationService to JsonUtil by handing each conversion straight to it;
 * init needs no setup and does nothing.
 */
package com.xh.response.libcommon.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.xh.xhcore.common.util.JsonUtil;

import java.lang.reflect.Type;

/**
 * Description : JsonServiceImpl
 */
public class JsonServiceImpl implements SerializationService {

    @Override
    public void init(Context context) {

    }

    @Override
    public <T> T json2Object(String s, Class<T> aClass) {
        return JsonUtil.parseObject(s, aClass);
    }

    @Override
    public String object2Json(Object o) {
        return JsonUtil.toJsonString(o);
    }

    /**
     * The Type overload covers generic targets, such as a list of beans, that a Class cannot
     * describe.
     */
    @Override
    public <T> T parseObject(String s, Type type) {
        return JsonUtil.parseObject(s, type);
    }
}
