/*
 * Pairs one chat's MessageBean with an ImUserBean in a Serializable holder, plus a public
 * isSelfRemoveChatRoom flag that starts false and is read and written directly.
 */
package com.drasarel.chat.single.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ChatBean implements Serializable {

	private static final long serialVersionUID = 10010110011L;

	private MessageBean messageBean;
	private ImUserBean imUserBean;

    public boolean isSelfRemoveChatRoom = false;

	public MessageBean getMessageBean() {
		return messageBean;
	}

	public void setMessageBean(MessageBean messageBean) {
		this.messageBean = messageBean;
	}

	public ImUserBean getImUserBean() {
		return imUserBean;
	}

	public void setImUserBean(ImUserBean imUserBean) {
		this.imUserBean = imUserBean;
	}
}
