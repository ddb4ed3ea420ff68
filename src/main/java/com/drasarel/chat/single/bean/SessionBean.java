/*
 * Holds the state of one chat conversation: which contact or group it is with, a preview of its
 * latest message with that message's send state, direction and timestamps, the unread and offline
 * counts, and the pinned and forbidden flags. It can also carry nested user, chat or group beans.
 * Fields are public and also exposed through getters and setters, so both paths read the same
 * value. Implements Serializable, so a whole session, nested beans included, can be written as an
 * object.
 */
package com.drasarel.chat.single.bean;

import com.drasarel.chat.group.bean.ChatGroupBean;

import java.io.Serializable;

public class SessionBean implements Serializable{
	
	/**
	 * Fixed serial version: changing it makes sessions serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 10010110012L;
	
	/**
	 *  会话ID
	 */	
	public String sessionId; 
    /**
     *  会话类型 0 单聊、1 群聊
     */
    public int   type; 
    /**
     *  聊天或群聊 ID
     */
    public String contactId; 
    
    /**
     * Only reachable through this public field: it has no getter or setter, and toString leaves it
     * out.
     */
    public String shopid; 
    /**
     *  消息类别
     */
    public String   msgClass ="";
   
	
    /**
     * 离线消息条数
     */
    public int count; 
    
    /**
     * The explicit 0 equals the int default; this counter is separate from count, and nothing in
     * this class keeps the two in step.
     */
    public int unReads=0;
    
    /**
     * 消息内容
     */
    public String content;
    
    
    /**
     * 消息发送状态 0已发送,1发送中,2发送失败
     */
    public int sendStatus;
    /**
     * 是否已被阅读
     */
    public int isRead;
    
    /**  消息的特征标识 */
	public String msgCode;
	/**
	 * 发送方向 （-1:接收,1:发送）
	 */
	public int sendDir;
	/**
	 * 更改发送内容时间
	 */
	public long msgTime;
	/**
	 * 排序创键值   小于发送时间，独立字段
	 */
	public long topTime;
	
	/**
	 * 信息更改时间（用于对消息的重发、撤回等做记录）
	 */
	public long editTime;
    
   /**
    * 收、发件标识
    */
    public int boxType;
    
    /**
     * 会话是否置顶
     */
    public int   isTop;
    
    
    /**
     * 聊天是否禁用
     */
    public int   isForbid;
    
  
    
    /**
     * Private, unlike the scalar fields, so these nested beans are reached only through their
     * getters and setters. Serializing a session writes any non-null one too, so each must itself
     * be Serializable or writeObject throws NotSerializableException.
     */
    private ChatBean chatBean;
    
    private ImUserBean imUserBean;
    
    private ChatGroupBean chatGroupBean;
    
    
    
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getUnReads() {
		return unReads;
	}

	public void setUnReads(int unReads) {
		this.unReads = unReads;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;

	}
	public int getSendDir() {
		return sendDir;
	}

	public void setSendDir(int sendDir) {
		this.sendDir = sendDir;
	}
	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}
	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public long getTopTime() {
		return topTime;
	}

	public void setTopTime(long topTime) {
		this.topTime = topTime;
	}

	

	/**
	 * 信息更改时间（用于对消息的重发、撤回等做记录）
	 * @return
	 */
	public long getEditTime() {
		return editTime;
	}

	/**
	 * 信息更改时间（用于对消息的重发、撤回等做记录）
	 * @param editTime
	 */
	public void setEditTime(long editTime) {
		this.editTime = editTime;
	}

	public String getMsgClass() {
		return msgClass;
	}

	public void setMsgClass(String msgClass) {
		this.msgClass = msgClass;
	}

	

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getBoxType() {
		return boxType;
	}

	public void setBoxType(int boxType) {
		this.boxType = boxType;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}
	
	public int getIsForbid() {
		return isForbid;
	}

	public void setIsForbid(int isForbid) {
		this.isForbid = isForbid;
	}

	public ChatBean getChatBean() {
		return chatBean;
	}

	public void setChatBean(ChatBean chatBean) {
		this.chatBean = chatBean;
	}
	

	public ImUserBean getImUserBean() {
		return imUserBean;
	}

	public void setImUserBean(ImUserBean imUserBean) {
		this.imUserBean = imUserBean;
	}

	public ChatGroupBean getChatGroupBean() {
		return chatGroupBean;
	}

	public void setChatGroupBean(ChatGroupBean chatGroupBean) {
		this.chatGroupBean = chatGroupBean;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}

	/**
	 * Prints every field except shopid, with the nested beans rendered by their own toString; a
	 * null nested bean prints as "null".
	 */
	@Override
	public String toString() {
		return "SessionBean [sessionId=" + sessionId + ", count=" + count + ", unReads=" + unReads
				+ ", contactId=" + contactId +", msgCode=" + msgCode+ ", content=" + content + ", isRead=" + isRead + ", sendDir="
				+ sendDir + ", sendStatus=" + sendStatus + ", msgTime=" + msgTime + ", topTime=" + topTime
				+ ", editTime=" + editTime + ", msgClass=" + msgClass + ", type="
				+ type +", boxType=" + boxType + ", isTop=" + isTop + ", isForbid=" + isForbid +", chatBean="+ chatBean +", imUserBean="
						+ imUserBean + ", chatGroupBean=" + chatGroupBean + "]";
	}
}
