/*
 * Nested serializable model for a topic response: data holds a list of topics, and each topic
 * carries its id, texts, image URLs, review count and a list of dynamic entries. The nested types
 * are inner, not static, classes, so each instance holds a reference to the object that encloses
 * it.
 */
package com.drasarel.topic;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicHomeListBean extends MXBaseBean {
    private static final long serialVersionUID = -365122120834557563L;
    /**
     * Starts as an empty TopicHomeDataBean, so getData() returns null only after setData(null).
     */
    private TopicHomeDataBean data = new TopicHomeDataBean();

    public TopicHomeDataBean getData() {
        return data;
    }

    public void setData(TopicHomeDataBean data) {
        this.data = data;
    }

    public class TopicHomeDataBean implements Serializable {
        private static final long serialVersionUID = 6791385435704618834L;
        /**
         * Starts null, unlike the list in TopicListBean, so callers need a null check before
         * iterating.
         */
        private ArrayList<TopicHomeBean> list;

        public ArrayList<TopicHomeBean> getList() {
            return list;
        }

        public void setList(ArrayList<TopicHomeBean> list) {
            this.list = list;
        }

        /**
         * Inner class of TopicHomeDataBean; serializing a TopicHomeBean also writes the enclosing
         * TopicHomeDataBean, because that reference is a field of the instance.
         */
        public class TopicHomeBean implements Serializable {
            private static final long serialVersionUID = 66328535256394063L;
            private long topicId;
            private String topicName;
            private String topicDesc;
            private String topicBackGroudUrl;
            private String topicUrl;
            private long reviewCnt;
            /**
             * Null until set; no empty-list default is given.
             */
            private ArrayList<TopicDynamicBean> dynamicList;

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

            public ArrayList<TopicDynamicBean> getDynamicList() {
                return dynamicList;
            }

            public void setDynamicList(ArrayList<TopicDynamicBean> dynamicList) {
                this.dynamicList = dynamicList;
            }

            /**
             * Inner class of TopicHomeBean, so creating one needs an existing TopicHomeBean, as in
             * outer.new TopicDynamicBean().
             */
            public class TopicDynamicBean implements Serializable {
                private static final long serialVersionUID = 897982825556880519L;
                private long dynamicId;
                private String dynamicContent;
                private String createTime;

                public long getDynamicId() {
                    return dynamicId;
                }

                public void setDynamicId(long dynamicId) {
                    this.dynamicId = dynamicId;
                }

                public String getDynamicContent() {
                    return dynamicContent;
                }

                public void setDynamicContent(String dynamicContent) {
                    this.dynamicContent = dynamicContent;
                }
            }
        }
    }
}
