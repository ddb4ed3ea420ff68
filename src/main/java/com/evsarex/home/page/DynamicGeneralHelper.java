/*
 * Runs the actions a user can take on a feed post (like, unlike, delete, collect, uncollect,
 * ignore, comment, delete comment) as JSON HTTP requests through MXBaseModel, and formats or
 * navigates from post data. Each request callback checks the returned bean's result flag and, on
 * success, calls whichever of three optional listeners is set; the like and comment paths also
 * update the caller's model objects in place. Listener fields are read when the reply arrives, so
 * a listener set after the call but before the response is still notified. The remaining methods
 * build Intents for other screens and set styled, clickable text on TextViews.
 */
package com.evsarex.home.page;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.chat.single.bean.ImUserBean;
import com.drasarel.chat.util.ChatUtil;
import com.drasarel.community.SendMoxinActivity;
import com.drasarel.community.bean.MoxinDynamicBean;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.CommentBos;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.User;
import com.drasarel.friend.ReportActivity;
import com.drasarel.login.LoginEntity;
import com.drasarel.personal.FriendsCenterActivity;
import com.drasarel.personal.PersonCenterActivity;
import com.drasarel.personal.bean.UserBean;
import com.drasarel.topic.TopicDetailsActivity;
import com.drasarel.topic.TopicDetailsBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.config.URLConfig;
import com.evsarex.home.page.bean.CommentBean;
import com.evsarex.lib.assist.PreferencesHelper;
import com.evsarex.lib.log.EvsaRexLog;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.DateUtils;
import com.evsarex.utils.MapUtil;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 动态操作助手
 * 
 *
 */
public class DynamicGeneralHelper {

	private static final String TAG = "DynamicGeneralHelper";
	/**
	 * Preference store created from the constructor's context; it holds only the "firstCollect"
	 * flag read and written by showCollectionTips.
	 */
	protected PreferencesHelper mHelper = null;
	/**
	 * Used for every request, toast, dialog, string lookup and most startActivity calls in this
	 * helper.
	 */
	private Context mContext;
	
	/** 
	 * 操作监听接口
	 */
	private OnGeneralActionSuccessListener listener;
	/**
	 * Notified by doCommentAction and deleteComment; null means replies are handled silently.
	 */
	private OnCommentListener commentListener;
	/**
	 * Notified only by the two star/unstar flows.
	 */
	private OnStarActionListener starListener;
	
	/**
	 * Replaces any earlier comment listener; passing null stops notifications.
	 */
	public void setCommentListener(OnCommentListener l){
		commentListener = l;
	}
	
	public DynamicGeneralHelper(Context ct){
		mContext = ct;
		mHelper = new PreferencesHelper(ct);
	}

	/**
	 * 执行点赞操作 
	 *
	 */
	public void doStarAction(long dynamicId){
		// Passing a null item means the server is updated but no local like count or status
		// changes.
		doStarAction(dynamicId, null);
	}
	
	/**
	 * 执行点赞操作 
	 * **/
	public void doStarAction(long dynamicId, final TopicDetailsBean.TopicDetailsDynamic.TopicDynamicBean item) {
		// The model parses the reply as MXBaseBean, so the callback below receives that type when
		// parsing succeeds.
		MXBaseModel<MXBaseBean> model = new MXBaseModel<MXBaseBean>(mContext, MXBaseBean.class);
		// The post id is substituted into the URL template, so the id travels in the path and the
		// POST has no body.
		String url = String.format(URLConfig.POST_STAR, dynamicId);
		EvsaRexLog.i(TAG, "request click star-------->");
		// 1 = POST
		model.httpJsonRequest(1, url, null, new MXRequestCallBack() {

			// Three outcomes: a bean with a true result notifies and updates locally, a bean with
			// a false result does nothing, and null or non-bean data shows an error toast.
			@Override
			public void receive(int httpStatusCode, Object data) {
				if(data != null && data instanceof MXBaseBean){
					MXBaseBean bean = (MXBaseBean) data;
					if(bean.isResult()){
						if(starListener != null){
							starListener.doStarSuccess();
						}
						// The like count is held as a string, so it is parsed, incremented and
						// written back, e.g. "4" becomes "5"; a non-numeric count makes
						// Integer.parseInt throw NumberFormatException.
						if(null != item) {
							// do local change
							item.setLikeCount(String.valueOf(Integer.parseInt(item.getLikeCount()) + 1));
							item.setLikeStatus(true);
						}
						EvsaRexLog.i(TAG, "do star success-------->");
					}
				}else{
					ShowUtil.showHttpRequestErrorResutToast(mContext, httpStatusCode, data);
				}
			}
		});
	}
	
