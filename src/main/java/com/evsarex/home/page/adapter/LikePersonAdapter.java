/*
 * Binds people who liked an item, showing avatar, name, formatted time and a follow control. Each
 * row shows either a follow button or a followed marker, chosen from the server relationship plus
 * ids followed locally; the signed-in user's own row shows neither. A tap sends a follow request
 * through a model made on first use. On a true result the id is recorded, the row switches to
 * followed if it still shows that item, and the cached following count in the user bean goes up by
 * one. clearMemory cancels the model's request and drops the model and helper.
 */
package com.evsarex.home.page.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseApplication;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.config.URLConfig;
import com.evsarex.home.page.DynamicGeneralHelper;
import com.evsarex.home.page.bean.LikePersonBean;
import com.evsarex.home.page.bean.LikePersonBean.LikePersonData;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.evsarex.view.CircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LikePersonAdapter extends CommonAdapter<LikePersonBean.LikePersonData> {
	public static final String RELATION_FRIEND = "friend";
	public static final String RELATION_FOLLOWING = "following";
	public static final String RELATION_FOLLOWER = "follower";
	public static final String RELATION_BLACKLIST = "blacklist";
	public static final String RELATION_NONE = "none";

	/**
	 * Stays 0 when the login user id does not parse as a long.
	 */
	private long myId = 0;

	private MXBaseModel<MXBaseBean> model = null;
	/**
	 * Ids followed through this adapter, needed because an item's relationship string is not
	 * changed after a follow succeeds.
	 */
	private final Set<Long> followedIds = new HashSet<Long>();
	private Context mContext;
	private DynamicGeneralHelper dynamicHelper;

	public LikePersonAdapter(Context context, List<LikePersonData> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.mContext = context;
		dynamicHelper = new DynamicGeneralHelper(context);
		// Read once here, so the login bean must already hold data when the adapter is built.
		String userId = BaseApplication.getInstance().getmLoginBean().getData().getUserId();
		try {
			this.myId = Long.parseLong(userId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void convert(ViewHolder helper, final LikePersonData item) {
		CircleImageView avatar_iv = helper.getView(R.id.like_avatar);
		TextView name_tv = helper.getView(R.id.like_name);
		TextView time_tv = helper.getView(R.id.like_time);
		final LinearLayout focus_ll = helper.getView(R.id.like_focus_container);
		final LinearLayout has_focus_ll = helper.getView(R.id.like_has_focus_container);

		String avatar = item.getAvatar();
		String name = item.getName();
		String starTime = item.getStartime();
		int sex = item.getSex();
		String relationship = item.getRelationship();

		name_tv.setText(name);
		time_tv.setText(dynamicHelper.getTime(starTime));

		// Without an avatar URL the default head is set, so a recycled view does not keep the
		// previous person's picture.
		if (!TextUtils.isEmpty(avatar)) {
			BaseApplication.sImageLoader.displayThumbnailImage(avatar, avatar_iv, DisplayImageConfig.userLoginItemImageOptions, DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
		} else if (sex == 0) {
			avatar_iv.setImageResource(R.drawable.default_head);
		} else {
			avatar_iv.setImageResource(R.drawable.default_head);
		}
		
		long id = item.getId();
		// The user's own entry hides both controls and gets no click listener.
		if(id == myId){
			has_focus_ll.setVisibility(View.GONE);
			focus_ll.setVisibility(View.GONE);
		}else{
			// "following", "friend" and ids followed from this list count as already followed.
			// Every other value, including null, shows the follow button.
			if(RELATION_FOLLOWING.equals(relationship) || RELATION_FRIEND.equals(relationship) || followedIds.contains(id)){
				has_focus_ll.setVisibility(View.VISIBLE);
				focus_ll.setVisibility(View.GONE);
			}else{
				focus_ll.setVisibility(View.VISIBLE);
				has_focus_ll.setVisibility(View.GONE);
			}
			
			// The tag records which item this row shows now; the request callback compares against
			// it.
			focus_ll.setTag(item);
			focus_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					focusFriends(item, focus_ll, has_focus_ll);
				}
			});
		}
	}

	protected void focusFriends(final LikePersonBean.LikePersonData item, final LinearLayout focus_ll, final LinearLayout has_focus_ll) {
		if (model == null) {
			model = new MXBaseModel<MXBaseBean>(mContext, MXBaseBean.class);
		}
		// The item id is put into the FANS_OPERATE format string to make the request URL.
		String url = String.format(URLConfig.FANS_OPERATE, item.getId());
		model.httpJsonRequest(1, url, null, new MXRequestCallBack() {
			@Override
			public void receive(int httpStatusCode, Object data) {
				// A bean whose result is false is dropped silently; only non-bean or null data
				// shows the HTTP error toast.
				if (data != null && data instanceof MXBaseBean) {
					MXBaseBean bean = (MXBaseBean) data;
					if (bean.isResult()) {
						Toast.makeText(mContext, mContext.getString(R.string.who_like_followed), Toast.LENGTH_SHORT).show();
						followedIds.add(item.getId());
						// The row may have been recycled for another person while the request ran;
						// then it is left alone, and followedIds gives the correct state when this
						// item is bound again.
						if (focus_ll.getTag() == item) {
							focus_ll.setVisibility(View.GONE);
							has_focus_ll.setVisibility(View.VISIBLE);
						}
						
						//更新关注人数
						long followingCnt = BaseApplication.getInstance().getmUserBean().getData().getFollowingCnt();
						// Written back into the shared user bean, so a count of 10 becomes 11.
						followingCnt += 1;
						BaseApplication.getInstance().getmUserBean().getData().setFollowingCnt(followingCnt);
					}
				} else {
					ShowUtil.showHttpRequestErrorResutToast(mContext, httpStatusCode, data);
				}
			}
		});
	}

	/**
	 * After this a later follow tap builds a fresh model, since focusFriends creates one whenever
	 * it is null.
	 */
	public void clearMemory() {
		if (model != null)
			model.cancelRequest();
		model = null;
		dynamicHelper = null;
		System.gc();
	}
}
