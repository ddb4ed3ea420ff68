package com.drasarel.chat.single.bean;

import java.io.Serializable;

/**
 * Common frame of a message body: sender and receiver (from, to), the type code of the part it
 * holds (msgTy) and the part whose sender profile stands for the message (imUserBody).
 */
public class MsgBaseBody implements Serializable {
    private static final long serialVersionUID = 12637788L;

    private String from;
    private String to;
    private int msgTy;
    private IMUserBody imUserBody;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getMsgTy() {
        return msgTy;
    }

    public void setMsgTy(int msgTy) {
        this.msgTy = msgTy;
    }

    /**
     * The sender profile of the body: the part set last. Null until a part is set.
     */
    public IMUserBody getImUserBody() {
        return imUserBody;
    }

    public void setImUserBody(IMUserBody imUserBody) {
        this.imUserBody = imUserBody;
    }

    /**
     * Marks part as sent by from and makes it the body's sender profile. A null part is ignored.
     */
    protected void setUserInfo(String from, IMUserBody part) {
        if (part == null) {
            return;
        }
        part.setFrom(from);
        this.imUserBody = part;
    }
}
