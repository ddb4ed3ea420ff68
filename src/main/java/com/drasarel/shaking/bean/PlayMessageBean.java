package com.drasarel.shaking.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply with the latest "who won what" lines of the shake ticker, oldest first.
 */
public class PlayMessageBean extends MXBaseBean {

    private static final long serialVersionUID = 1652201906870218437L;

    private List<String> data = new ArrayList<String>();

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
