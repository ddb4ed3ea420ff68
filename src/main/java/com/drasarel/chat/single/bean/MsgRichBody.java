/*
 * Rich payload holding goods, coupon, dynamic or notice bodies. Each setter stores its body, calls
 * setUserInfo with the current getFrom() value, and copies field2 from the body onto this object;
 * the goods, coupon and notice setters also copy field6. pareBody returns the toString() of the
 * body selected by getMsgTy().
 */
package com.drasarel.chat.single.bean;

import java.io.Serializable;

public class MsgRichBody extends MsgBaseBody implements Serializable {
    private static final long serialVersionUID = 12637791L;

    private IMRichCouponBody couponBody;
    private IMRichDynamicBody dynamicBody;
    private IMRichGoodsBody goodsBody;
    private IMRichNoticeBody noticeBody;
    /**
     * Holds the value from the most recent body setter or a direct setField2 call; each later
     * setter overwrites it.
     */
    private String field2;
    private String field6;

    public IMRichGoodsBody getGoodsBody() {
        return goodsBody;
    }

    public void setGoodsBody(IMRichGoodsBody goodsBody) {
        this.goodsBody = goodsBody;
        setUserInfo(getFrom(), goodsBody);
        field2 = goodsBody.getField2();
        field6 = goodsBody.getField6();
    }

    public IMRichCouponBody getCouponBody() {
        return couponBody;
    }

    public void setCouponBody(IMRichCouponBody couponBody) {
        this.couponBody = couponBody;
        setUserInfo(getFrom(), couponBody);
        field2 = couponBody.getField2();
        field6 = couponBody.getField6();
    }

    public IMRichDynamicBody getDynamicBody() {
        return dynamicBody;
    }

    public void setDynamicBody(IMRichDynamicBody dynamicBody) {
        this.dynamicBody = dynamicBody;
        setUserInfo(getFrom(), dynamicBody);
        // field6 is not copied here, so it keeps whatever an earlier setter or setField6 left. For
        // example, calling setGoodsBody and then setDynamicBody leaves the goods body's field6 in
        // place.
        field2 = dynamicBody.getField2();
    }

    public IMRichNoticeBody getNoticeBody() {
        return noticeBody;
    }

    public void setNoticeBody(IMRichNoticeBody noticeBody) {
        this.noticeBody = noticeBody;
        setUserInfo(getFrom(), noticeBody);
        field2 = noticeBody.getField2();
        field6 = noticeBody.getField6();
    }

    public String getField2() {
        return field2;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }

    public String getField6() {
        return field6;
    }

    public void setField6(String field6) {
        this.field6 = field6;
    }

    /**
     * Codes 1 to 4 pick goods, coupon, dynamic and notice, which differs from MsgChatBody, where 1
     * means text. A null body or any other code gives "".
     */
    public String pareBody() {
        String json = "";
        switch (getMsgTy()) {
            case 1:
                if (this.goodsBody == null) {
                    break;
                }
                json = goodsBody.toString();
                break;
            case 2:
                if (this.couponBody == null) {
                    break;
                }
                json = couponBody.toString();
                break;
            case 3:
                if (this.dynamicBody == null) {
                    break;
                }
                json = dynamicBody.toString();
                break;
            case 4:
                if (this.noticeBody == null) {
                    break;
                }
                json = noticeBody.toString();
                break;
            default:
                break;
        }
        return json;
    }
}
