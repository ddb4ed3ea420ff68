package com.drasarel.chat.single.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * Image part of a chat message: url is the uploaded picture (absolute, or relative to the image
 * domain), localUrl the file on this device (sender side), width and height its pixel size.
 */
public class IMChatImageBody extends IMChatBaseBody implements Serializable {
    private static final long serialVersionUID = -3583839198191919L;

    private String url;
    private String localUrl;
    private int width;
    private int height;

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

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Like the voice part, the saved form also keeps the local file path.
     */
    @Override
    public String getSaveBody() {
        JSONObject obj = new JSONObject();
        obj.put("url", url);
        obj.put("localUrl", localUrl);
        obj.put("width", width);
        obj.put("height", height);
        paseBody(obj);
        paseUser(obj);
        return obj.toJSONString();
    }

    @Override
    public String getSendBody() {
        JSONObject obj = new JSONObject();
        obj.put("url", url);
        obj.put("width", width);
        obj.put("height", height);
        paseBody(obj);
        paseUser(obj);
        return obj.toJSONString();
    }
}
