/*
 * Reads a raw resource JSON file into an object of a given class with fastjson. Any failure is
 * logged and returns null. escapeJson returns a value escaped as the inside of a JSON string
 * literal.
 */
package com.evsarex.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

import java.io.InputStream;

public class JsonUtil {
    
    public static <T> T parseJsonFile(Context context,Class<T> clazz,int jsonFileId){
        T t = null;
        // try-with-resources closes the raw stream on every path, including when parsing throws.
        try (InputStream is = context.getResources().openRawResource(jsonFileId)) {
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

    // Escapes a value for use inside a JSON string literal, control characters included.
    public static String escapeJson(String value) {
        String quoted = JSONObject.quote(value);
        // quote wraps the escaped text in double quotes, which are stripped here. For example a"b
        // becomes "a\"b" and then a\"b.
        return quoted.substring(1, quoted.length() - 1);
    }

}
