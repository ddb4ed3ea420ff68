package com.drasarel.topic;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;

/**
 * Reply that pairs a topic name with its id. SendMoxinActivity declares a model for it but sends
 * no request with it.
 */
public class TopicNameIdBean extends MXBaseBean {
    private static final long serialVersionUID = -6023948061255907281L;
    private TopicNameId data;

    public TopicNameId getData() {
        return data;
    }

    public void setData(TopicNameId data) {
        this.data = data;
    }

    /**
     * A topic's id and name.
     */
    public static class TopicNameId implements Serializable {
        private static final long serialVersionUID = 2817046692930311754L;
        private long topicId;
        private String topicName;

        public long getTopicId() {
            return topicId;
        }

        public void setTopicId(long topicId) {
            this.topicId = topicId;
        }

        public String getTopicName() {
            return topicName;
        }

        public void setTopicName(String topicName) {
            this.topicName = topicName;
        }
    }
}
