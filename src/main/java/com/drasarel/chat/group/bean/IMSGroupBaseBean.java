package com.drasarel.chat.group.bean;

import com.drasarel.chat.single.bean.IMUserBody;

import java.io.Serializable;

/**
 * Part of a group notice (SGROUP message): the room it is about and the notice text shown in the
 * chat. The admins, members and update parts add what changed.
 */
public class IMSGroupBaseBean extends IMUserBody implements Serializable {
    private static final long serialVersionUID = 234455567L;

    private String roomId;
    private String roomName;
    private String msg;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
