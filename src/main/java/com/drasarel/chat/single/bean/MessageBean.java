/*
 * Serializable record of one chat message: its code, time, peer, sender and receiver, type and
 * subtype, direction, read and listen state, status, box type, group ID, a MsgBody and the
 * sender's ImUserBean. Most fields are public and also have getters and setters, so a direct write
 * and a setter call change the same value. Strings initialized to "" read as empty, not null,
 * until set; remark, session, msgClass, sessionType and shopId start null, and the int fields
 * start at 0, which for isRead and msgDirection equals READ_UNREAD and DIR_SEND.
 */
package com.drasarel.chat.single.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class MessageBean implements Serializable {

    private static final long serialVersionUID = -8383839198192019L;
    public String msgCode = "";
    public String sessionId = "";//会话ID，与chatWith相同，暂不使用
    public long msgTime = 0;
    public String chatWith = "";//聊天对象
    public String from = "";//消息发送者
    public String to = "";//消息接收者

    private int msgType; //消息类别
    private String msgClass;//消息子类别
    public String remark;
    public int msgDirection;//消息方向 0 为发送，1为接收

    //阅读状态 0 为未读，1为已读
    public int isRead;
    public int isListen;//是否播放音频

    public int msgStatus;//消息状态

    public String session;
    /**
     * Held by reference; setMsgBody stores the object it is given, so later changes to that
     * MsgBody are seen through this message.
     */
    public MsgBody msgBody;
    //盒子类型
    public int boxType;
    public String shopId = null;//群聊ID，单聊为空

    /**
     * Named values for isRead; the field is a plain int and setIsRead takes any number, so nothing
     * here limits it to these two.
     */
    public static final int READ_UNREAD = 0;
    public static final int READ_READED = 1;

    /**
     * Named values for msgDirection; setMsgDirection accepts any int without checking it against
     * them.
     */
    public static final int DIR_SEND = 0;
    public static final int DIR_RECIVED = 1;
    /**
     * Separate from ChatBean's imUserBean; the two are set independently and nothing here keeps
     * them in step.
     */
    private ImUserBean userBean;//消息发送者用户信息
    private String sessionType;

    public String getMsgCode() {
        return msgCode;
    }


    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }


    public String getSessionId() {
        return sessionId;
    }


    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }


    public long getMsgTime() {
        return msgTime;
    }


    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }


    public String getChatWith() {
        return chatWith;
    }


    public void setChatWith(String chatWith) {
        this.chatWith = chatWith;
    }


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


    public int getMsgDirection() {
        return msgDirection;
    }


    public void setMsgDirection(int msgDirection) {
        this.msgDirection = msgDirection;
    }


    public int getIsRead() {
        return isRead;
    }


    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }


    public int getIsListen() {
        return isListen;
    }


    public void setIsListen(int isListen) {
        this.isListen = isListen;
    }


    public int getMsgStatus() {
        return msgStatus;
    }


    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }


    public String getSession() {
        return session;
    }


    public void setSession(String session) {
        this.session = session;
    }


    public MsgBody getMsgBody() {
        return msgBody;
    }


    public void setMsgBody(MsgBody msgBody) {
        this.msgBody = msgBody;
    }


    public int getBoxType() {
        return boxType;
    }


    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }


    public int getMsgType() {
        return msgType;
    }


    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }


    public String getMsgClass() {
        return msgClass;
    }


    public void setMsgClass(String msgClass) {
        this.msgClass = msgClass;
    }


    public String getRemark() {
        return remark;
    }


    public void setRemark(String remark) {
        this.remark = remark;
    }


    public ImUserBean getUserBean() {
        return userBean;
    }


    public void setUserBean(ImUserBean userBean) {
        this.userBean = userBean;
    }


    public String getSessionType() {
        return sessionType;
    }


    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

}
