package com.drasarel.chat.single.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * One part of a chat message (text, image, voice, location, file, video): its type code ty (the
 * MsgChatBody codes) and its text msg (the words, the address, or the emoticon label). Subclasses
 * give the JSON kept on the device (getSaveBody) and the JSON sent to the other side (getSendBody).
 */
public abstract class IMChatBaseBody extends IMUserBody implements Serializable {
    private static final long serialVersionUID = -583839198191919L;

    private int ty;
    private String msg;

    public int getTy() {
        return ty;
    }

    public void setTy(int ty) {
        this.ty = ty;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Writes the part's type code under "ty".
     */
    public void paseBody(JSONObject obj) {
        obj.put("ty", ty);
    }

    public abstract String getSaveBody();

    public abstract String getSendBody();
}
