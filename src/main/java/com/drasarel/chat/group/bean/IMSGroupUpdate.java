package com.drasarel.chat.group.bean;

import java.io.Serializable;

/**
 * Group notice part: the room's info changed (new name in roomName, new picture in roomIcon).
 */
public class IMSGroupUpdate extends IMSGroupBaseBean implements Serializable {
    private static final long serialVersionUID = 234455570L;

    private String roomIcon;

    public String getRoomIcon() {
        return roomIcon;
    }

    public void setRoomIcon(String roomIcon) {
        this.roomIcon = roomIcon;
    }
}
