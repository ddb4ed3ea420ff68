package com.drasarel.shaking.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply listing the friends who shook nearby at the same time.
 */
public class ShakingPeopleBean extends MXBaseBean {

    private static final long serialVersionUID = -3019427781403616218L;

    private List<ShakingPeople> data = new ArrayList<ShakingPeople>();

    public List<ShakingPeople> getData() {
        return data;
    }

    public void setData(List<ShakingPeople> data) {
        this.data = data;
    }

    /**
     * One person met by shaking. type and createTime are only set for rows of the local history.
     */
    public static class ShakingPeople implements Serializable {

        private static final long serialVersionUID = 7209416532245385301L;

        private long evsarexId;
        private String nickName;
        private String avatar;
        /** 0 female, other values male. */
        private int sex;
        /** Distance in metres. */
        private double distance;
        /** History record type (3 = people). */
        private int type;
        /** When the history row was saved, "yyyy-MM-dd HH:mm:ss". */
        private String createTime;

        public long getEvsarexId() {
            return evsarexId;
        }

        public void setEvsarexId(long evsarexId) {
            this.evsarexId = evsarexId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
