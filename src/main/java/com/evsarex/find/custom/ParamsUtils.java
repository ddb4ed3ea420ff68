/*
 * Static builders that turn screen values into the parameter maps that the app's HTTP requests
 * send, with a fresh HashMap for each call. Primitive arguments are boxed as Integer, Long or
 * Double under fixed key names. Several builders leave a key out when its value is null or a
 * sentinel, so the key is absent rather than mapped to null.
 */
package com.evsarex.find.custom;

import java.util.HashMap;
import java.util.Map;

public class ParamsUtils {
	//首页
		/**
		 * 功能描述：活动 参数设置
		 * @param activityTypeId
		 * @param activityTime 筛选条件(0:本周，1:下周)
		 * @param type 0最新发布 1附近的最热
		 * @param pageIndex
		 */
		public static Map<String, Object> setActivityMainParams(int cityId, int activityTypeId, int activityTime, int type, int pageIndex,double longitude,double latitude){
			// All seven keys are put on every call, with longitude and latitude boxed as Double.
			Map<String, Object> mParams = new HashMap<>();
			mParams.put("cityId", cityId);
			mParams.put("activityTypeId", activityTypeId);
			mParams.put("activityTime", activityTime);
			mParams.put("type", type);
			mParams.put("pageIndex", pageIndex);
			mParams.put("longitude", longitude);
			mParams.put("latitude", latitude);
			return mParams;
		}
		
		/**
		 * 功能描述：报名 接口
		 */
		public static Map<String, Object> setApplyActivityParams(int activityId, String phone, String explain){
			// Only activityId is required; phone and explain are each added only when not null, so
			// a call without them gives a one-key map.
			Map<String, Object> mParams = new HashMap<>();
			mParams.put("activityId", activityId);
			if(phone !=null){
				mParams.put("phone", phone);
			}
			if (explain != null) {
				mParams.put("explain", explain);
			}

			return mParams;
		}
		/**
		 * 功能描述：取消报名 接口
		 */
		public static Map<String, Object> setCancelApplyActivityParams(int activityId){
			// Holds only activityId.
			Map<String, Object> mParams = new HashMap<>();
			mParams.put("activityId", activityId);
			return mParams;
		}
		/**
		 * 功能描述：举报活动
		 */
		public static Map<String, Object> setImpeachActivityParams(int activityId, String reportTypeIds, String reportReason){
			// Unlike the apply builder, this one still puts a null reportTypeIds or reportReason
			// as a null value.
			Map<String, Object> mParams = new HashMap<>();
			mParams.put("activityId", activityId);			
			mParams.put("reportTypeIds", reportTypeIds);
			mParams.put("reportReason", reportReason);
			return mParams;
		}
		
		/**
		 * 功能描述：记录活动分享或者取消分享
		 */
		public static Map<String, Object> setStatisticsActivityInfoParams(int activityId, int type){
			// type is passed through unchecked, so values outside the listed 0 to 3 reach the map
			// as given.
			Map<String, Object> mParams = new HashMap<>();
			mParams.put("activityId", activityId);
			// 0:活动分享 1：取消分享次数增1 2：活动浏览量加1 3：参加活动数加1
			mParams.put("type", type);
			return mParams;
		}
		
		/**
		 *
		 * 功能描述：评论活动请求参数
		 *
		 */
		public static Map<String, Object> setCommentActivityParams(int activityId, long parentId,String content, int commentType, String commentUrls, long commenter, int type){
			// parentId and commenter are boxed as Long; commentUrls is the only optional key and
			// is left out when null.
			Map<String, Object> mParams = new HashMap<>();
			mParams.put("activityId", activityId);
			mParams.put("parentId", parentId);
			mParams.put("content", content);
			mParams.put("commentType", commentType);
			if (commentUrls != null) {
				mParams.put("commentUrls", commentUrls);
			}
			mParams.put("commenter", commenter);
			mParams.put("type", type);
			
			return mParams;
		}
		
		
		/**
		 *
		 * 功能描述：获取活动分类+enum 请求参数
		 *
		 */
		public static Map<String, Object> setActivityTypeListParams(String countryCode){
			// A null countryCode is stored as a null value, not omitted.
			Map<String, Object> mParams = new HashMap<>();
			mParams.put("countryCode", countryCode);
			return mParams;
		}
		
