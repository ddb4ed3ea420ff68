package com.drasarel.chat.group.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Group notice part: the members made (add true) or no longer (add false) admins.
 */
public class IMSGroupAdmins extends IMSGroupBaseBean implements Serializable {
    private static final long serialVersionUID = 234455568L;

    private List<String> userIds;
    private boolean add;

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
}
