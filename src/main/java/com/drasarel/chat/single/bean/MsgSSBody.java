package com.drasarel.chat.single.bean;

import java.io.Serializable;

/**
 * Body of an SS (system text) message: the text shown in the chat, msg.
 */
public class MsgSSBody extends MsgBaseBody implements Serializable {
    private static final long serialVersionUID = 3232233L;

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
