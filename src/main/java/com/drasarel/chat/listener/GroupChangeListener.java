package com.drasarel.chat.listener;

/**
 * 群聊信息变动listener
 * 
 */
public interface GroupChangeListener {

	/**
	 * 收到加入群聊的应邀请
	 * 
	 * @param groupId
	 * @param groupName
	 * @param inviter
	 * @param reason
	 */
	void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

	/**
	 * 收到加群申请
	 * 
	 * @param groupId
	 * @param groupName
	 * @param applyer
	 * @param reason
	 */
	void onApplicationReceived(String groupId, String groupName, String applyer, String reason);


	/**
	 * 加群申请被同意
	 * 
	 * @param groupId
	 * @param joinAccount
	 * @param accountBy
	 */
	void onApplicationAccept(String groupId, String joinAccount, String accountBy);


	/**
	 * 加群申请被拒绝
     *
	 * @param groupId
	 * @param joinAccount
	 * @param rejectBy
	 * @param rejectReason
	 */
	void onApplicationDeclined(String groupId, String joinAccount, String rejectBy, String rejectReason);


	/**
	 * 群邀请被同意
     *
	 * @param groupId
	 * @param inviter
	 * @param reason
	 */
	void onInvitationAccpted(String groupId, String inviter, String reason);

	/**
	 * 群邀请被拒绝
     *
	 * @param groupId
	 * @param invitee
	 * @param reason
	 */
	void onInvitationDeclined(String groupId, String invitee, String reason);


	/**
	 * 被管理员踢出群聊
	 * 
	 * @param groupId
	 * @param groupName
	 */
	void onUserRemoved(String groupId, String groupName);

	/**
	 * 群被解散
	 * 
	 * @param groupId
	 * @param groupName
	 */
	void onGroupDestroy(String groupId, String groupName);

}
