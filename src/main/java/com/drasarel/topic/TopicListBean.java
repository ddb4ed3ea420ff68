/*
 * Response model that TopicFragment requests, writes to its cache file and reads back; data wraps
 * the list of TopicBean rows.
 */
package com.drasarel.topic;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicListBean extends MXBaseBean {
    private static final long serialVersionUID = -8261491543498345692L;
    /**
     * data and its list both start as empty objects; setData or setList can make them null, and
     * TopicFragment checks for that.
     */
    private TopicBeanList data = new TopicBeanList();

    public TopicBeanList getData() {
        return data;
    }

    public void setData(TopicBeanList data) {
        this.data = data;
    }

    public class TopicBeanList implements Serializable {
        private static final long serialVersionUID = -3061099343263066288L;
        private ArrayList<TopicBean> list = new ArrayList<TopicBean>();

        public ArrayList<TopicBean> getList() {
            return list;
        }

        public void setList(ArrayList<TopicBean> list) {
            this.list = list;
        }
    }
}
