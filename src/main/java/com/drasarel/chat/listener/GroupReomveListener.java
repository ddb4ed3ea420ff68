/*
 * Adapter for GroupChangeListener that gives empty bodies to the six invitation and application
 * callbacks and leaves onUserRemoved and onGroupDestroy abstract. Subclasses implement only member
 * removal and group dissolution; the other events are ignored.
 */
package com.drasarel.chat.listener;

/**
 * 仅用来监听remove和destroy事件
 *
 */
public abstract class GroupReomveListener implements GroupChangeListener{

    @Override
    public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
        
    }

    @Override
    public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
        
    }

    @Override
    public void onApplicationAccept(String groupId, String joinAccount, String accountBy) {
        
    }

    @Override
    public void onApplicationDeclined(String groupId, String joinAccount, String rejectBy, String rejectReason) {
        
    }

    @Override
    public void onInvitationAccpted(String groupId, String inviter, String reason) {
        
    }

    @Override
    public void onInvitationDeclined(String groupId, String invitee, String reason) {
        
    }

}
