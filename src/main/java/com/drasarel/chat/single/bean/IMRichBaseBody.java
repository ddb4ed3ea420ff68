package com.drasarel.chat.single.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * One part of a rich message (goods, coupon, dynamic, notice card): its type code ty (the
 * MsgRichBody codes) and six free fields. For cards: field1 the comma-joined ids, field2 the name,
 * field3 the validity, field4 the count ("x2"), field5 the picture url, field6 the note.
 * toString() is the saved JSON (MsgRichBody.pareBody keeps it as the message body).
 */
public class IMRichBaseBody extends IMUserBody implements Serializable {
    private static final long serialVersionUID = -5583839198191919L;

    private int ty;
    private String field1;
    private String field2;
    private String field3;
    private String field4;
    private String field5;
    private String field6;

    public int getTy() {
        return ty;
    }

    public void setTy(int ty) {
        this.ty = ty;
    }

    public String getField1() {
        return field1;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public String getField2() {
        return field2;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }

    public String getField3() {
        return field3;
    }

    public void setField3(String field3) {
        this.field3 = field3;
    }

    public String getField4() {
        return field4;
    }

    public void setField4(String field4) {
        this.field4 = field4;
    }

    public String getField5() {
        return field5;
    }

    public void setField5(String field5) {
        this.field5 = field5;
    }

    public String getField6() {
        return field6;
    }

    public void setField6(String field6) {
        this.field6 = field6;
    }

    /**
     * Writes ty and field1..field6; null fields are left out.
     */
    public void paseBody(JSONObject obj) {
        obj.put("ty", ty);
        obj.put("field1", field1);
        obj.put("field2", field2);
        obj.put("field3", field3);
        obj.put("field4", field4);
        obj.put("field5", field5);
        obj.put("field6", field6);
    }

    /**
     * The fields with the sender profile as it stands now.
     */
    public String getSaveBody() {
        JSONObject obj = new JSONObject();
        paseBody(obj);
        paseUser(obj);
        return obj.toJSONString();
    }

    /**
     * Same form as the saved one; callers put the sender's own profile in first.
     */
    public String getSendBody() {
        return getSaveBody();
    }

    @Override
    public String toString() {
        return getSaveBody();
    }
}