	/**
	 * 执行取消点赞操作 
	 *
	 */
	public void doUnStarAction(long dynamicId) {
		doUnStarAction(dynamicId, null);
	}
	
	/**
	 * 执行取消点赞操作 
	 */
	public void doUnStarAction(long dynamicId, final TopicDetailsBean.TopicDetailsDynamic.TopicDynamicBean item){
		// Mirrors the star request but targets the unstar URL template.
		MXBaseModel<MXBaseBean> model = new MXBaseModel<MXBaseBean>(mContext, MXBaseBean.class);
		String url = String.format(URLConfig.POST_UNSTAR, dynamicId);
		EvsaRexLog.i(TAG, "request click unstar-------->");
		// 1 = POST
		model.httpJsonRequest(1, url, null, new MXRequestCallBack() {

			// Unlike the star callback, no branch here shows an error toast; failures are silent.
			@Override
			public void receive(int httpStatusCode, Object data) {
				if(data != null && data instanceof MXBaseBean){
					MXBaseBean bean = (MXBaseBean) data;
					if(bean.isResult()){
						if(starListener != null){
							starListener.doUnStarSuccess();
						}
						// Decrements the string count, e.g. "5" becomes "4", and clears the like
						// status.
						if(null != item) {
							// do local change
							item.setLikeCount(String.valueOf(Integer.parseInt(item.getLikeCount()) - 1));
							item.setLikeStatus(false);
						}
						EvsaRexLog.i(TAG, "do unstar success--------->");
					}
				}
			}
		});
	}
	
	/**
	 * 删除帖子
	 */
	public void deleteDynamic(long dynamicId){
		MXBaseModel<MXBaseBean> model = new MXBaseModel<MXBaseBean>(mContext, MXBaseBean.class);
		// The post id is placed in the operate URL and sent with method 3, which the code comment
		// marks as DELETE.
		String url = String.format(URLConfig.POST_OPERATE, dynamicId);
		// 3 = DELETE
		model.httpJsonRequest(3, url, null, new MXRequestCallBack() {

			// Here the error toast appears only for a bean whose result is false; null or non-bean
			// data is ignored.
			@Override
			public void receive(int httpStatusCode, Object data) {
				if(data != null && data instanceof MXBaseBean){
					MXBaseBean bean = (MXBaseBean) data;
					if(bean.isResult()){
						if(listener != null){
							listener.doDeleteDynamicSuccess();
						}
						EvsaRexLog.i(TAG, "delete dynamic success--------->");
					}else{
						ShowUtil.showHttpRequestErrorResutToast(mContext, httpStatusCode, data);
					}
				}
			}
		});
	}
	
	/**
	收藏动态
	*/
	public void doCollectMoxin(long dynamicId){
		MXBaseModel<MXBaseBean> model = new MXBaseModel<MXBaseBean>(mContext, MXBaseBean.class);
		// Unlike the other post actions, collecting sends the id in the request body under
		// "postId" rather than in the URL.
		Map<String, Object> mParams = new HashMap<String, Object>();
		mParams.put("postId", dynamicId);
		model.httpJsonRequest(1, URLConfig.POST_COLLECT, mParams, new MXRequestCallBack() {

			@Override
			public void receive(int httpStatusCode, Object data) {
				// On success the listener fires before the tip is shown, so a listener that leaves
				// the screen still gets its callback first.
				if(data != null && data instanceof MXBaseBean){
					MXBaseBean bean = (MXBaseBean) data;
					if(bean.isResult()){
						if(listener != null){
							listener.doCollectionSuccess();
						}
						// 展示收藏提示
						showCollectionTips();
						EvsaRexLog.i(TAG, "collect dynamic success--------->");
					}else{
						ShowUtil.showHttpRequestErrorResutToast(mContext, httpStatusCode, data);
					}
				}
			}
		});
	}
	