		/**
		 * 功能描述：获取该活动报名的蒙友
		 */
		public static Map<String, Object> setApplyedMoFriendOrActivityCommentParams(int activityId, int pageIndex, int type){
			// type, activityId and pageIndex are always put together.
			Map<String, Object> mParams = new HashMap<>();
			mParams.put("activityId", activityId);
			mParams.put("type", type);
			mParams.put("pageIndex", pageIndex);
			return mParams;
		}
	
		
		/**
		 *
		 * 功能描述：获取活动指定信息请求参数
		 * type=0 活动剩余时间
		 *
		 */
		public static Map<String, Object> setActivityInfoParams(int type){
			Map<String, Object> mParams = new HashMap<>();
			mParams.put("type", type);

			return mParams;
		}
		
		
		/**
		 * 功能描述：发布活动 接口
		 * 公共活动 userGroupId = 0
		 * 私有活动 userGroupId = 2
		 * 编辑活动 传id.修改公共，私有的都是自己的值
		 * 
		 * pictureUrls  TEXT type , split by ;
		 */
		public static Map<String, Object> setPublishActivityParams(String pictureUrls,String theme,long startTime, 
				long endTime, String address, int cityId, double latitude, double longitude, String detail, 
				int userGroupId, int activityTypeId, int isNeedPhone, int activityId){
			// activityId 0 means a new activity, so userGroupId is sent and activityId is left
			// out; any other id sends activityId and drops userGroupId. For example, activityId 15
			// with userGroupId 2 gives a map with activityId 15 and no userGroupId.
			Map<String, Object> mParams = new HashMap<>();
			mParams.put("pictureUrls", pictureUrls);//图片相对路径，集合用;分割
			mParams.put("theme", theme);
			mParams.put("startTime", startTime);
			mParams.put("endTime", endTime);
			mParams.put("address", address);
			mParams.put("cityId", cityId);
			mParams.put("latitude", latitude);
			mParams.put("longitude", longitude);
			mParams.put("detail", detail);			
			mParams.put("activityTypeId", activityTypeId);
			mParams.put("isNeedPhone", isNeedPhone);
			if (activityId != 0) {
				mParams.put("activityId", activityId);
			}else{
				mParams.put("userGroupId", userGroupId);
			}
			return mParams;
		}
		
		/**
		 * 功能描述：活动 详情点击 接口
		 */
		public static Map<String, Object> setActivityDetailsParams(int shopId, double latitude, double longitude){
			// shopId -1, the value NotifyUtils sets for shop activities, leaves the key out; any
			// other value, including 0, is sent.
			Map<String, Object> mParams = new HashMap<>();
			if(shopId != -1){
				mParams.put("shopId", shopId);
			}
			mParams.put("latitude", latitude);
			mParams.put("longitude", longitude);
			return mParams;
		}
		
		/**
		 * 功能描述：活动 详情 加载活动留言评论
		 */
		public static Map<String, Object> setActivityDetailsCommentParams(int activityId, int begin, int end, int type){
			// Nothing checks that begin is below end; both go into the map as Integer.
			Map<String, Object> mParams = new HashMap<>();
			mParams.put("activityId", activityId);
			mParams.put("begin", begin);
			mParams.put("end", end);
			mParams.put("type", type);
			return mParams;
		}
		
		
		/**
		 * 功能描述：我参与和我发布的活动
		 */
		public static Map<String, Object> setMyParticipationAndPublishActivityParams(int pageIndex){
			Map<String, Object> mParams = new HashMap<>();
			mParams.put("pageIndex", pageIndex);
			return mParams;
		}
		
		/**
		 * 功能描述：活动结束
		 */
		public static Map<String, Object> setFinishActivityParams(int activityId, int type){
			// Uses the same two keys as the statistics builder, activityId and type.
			Map<String, Object> mParams = new HashMap<>();
			mParams.put("activityId", activityId);
			mParams.put("type", type);
			return mParams;
		}

