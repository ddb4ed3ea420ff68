package com.drasarel.chat.single.bean;

import java.io.Serializable;

/**
 * A chat contact as the chat screens show it: mxId is the user id (merchant accounts contain "_"),
 * shopid the shop a merchant contact speaks for ("" or null for a person), name and avatar the
 * shown profile, remark the user's own note on the contact, fansStatus the follow relation (0 none,
 * 1 following, 2 follower, 3 mutual, 4 blacklisted) and isTop 1 when the chat is pinned.
 */
public class ImUserBean implements Serializable {
    private static final long serialVersionUID = 10010110013L;

    private String mxId;
    private String shopid;
    private String name;
    private String avatar;
    private int gender;
    private String remark;
    private int fansStatus;
    private int isTop;

    public String getMxId() {
        return mxId;
    }

    public void setMxId(String mxId) {
        this.mxId = mxId;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getFansStatus() {
        return fansStatus;
    }

    public void setFansStatus(int fansStatus) {
        this.fansStatus = fansStatus;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    @Override
    public String toString() {
        return "ImUserBean [mxId=" + mxId + ", shopid=" + shopid + ", name=" + name + ", avatar=" + avatar
                + ", gender=" + gender + ", remark=" + remark + ", fansStatus=" + fansStatus + ", isTop=" + isTop + "]";
    }
}