	// 展示收藏提示
	protected void showCollectionTips() {
        // The flag defaults to false, so the first successful collect shows a one-button dialog
        // and every later one shows a short toast.
        boolean isFirstCollect = mHelper.getBoolean("firstCollect", false);
        if (isFirstCollect){
            Toast.makeText(mContext, mContext.getString(R.string.shop_info_collected_first), Toast.LENGTH_SHORT).show();
        }else {
        	BaseDialog.getDialog(mContext, mContext.getString(R.string.dynamic_collect_tips), mContext.getString(R.string.dynamic_i_know), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }, true).show();
            // Written after the dialog is shown, so the dialog appears once per preference store
            // rather than once per post.
            mHelper.put("firstCollect", true);
        }
    }

	/**
	 * 取消收藏动态
	 */
	public void deleteCollectMoxin(long dynamicId){
		MXBaseModel<MXBaseBean> model = new MXBaseModel<MXBaseBean>(mContext, MXBaseBean.class);
		String url = String.format(URLConfig.POST_UNCOLLECT, dynamicId);
		// Method 3 with the id in the URL, matching the delete pattern above.
		model.httpJsonRequest(3, url, null, new MXRequestCallBack() {

			@Override
			public void receive(int httpStatusCode, Object data) {
				if(data != null && data instanceof MXBaseBean){
					MXBaseBean bean = (MXBaseBean) data;
					if(bean.isResult()){
						if(listener != null){
							listener.doUncollectionSuccess();
						}
						// The confirmation toast is shown after the listener call, on every
						// successful uncollect.
						Toast.makeText(mContext,  mContext.getString(R.string.moxin_detail_collection_cancel), Toast.LENGTH_SHORT).show();
						
						EvsaRexLog.i(TAG, "unCollect dynamic success--------->");
					}else{
						ShowUtil.showHttpRequestErrorResutToast(mContext, httpStatusCode, data);
					}
				}
			}
		});
	}

	public void doIgnore(long postId) {
		MXBaseModel<MXBaseBean> model = new MXBaseModel<MXBaseBean>(mContext, MXBaseBean.class);
		// The long id is cast to int before formatting, so ids above Integer.MAX_VALUE wrap to a
		// different number in the URL.
		String url = String.format(URLConfig.POST_IGNORE, (int) postId);
		model.httpJsonRequest(1, url, null, new MXRequestCallBack() {

			@Override
			public void receive(int httpStatusCode, Object data) {
				if(data != null && data instanceof MXBaseBean){
					MXBaseBean bean = (MXBaseBean) data;
					// This specific reply code is checked before the result flag, so it shows its
					// own toast and skips both the listener and the generic error toast.
					if ("mx1101029".equals(bean.getCode())){
						Toast.makeText(mContext,  mContext.getString(R.string.dynamic_cannot_Shielding_yourself_dynamic), Toast.LENGTH_SHORT).show();
					}else if(bean.isResult()){
						if(listener != null){
							listener.doIgnoreDynamicSuccess();
						}
						
						EvsaRexLog.i(TAG, "block dynamic success--------->");
						Toast.makeText(mContext,  mContext.getString(R.string.circle_focus_has_blocked_dynamic), Toast.LENGTH_SHORT).show();
					}else{
						ShowUtil.showHttpRequestErrorResutToast(mContext, httpStatusCode, data);
					}
				}
			}
		});
	}
	
	/**
	 * 执行评论操作
	 */
	public void doCommentAction(final MoxinDynamicData dynamicData, final List<CommentBos> commentLists, final User publishUser, final String content) {
		// Without the post there is no id to send and no list to update, so the call is dropped
		// with an error log.
		if (dynamicData == null){
			EvsaRexLog.e(TAG, "-----doCommentAction---dynamicData=null---Error---!!!!!!!!!!!!");
			return;
		}
		
		// CommentBean's data is used below as the id of the newly created comment.
		MXBaseModel<CommentBean> model = new MXBaseModel<CommentBean>(mContext, CommentBean.class);
		
		Map<String, Object> mParams = new HashMap<String, Object>();
		mParams.put("post", dynamicData.getId());
		mParams.put("content", content);
		// A reply is marked by sending the replied-to user's id under "replyComment"; without it
		// the server receives a top-level comment.
		if (publishUser != null) {
			mParams.put("replyComment", publishUser.getId());
		}
		
		model.httpJsonRequest(1, URLConfig.POST_COMMENT, mParams, new MXRequestCallBack() {
				
			@Override
			public void receive(int httpStatusCode, Object data) {
				if(data != null && data instanceof CommentBean){
					CommentBean bean = (CommentBean) data;
					if(bean.isResult()){
						// do local comment 
						if (publishUser == null) {
							// 评论帖子
							CommentBos comment = new CommentBos();
							comment.setId(bean.getData());
							
							// Built from the logged-in session rather than the server reply; see
							// getMyInfo.
							User publishUser = getMyInfo();
							
							comment.setPublishUser(publishUser);
							comment.setContent(content);
							comment.setCreateTime(getcurTime());
							comment.setPost(dynamicData.getId());
							
							// Inserted at index 0 of the post's own list and, if given, the
							// caller's list, so the newest comment shows first; the same object
							// sits in both lists and getCommentBos must not return null.
							dynamicData.getCommentBos().add(0, comment);
							if(commentLists != null) commentLists.add(0, comment);
							// 所有评论数量加1
							dynamicData.setCommentCount(dynamicData.getCommentCount() + 1);
						} else {
							// 回复评论
							CommentBos commentBos = new CommentBos();
							User user = getMyInfo();
							commentBos.setPublishUser(user);
							// The reply keeps both authors: the current user as publisher and the
							// user being answered as reply target.
							commentBos.setReplyUser(publishUser);
							commentBos.setContent(content);
							commentBos.setCreateTime(getcurTime());
							commentBos.setPost(dynamicData.getId());//帖子ID
							// Same front insertion and count increment as a top-level comment, so
							// the total counts replies too.
							dynamicData.getCommentBos().add(0, commentBos);
							if(commentLists != null) commentLists.add(0, commentBos);
							// 所有评论数量加1
							dynamicData.setCommentCount(dynamicData.getCommentCount() + 1);
						}
						
						if(commentListener != null){
							commentListener.commentSuccess();
						}
						EvsaRexLog.i(TAG, "comment dynamic success--------->");
					}else{
						ShowUtil.showHttpRequestErrorResutToast(mContext, httpStatusCode, data);
					}
				}
			}
		});
	}
	
	/**
	 * 删除评论
	 * 
	 * @param commentId 评论id
	 * @param commentPos 评论位置
	 */
	public void deleteComment(long commentId, final int dynamicPosition , final int commentPos) {
		// The positions are not used for the request; they are only passed back to the listener,
		// which must remove the comment from its own lists.
		MXBaseModel<MXBaseBean> model = new MXBaseModel<MXBaseBean>(mContext, MXBaseBean.class);
		String url = String.format(URLConfig.POST_COMMENT_OPERATE, commentId);
		model.httpJsonRequest(3, url, null, new MXRequestCallBack() {

			@Override
			public void receive(int httpStatusCode, Object data) {
				if(data != null && data instanceof MXBaseBean){
					MXBaseBean bean = (MXBaseBean) data;
					if(bean.isResult()){
						if(commentListener != null){
							// Passed back unchanged so the caller can find the removed item in a
							// nested list.
							commentListener.deleteCommentSuccess(dynamicPosition, commentPos);
						}

						EvsaRexLog.i(TAG, "delete comment success--------->");
					}else{
						ShowUtil.showHttpRequestErrorResutToast(mContext, httpStatusCode, data);
					}
				}
			}
		});
	}
	
	/**
	 * Replaces any earlier listener for delete, collect, uncollect and ignore results.
	 */
	public void setOnActionSuccessListeiner(OnGeneralActionSuccessListener l){
		listener = l;
	}
	
	/**
	 * Replaces any earlier listener for like results.
	 */
	public void setOnStarActionListeiner(OnStarActionListener l){
		starListener = l;
	}

	
	/** 
	 * 监听操作成功
	 */
	public interface OnGeneralActionSuccessListener{
		
		/**
		 * Called after the server confirms deletion of the whole post.
		 */
		public void doDeleteDynamicSuccess();
		public void doCollectionSuccess();
		public void doUncollectionSuccess();
		/**
		 * Called only when the ignore succeeded and the reply did not carry the special code
		 * checked first.
		 */
		public void doIgnoreDynamicSuccess();
	}
	
	/** 
	 * 点赞操作
	 */
	public interface OnStarActionListener{
		
		public void doStarSuccess();
		public void doUnStarSuccess();
	}
	
	/** 
	 * 评论操作监听接口
	 */
	public interface OnCommentListener{
		
		public void commentSuccess();
		/**
		 * Receives the two positions given to deleteComment, unchanged.
		 */
		public void deleteCommentSuccess(int dynamicPosition , int commentPosition);
	}
	
	/** 获取当前时间字符串（减去北京时区偏移）
	 */
	public String getcurTime(){
		Calendar c = Calendar.getInstance();
		Date date = new Date();
		TimeZone timeBJ = TimeZone.getTimeZone("PRC");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	// The PRC zone's offset at this instant is subtracted before formatting in the device's
    	// default zone, so on a device set to that zone a local 20:00:00 becomes "... 12:00:00".
    	c.setTimeInMillis(date.getTime() - timeBJ.getOffset(date.getTime()));
    	Date date2 = c.getTime();
    	// Produces "yyyy-MM-dd HH:mm:ss", the same layout getTime parses.
    	String time = sdf.format(date2);
    	return time;
	}
	
	/**
	 * 举报
	 */
	public void doReportAction(Activity mActivity, MoxinDynamicBean.MoxinDynamicData data) {
		// The report screen is started from the helper's context with the post id and report type
		// 1.
		Intent intent = new Intent(mContext, ReportActivity.class);
		intent.putExtra("postid", data.getId());
		intent.putExtra("report_type", 1);
		mContext.startActivity(intent);
	}
	
	/**
	 * 前往点赞的人的列表
	 */
	public void goToLikePersonActivity(Context context, long postId) {
		// Uses the context argument, not the helper's, both for the Intent and for starting it.
		Intent intent = new Intent(context, LikePersonActivity.class);
		intent.putExtra("post_id", postId);
		context.startActivity(intent);
	}
	
	/**
	 * 前往动态详情界面
	 */
	public void goToDynamicDetail(Context contex, long postId) {
		Intent intent = new Intent(contex, DynamicDetailActivity.class);
		intent.putExtra("post_id", postId);
		contex.startActivity(intent);
	}
	
	/**
	 * 前往聊天
	 */
	public void goToChat(Context context, MoxinDynamicBean.MoxinDynamicData.User user) {
		ImUserBean imUser = new ImUserBean();
		// The chat bean takes the id as a string, so the numeric id is concatenated onto an empty
		// string.
		imUser.setMxId("" + user.getId());
		imUser.setName(user.getName());
		imUser.setAvatar(user.getAvatar());
		// The chat is opened from the application's last tracked activity, not from the context
		// argument.
		ChatUtil.gotoChatRoom(BaseApplication.getInstance().getLastActivity(), imUser);
	}
	
	/**
	 *  获取自己的信息
	 */
	public MoxinDynamicBean.MoxinDynamicData.User getMyInfo() {
		MoxinDynamicData.User user = new MoxinDynamicData.User(); 
		
		// Merges two session objects: the id and avatar come from the login entity, while sex,
		// nickname and birthday come from the user profile.
		LoginEntity loginBean = BaseApplication.getInstance().getmLoginBean();
		UserBean.User userBean = BaseApplication.getInstance().getmUserBean().getData();
		
		// Stays 0 if the stored user id is not a number; the exception is only printed.
		long id = 0;
		try {
			id = Long.parseLong(loginBean.getData().getUserId());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		user.setId(id);
		user.setAvatar(loginBean.getAvatarUrl());
		user.setSex(userBean.getSex());
		user.setName(userBean.getNickName());
		
		// The birthday is treated as seconds and multiplied by 1000 to get milliseconds for the
		// age calculation.
		long time = userBean.getBirthday();
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(new Date(time * 1000));
		int age = DateUtils.getCurrentAge(time*1000);
		user.setAge(age);
		return user;
	}
	
	/**
	 *  显示点赞的动画效果
	 */
	@SuppressLint("NewApi") 
	public void showStarAnim(final TextView onePlusTv) {
		// Made visible first so the rise-and-fade runs on a shown view.
		onePlusTv.setVisibility(View.VISIBLE);
		AnimatorSet set = new AnimatorSet();
		// Together the two animators move the view up 70 pixels and fade it to 30 percent opacity.
		set.playTogether(
				ObjectAnimator.ofFloat(onePlusTv, "translationY",0.0f, -70.0f),
				ObjectAnimator.ofFloat(onePlusTv, "alpha", 1.0f, 0.3f));
		set.setDuration(800);
		set.start();
		
		// The 800 ms delay matches the animation's duration, so the view is hidden as the
		// animation ends; new Handler() binds to the calling thread's looper, so this must run on
		// a looper thread such as the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onePlusTv.setVisibility(View.GONE);
			}
		}, 800);
	}
	
	/**
	  * 对动态进行转发
	  */
	public void doForwardMoxin(MoxinDynamicBean.MoxinDynamicData data) {
		// A null post starts nothing.
		if(data!=null){
			Intent intent = new Intent(mContext, SendMoxinActivity.class);
			SendMoxinActivity.MoxinForwardBean item = new SendMoxinActivity.MoxinForwardBean();
			item.postType = data.getPostType();
			item.topicName = data.getTopicName();
			// If this post is itself a forward, the original post is forwarded instead: its id,
			// author name, content, and first resource or else the author's avatar.
			if (data.getForwardId() > 0) {
				item.id = (int) data.getForwardId(); //转发的动态ID
				if (data.getForward() != null) {
		        	item.name = data.getForward().getUser() != null ? data.getForward().getUser().getName() : "";
					item.content = data.getForward().getContent();//转发的动态内容
					if(data.getForward().getPostResourceBo()!=null&&data.getForward().getPostResourceBo().size()>0){
						item.image = data.getForward().getPostResourceBo().get(0).getResourceValue();
					}else{
						
						item.image = data.getForward().getUser() != null ? data.getForward().getUser().getAvatar() : "";
					}
				}
			} else {
				// Otherwise this post is forwarded, using the same field choices taken from
				// itself.
				item.id = (int) data.getId(); //转发的转发的动态ID
	        	item.name = data.getUser() != null ? data.getUser().getName() : "";
				item.content = data.getContent(); //转发的帖子的动态内容
				if(data.getPostResourceBo()!= null && data.getPostResourceBo().size() > 0){
					item.image = data.getPostResourceBo().get(0).getResourceValue();
				}else{
					item.image = data.getUser() != null ? data.getUser().getAvatar() : "";
				}
			}
			
			//如果转发的帖子类型是活动
			if(data.getPostType() == 3){
				item.postType = 3;
				intent.putExtra("activityBo",data.getActivtyBo());
			}
			
			// The prepared bean plus a true "Forward" flag send the compose screen into forward
			// mode.
			intent.putExtra("ForwardBean", item);
			intent.putExtra("Forward", true);
			mContext.startActivity(intent);
		}
    }
	
	/**
	 * 对时间进行格式化处理
	 */
	public String getTime(String time){
		try {
        	// Parsing the full "yyyy-MM-dd HH:mm:ss" text lets the date fields be compared while
        	// the shown parts are cut straight from the input string.
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			Date date = sdf.parse(time);
			Date nowDay = new Date();
			Calendar yesterday = Calendar.getInstance();
			// Yesterday is found by rolling a Calendar back one day, which handles month and year
			// boundaries; its YEAR is reduced by 1900 below to match Date.getYear.
			yesterday.add(Calendar.DATE, -1);
        	
        	// Today shows only "HH:mm" (characters 11 to 16), yesterday shows the yesterday string
        	// plus "HH:mm", the same year shows "MM-dd HH:mm" (5 to 16), and any other year shows
        	// "yyyy-MM-dd HH:mm".
        	if (date.getYear() == nowDay.getYear() && date.getMonth() == nowDay.getMonth() && date.getDate() == nowDay.getDate()) {
        		time = time.substring(11, 16);
        	}else if (date.getYear() == yesterday.get(Calendar.YEAR) - 1900 && date.getMonth() == yesterday.get(Calendar.MONTH) && date.getDate() == yesterday.get(Calendar.DAY_OF_MONTH)) {
        		time = mContext.getString(R.string.yesterday) + time.substring(11, 16);
        	}else if (date.getYear() == nowDay.getYear()) {
				time = time.substring(5, 16);
			}else {
				time = time.substring(0, 16);
			}
			
		} catch (ParseException e) {
			// On a parse failure the input string is returned unchanged.
			e.printStackTrace();
		}
		return time;
	}
	
    /**
     * 设置点赞用户
     */
    public void setLikeUsers(Context context, List<User> starUsers, int starCount, TextView textView) {
		StringBuilder builder = new StringBuilder();
		// Names are joined with commas and no trailing comma; an empty list leaves only the count
		// text.
		for (int i = 0; i < starUsers.size(); i++) {
			User user = starUsers.get(i);
			if (i != starUsers.size() - 1) {
				builder.append(user.getName() + ",");
			} else {
				builder.append(user.getName());
			}
		}
		String nameString = builder.toString();
		// The total like count fills the resource's format placeholder, so it can differ from the
		// number of listed names.
		String endString = String.format(mContext.getString(R.string.moxin_like_user), starCount);
		String totalString = nameString + endString;
		
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(totalString);
		ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_click));
		// Only the name part, from 0 to its length, gets the click color; the count text keeps the
		// view's default color.
		spanBuilder.setSpan(span, 0, nameString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spanBuilder);
	}
    
    /**
     * 跳转到个人主页
     *
     */
    public void goToPersonCenter(long id) {
    	// The logged-in user's id is compared as a string with the target id: a match opens the
    	// user's own page, and any other id opens the friend page with the id as an extra.
    	String userId = BaseApplication.getInstance().getmLoginBean().getData().getUserId();
    	Intent personInfoIntent = null;
    	if (!userId.equals(String.valueOf(id))){
    		personInfoIntent = new Intent(mContext, FriendsCenterActivity.class);
    		personInfoIntent.putExtra("SSO_userid", String.valueOf(id));
    	}else{
    		personInfoIntent = new Intent(mContext, PersonCenterActivity.class);
    	}
    	mContext.startActivity(personInfoIntent);
    }
	
    /**
     * 跳转到地图界面
     * 
     */
    public void goToMap(MoxinDynamicBean.MoxinDynamicData data) {
    	Log.i(TAG, "Latitude= " + data.getLatitude() + ", longitude= " + data.getLongitude());
    	// Both coordinates are strings and must be non-null; a value that does not parse as a
    	// double is caught and no map opens.
    	if (data.getLatitude() != null && data.getLongitude() != null) {
    		try {
				Bundle bundle = new Bundle();
		    	bundle.putDouble("LOC_LAT", Double.parseDouble(data.getLatitude()));
		    	bundle.putDouble("LOC_LON", Double.parseDouble(data.getLongitude()));
		    	bundle.putString("LOC_ADDR", data.getAddress());
		    	MapUtil.gotoMap(mContext, bundle);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
    }
    
    // 为文字内容设置格式
    public void formatTopicContent(Context context, String activityLabel, String content, TextView textView, boolean isTopic, long id, boolean isForward) {
    	// A null label becomes empty so the span lengths computed below stay valid.
    	if (activityLabel == null) {
        	activityLabel = "";
        }
    	
        // Label and content are HTML-escaped so their text cannot add tags; content newlines
        // become <br> so Html.fromHtml keeps the line breaks.
        String labelHtml = TextUtils.htmlEncode(activityLabel);
        String contentHtml = TextUtils.htmlEncode(String.valueOf(content)).replace("\n", "<br>");
        StringBuffer buffer = new StringBuffer();
        // A topic label is wrapped as a non-breaking space, "#", label, "#", non-breaking space,
        // linked to the marker "topic"; a user label is linked to "publish_user" and is followed
        // by ": " only for forwards.
        if (isTopic) {
            buffer.append("<a style=\"text-decoration:none;\" href='" + "topic" + "'>&#160;#" + labelHtml + "#&#160;</a>" + contentHtml);
        } else if (isForward) {
            // 有转发
            buffer.append("<a style=\"text-decoration:none;\" href='" + "publish_user" + "'>" + labelHtml + "</a>" + ": " + contentHtml);
        } else {
            // 没有转发
            buffer.append("<a style=\"text-decoration:none;\" href='" + "publish_user" + "'>" + labelHtml + "</a>" + contentHtml);
        }
        
        textView.setText(Html.fromHtml(buffer.toString()));
        String text = textView.getText().toString().trim();
        int len = text.length();
        // Setting the movement method makes the TextView hold its text as a Spannable, which is
        // what lets the next line cast getText() to Spannable.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        Spannable spannable = (Spannable) textView.getText();
        // Finds the anchor links Html.fromHtml created so they can be moved onto a new builder
        // with this class's click spans.
        URLSpan[] urlspan = spannable.getSpans(0, len, URLSpan.class);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.clearSpans();
        // The new builder holds the trimmed plain text; trim does not remove the non-breaking
        // spaces, so a topic label still starts at offset 0.
        spanBuilder.append(text);
        if (null != urlspan) {
            for (int i = 0; i < urlspan.length; i++) {
                URLSpan url = urlspan[i];
                TopicLabelClickableSpan urlSpan = new TopicLabelClickableSpan(url.getURL(), context, isTopic, activityLabel, id);
                // Spans that would end past the trimmed text are skipped, since setSpan would
                // reject that range.
                if (spannable.getSpanEnd(url) <= len){
                    spanBuilder.setSpan(urlSpan, spannable.getSpanStart(url),spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        
        if (isTopic) {
            // Label length plus 4 covers both non-breaking spaces and both "#" characters, e.g.
            // "abc" gives the range 0 to 7; this span's marker matches neither branch in onClick
            // and sets the white text color.
            spanBuilder.setSpan(new TopicLabelClickableSpan("hahaha", mContext, isTopic, activityLabel, id), 0,
            		activityLabel.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Gives the topic label a filled background over the same range.
            spanBuilder.setSpan(new BackgroundColorSpan(mContext.getResources().getColor(R.color.main_color)), 0,
            		activityLabel.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
        	// For a user label the extra span covers just the label text, with no topic name and
        	// the non-topic click color.
        	spanBuilder.setSpan(new TopicLabelClickableSpan("hahaha", mContext, isTopic, "",  id), 0,
        			activityLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spanBuilder);
    }
    
    // 专题标签点击事件
    public class TopicLabelClickableSpan extends ClickableSpan {
        // 链接标记（topic / publish_user）
        private String content;
        /**
         * Holds the context given in the constructor; used only for colors and the topic Intent.
         */
        private Context context;
        private boolean isTopic;
        /**
         * Passed to the topic screen as "topicName"; empty for user labels.
         */
        private String topicName;
        /**
         * A topic id when the marker is "topic", otherwise the user id passed to goToPersonCenter.
         */
        private long id;

        public TopicLabelClickableSpan(String url, Context ct, boolean topic, String topicName, long id) {
            this.content = url;
            this.context = ct;
            this.isTopic = topic;
            this.topicName = topicName;
            this.id = id;
        }

        /**
         * Removes the link underline and colors the text white for topics or with the click color
         * otherwise.
         */
        @Override
        public void updateDrawState(TextPaint ds){
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            if (isTopic) {
                ds.setColor(context.getResources().getColor(android.R.color.white));
            } else {
            	ds.setColor(context.getResources().getColor(R.color.text_color_click));
            }
        }

        @Override
        public void onClick(View view) {
        	// Reports the click to the tracing agent before the link is handled.
        	NBSEventTrace.onClickEvent(view);
        	// Dispatches on the marker string: "topic" opens topic details with the id as a
        	// string, "publish_user" opens a person page through the outer helper, and any other
        	// marker does nothing.
        	if (content.equals("topic")) {
        		Intent intent = new Intent(context, TopicDetailsActivity.class);
        		intent.putExtra("topicId", String.valueOf(id));
        		intent.putExtra("topicName", topicName);
        		context.startActivity(intent);
        	} else if (content.equals("publish_user")) {
        		goToPersonCenter(id);
        	}
        }
    }
}
