/*
 * Voice chat body holding a length, a remote url and a local url, each serialized to JSON along
 * with the keys that paseBody and paseUser add.
 */
package com.drasarel.chat.single.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class IMChatVoiceBody extends IMChatBaseBody implements Serializable {
    private static final long serialVersionUID = -2583839198191919L;

    private int len;
    private String url;
    /**
     * Written only into the save form; getSendBody leaves it out, so the sent JSON carries just
     * len and url.
     */
    private String localUrl;

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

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

    @Override
    public String getSaveBody() {
        JSONObject obj = new JSONObject();
        // These keys go in before paseBody and paseUser run, so a key of the same name written by
        // either would replace len, url or localUrl.
        obj.put("len", len);
        obj.put("url", url);
        obj.put("localUrl", localUrl);
        paseBody(obj);
        paseUser(obj);
        return obj.toJSONString();
    }

    @Override
    public String getSendBody() {
        JSONObject obj = new JSONObject();
        obj.put("len", len);
        obj.put("url", url);
        paseBody(obj);
        paseUser(obj);
        return obj.toJSONString();
    }
}
