/*
 * Location chat body that puts the doubles x and y and the message text into a fastjson
 * JSONObject, adds whatever paseBody and paseUser write, and returns the JSON string.
 */
package com.drasarel.chat.single.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class IMChatLocationBody extends IMChatBaseBody implements Serializable {
    private static final long serialVersionUID = -2583839198191919L;

    private double x;
    private double y;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    @Override
    public String getSaveBody() {
        JSONObject obj = new JSONObject();
        obj.put("x", x);
        obj.put("y", y);
        obj.put("msg", getMsg());
        paseBody(obj);
        paseUser(obj);
        return obj.toJSONString();
    }

    @Override
    public String getSendBody() {
        JSONObject obj = new JSONObject();
        obj.put("x", x);
        obj.put("y", y);
        obj.put("msg", getMsg());
        paseBody(obj);
        paseUser(obj);
        return obj.toJSONString();
    }
}
