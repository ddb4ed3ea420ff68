package com.drasarel.topic;

import java.io.Serializable;

/**
 * One hot topic of the topic list (HOT_TOPIC): name, description, pictures and how many posts it
 * has. TopicFragment caches lists of these to disk, so it is Serializable.
 */
public class TopicBean implements Serializable {
    private static final long serialVersionUID = 5529704128745316372L;
    private long topicId;
    private String topicName;
    private String topicDesc;
    /**
     * Cover shown behind the topic details header.
     */
    private String topicBackGroudUrl;
    /**
     * Icon shown in the list row.
     */
    private String topicUrl;
    /**
     * Posts in the topic.
     */
    private long reviewCnt;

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

    public String getTopicDesc() {
        return topicDesc;
    }

    public void setTopicDesc(String topicDesc) {
        this.topicDesc = topicDesc;
    }

    public String getTopicBackGroudUrl() {
        return topicBackGroudUrl;
    }

    public void setTopicBackGroudUrl(String topicBackGroudUrl) {
        this.topicBackGroudUrl = topicBackGroudUrl;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl;
    }

    public long getReviewCnt() {
        return reviewCnt;
    }

    public void setReviewCnt(long reviewCnt) {
        this.reviewCnt = reviewCnt;
    }
}
