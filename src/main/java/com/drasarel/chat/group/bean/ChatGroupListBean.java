package com.drasarel.chat.group.bean;

import com.evsarex.lib.volley.MXBaseBean;

/**
 * Reply of the group-chat room list (URLConfig.CHAT_GRUOP_LIST). IMResourceManager hands it to
 * ChatGroupManager, which replaces the stored groups with it.
 */
public class ChatGroupListBean extends MXBaseBean {
    private static final long serialVersionUID = 4561137206946613398L;

    private java.util.List<ChatGroupBean.ChatGroupData> data;

    public java.util.List<ChatGroupBean.ChatGroupData> getData() {
        return data;
    }

    public void setData(java.util.List<ChatGroupBean.ChatGroupData> data) {
        this.data = data;
    }
}