		/**
		 * 功能描述：获取商家活动
		 */
		public static Map<String, Object> setActivityShopParams(double longitude, double latitude){
			// Coordinates only; unlike setActivityMainParams, this builder puts no cityId.
			Map<String, Object> mParams = new HashMap<>();
			mParams.put("longitude", longitude);
			mParams.put("latitude", latitude);
			return mParams;
		}
		
		/**
		 * 功能描述：get活动搜索参数
		 */
		public static Map<String, Object> setActivitySearchParams(int cityId,String theme , int pageIndex,double longitude,double latitude)
		{
			// Same location and paging keys as setActivityMainParams, with theme in place of the
			// filter keys.
			Map<String, Object> mParams = new HashMap<>();
			mParams.put("cityId", cityId);
			mParams.put("theme", theme);
			mParams.put("pageIndex", pageIndex);
			mParams.put("longitude", longitude);
			mParams.put("latitude", latitude);
			return mParams;
		}
		
		//圈子
		/**
		 * 功能描述：获取专题列表
		 */
		public static Map<String, Object> setSubjectListParams(double longitude, double latitude){
			// Same two coordinate keys as setActivityShopParams, built in a map of its own.
			Map<String, Object> mParams = new HashMap<>();
			mParams.put("longitude", longitude);
			mParams.put("latitude", latitude);
			return mParams;
		}
		
		/**
		 * 功能描述：查 看该用户是否允许 创建群
		 */
		public static Map<String, Object> setGroupParams(String search){
			// With a null search the map is empty.
			Map<String, Object> mParams = new HashMap<>();
			if (search != null) {
				mParams.put("search", search);
			}
			return mParams;
		}
		//首页
			/**
			*
			* 功能描述：广告接口请求广告参数设置
			* cityCode 城市站点号
			* bannerCode 广告位置
			*
			*/
			public static Map<String, Object> setHomeBannerParams(int cityCode, String bannerCode){
				// Used by CustomBannerUtils.reqBannerDatas with the application's city code and
				// the banner key; that request is only made when the key is not null.
				Map<String, Object> mParams = new HashMap<>();
				mParams.put("cityCode", cityCode);
				mParams.put("bannerCode", bannerCode);
				
				return mParams;
			}
			
			/**
			* 功能描述：首页专题请求参数
			*/
			public static Map<String, Object> setHomeTopicParams(int cityId,String countryCode ,int pageIndex){
				Map<String, Object> mParams = new HashMap<>();
				mParams.put("countryCode", countryCode);		
				mParams.put("pageIndex", pageIndex);	
				return mParams;
			}
			
			/**
			*
			* 功能描述：获取推荐活动
			* begin 起始位置是0 	end = 5
			*
			*/
			public static Map<String, Object> setHomeActParams( int cityId,int begin,int end)
			{
				// All three arguments are put, boxed as Integer.
				Map<String, Object> mParams = new HashMap<>();
				mParams.put("cityId", cityId);
				mParams.put("begin", begin);
				mParams.put("end", end);
				return mParams;
			}
			
			/***
			 * 
			* @Description: 获取朋友圈的请求参数
			* @param countryCode
			* @param cityId
			 */
			public static Map<String, Object> setHomeFriendParams(String countryCode, int cityId){
				Map<String, Object> mParams = new HashMap<>();
				mParams.put("countryCode", countryCode);
				return mParams;
			}

			/**
			 * 
			* @Description: 获取朋友圈的更多信息请求参数
			* @param countryCode
			* @param cityId
			* @param pageIndex
			 */
			public static Map<String, Object> setHomeFriendMoreParams(String countryCode, int cityId, int pageIndex) {
				// pageIndex is the only key added beyond those of setHomeFriendParams.
				Map<String, Object> mParams = new HashMap<>();
				mParams.put("countryCode", countryCode);
				mParams.put("pageIndex", pageIndex);
				return mParams;
			}
}
