/*
 * Renders the sorted PhonesBean list as contact rows. A letter header appears whenever a row's
 * catalog differs from the previous row's. Each row shows one of three states: a follow button for
 * unfollowed registered users, an invite label for numbers with no server id, or no button for
 * existing fans. A follow tap records the clicked bean and asks FriendsRelationCtrl to follow that
 * id. The controller reports back through onRelationChangeListener, which removes the bean and
 * refreshes the list. The list instance is shared with the activity that created the adapter, so
 * removals here and there act on the same data.
 */
package com.drasarel.friend;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.chat.single.bean.StatusBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.log.EvsaRexLog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vellarex.evsarex.R;

import java.util.List;

public class ContactsAdapter extends BaseAdapter implements FriendsRelationCtrl.onRelationChangeListener {

	public int UID;
	private String TAG="ContactsAdapter";
	
	private Context mContext;
	private List<PhonesBean> mDatas;
	private static final int NAMELENGHTLIMIT = 10;
	private FriendsRelationCtrl mCtrl;
	/**
	 * Bean of the last follow tap; the relation callback removes this object, so only the most
	 * recent tap is tracked.
	 */
	protected PhonesBean mClickedItem;
	

	public ContactsAdapter(Context mContext, List<PhonesBean> mDatas,FriendsRelationCtrl mCtrl) {
		super();
		this.mContext = mContext;
		this.mDatas = mDatas;
		this.mCtrl = mCtrl;
		// Registers this adapter so follow results from the controller arrive in
		// onRelationChangeListener.
		mCtrl.setListener(this);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates and caches child views only for new rows; recycled rows reuse the ViewHolder
		// stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact, null);
			viewHolder = new ViewHolder();
			viewHolder.letterIndexTv = (TextView) convertView.findViewById(R.id.letterIndex);
			viewHolder.letterIndex_container = (LinearLayout) convertView.findViewById(R.id.letterIndex_container);
			viewHolder.avatarIv = (ImageView) convertView.findViewById(R.id.avatarIv);
			viewHolder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
			viewHolder.descriptionTv = (TextView) convertView.findViewById(R.id.descriptionTv);
			viewHolder.followInviteTv = (TextView) convertView.findViewById(R.id.follow_invite);
			viewHolder.item_right_container = (RelativeLayout) convertView.findViewById(R.id.item_right_container);
			viewHolder.item_whole_container = (LinearLayout) convertView.findViewById(R.id.item_whole_container);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PhonesBean phones = mDatas.get(position);

		String letterIndex = phones.getCatalog();
		// For catalogs A, A, B, headers appear at positions 0 and 2 only, which assumes the list
		// is sorted so equal catalogs are adjacent.
		if (position == 0) {
			viewHolder.letterIndex_container.setVisibility(View.VISIBLE);
			viewHolder.letterIndexTv.setText(letterIndex);
		} else {
			String lastCatalog = mDatas.get(position - 1).getCatalog();
			if (letterIndex.equals(lastCatalog)) {
				viewHolder.letterIndex_container.setVisibility(View.GONE);
			} else {
				viewHolder.letterIndex_container.setVisibility(View.VISIBLE);
				viewHolder.letterIndexTv.setText(letterIndex);
			}
		}

		String avatar = phones.getAvatar();
		// A null or empty avatar shows the default head; otherwise the image domain is prefixed to
		// the stored path.
		if(avatar == null || "".equals(avatar)){
			viewHolder.avatarIv.setImageResource(R.drawable.default_head);
		}else{
			BaseApplication.sImageLoader.displayImage(URLConfig.getDomainUrl("image") + phones.getAvatar(), viewHolder.avatarIv, mOptions);
		}

		// The title is the device contact name filled in by the activity; the description shows
		// the server-side name after a prefix and is hidden when that name is empty.
		viewHolder.titleTv.setText(phones.getContactName());

		if (phones.getName() != null && phones.getName().length() > 0) {
			viewHolder.descriptionTv.setText(mContext.getResources().getString(R.string.add_contacts_prefix) + phones.getName());
			viewHolder.descriptionTv.setVisibility(View.VISIBLE);
		} else {
			viewHolder.descriptionTv.setVisibility(View.GONE);
		}

		viewHolder.followInviteTv.setTag(phones);
		viewHolder.followInviteTv.setVisibility(View.VISIBLE);
		// Not a fan and a nonzero id: the row shows a clickable follow button.
		if (!phones.isFans() && phones.getId() != 0) {
			viewHolder.avatarIv.setVisibility(View.VISIBLE);
			viewHolder.followInviteTv.setText(R.string.add_contacts_follow);
			viewHolder.followInviteTv.setBackgroundResource(R.drawable.add_contacts_friend_follow);
			viewHolder.followInviteTv.setTextColor(mContext.getResources().getColor(com.evsarex.lib.R.color.white));
			viewHolder.followInviteTv.setClickable(true);
			viewHolder.followInviteTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					PhonesBean phones = (PhonesBean) v.getTag();
					// The check repeats at click time because a recycled view keeps its earlier
					// listener while its tag now holds another bean.
					if (!phones.isFans() && phones.getId() != 0) {
						mClickedItem = (PhonesBean) v.getTag();
						
						EvsaRexLog.i(TAG, "mClickedItem:T1:"+mClickedItem);
						
						// The id goes to the controller before onFollow runs; the outcome returns
						// through onRelationChangeListener.
						mCtrl.setUID(""+phones.getId());
						mCtrl.onFollow();
					}
				}
			});
		} else if (phones.getId() == 0) {
			viewHolder.avatarIv.setVisibility(View.GONE);
			viewHolder.followInviteTv.setText(R.string.add_contacts_invite);
			viewHolder.followInviteTv.setBackgroundResource(R.drawable.add_contacts_friend_invite);
			viewHolder.followInviteTv.setTextColor(mContext.getResources().getColor(R.color.main_color));
			viewHolder.followInviteTv.setClickable(false);
		} else {
			viewHolder.avatarIv.setVisibility(View.VISIBLE);
			viewHolder.followInviteTv.setVisibility(View.GONE);
		}

		String nextCatalog = "";
		if (position < mDatas.size() - 1)
			nextCatalog = mDatas.get(position + 1).getCatalog();

		// For catalogs A, A, B, row 0 puts the divider on its right container and row 1 on the
		// whole row. The position check keeps the last row in the else branch even if its catalog
		// is empty, which would equal the default nextCatalog.
		if (letterIndex.equals(nextCatalog) && position != (mDatas.size() - 1)) {
			viewHolder.item_right_container.setBackgroundResource(R.drawable.actionsheet_middle_normal);
			viewHolder.item_right_container.setPadding(0, 0, 0, 1);
			viewHolder.item_whole_container.setBackgroundResource(com.evsarex.lib.R.color.white);
			viewHolder.item_whole_container.setPadding(0, 0, 0, 1);
		} else {
			viewHolder.item_right_container.setBackgroundResource(com.evsarex.lib.R.color.white);
			viewHolder.item_right_container.setPadding(0, 0, 0, 1);
			viewHolder.item_whole_container.setBackgroundResource(R.drawable.actionsheet_middle_normal);
			viewHolder.item_whole_container.setPadding(0, 0, 0, 1);
		}
		
		return convertView;
	}

	static class ViewHolder {
		public RelativeLayout item_right_container;
		public LinearLayout item_whole_container;
		public LinearLayout letterIndex_container;
		TextView letterIndexTv;
		ImageView avatarIv;
		TextView titleTv;
		TextView descriptionTv;
		TextView followInviteTv;

	}

	/**
	 * Avatars fall back to the default head while loading, for an empty URI and on failure. They
	 * are cached in memory and on disc, decoded as RGB_565 and drawn with a corner radius of 500.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_head)
			.showImageForEmptyUri(R.drawable.default_head)
			.showImageOnFail(R.drawable.default_head)
			.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(500))
			.imageScaleType(ImageScaleType.EXACTLY).build();

	@Override
	public void onRelationChangeListener(StatusBean data) {
		EvsaRexLog.i(TAG, "onRelationChangeListener:data.isResult()"+data.isResult());
		
		if (data.isResult()) {
			// Removes by object through List.remove(Object), so the row is found by equality
			// rather than position; the activity's mDatas shrinks too, being the same list.
			mDatas.remove(mClickedItem);
			EvsaRexLog.i(TAG, "mDatas.remove:mClickedItem:T1:"+mClickedItem);
			
			notifyDataSetChanged();
		}
	}

}
