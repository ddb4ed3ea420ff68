/*
 * Builds the JSON of a video part in two forms that differ only in localUrl: the saved one keeps
 * the path of the clip on this device, and the sent one has just len, url, thumb, the type code
 * and the sender profile. len is an int, so an unset length is written as 0.
 */
package com.drasarel.chat.single.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * Video part of a chat message: the uploaded clip's url, its length in seconds, its preview
 * picture (thumb) and the local copy's path.
 */
public class IMChatVideoBody extends IMChatBaseBody implements Serializable {
    private static final long serialVersionUID = -4783839198191919L;

    private String url;
    private String thumb;
    private String localUrl;
    private int len;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    @Override
    public String getSaveBody() {
        JSONObject obj = new JSONObject();
        // An int is never null, so "len" is always present, while a null url or thumb is dropped
        // from the JSON text.
        obj.put("len", len);
        obj.put("url", url);
        obj.put("thumb", thumb);
        obj.put("localUrl", localUrl);
        paseBody(obj);
        paseUser(obj);
        return obj.toJSONString();
    }

    @Override
    public String getSendBody() {
        // Built from a fresh object rather than from getSaveBody, so localUrl never enters the
        // sent text.
        JSONObject obj = new JSONObject();
        obj.put("len", len);
        obj.put("url", url);
        obj.put("thumb", thumb);
        paseBody(obj);
        paseUser(obj);
        return obj.toJSONString();
    }
}
