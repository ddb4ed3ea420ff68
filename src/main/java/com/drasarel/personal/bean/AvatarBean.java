package com.drasarel.personal.bean;

import java.io.Serializable;

/**
 * One picture of a user's avatar list. isAvatar 1 marks the one in use as the head picture.
 */
public class AvatarBean implements Serializable {

	private static final long serialVersionUID = -4406436911830915447L;

	private String avatarUrl;

	/** 1 when this picture is the current head picture, 0 otherwise. */
	private int isAvatar;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public int getIsAvatar() {
		return isAvatar;
	}

	public void setIsAvatar(int isAvatar) {
		this.isAvatar = isAvatar;
	}
}
