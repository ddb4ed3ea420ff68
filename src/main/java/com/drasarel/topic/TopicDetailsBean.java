/*
 * Models the topic-details response: the base bean wraps a data object that holds the topic's
 * settings and a list of posts, and each post may carry pictures. data, dynamicList and topicBo
 * start as empty objects, so their getters return something non-null unless a setter stores null;
 * the other object fields stay null until set. TopicDetailsActivity reads only topicBo's display
 * flag and compares it with "1". The nested types are inner, non-static classes, so each instance
 * belongs to an instance of the class that encloses it, and all of them are Serializable.
 */
package com.drasarel.topic;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class TopicDetailsBean  extends MXBaseBean {
	
	/**
	 * Each serialVersionUID is fixed, so serialized instances stay readable across compatible
	 * class changes; changing a value makes earlier serialized data unreadable.
	 */
	private static final long serialVersionUID = 6705106646857976723L;

	private TopicDetailsDynamic data = new TopicDetailsDynamic();
    
	public TopicDetailsDynamic getData() {
		return data;
	}

	public void setData(TopicDetailsDynamic data) {
		this.data = data;
	}
	
	/**
	 * Payload of the response: one page of posts plus the topic record.
	 */
	public class TopicDetailsDynamic implements Serializable{
		
		private static final long serialVersionUID = -3061099343263066288L;
		
		/**
		 * Starts empty, so a response without posts gives an empty list rather than null.
		 */
		private ArrayList<TopicDynamicBean> dynamicList = new ArrayList<TopicDynamicBean>();
        private TopicBoBean topicBo = new TopicBoBean();
        
		public ArrayList<TopicDynamicBean> getDynamicList() {
			return dynamicList;
		}

		public void setDynamicList(ArrayList<TopicDynamicBean> dynamicList) {
			this.dynamicList = dynamicList;
		}

		public TopicBoBean getTopicBo() {
			return topicBo;
		}

		public void setTopicBo(TopicBoBean topicBo) {
			this.topicBo = topicBo;
		}

		/**
		 * One post in the topic; the view, like and review counts are kept as the strings
		 * received, not as numbers.
		 */
		public class TopicDynamicBean implements Serializable{

			private static final long serialVersionUID = 5149628398518312080L;
			
			private String dynamicId;
			
			private String headUrl;
			
			private String userName;
			
			private String sex;

			private String userId;
			
			private String dynamicContent;
			
			private String browseCnt;
			
			private String likeCount;
			
			private String reviewCnt;
			
			private String createTime;
			
			/**
			 * Defaults to false when it is never set.
			 */
			private boolean likeStatus;
			
			/**
			 * Has no default, so it stays null when no picture list is set, and readers must check
			 * for that.
			 */
			private ArrayList<TopicDynamicPicBean> dynamicPicList;
			
			public boolean isLikeStatus() {
				return likeStatus;
			}

			public void setLikeStatus(boolean likeStatus) {
				this.likeStatus = likeStatus;
			}

			public String getSex() {
				return sex;
			}

			public void setSex(String sex) {
				this.sex = sex;
			}

			public String getDynamicId() {
				return dynamicId;
			}

			public void setDynamicId(String dynamicId) {
				this.dynamicId = dynamicId;
			}

			public String getHeadUrl() {
				return headUrl;
			}

			public void setHeadUrl(String headUrl) {
				this.headUrl = headUrl;
			}

			public String getUserName() {
				return userName;
			}

			public void setUserName(String userName) {
				this.userName = userName;
			}

			public String getUserId() {
				return userId;
			}

			public void setUserId(String userId) {
				this.userId = userId;
			}

			public String getDynamicContent() {
				return dynamicContent;
			}

			public void setDynamicContent(String dynamicContent) {
				this.dynamicContent = dynamicContent;
			}

			public String getBrowseCnt() {
				return browseCnt;
			}

			public void setBrowseCnt(String browseCnt) {
				this.browseCnt = browseCnt;
			}

			public String getLikeCount() {
				return likeCount;
			}

			public void setLikeCount(String likeCount) {
				this.likeCount = likeCount;
			}

			public String getReviewCnt() {
				return reviewCnt;
			}

			public void setReviewCnt(String reviewCnt) {
				this.reviewCnt = reviewCnt;
			}

			public String getCreateTime() {
				return createTime;
			}

			/**
			 * Reads the text as a GMT time and writes it again with the same pattern in the
			 * device's default time zone; for example, 12:00:00 GMT becomes 20:00:00 on a device
			 * set to GMT+8, and the date part also moves when midnight is crossed.
			 */
			public void setCreateTime(String createTime) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				 dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				Date dateTmp = null;
				// Text that fails to parse leaves dateTmp null and is kept as it came.
				try {
					dateTmp = dateFormat.parse(createTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// No time zone is set on this formatter, so it uses the default one, and this is
				// what shifts the value away from GMT.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dateStrTmp = dateTmp != null ? format.format(dateTmp) : createTime;
				this.createTime = dateStrTmp;
			}

			public ArrayList<TopicDynamicPicBean> getDynamicPicList() {
				return dynamicPicList;
			}

			public void setDynamicPicList(ArrayList<TopicDynamicPicBean> dynamicPicList) {
				this.dynamicPicList = dynamicPicList;
			}

			/**
			 * One picture attached to a post; its three fields are plain strings stored exactly as
			 * set.
			 */
			public class TopicDynamicPicBean implements Serializable {

				private static final long serialVersionUID = -8363728771583569346L;
				
				private String isHomepage;
				
				private String pictrueUrl;
				
				private String pictrueId;
				
				public String getIsHomepage() {
					return isHomepage;
				}

				public void setIsHomepage(String isHomepage) {
					this.isHomepage = isHomepage;
				}

				public String getPictrueUrl() {
					return pictrueUrl;
				}

				public void setPictrueUrl(String pictrueUrl) {
					this.pictrueUrl = pictrueUrl;
				}

				public String getPictrueId() {
					return pictrueId;
				}

				public void setPictrueId(String pictrueId) {
					this.pictrueId = pictrueId;
				}

			}
		}
		
        /**
         * The topic record; display is the flag that TopicDetailsActivity compares with "1" to
         * choose the two-tab layout or the single list.
         */
        public class TopicBoBean implements Serializable{

			private static final long serialVersionUID = 3742499796741591451L;
			
			private String display;
			
			private String sort;
			
			private String topicId;
			
			private String topicName;
			
			private String topicDesc;
			
			private String topicBackGroudUrl;
			
			private String topicUrl;
			
			private String reviewCnt;

			public String getDisplay() {
				return display;
			}

			public void setDisplay(String display) {
				this.display = display;
			}

			public String getSort() {
				return sort;
			}

			public void setSort(String sort) {
				this.sort = sort;
			}

			public String getTopicId() {
				return topicId;
			}

			public void setTopicId(String topicId) {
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

			public String getReviewCnt() {
				return reviewCnt;
			}

			public void setReviewCnt(String reviewCnt) {
				this.reviewCnt = reviewCnt;
			}
        }
	}
}
