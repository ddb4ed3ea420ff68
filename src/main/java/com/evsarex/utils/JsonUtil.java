package com.evsarex.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.InputStream;

public class JsonUtil {
    
    public static <T> T parseJsonFile(Context context,Class<T> clazz,int jsonFileId){
        T t = null;
        try (InputStream is = context.getResources().openRawResource(jsonFileId)) {
            // The whole resource is read in one read sized by available(). Any exception is only
            // logged, and null is returned.
            int len = is.available();
            byte[] buffer = new byte[len];
            is.read(buffer);
            String jsonString = new String(buffer, "utf-8");
            t = JSON.parseObject(jsonString, clazz);
        }catch (Exception e){
            Log.e("txlong","JsonUtil-paseJsonFile-异常:"+e.getMessage());
        }
        return t;
    }
    
}
