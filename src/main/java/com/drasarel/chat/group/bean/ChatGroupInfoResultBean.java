/*
 * Holds the reply to a group-details request. MXBaseBean supplies the result fields, and data
 * holds the room id, name, invitation image address and the list of participants. Both nested
 * classes are Serializable, so the whole group info can be put into an Intent or Bundle. Each
 * field is a plain getter and setter pair with no checks or defaults.
 */
package com.drasarel.chat.group.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a group's member list (URLConfig.CHAT_GRUOP_INFO): data.participantList, one entry per
 * member with the role badge the members grid shows.
 */
public class ChatGroupInfoResultBean extends MXBaseBean {
    /**
     * With a fixed serialVersionUID, Java does not compute one from the class shape, so saved or
     * passed copies stay readable as long as the fields still match.
     */
    private static final long serialVersionUID = 5561137206946613398L;

    private ChatGroupInfoData data;

    public ChatGroupInfoData getData() {
        return data;
    }

    public void setData(ChatGroupInfoData data) {
        this.data = data;
    }

    /** The group and its members; handed to GroupMembersActivity under "groupInfo". */
    public static class ChatGroupInfoData implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private String roomName;
        /** The image of the group's code (its invitation), which a member shows others to join. */
        private String qrcodeUrl;
        /**
         * This has no empty-list default; it stays null when the reply carries no participants, so
         * readers must check for null.
         */
        private List<MembersData> participantList;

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

        public String getQrcodeUrl() {
            return qrcodeUrl;
        }

        public void setQrcodeUrl(String qrcodeUrl) {
            this.qrcodeUrl = qrcodeUrl;
        }

        public List<MembersData> getParticipantList() {
            return participantList;
        }

        public void setParticipantList(List<MembersData> participantList) {
            this.participantList = participantList;
        }

        /** One member: role 1 member, 2 admin, 3 owner. */
        public static class MembersData implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * This id is a long, while the admin and member notices carry user ids as Strings, so
             * comparing the two needs a conversion such as String.valueOf.
             */
            private long userId;
            private String nickName;
            private String photoUrl;
            /**
             * An unset role stays 0, which is outside the 1–3 values described above.
             */
            private int role;

            public long getUserId() {
                return userId;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getPhotoUrl() {
                return photoUrl;
            }

            public void setPhotoUrl(String photoUrl) {
                this.photoUrl = photoUrl;
            }

            public int getRole() {
                return role;
            }

            public void setRole(int role) {
                this.role = role;
            }
        }
    }
}
