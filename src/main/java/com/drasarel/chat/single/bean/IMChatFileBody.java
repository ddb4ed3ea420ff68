/*
 * Builds the JSON of a file part in two forms: the saved one, which also keeps the path of the
 * local copy, and the sent one, which leaves it out. Both finish with the type code and the sender
 * profile from the inherited writers.
 */
package com.drasarel.chat.single.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * File part of a chat message: the uploaded file's url, its name (in msg) and size in bytes, and
 * the local copy's path.
 */
public class IMChatFileBody extends IMChatBaseBody implements Serializable {
    private static final long serialVersionUID = -4683839198191919L;

    private String url;
    private String localUrl;
    private long size;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String getSaveBody() {
        JSONObject obj = new JSONObject();
        obj.put("url", url);
        obj.put("size", size);
        obj.put("msg", getMsg());
        obj.put("localUrl", localUrl);
        // paseBody adds "ty" and paseUser the profile; neither writes "from", so the sender id is
        // not part of this JSON.
        paseBody(obj);
        paseUser(obj);
        return obj.toJSONString();
    }

    @Override
    public String getSendBody() {
        // Same keys as the saved form without localUrl, so no path on this device goes out.
        JSONObject obj = new JSONObject();
        obj.put("url", url);
        obj.put("size", size);
        obj.put("msg", getMsg());
        paseBody(obj);
        paseUser(obj);
        return obj.toJSONString();
    }
}
