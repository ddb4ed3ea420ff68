package com.drasarel.chat.group.bean;

import com.evsarex.lib.volley.MXBaseBean;

/**
 * Reply of one group-chat room lookup (URLConfig.CHAT_GRUOP_BASE). IMResourceManager hands it to
 * ChatGroupManager to store; a session also keeps the room it belongs to.
 */
public class ChatGroupBean extends MXBaseBean {
    private static final long serialVersionUID = -1269017447316402257L;

    private ChatGroupData data;

    public ChatGroupData getData() {
        return data;
    }

    public void setData(ChatGroupData data) {
        this.data = data;
    }

    /** One chat room: its id and name. */
    public static class ChatGroupData implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        private String id;
        private String roomName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }
    }
}
