package com.drasarel.chat.single.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * The sender part every message body carries: who sent it (from, a user id or JID) and the profile
 * shown with it (name, avatar, gender, and shopid when the sender speaks for a shop). Every body part
 * (chat, rich, invite, group notice) extends it, so a body's user is the part it holds.
 */
public class IMUserBody implements Serializable {
    private static final long serialVersionUID = -4583839198191919L;

    private String from;
    private String name;
    private String avatar;
    private int gender;
    private String shopid;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    /**
     * Writes the sender profile into obj under "name", "avatar", "gender" and "shopid"; null values
     * are left out of the JSON text.
     */
    public void paseUser(JSONObject obj) {
        obj.put("name", name);
        obj.put("avatar", avatar);
        obj.put("gender", gender);
        obj.put("shopid", shopid);
    }

    /**
     * Reads the sender profile back from a body's JSON (the keys paseUser writes).
     */
    public void readUser(JSONObject obj) {
        if (obj == null) {
            return;
        }
        name = obj.getString("name");
        avatar = obj.getString("avatar");
        gender = obj.getIntValue("gender");
        shopid = obj.getString("shopid");
    }
}
