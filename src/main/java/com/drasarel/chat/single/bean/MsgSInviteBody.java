/*
 * Holds a group invitation and writes it as JSON through toString: the room fields, the key and
 * the sender profile from paseUser. No type code is written, unlike the chat and rich parts, so
 * this JSON does not carry the part's kind.
 */
package com.drasarel.chat.single.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * Group invitation part of an S message (msgType 1): the room (roomId, roomName, roomIcon) and the
 * invite key that lets the receiver join it (ChatGroupInviteActivity).
 */
public class MsgSInviteBody extends IMUserBody implements Serializable {
    private static final long serialVersionUID = 3232232L;

    private String roomId;
    private String roomName;
    private String roomIcon;
    private String key;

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

    public String getRoomIcon() {
        return roomIcon;
    }

    public void setRoomIcon(String roomIcon) {
        this.roomIcon = roomIcon;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The JSON text is the invitation body; a null room field or key is dropped, while gender
     * always appears because it is an int.
     */
    @Override
    public String toString() {
        JSONObject obj = new JSONObject();
        obj.put("roomId", roomId);
        obj.put("roomName", roomName);
        obj.put("roomIcon", roomIcon);
        obj.put("key", key);
        paseUser(obj);
        return obj.toJSONString();
    }
}
