/*
 * Holds the display data for one conversation entry: avatar, nickname, message count, state, time,
 * pin and mute flags, and message text. Plain getters and setters expose it, except that the count
 * is stored as text and the nickname is never returned as null.
 */
package com.drasarel.chat.info;

import com.evsarex.lib.volley.MXBaseBean;

public class MsgBean extends MXBaseBean {
    private static final long serialVersionUID = 1L;
    private String avatar;   //头像 
    /**
     * Kept as text; the constructor stores a zero count as "0", while setMsg_num stores it as an
     * empty string.
     */
    private String msg_num;      //消息数量
    private int msg_state;  // 消息状态
    private long  time;    //时间
    private boolean isTop=false;        //是否置顶
    private boolean isForbid=false;     //免打扰
    private String msg_msg;   // 消息内容
    private String nick;

    public MsgBean(String avatar,String nick,int msg_num,int msg_state,long time,boolean isTop,boolean isForbid,String msg_msg){
        this.avatar = avatar;
        // Converts the int to decimal text as given, e.g. 5 becomes "5" and 0 becomes "0".
        this.msg_num = msg_num+"";
        this.msg_state = msg_state;
        this.time = time;
        this.isTop = isTop;
        this.isForbid = isForbid;
        this.msg_msg = msg_msg;
        this.nick = nick;


    }
	public String getNick() {
		// A null or empty nickname both come back as "", so callers never receive null.
		return nick != null && nick.length()!=0?nick:"";
	}

	public void setNick(String nick) {
		this.nick = nick;
	}



    public String getAvatar() {
        return avatar;
    }   

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public String getMsg_num(){
        return msg_num;
    }
    public void setMsg_num(int msg_num){
        // A zero count becomes an empty string instead of "0", e.g. setMsg_num(0) gives "" and
        // setMsg_num(3) gives "3".
        if(msg_num==0){
            this.msg_num="";
        }else{
            this.msg_num=msg_num+"";
        }
    }

    public int getMsg_state() {
        return msg_state;
    }

    public void setMsg_state(int msg_state) {
        this.msg_state = msg_state;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public boolean isForbid() {
        return isForbid;
    }

    public void setForbid(boolean isForbid) {
        this.isForbid = isForbid;
    }

    public String getMsg_msg() {
        return msg_msg;
    }

    public void setMsg_msg(String msg_msg) {
        this.msg_msg = msg_msg;
    }
}
