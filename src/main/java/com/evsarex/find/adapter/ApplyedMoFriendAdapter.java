/*
 * Binds one shared person-row layout to either of two lists: people who joined an activity, or
 * nearby people from the home page. Each setter stores its list, switches flag to choose the
 * binding branch, and refreshes the view. getCount and getItem read the joined list first whenever
 * it is non-empty, and fall back to the nearby list otherwise. getView recycles rows through a
 * holder and fills the text fields for the current branch. It then requests the avatar thumbnail,
 * whose failure callback reads flag and sex to pick a fallback image.
 */
package com.evsarex.find.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.find.activity.bean.ActivityJoinListBean;
import com.evsarex.home.page.bean.HomeFriBean;
import com.evsarex.utils.DateUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vellarex.evsarex.R;

import java.text.ParseException;
import java.util.List;

/**
 * 参加活动or主页附近陌友公用的Adapter
 * */
public class ApplyedMoFriendAdapter extends BaseAdapter {
	private List<ActivityJoinListBean.ActivityJoinList> joinFriBeans = null;// 活动参加陌友数据
	private List<HomeFriBean.Data.ListBean> homeFirBeans = null;// 附近陌友数据
	private Context mContext;
	private int flag = 0;//0代表主页进入数据，1代表活动进入参加陌友数据
	/**
	 * Sex of the row most recently bound in the joined branch. The avatar failure callback reads
	 * this shared field, not a per-row value, so it holds whichever row was bound last when that
	 * callback runs.
	 */
	private int sex = 0;

	public ApplyedMoFriendAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 设置参加活动陌友
	 */
	public void setJoinFriDatas(List<ActivityJoinListBean.ActivityJoinList> listDatas) {
		joinFriBeans = listDatas;
		// Setting flag here routes getView to the joined-person branch. A nearby list set earlier
		// stays stored but is not read while this list is non-empty.
		flag = 1;
		this.notifyDataSetChanged();
	}

	/**
	 * 设置参加主页附近陌友
	 */
	public void setHomeFriDatas(List<HomeFriBean.Data.ListBean> listDatas) {
		homeFirBeans = listDatas;
		// Switching flag back to 0 does not clear joinFriBeans, so getCount and getItem still read
		// that list while it has entries.
		flag = 0;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: a joined list of 3 and a nearby list of 10 gives 3. An empty or null joined
		// list with a nearby list of 10 gives 10. Both null or empty gives 0.
		return joinFriBeans != null && joinFriBeans.size() > 0 ? joinFriBeans.size() : homeFirBeans != null
				&& homeFirBeans.size() > 0 ? homeFirBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Uses the same precedence as getCount, so positions index the joined list whenever it has
		// entries. Returns null when both lists are empty.
		return joinFriBeans != null && joinFriBeans.size() > 0 ? joinFriBeans.get(position)
				: homeFirBeans != null && homeFirBeans.size() > 0 ? homeFirBeans.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder = null;
		if (convertView == null) {
			holder = new MyHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_person_list, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.ivAuth = (ImageView) convertView.findViewById(R.id.ivAuth);
			holder.name = (TextView) convertView.findViewById(R.id.title);
			// The distance field is hidden once per inflated row and never shown again, so
			// recycled rows keep it hidden.
			convertView.findViewById(R.id.distance).setVisibility(View.GONE);
			holder.age = (TextView) convertView.findViewById(R.id.age);
			holder.tvCity = (TextView) convertView.findViewById(R.id.description);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
			holder.introduce = (TextView) convertView.findViewById(R.id.introduce);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		
		String avatar = null;
		// Nearby branch: the age field is hidden and the city field shows the introduction text.
		// The cast assumes getItem returned an item from the nearby list.
		if(flag == 0){
			holder.age.setVisibility(View.GONE);
			
			HomeFriBean.Data.ListBean bean = (HomeFriBean.Data.ListBean) getItem(position);
			holder.name.setText(bean.getName());
			holder.tvCity.setText(bean.getIntroduction());
			avatar = bean.getHeadUrl();
		}else if(flag == 1){
			// The joined branch hides the auth badge, and nothing in this adapter makes it visible
			// again, so a recycled row keeps it hidden.
			holder.ivAuth.setVisibility(View.GONE);
			
			ActivityJoinListBean.ActivityJoinList bean = (ActivityJoinListBean.ActivityJoinList) getItem(position);
			sex = bean.getSex();
			avatar = bean.getAvatar();
			
			if(bean.getNickName() != null){
				holder.name.setText(bean.getNickName());
			}else{
				holder.name.setText("");
			}
			// A blank birthday leaves the age text empty; a birthday that fails to parse is
			// logged and skipped.
			holder.age.setText("");
			if(bean.getBirthday() != null && !TextUtils.isEmpty(bean.getBirthday())){
				try {
					holder.age.setText(DateUtils.getCurrentAge(DateUtils.getDateFormat(bean.getBirthday())) + "");
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
			Drawable drawable = null;
			// Sex 0 gets the female icon and background. Every other value falls to the male
			// style.
			if(bean.getSex() == 0){//女
				drawable = mContext.getResources().getDrawable(R.drawable.ic_friend_female);
				holder.age.setBackgroundResource(R.drawable.shape_famale_bg);
			}else{//男
				drawable = mContext.getResources().getDrawable(R.drawable.ic_friend_man);
				holder.age.setBackgroundResource(R.drawable.shape_male_bg);
			}
			// setCompoundDrawables draws nothing until bounds are set, so the bounds are taken
			// from the drawable's own minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			holder.age.setCompoundDrawables(drawable, null, null, null);
			
			// Each optional field is shown only when non-empty and is hidden otherwise, so a
			// recycled row never shows the previous person's value.
			if(bean.getCityName() != null && !TextUtils.isEmpty(bean.getCityName())){
				holder.tvCity.setVisibility(View.VISIBLE);
				holder.tvCity.setText(bean.getCityName());
			}else{
				holder.tvCity.setVisibility(View.GONE);
			}
			if(bean.getPhone() != null && !TextUtils.isEmpty(bean.getPhone())){
				holder.tvPhone.setVisibility(View.VISIBLE);
				holder.tvPhone.setText(bean.getPhone());
			}else{
				holder.tvPhone.setVisibility(View.GONE);
			}
			if(bean.getExplain() != null && !TextUtils.isEmpty(bean.getExplain())){
				holder.introduce.setVisibility(View.VISIBLE);
				holder.introduce.setText(bean.getExplain());
			}else{
				holder.introduce.setVisibility(View.GONE);
			}
		}
		
		// Both branches take avatar from their bean, and the thumbnail is requested at 120 by 120
		// pixels.
		BaseApplication.sImageLoader.displayThumbnailImage(avatar,
				holder.avatar,
				DisplayImageConfig.getListOfUserPupupWindowDisplayImageOptions(120), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						ImageView iv = (ImageView) view;
						// Failure fallback: joined rows get the default head image whatever sex
						// was recorded, and nearby rows get the generic default image.
						if(flag == 1){
							if(sex == 1){
								iv.setImageResource(R.drawable.default_head);
							}else{
								iv.setImageResource(R.drawable.default_head);
							}
						}else{
							iv.setImageResource(R.drawable.ic_default);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				}, 120, 120);
		return convertView;
	}

	/**
	 * Caches the row's child views so that recycled rows skip findViewById.
	 */
	private class MyHolder {
		private TextView introduce;
		private ImageView avatar, ivAuth;
		private TextView name;
		private TextView age;
		private TextView tvCity;
		private TextView tvPhone;
	}
}
