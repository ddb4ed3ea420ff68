/*
 * Text chat body serialized to JSON in one form for saving and one for sending.
 */
package com.drasarel.chat.single.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class IMChatTextBody extends IMChatBaseBody implements Serializable {
    private static final long serialVersionUID = -1583839198191919L;

    @Override
    public String getSaveBody() {
        JSONObject obj = new JSONObject();
        // The save form carries "msg" only when getTy() is 1 or 5; for any other value only the
        // keys from paseBody and paseUser are written.
        if (getTy() == 5 || getTy() == 1)
            obj.put("msg", getMsg());
        paseBody(obj);
        paseUser(obj);
        return obj.toJSONString();
    }

    @Override
    public String getSendBody() {
        JSONObject obj = new JSONObject();
        paseBody(obj);
        paseUser(obj);
        // "msg" is put last here, so it replaces any "msg" key that paseBody or paseUser may have
        // set.
        obj.put("msg", getMsg());
        return obj.toJSONString();
    }

}
