/*
 * Group payload holding an IMSGroupBaseBean, IMSGroupAdmins, IMSGroupMembers and IMSGroupUpdate.
 * Each setter stores its bean and passes it, with the current getFrom() value, to setUserInfo.
 * Unlike MsgChatBody and MsgRichBody it has no pareBody, and MsgBody's switches never read it.
 */
package com.drasarel.chat.single.bean;

import com.drasarel.chat.group.bean.IMSGroupAdmins;
import com.drasarel.chat.group.bean.IMSGroupBaseBean;
import com.drasarel.chat.group.bean.IMSGroupMembers;
import com.drasarel.chat.group.bean.IMSGroupUpdate;

import java.io.Serializable;

public class MsgSGroupBody extends MsgBaseBody implements Serializable {
    private static final long serialVersionUID = 234455566L;

    private IMSGroupBaseBean baseBean;
    private IMSGroupAdmins groupAdmins;
    private IMSGroupMembers groupMembers;
    private IMSGroupUpdate groupUpdate;

    public IMSGroupUpdate getGroupUpdate() {
        return groupUpdate;
    }

    public void setGroupUpdate(IMSGroupUpdate groupUpdate) {
        this.groupUpdate = groupUpdate;
        // getFrom() is read at call time, so from must already be set for setUserInfo to receive
        // it; the same holds for the other three setters.
        setUserInfo(getFrom(), groupUpdate);
    }

    public IMSGroupMembers getGroupMembers() {
        return groupMembers;
    }

    public void setGroupMembers(IMSGroupMembers groupMembers) {
        this.groupMembers = groupMembers;
        setUserInfo(getFrom(), groupMembers);
    }

    public IMSGroupAdmins getGroupAdmins() {
        return groupAdmins;
    }

    public void setGroupAdmins(IMSGroupAdmins groupAdmins) {
        this.groupAdmins = groupAdmins;
        setUserInfo(getFrom(), groupAdmins);
    }

    public IMSGroupBaseBean getBaseBean() {
        return baseBean;
    }

    public void setBaseBean(IMSGroupBaseBean baseBean) {
        this.baseBean = baseBean;
        setUserInfo(getFrom(), baseBean);
    }


}
