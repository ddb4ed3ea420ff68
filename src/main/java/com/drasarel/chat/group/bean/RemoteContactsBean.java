package com.drasarel.chat.group.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The contacts picked to be added to a group chat: their user ids, in the order picked.
 */
public class RemoteContactsBean implements Serializable {
    private static final long serialVersionUID = 234455571L;

    private List<String> userIds = new ArrayList<String>();

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }
}
