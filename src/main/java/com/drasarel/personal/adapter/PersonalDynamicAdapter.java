/*
 * Binds a list of posts to rows of two layouts: ordinary or forwarded posts, and activity posts
 * (post type 3). getView picks the layout through getItemViewType and reuses rows through
 * DynamicHolder. It fills the parts both layouts share in setGeneralParams, then the parts
 * specific to each type. One reply PopupWindow, built in the constructor, serves every row: the
 * comment icon or a comment click span opens it and stores the reply target in view tags, and the
 * send button reads those tags to call doCommentAction. Helper callbacks then redraw through
 * notifyDataSetChanged(false), and clearMemory drops the helpers, after which rows can no longer
 * be bound.
 */
package com.drasarel.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.community.CommunityImageShowUtils;
import com.drasarel.community.MoxinCommentFaceUtils;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.ActivityBo;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.CommentBos;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.ForwardingBo;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.MomentCount;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.PostResourceBo;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.StarBo;
import com.drasarel.community.bean.MoxinDynamicBean.MoxinDynamicData.User;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseApplication;
import com.evsarex.find.activity.ActivityDetails;
import com.evsarex.home.page.DynamicGeneralHelper;
import com.evsarex.home.page.DynamicGeneralHelper.OnCommentListener;
import com.evsarex.home.page.DynamicGeneralHelper.OnStarActionListener;
import com.evsarex.lib.log.EvsaRexLog;
import com.evsarex.view.ActionSheet;
import com.evsarex.view.ActionSheet.MenuItemClickListener;
import com.evsarex.view.DrasaRelDisableScrollListView;
import com.evsarex.view.PasteEditText;
import com.vellarex.evsarex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The adapter is its own click, check, star and comment listener. One onClick switch serves the
 * buttons of every row and the reply popup, telling them apart by view id and reading the bound
 * post from each view's tag.
 */
public class PersonalDynamicAdapter extends BaseAdapter implements OnClickListener, OnCheckedChangeListener, OnStarActionListener, OnCommentListener{
	private static final String TAG = "PersonalDynamicAdapter";
	/**
	 * getItemViewType returns one of these values, and getView compares the result against
	 * TYPE_DYNAMIC and TYPE_ACTIVITY to choose a branch.
	 */
	private static final int TYPE_DYNAMIC = 1;
	private static final int TYPE_ACTIVITY = 2;
	private static final int TYPE_TOPIC = 2;
	private Context mContext;
	private List<MoxinDynamicData> dynamicDatas;
	private LayoutInflater inflater;
	/**
	 * Overwritten on every getView call and used only for the log line there.
	 */
	private int curPosition;
	private CommunityImageShowUtils imageUtils;
	/**
	 * A scratch list reused by setPostImages, which clears and refills it on each call.
	 */
	private ArrayList<String> postImages = new ArrayList<String>();
	private DynamicGeneralHelper dynamicHelper;
	private InputMethodManager inputManager;
	private PasteEditText reply_et;
	private CheckBox reply_expression_cb;
	private Button reply_bt;
	/**
	 * A single popup shared by all rows. The target of a reply is not stored here; it rides on the
	 * tags of reply_bt and reply_et.
	 */
	private PopupWindow replyPopWindow = null;
	/**
	 * Checked by the send branch of onClick before a reply is posted.
	 */
	private boolean canReply = true;
	private Drawable maleDrawable, femaleDrawable;
	/**
	 * Starts true. notifyDataSetChanged(false) clears it, and it stays false until
	 * notifyDataSetChanged(true) or setRefreshFlag(true) is called.
	 */
	private boolean refreshAll = true;
	
	private View expression_container_view;
	private OnDynamicItemViewClickListener listener;
	private MoxinCommentFaceUtils commentFaceUtils = null;

	/**
	 * Wires the helper's star and comment callbacks back to this adapter, so doStarSuccess,
	 * commentSuccess and deleteCommentSuccess below run when the helper's requests finish.
	 */
	public PersonalDynamicAdapter(Context ct, List<MoxinDynamicData> datas){
		this.mContext = ct;
		this.dynamicDatas = datas;
		inflater = LayoutInflater.from(mContext);
		imageUtils = new CommunityImageShowUtils(mContext, true);
		dynamicHelper = new DynamicGeneralHelper(mContext);
		dynamicHelper.setOnStarActionListeiner(this);
		dynamicHelper.setCommentListener(this);
		// Used to hide the keyboard when the emoji panel opens and to show it when the reply popup
		// opens.
		inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		initReplayPopupWindow();
		
		if(maleDrawable == null){
			maleDrawable = mContext.getResources().getDrawable(R.drawable.ic_per_man);
			// A Drawable has zero bounds until set, so each one is given its intrinsic minimum
			// size here before it can be drawn.
			maleDrawable.setBounds(0, 0, maleDrawable.getMinimumWidth(), maleDrawable.getMinimumHeight());
		}
		if(femaleDrawable == null){
			femaleDrawable = mContext.getResources().getDrawable(R.drawable.ic_per_female);
			femaleDrawable.setBounds(0, 0, femaleDrawable.getMinimumWidth(), femaleDrawable.getMinimumHeight());
		}
	}

