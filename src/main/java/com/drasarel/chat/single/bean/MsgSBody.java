/*
 * Payload holding one MsgSInviteBody; its setter stores the body and calls setUserInfo with the
 * current getFrom() value, so from should be set first.
 */
package com.drasarel.chat.single.bean;

import java.io.Serializable;

public class MsgSBody extends MsgBaseBody implements Serializable {
    private static final long serialVersionUID = 3232231L;

    private MsgSInviteBody inviteBody;

    public MsgSInviteBody getInviteBody() {
        return inviteBody;
    }

    public void setInviteBody(MsgSInviteBody inviteBody) {
        this.inviteBody = inviteBody;
        setUserInfo(getFrom(), inviteBody);
    }

}
