package com.drasarel.chat.group.bean;

import com.drasarel.chat.single.bean.MsgSInviteBody;
import com.evsarex.lib.volley.MXBaseBean;

/**
 * Reply of a group's invitation (URLConfig.CHAT_GRUOP_ADD_LINK): the room and the key that lets
 * whoever holds it join, as an invitation message carries them.
 */
public class ChatGroupLinkBean extends MXBaseBean {
    private static final long serialVersionUID = 6561137206946613398L;

    private MsgSInviteBody data;

    public MsgSInviteBody getData() {
        return data;
    }

    public void setData(MsgSInviteBody data) {
        this.data = data;
    }
}