	/**
	 * Builds the reply popup once; the null guard lets openCommentDialog call it again safely. The
	 * views found here stay in fields because onClick and CommentClickSpan change their hint,
	 * tags, text and enabled state.
	 */
	private void initReplayPopupWindow() {
		if(replyPopWindow == null){
			View replyView = inflater.inflate(R.layout.item_dynamic_reply, null);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM;
			replyView.setLayoutParams(params);
			reply_et = (PasteEditText) replyView.findViewById(R.id.reply_et);
			reply_expression_cb = (CheckBox) replyView.findViewById(R.id.reply_expression_cb);
			reply_bt = (Button) replyView.findViewById(R.id.reply_send_bt);
			expression_container_view = replyView.findViewById(R.id.expression_container);
			ViewPager expression_vp = (ViewPager) replyView.findViewById(R.id.view_pager);
			commentFaceUtils = new MoxinCommentFaceUtils(mContext, replyView, reply_et, expression_vp);
			// params.width and params.height hold the MATCH_PARENT and WRAP_CONTENT constants,
			// which PopupWindow reads the same way, so the popup spans the full width and wraps
			// its height.
			replyPopWindow = new PopupWindow(replyView, params.width, params.height);
			// With ADJUST_RESIZE the popup's window is resized when the soft keyboard opens, which
			// keeps the input row visible above the keyboard.
			replyPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// The popup must be focusable for reply_et to take keyboard input. The transparent
			// background drawable makes outside touches and the back key dismiss it.
			replyPopWindow.setFocusable(true);
			replyPopWindow.setOutsideTouchable(true);
			replyPopWindow.setBackgroundDrawable(new ColorDrawable(0));
			
			// All three controls report to this adapter's onClick and onCheckedChanged, which
			// switch on their ids.
			reply_bt.setOnClickListener(this);
			reply_expression_cb.setOnCheckedChangeListener(this);
			reply_et.setOnClickListener(this);
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		int returnType = TYPE_DYNAMIC;
		MoxinDynamicData item = dynamicDatas.get(position);
		int type = item.getPostType();
		switch (type) {
		case 3:	// 活动
			returnType = 2;
			break;
		}
		return returnType;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getCount() {
		return dynamicDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return dynamicDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Finds the post by equals, returning the first match or -1 when the post is no longer in the
	 * list. Click handlers call this at click time, so they use the current index rather than the
	 * one captured when the row was bound.
	 */
	public int getPosition(MoxinDynamicData dynamicData){
		return dynamicDatas.indexOf(dynamicData);
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.curPosition = position;
		EvsaRexLog.i(TAG, "current position: " + curPosition);
		int viewType = getItemViewType(position);
		
		if(viewType == TYPE_DYNAMIC){
			final DynamicHolder holder;
			// Views found only in the dynamic layout are looked up here, after the shared ones
			// found by findDynamicViews.
			if(convertView == null){
				holder = new DynamicHolder();
				convertView = inflater.inflate(R.layout.item_personal_dynamic, null);
				findDynamicViews(convertView, holder);
				
				// 动态内容
				holder.publish_pic_ll = (LinearLayout) convertView.findViewById(R.id.dynamic_image_container);	// 发布的图片
				holder.publish_location_tv = (TextView) convertView.findViewById(R.id.dynamic_publish_location);
				holder.forward_container_ll = (LinearLayout) convertView.findViewById(R.id.dynamic_forward_container);
				
				holder.forward_conetnt_tv = (TextView) convertView.findViewById(R.id.dynamic_forward_content);
				holder.forward_pic_ll = (LinearLayout) convertView.findViewById(R.id.dynamic_forward_image_container);
				convertView.setTag(holder);
			}else{
				holder = (DynamicHolder) convertView.getTag();
				// The old listener is detached before setGeneralParams calls setChecked. Otherwise
				// changing the box for the new post would fire the previous post's listener and
				// send a star or unstar request for the wrong post.
				holder.like_cb.setOnCheckedChangeListener(null);
			}
			
			final MoxinDynamicData dynamicData = dynamicDatas.get(position);
			setGeneralParams(dynamicData, holder);
			int postType = dynamicData.getPostType();
			String content = dynamicData.getContent();
			String topicLabel = dynamicData.getTopicName();
			// A reused row may have hidden this view for an earlier post with no content, so it is
			// made visible again before the branches below decide.
			holder.publish_content_tv.setVisibility(View.VISIBLE);
			// Topic posts (type 2) render the topic label and content through the helper, which
			// receives the topic id. Other posts show plain text or hide the view when the content
			// is empty.
			if(postType == 2)	// 话题
				dynamicHelper.formatTopicContent(mContext, topicLabel, content, holder.publish_content_tv, true, dynamicData.getTopicId(), false);
			else{
				if(!TextUtils.isEmpty(content))
					holder.publish_content_tv.setText(content);
				else
					holder.publish_content_tv.setVisibility(View.GONE);
			}
			
			// When refreshAll is false, image and forwarded-content views are not rebuilt for a
			// row still bound to the same post. commentSuccess sets this flag to false.
			if(refreshAll || holder.boundData != dynamicData){
				holder.boundData = dynamicData;
				// A forwardId of 0 marks an original post whose own images are shown; any other
				// value marks a forwarded post drawn inside the forward container.
				long forwardId = dynamicData.getForwardId();
				if(forwardId == 0){	// 动态
					holder.forward_container_ll.setVisibility(View.GONE);
					// 动态的图片
					List<PostResourceBo> postResourceBo = dynamicData.getPostResourceBo();
					if(postResourceBo != null && postResourceBo.size() > 0){
						setPostImages(holder.publish_pic_ll, postResourceBo, false);
						holder.publish_pic_ll.setVisibility(View.VISIBLE);
					}else
						holder.publish_pic_ll.setVisibility(View.GONE);
				}else{	// 转发的动态
					holder.publish_pic_ll.setVisibility(View.GONE);
					ForwardingBo forwardingBo = dynamicData.getForward();
					// When the forward object is missing, the whole forward container is hidden,
					// even though the post has a forwardId.
					if(forwardingBo != null){
						holder.forward_container_ll.setVisibility(View.VISIBLE);
						// 被转发的动态是否被删除
						String active = forwardingBo.getActive();
						// Only "y" shows the forwarded post's content and images; any other value,
						// including null, shows the deleted-post string and hides the images.
						if("y".equals(active)) {
							String forwardContent = forwardingBo.getContent();
							User user = forwardingBo.getUser();
							ArrayList<PostResourceBo> postForwardResourceBo = forwardingBo.getPostResourceBo();
							if(user != null){
								holder.forward_conetnt_tv.setVisibility(View.VISIBLE);
								// The forwarded text is prefixed with the forwarding user's name,
								// and the helper receives that user's id rather than a topic id.
								dynamicHelper.formatTopicContent(mContext, user.getName(), forwardContent, holder.forward_conetnt_tv, false, user.getId(), true);
							}else
								holder.forward_conetnt_tv.setVisibility(View.GONE);
							if(postForwardResourceBo != null && postForwardResourceBo.size() > 0){
								holder.forward_pic_ll.setVisibility(View.VISIBLE);
								setPostImages(holder.forward_pic_ll, postForwardResourceBo, true);
							}else
								holder.forward_pic_ll.setVisibility(View.GONE);
						}else{
							holder.forward_conetnt_tv.setText(mContext.getResources().getString(R.string.moxin_dynamic_was_delete));
							holder.forward_conetnt_tv.setVisibility(View.VISIBLE);
							holder.forward_pic_ll.setVisibility(View.GONE);
						}
					}else
						holder.forward_container_ll.setVisibility(View.GONE);
				}
			}
			// 位置
			String address = dynamicData.getAddress();
			// The post is kept in the tag so that onClick can pass it to goToMap.
			if(!TextUtils.isEmpty(address)){
				holder.publish_location_tv.setVisibility(View.VISIBLE);
				holder.publish_location_tv.setText(address);
				holder.publish_location_tv.setTag(dynamicData);
				holder.publish_location_tv.setOnClickListener(this);
			}else
				holder.publish_location_tv.setVisibility(View.GONE);
			
			// A new listener is set on every bind so that the click reports the current post. It
			// calls listener without a null check, so setOnDynamicItemClickListener must be called
			// before any row is clicked.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClicked(getPosition(dynamicData));
				}
			});
			
		}
		
		// Activity rows reuse the shared header, like and comment parts, and add an activity card
		// filled from getActivtyBo.
		if(viewType == TYPE_ACTIVITY){
			DynamicHolder holder;
			if(convertView == null){
				holder = new DynamicHolder();
				convertView = inflater.inflate(R.layout.item_personal_activity, null);
				
				findDynamicViews(convertView, holder);
				holder.activity_container_ll = (LinearLayout) convertView.findViewById(R.id.activity_container);	// 活动列表
				holder.activity_image_iv = (ImageView) convertView.findViewById(R.id.activity_image);
				holder.activity_name_tv = (TextView) convertView.findViewById(R.id.activity_name);
				holder.activity_validity_time_tv = (TextView) convertView.findViewById(R.id.activity_validity_time);
				holder.activity_address_tv = (TextView) convertView.findViewById(R.id.acitivity_address);
				holder.activity_join_count = (TextView) convertView.findViewById(R.id.activity_join_count);
				convertView.setTag(holder);
			}else{
				holder = (DynamicHolder) convertView.getTag();
				holder.like_cb.setOnCheckedChangeListener(null);
			}
			
			final MoxinDynamicData dynamicData = dynamicDatas.get(position);
			setGeneralParams(dynamicData, holder);
			// 活动内容
			long forwardId = dynamicData.getForwardId();
			// An original activity post shows the publisher's name followed by a fixed
			// publish-activity string. A forwarded one shows the post's own text or hides the view
			// when the text is empty.
			if(forwardId == 0){		// 不是转发活动
				String userName = dynamicData.getUser().getName();
				long id = dynamicData.getUser().getId();
				dynamicHelper.formatTopicContent(mContext, userName, mContext.getString(R.string.dynamic_publish_activity), holder.publish_content_tv, false, id, false);
				holder.publish_content_tv.setVisibility(View.VISIBLE);
			}else{	// 转发活动的内容
				String content = dynamicData.getContent();
				if(!TextUtils.isEmpty(content)){
					holder.publish_content_tv.setVisibility(View.VISIBLE);
					holder.publish_content_tv.setText(content);
				}else
					holder.publish_content_tv.setVisibility(View.GONE);
			}
			// 活动详情
			ActivityBo activityBo = dynamicData.getActivtyBo();
			String theme = activityBo.getTheme();
			// Keeps only the first ten characters, the yyyy-MM-dd part of a yyyy-MM-dd HH:mm:ss
			// value. A time shorter than ten characters throws here.
			String startTime = activityBo.getStartTime().substring(0, 10);
			String endTime = activityBo.getEndTime().substring(0, 10);
			String address = activityBo.getAddress();
			String picture = activityBo.getPicture();
			int count = activityBo.getCount();
			
			if(!TextUtils.isEmpty(picture))
				BaseApplication.sImageLoader.displayImage(picture, holder.activity_image_iv);
			holder.activity_name_tv.setText(theme);
			holder.activity_validity_time_tv.setText(startTime + "~" + endTime);
			holder.activity_address_tv.setText(address);
			// The join count is inserted into the string resource's format pattern.
			String countString = String.format(mContext.getResources().getString(R.string.dynamic_join_activity_count), count);
			holder.activity_join_count.setText(countString);
			
			holder.activity_container_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the activity detail screen with type 1, the post's topic id narrowed
					// to int as activityId, and shopId -1.
					Intent intent = new Intent(mContext, ActivityDetails.class);
					intent.putExtra("type", 1);
					intent.putExtra("activityId", (int)dynamicData.getTopicId());
					intent.putExtra("shopId", -1);
					mContext.startActivity(intent);
				}
			});
			
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClicked(getPosition(dynamicData));
				}
			});
		}
		
		return convertView;
	}

	/**
	 * 动态、转发活动的共同部分	
	 * @param dynamicData
	 * @param holder
	 */
	private void setGeneralParams(final MoxinDynamicData dynamicData, final DynamicHolder holder) {
		// The logged-in user id as a String; the unlike branch compares list entries against it.
		final String userId = BaseApplication.getInstance().getmLoginBean().getData().getUserId();
		
		// 发布时间-真正得发布时间
		int position = getPosition(dynamicData);
		String publishTime = dynamicData.getCreateTime();
		if(position == 0){
			holder.publish_time_container_rl.setVisibility(View.VISIBLE);
			holder.publish_time_tv.setText(getShowTime(publishTime));
		}else{
			MoxinDynamicData lastItem = (MoxinDynamicData) getItem(position-1);
			boolean showTime = isShowTime(dynamicData.getCreateTime(), lastItem.getCreateTime());
			if(showTime){
				holder.publish_time_container_rl.setVisibility(View.VISIBLE);
				holder.publish_time_tv.setText(getShowTime(publishTime));
			}else
				holder.publish_time_container_rl.setVisibility(View.GONE);
		}
		String detailTime;
		// On a value like yyyy-MM-dd HH:mm:ss, characters 10 to 16 give " HH:mm" with its leading
		// space. A shorter string throws, and the full string is shown instead.
		try {
			detailTime = publishTime.substring(10, 16);
		} catch (Exception e) {
			detailTime = publishTime;
		}
		holder.publish_detail_time_tv.setText(detailTime);
		
		// 浏览次数
		MomentCount momentCount = dynamicData.getMomentCount();
		// getMomentCount is dereferenced without a check, so each post is expected to carry a
		// count object.
		int viewCount = momentCount.getViewCount();
		holder.view_count_tv.setText(String.valueOf(viewCount));
		
		// 点赞用户
		final StarBo starBo = dynamicData.getStarBo();
		// The liker row shows only when a star object exists and its count is above 0. In every
		// other case blank_view takes its place.
		if(starBo != null){
			holder.like_people_container_ll.setVisibility(View.VISIBLE);
			holder.blank_view.setVisibility(View.GONE);
			// setTag boxes the post id, and onClick unboxes the tag as a Long for
			// goToLikePersonActivity.
			holder.like_people_container_ll.setTag(dynamicData.getId());
			holder.like_people_container_ll.setOnClickListener(this);
			List<User> starUsers = starBo.getUsers();
			int starCount = starBo.getCount();
			if(starCount > 0){	// 有点赞的人
				if(starUsers != null && starUsers.size() > 0){
					// Names are shown when the server sent the liker list; otherwise only the
					// count is formatted into the string resource.
					dynamicHelper.setLikeUsers(mContext, starUsers, starCount, holder.like_people_tv);
				}else{
					String formatString = String.format(mContext.getString(R.string.moxin_like_user01), starCount);
					holder.like_people_tv.setText(formatString);
				}
			}else{
				holder.like_people_container_ll.setVisibility(View.GONE);
				holder.blank_view.setVisibility(View.VISIBLE);
			}			
		}else{
			holder.like_people_container_ll.setVisibility(View.GONE);
			holder.blank_view.setVisibility(View.VISIBLE);
		}
		
		// 是否点赞
		boolean isStar = dynamicData.isStar();
		// This runs while like_cb has no listener, either newly inflated or detached in getView,
		// so restoring the state sends no request.
		if(isStar)
			holder.like_cb.setChecked(true);
		else
			holder.like_cb.setChecked(false);
		
		// Tapping the heart area only flips the check box, so the request and the display update
		// go through the listener below.
		holder.like_heart_container_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.like_cb.setChecked(!holder.like_cb.isChecked());
			}
		});
		// Updates the local post at once and then sends the request. When the post has no star
		// object, only the flag changes and the request is sent, with no liker list to edit.
		// Otherwise checking inserts the current user and adds 1 to the count, and unchecking
		// removes entries matching userId and subtracts 1. For example, a count of 3 becomes 4 on
		// check and 3 again on uncheck.
		holder.like_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(starBo == null){
					if(isChecked)
						dynamicHelper.showStarAnim(holder.like_plus_tv);
					dynamicData.setStar(isChecked);
					if(isChecked)
						dynamicHelper.doStarAction(dynamicData.getId());
					else
						dynamicHelper.doUnStarAction(dynamicData.getId());
					return;
				}
				List<User> users = starBo.getUsers();
				if(users == null)
					users = new ArrayList<User>();

				if(isChecked){	// 点赞
					dynamicHelper.showStarAnim(holder.like_plus_tv);
					// The current user is inserted at index 0 so that the newest like is listed
					// first.
					User user = dynamicHelper.getMyInfo();	// 把自己添加到数据里面
					users.add(0, user);
					starBo.setUsers(users);
					
					starBo.setCount(starBo.getCount() + 1);
					dynamicData.setStar(true);
					
					dynamicHelper.doStarAction(dynamicData.getId());
				}else{	// 取消点赞
					if(users.size() > 0){
						for (int i = 0; i < users.size(); i++) {
							// User ids are longs here but a String in the login data, so each id
							// is converted to a String before comparing.
							if(String.valueOf(users.get(i).getId()).equals(userId))
								users.remove(i);
						}
						starBo.setUsers(users);
					}
					starBo.setCount(starBo.getCount() - 1);
					dynamicData.setStar(false);

					dynamicHelper.doUnStarAction(dynamicData.getId());
				}
				
				// Redraws the liker row from the edited list. When the count reaches 0, the row is
				// hidden as in the initial bind.
				int starCount = starBo.getCount();
				if(starCount > 0){	// 有点赞的人
					if(users != null && users.size() > 0)
						dynamicHelper.setLikeUsers(mContext, users, starCount, holder.like_people_tv);
					else{
						String formatString = String.format(mContext.getString(R.string.moxin_like_user01), starCount);
						holder.like_people_tv.setText(formatString);
					}
					holder.like_people_container_ll.setVisibility(View.VISIBLE);
					holder.blank_view.setVisibility(View.GONE);
				}else{
					holder.like_people_container_ll.setVisibility(View.GONE);
					holder.blank_view.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Each icon carries its post in the tag because the shared onClick has no other way to
		// know which row was tapped.
		holder.comment_iv.setTag(dynamicData);
		holder.comment_iv.setOnClickListener(this);
		holder.forward_iv.setTag(dynamicData);
		holder.forward_iv.setOnClickListener(this);
		holder.more_iv.setTag(dynamicData);
		holder.more_iv.setOnClickListener(this);
		
		// 评论
		List<CommentBos> commentBos = dynamicData.getCommentBos();
		int commentCount = dynamicData.getCommentCount();
		holder.comment_count_tv.setText(String.valueOf(commentCount));
		if(commentBos != null && commentBos.size() > 0){
			holder.comment_container_ll.setVisibility(View.VISIBLE);
			// 设置更多评论
			if(commentCount > 3 || commentBos.size() > 3){
				holder.more_comment_container_ll.setVisibility(View.VISIBLE);
				holder.more_comment_tv.setTag(dynamicData);
				holder.more_comment_tv.setOnClickListener(this);
			}else
				holder.more_comment_container_ll.setVisibility(View.GONE);
			
			// subList returns a view of the first three entries, backed by the post's own list
			// rather than a copy.
			if(commentBos.size() > 3)
				commentBos = commentBos.subList(0, 3);
			// A new nested adapter is built on each bind. It receives the post's index so that its
			// click spans can reply to or delete comments on the right post.
			DynamicCommentAdapter commentAdapter = new DynamicCommentAdapter(mContext, commentBos, R.layout.item_textview, getPosition(dynamicData));
			holder.comment_listview.setAdapter(commentAdapter);
			
		}else
			holder.comment_container_ll.setVisibility(View.GONE);
	}

	/**
	 * 设置显示图片
	 * @param imageContainer
	 * @param postResourceBo
	 */
	private void setPostImages(LinearLayout imageContainer, List<PostResourceBo> postResourceBo, boolean isForward) {
        postImages.clear();
		for(PostResourceBo bo : postResourceBo){
			postImages.add(bo.getResourceValue());
		}
		if(isForward)
			imageUtils.showForwardImage(imageContainer, postImages, null);
		else
			imageUtils.showImage(imageContainer, postImages);
	}
	
	/**
	 * 初始化共同的控件
	 * @param convertView
	 * @param holder
	 */
	private void findDynamicViews(View convertView, DynamicHolder holder) {
		// 时间
		holder.publish_time_container_rl = (RelativeLayout) convertView.findViewById(R.id.dynamic_time_container);
		holder.publish_time_tv = (TextView) convertView.findViewById(R.id.dynamic_show_time);
		holder.publish_detail_time_tv = (TextView) convertView.findViewById(R.id.dynamic_publish_time);
		holder.view_count_tv = (TextView) convertView.findViewById(R.id.dynamic_view_count);
		
		holder.like_people_container_ll = (LinearLayout) convertView.findViewById(R.id.dynamic_like_people_container);
		
		holder.publish_content_tv = (TextView) convertView.findViewById(R.id.dynamic_content);
		holder.like_heart_container_ll = (RelativeLayout) convertView.findViewById(R.id.like_container);
		holder.like_cb = (CheckBox) convertView.findViewById(R.id.dynamic_like);
		holder.like_plus_tv = (TextView) convertView.findViewById(R.id.dynamic_like_one_plus);
		holder.comment_iv = (ImageView) convertView.findViewById(R.id.dynamic_comment);
		holder.forward_iv = (ImageView) convertView.findViewById(R.id.dynamic_forward);
		holder.more_iv = (ImageView)convertView.findViewById(R.id.dynamic_more);
		
		holder.like_people_tv = (TextView) convertView.findViewById(R.id.dynamic_like_people);
		holder.comment_container_ll = (LinearLayout) convertView.findViewById(R.id.dynamic_comment_area);	// 评论区域
		holder.comment_count_tv = (TextView) convertView.findViewById(R.id.dynamic_comment_count);
		holder.comment_listview = (DrasaRelDisableScrollListView) convertView.findViewById(R.id.dynamic_comment_list);
		holder.more_comment_tv = (TextView) convertView.findViewById(R.id.dynamic_more_comment);
		holder.more_comment_container_ll = (LinearLayout) convertView.findViewById(R.id.dynamic_more_container);
		holder.blank_view = (LinearLayout) convertView.findViewById(R.id.white_blank);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dynamic_publish_location:	// 所在地
			MoxinDynamicData data = (MoxinDynamicData) v.getTag();
			dynamicHelper.goToMap(data);
			break;
			
		case R.id.dynamic_like_people_container:
			// The tag was set in setGeneralParams as a boxed post id.
			long postId = (Long) v.getTag();
			dynamicHelper.goToLikePersonActivity(mContext, postId);
			break;
			
		case R.id.dynamic_comment:	// 评论
			// Opens the popup for a top-level comment. The emoji panel is closed, the default hint
			// is set, and the post is stored on reply_bt so the send branch comments on it.
			MoxinDynamicData dynamicData = (MoxinDynamicData) v.getTag();
			openCommentDialog(v);
			reply_expression_cb.setChecked(false);
			reply_et.setHint(mContext.getString(R.string.moxin_say_something));
			reply_bt.setTag(dynamicData);
			break;
			
		case R.id.dynamic_forward:	// 转发
			MoxinDynamicData data1 = (MoxinDynamicData) v.getTag();
			// A forwarded post whose forward object is null shows a deleted toast instead of
			// forwarding; original posts are forwarded directly.
			if(data1.getForwardId() != 0){
				if(data1.getForward() != null)
					dynamicHelper.doForwardMoxin(data1);
				else
					Toast.makeText(mContext, mContext.getString(R.string.community_dynamic_was_deleted), Toast.LENGTH_SHORT).show();
			}else
				dynamicHelper.doForwardMoxin(data1);
			break;
			
		case R.id.dynamic_more:		// 更多	
			MoxinDynamicData data2 = (MoxinDynamicData) v.getTag();
			// No anchor view is passed; the listener gets only the post.
			listener.onShowMoreClickListener(null, data2);
			break;
			
		case R.id.dynamic_more_comment:
			MoxinDynamicData d = (MoxinDynamicData) v.getTag();
			listener.onMoreCommentClicked(d, getPosition(d));
			break;
			
		// Unchecking the emoji box also hides the panel through onCheckedChanged; the explicit
		// GONE hides it even if the box was already unchecked.
		case R.id.reply_et:	// 点击编辑框时，收起表情
			reply_expression_cb.setChecked(false);
			expression_container_view.setVisibility(View.GONE);
			break;
			
		case R.id.reply_send_bt:	// 发送的消息
			// The button is disabled first to block repeat sends. An empty or all-space reply
			// enables it again at once; a sent reply enables it 3000 ms later from the posted
			// runnable.
			reply_bt.setEnabled(false);
			String replyContent = reply_et.getText().toString().trim();
			if(TextUtils.isEmpty(replyContent)){
				reply_bt.setEnabled(true);
			}else{
				if(canReply){
					 // v is reply_bt. Its tag is a post for a top-level comment, or a CommentBos
					 // for a reply to that comment's author, in which case the post's index comes
					 // from reply_et's tag.
					 Object obj = v.getTag();
					 if(obj instanceof MoxinDynamicData){
						 MoxinDynamicData data3 = (MoxinDynamicData) obj;
						 dynamicHelper.doCommentAction(data3,null, null, replyContent);
					 }
					 if(obj instanceof CommentBos){
						 CommentBos bo = (CommentBos) obj;
						 // CommentClickSpan stores the post's index here as an Integer before
						 // opening the popup for a reply.
						 int pos = (Integer) reply_et.getTag();
						 dynamicHelper.doCommentAction(dynamicDatas.get(pos),null, bo.getPublishUser(), replyContent);
					 }
					// The field is cleared and the popup closed whether or not the tag matched
					// either type.
					reply_et.setText("");
					if(replyPopWindow != null)
						replyPopWindow.dismiss();
					
					reply_et.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(reply_bt != null)
								reply_bt.setEnabled(true);
						}
					}, 3000);
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sets the refresh flag and then redraws. Passing false keeps image and forward views of rows
	 * still bound to the same post.
	 */
	public void notifyDataSetChanged(boolean refreshAll) {
		this.refreshAll = refreshAll;
		EvsaRexLog.i("sqsong", "------reflush-------------");
		notifyDataSetChanged();
	}
	
	/**
	 * Changes the flag only; it takes effect on the next redraw.
	 */
	public void setRefreshFlag(boolean refreshAll){
		this.refreshAll = refreshAll;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		switch (id) {
		case R.id.reply_expression_cb:	// 表情
			if(isChecked){
				// 弹出表情
				expression_container_view.setVisibility(View.VISIBLE);
				// 隐藏键盘
				inputManager.hideSoftInputFromWindow(buttonView.getWindowToken(), 0);
			}else
				expression_container_view.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 打开评论键盘
	 * @param view
	 */
	private void openCommentDialog(View view){
		if(replyPopWindow == null)
			initReplayPopupWindow();
		if(!replyPopWindow.isShowing())
			replyPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// The new Handler posts to the calling thread's looper. The 300 ms delay lets the popup
		// attach its window before reply_et takes focus.
		openKeyboard(new Handler(), 300);
	}
	
	/**
	 * 打开键盘
	 * @param mHandler
	 * @param delayMillis
	 */
	private void openKeyboard(Handler mHandler, int delayMillis) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// showSoftInput leaves the keyboard up if it is already showing.
				reply_et.requestFocus();
				inputManager.showSoftInput(reply_et, 0);
			}
		}, delayMillis);
	}
	
	/**
	 * One holder type serves both layouts, and the fields that only the other layout uses stay
	 * null.
	 */
	static class DynamicHolder{
		RelativeLayout publish_time_container_rl;	// 时间布局
		TextView publish_time_tv;	// 发布时间
		TextView publish_detail_time_tv;	// 详细发布时间
		TextView view_count_tv;
		LinearLayout like_people_container_ll;	// 点赞用户布局
		TextView publish_content_tv;	// 心情内容
		LinearLayout publish_pic_ll;		// 发表的图片
		TextView publish_location_tv;
		
		RelativeLayout like_heart_container_ll;
		CheckBox like_cb;
		TextView like_plus_tv;
		ImageView comment_iv, forward_iv, more_iv;
		TextView like_people_tv;
		LinearLayout comment_container_ll;
		TextView comment_count_tv;
		DrasaRelDisableScrollListView comment_listview;
		TextView more_comment_tv;
		LinearLayout more_comment_container_ll, blank_view;
		
		LinearLayout forward_container_ll;	// 转发的内容
		TextView forward_conetnt_tv;
		LinearLayout forward_pic_ll;
		/**
		 * The dynamic branch of getView compares this by reference with the post being bound,
		 * together with refreshAll, to decide whether to rebuild images.
		 */
		MoxinDynamicData boundData;	// post whose images and forward views this row shows
		
		// 活动
		LinearLayout activity_container_ll;
		ImageView activity_image_iv;
		TextView activity_name_tv, activity_validity_time_tv, activity_address_tv, activity_join_count;
	}
	
	/**
	 * 点赞回调
	 */
	@Override
	public void doStarSuccess() {
	}
	
	@Override
	public void doUnStarSuccess() {
	}
	
	/**
	 * 评论的回调
	 */
	@Override
	public void commentSuccess(){
		notifyDataSetChanged(false);
	}
	
	@Override
	public void deleteCommentSuccess(int dynamicPos, int pos){
		MoxinDynamicData dynamicData = dynamicDatas.get(dynamicPos);
		List<CommentBos> commentBos = dynamicData.getCommentBos();
		if(pos < commentBos.size()){
			commentBos.remove(pos);
			dynamicData.setCommentCount(dynamicData.getCommentCount() - 1);
		}
		notifyDataSetChanged(false);
	}
	
	/**
	 * 转换显示的时间
	 * @param time
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private String getShowTime(String time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String returnTime = "";
		try {
			Date serverDate = sdf.parse(time);
			Date nowDate = new Date();
			Calendar calendar = Calendar.getInstance();
			// Subtracting one day through Calendar rolls across month and year boundaries, so the
			// first of a month still finds the last day of the previous one.
			calendar.add(Calendar.DAY_OF_MONTH, -1);
			Date yesterdayDate = calendar.getTime();
			if((serverDate.getYear() == nowDate.getYear()) && (serverDate.getMonth() == nowDate.getMonth()) && serverDate.getDate() == nowDate.getDate())
				returnTime = mContext.getString(R.string.today);
			else if((serverDate.getYear() == yesterdayDate.getYear()) && (serverDate.getMonth() == yesterdayDate.getMonth()) && (serverDate.getDate() == yesterdayDate.getDate()))
				returnTime = mContext.getString(R.string.yesterday);
			else if(serverDate.getYear() == nowDate.getYear())
				returnTime = time.substring(5, 10);
			else
				returnTime = time.substring(0, 10);
		} catch (ParseException e) {
			returnTime = time;
			e.printStackTrace();
		}
		return returnTime;
	}
	
	/**
	 * 是否显示时间
	 * @param time
	 * @param lastTime
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private boolean isShowTime(String time, String lastTime){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if(!TextUtils.isEmpty(time) && TextUtils.isEmpty(lastTime)){
		}
		boolean show = false;
		try {
			Date date = sdf.parse(time);
			Date lastDate = sdf.parse(lastTime);
			if(date.getYear() == lastDate.getYear() && date.getMonth() == lastDate.getMonth() && date.getDate() == lastDate.getDate())
				return false;
			return true;	
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return show;
	}
	
	/**
	 * 评论的类
	 */
	public class DynamicCommentAdapter extends CommonAdapter<CommentBos>{
		private Context context;
		private SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
		private int currentPos;
		
		public DynamicCommentAdapter(Context ct, List<CommentBos> mDatas, int itemLayoutId, int pos) {
			super(ct, mDatas, itemLayoutId);
			this.context = ct;
			this.currentPos = pos;
		}

		@Override
		public void convert(ViewHolder helper, CommentBos item) {
			final TextView textview = helper.getView(R.id.comment_text_view);
			
			StringBuilder builder = new StringBuilder();
			User publishUser = item.getPublishUser();
			User replyUser = item.getReplyUser();
			if(replyUser != null && publishUser != null){
				// User names and content are HTML-encoded so that characters such as < and & in
				// user text show literally instead of being read as markup.
				builder.append("<a style=\"text-decoration:none;\" href='"+"publish_user"+"'>" + TextUtils.htmlEncode(String.valueOf(publishUser.getName())) + "</a>");	// 评论人
				builder.append("<a style=\"text-decoration:none;\" href='"+"text"+"'>" + context.getString(R.string.rep_text) + "</a>");
				builder.append("<a style=\text-decoration:none;\" href='"+"reply_user"+"'>" + TextUtils.htmlEncode(String.valueOf(replyUser.getName())) + "</a>");	// 被评论的人
				builder.append("<a style=\"text-decoration:none;\" href='"+"text"+"'>: " + TextUtils.htmlEncode(String.valueOf(item.getContent())) + "</a>");	// 评论的内容 	
			}else if(publishUser != null){
				builder.append("<a style=\text-decoration:none;\" href='"+"publish_user"+"'>" + TextUtils.htmlEncode(String.valueOf(publishUser.getName())) + "</a>");	// 评论人
				builder.append("<a style=\"text-decoration:none;\" href='"+"text"+"'>: " + TextUtils.htmlEncode(String.valueOf(item.getContent())) + "</a>");	// 评论的内容 	
			}
			// Html.fromHtml turns each anchor into a URLSpan whose URL is the href value, which
			// CommentClickSpan later reads as its role.
			textview.setText(Html.fromHtml(builder.toString()));
			
			String text = textview.getText().toString().trim();
			int len = text.length();
			textview.setMovementMethod(LinkMovementMethod.getInstance());
			// The cast holds because setMovementMethod, called just above, makes TextView keep its
			// text as a Spannable.
			Spannable spannable = (Spannable) textview.getText();
			URLSpan urlspan[] = spannable.getSpans(0, len, URLSpan.class);
			// The builder is a field shared by every row of this adapter, so it is emptied of text
			// and spans before each use.
			spanBuilder.clear();
			spanBuilder.clearSpans();
			spanBuilder.append(text);
			
			for (int i = 0; i < urlspan.length; i++) {
				URLSpan url = urlspan[i];
				CommentClickSpan urlSpan= new CommentClickSpan(context, url.getURL(), textview, item, currentPos, getPosition(item));
				// Each URLSpan's range is copied onto the trimmed text. The last range ends one
				// character earlier than its source span.
				if(i != urlspan.length-1)
					spanBuilder.setSpan(urlSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				else
					spanBuilder.setSpan(urlSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url)-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// The final text is built from the trimmed string and the span builder, with faces
			// scaled by 1.5, and replaces the HTML text set above.
			Spannable spanText = MoxinCommentFaceUtils.getSmiledText(context, text, 1.5f, spanBuilder);
			textview.setText(spanText);
		}
		
	}
	
	/**
	 * 评论人的点击事件
	 */
	public class CommentClickSpan extends ClickableSpan implements MenuItemClickListener{
		private Context mContext;
		private String content;
		private TextView textView;
		private CommentBos data;
		private int currPos,commentPosition;
		
		public CommentClickSpan(Context context, String cont, TextView tv, CommentBos item, int pos, int commPos){
			this.mContext = context;
			this.content = cont;
			this.data = item;
			this.textView = tv;
			this.currPos = pos;
			this.commentPosition=commPos;
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			if(content.equals("publish_user"))
				ds.setColor(mContext.getResources().getColor(R.color.text_color_click));
			else if(content.equals("reply_user"))
				ds.setColor(mContext.getResources().getColor(R.color.text_color_click));
			else
				ds.setColor(mContext.getResources().getColor(R.color.text_color_title));
		}

		@Override
		public void onClick(View view) {
			// After opening the user's page the TextView is made not clickable.
			if(content.equals("publish_user")){
				dynamicHelper.goToPersonCenter(data.getPublishUser().getId());
				textView.setClickable(false);
			}else if(content.equals("reply_user")){
				dynamicHelper.goToPersonCenter(data.getReplyUser().getId());
				textView.setClickable(false);
			}else{
				// myId stays 0 when the login id is missing or not a number, so the comparison
				// below then matches only a publisher whose id is 0.
				long myId=0;
				try {
					String userId = BaseApplication.getInstance().getmLoginBean().getData().getUserId();
					myId=Long.parseLong(userId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				long friendId=data.getPublishUser().getId();
				// A comment by the current user opens the delete menu. Any other comment opens the
				// reply popup, with the post's index stored on reply_et and the comment on
				// reply_bt for the send branch of onClick.
				if (myId==friendId) {
					showDeleteCommentMenu(data.getId());//删除评论
				}else{
					openCommentDialog(view);
					reply_expression_cb.setChecked(false);
					reply_et.setHint(new StringBuilder(mContext.getString(R.string.moxin_reply)).append(data.getPublishUser().getName()).toString());
					reply_et.setTag(currPos);
					reply_bt.setTag(data);
				}
			}
		}
		
		/**
		 * The theme is set on the context before the ActionSheet is created so the sheet is built
		 * with that style. The sheet has one item, delete, plus a cancel button.
		 */
		public void showDeleteCommentMenu(long id) {
			mContext.setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet menuView = new ActionSheet(mContext);    
			menuView.setCancelButtonTitle(mContext.getString(com.evsarex.lib.R.string.cancel));
			menuView.addItems(mContext.getString(R.string.grout_delete_delete));
			menuView.setItemClickListener(this);
			menuView.setCancelableOnTouchMenuOutside(true);
			menuView.showMenu();
		}
		
		@Override
		public void onActionSheetItemClick(int itemPosition) {
			// Index 0 is the single delete item. The helper receives the comment id, the post
			// index and the comment index, which come back through deleteCommentSuccess.
			if (itemPosition==0) {
				dynamicHelper.deleteComment(data.getId(),currPos,commentPosition);
			}
		}
	}
	
	/**
	 * 释放占用的内存
	 */
	public void clearMemory(){
		if(imageUtils != null){
			imageUtils.clearMemory();
			imageUtils = null;
		}
		if(commentFaceUtils != null){
			commentFaceUtils.clearCache();
			commentFaceUtils = null;
		}
		
		maleDrawable = null;
		femaleDrawable = null;
		postImages.clear();
		postImages = null;
		dynamicHelper = null;
		BaseApplication.sImageLoader.clearMemoryCache();
		System.gc();
	}
	
	/**
	 * 设置item的点击监听
	 * @param l
	 */
	public void setOnDynamicItemClickListener(OnDynamicItemViewClickListener l){
		this.listener = l;
	}
	
	/**
	 * 动态的item点击事件
	 */
	public interface OnDynamicItemViewClickListener{
		void onItemClicked(int position);	// item点击
		void onShowMoreClickListener(View view, MoxinDynamicData data);	// 点击更多
		void onMoreCommentClicked(MoxinDynamicData data, int position);	// 实现点击更多评论
	}
	
	/**
	 * 话题标签的点击
	 */
	public class TopicLabelClickableSpan extends ClickableSpan{
		// 需要传递的参数
		private String content;
		private Context context;
		private boolean isTopic;
		
		/**
		 * 专门用于话题的点击
		 * @param url
		 * @param ct
		 * @param bool
		 */
		public TopicLabelClickableSpan(String url, Context ct, boolean bool){
			this.content = url;
			this.context = ct;
			this.isTopic = bool;
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);		// 去除下划线
			if(isTopic)
				ds.setColor(context.getResources().getColor(android.R.color.white));
			else
				ds.setColor(context.getResources().getColor(R.color.text_color_click));
		}

		@Override
		public void onClick(View view) {
			Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
		}
	}

}
