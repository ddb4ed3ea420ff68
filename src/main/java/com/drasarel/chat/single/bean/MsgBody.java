/*
 * Wraps one of several message payloads and records which kind it holds in type. setChatBody,
 * setRichBody and setMsgSBody store their payload, set type to NORMAL, RICH or S, and copy the
 * payload's from and to onto this object. getSaveBody, getMsg and getImUserBody then switch on
 * type to reach the chat or rich payload. setsGroupBody and setMsgSSBody only store their argument
 * and leave type unchanged.
 */
package com.drasarel.chat.single.bean;

import com.drasarel.chat.IMTypeUtil;

import java.io.Serializable;

public class MsgBody extends MsgBaseBody implements Serializable {

    private static final long serialVersionUID = 12637789L;
    private MsgChatBody chatBody;
    private MsgRichBody richBody;
    private MsgSBody msgSBody;
    private MsgSGroupBody sGroupBody;
    private MsgSSBody msgSSBody;
    /**
     * Stays null until a typed setter or setType runs; a switch on a null enum throws
     * NullPointerException, so a payload must be set before the switching methods are called.
     */
    private IMTypeUtil.MsgBaseClass type;

    public MsgChatBody getChatBody() {
        return chatBody;
    }

    public void setChatBody(MsgChatBody chatBody) {
        this.chatBody = chatBody;
        // The argument must be non-null, because its getFrom and getTo are read right after it is
        // stored.
        setType(IMTypeUtil.MsgBaseClass.NORMAL);
        setFrom(chatBody.getFrom());
        setTo(chatBody.getTo());
    }

    public MsgRichBody getRichBody() {
        return richBody;
    }

    public void setRichBody(MsgRichBody richBody) {
        this.richBody = richBody;
        setType(IMTypeUtil.MsgBaseClass.RICH);
        setFrom(richBody.getFrom());
        setTo(richBody.getTo());
    }

    public MsgSGroupBody getsGroupBody() {
        return sGroupBody;
    }

    public void setsGroupBody(MsgSGroupBody sGroupBody) {
        this.sGroupBody = sGroupBody;
    }

    public IMTypeUtil.MsgBaseClass getType() {
        return type;
    }

    public void setType(IMTypeUtil.MsgBaseClass type) {
        this.type = type;
    }

    public MsgSBody getMsgSBody() {
        return msgSBody;
    }

    public MsgSSBody getMsgSSBody() {
        return msgSSBody;
    }

    public void setMsgSSBody(MsgSSBody msgSSBody) {
        this.msgSSBody = msgSSBody;
    }

    public void setMsgSBody(MsgSBody sBody) {
        this.msgSBody = sBody;
        setType(IMTypeUtil.MsgBaseClass.S);
        setFrom(sBody.getFrom());
        setTo(sBody.getTo());
    }

    public String getSaveBody() {
        String s = "";
        // GROUPCHAT also reads chatBody, so a body tagged GROUPCHAT through setType needs chatBody
        // to be set as well. S and any other type return "".
        switch (type) {
            case NORMAL:
            case GROUPCHAT:
                s = chatBody.pareBody();
                break;
            case RICH:
                s = richBody.pareBody();
                break;
        }
        return s;
    }

    public String getMsg() {
        String s = "";
        switch (type) {
            case NORMAL:
            case GROUPCHAT:
                s = chatBody.pareBody();
                break;
            case RICH:
                s = richBody.pareBody();
                break;
        }
        return s;
    }

    @Override
    public IMUserBody getImUserBody() {

        IMUserBody usBody = null;
        switch (type) {
            case NORMAL:
            case GROUPCHAT:
                usBody = chatBody.getImUserBody();
                break;
            case RICH:
                usBody = richBody.getImUserBody();
                break;
            default:
                usBody = super.getImUserBody();
                break;
        }

        return usBody;
    }
}
