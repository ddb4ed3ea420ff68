package com.drasarel.chat;

/**
 * Type names of the chat: the message classes (stored by name in MessageBean.msgClass and read back
 * with valueOf(toUpperCase())) and the special session ids.
 */
public class IMTypeUtil {

    /**
     * Message classes: NORMAL one-to-one chat, GROUPCHAT group chat, RICH cards (coupon, gift,
     * goods...), S invitations, SS system text, SGROUP group notices.
     */
    public enum MsgBaseClass {
        NORMAL, GROUPCHAT, RICH, S, SS, SGROUP
    }

    /**
     * Session ids that are not a contact: MOBIZ is the folder row holding the merchant chats.
     */
    public enum SessionType {
        MOBIZ
    }
}
