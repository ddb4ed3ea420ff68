package com.drasarel.friend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.config.DisplayImageConfig;
import com.vellarex.evsarex.R;

import java.util.List;

/**
 * Friend list grouped under catalog letters: avatar and remark (or name) per row, a letter header
 * where the catalog changes. The list is held by reference; callers change it and call
 * notifyDataSetChanged. The context is only used when rows are built, so the adapter may be
 * created before the activity's onCreate.
 */
public class FansAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	private List<FansBean> mDatas;

	public FansAdapter(Context context, List<FansBean> datas) {
		super();
		this.mContext = context;
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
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
		FansBean item = mDatas.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_list, null);
			holder = new ViewHolder();
			holder.indexTv = (TextView) convertView.findViewById(R.id.letterIndex);
			holder.avatarIv = (ImageView) convertView.findViewById(R.id.avatar);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name);
			holder.line2_item_friend = convertView.findViewById(R.id.line2_item_friend);
			holder.img_line = convertView.findViewById(R.id.img_line);
			holder.img_line_paddleft = convertView.findViewById(R.id.img_line_paddleft);
			// Plain friend rows have neither a pick mark nor follow buttons.
			convertView.findViewById(R.id.select_item_friend).setVisibility(View.GONE);
			convertView.findViewById(R.id.focus_container).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A letter header on the first row and wherever the catalog differs from the row above.
		String letterIndex = item.getCatalog();
		boolean showHeader = position == 0
				|| !TextUtils.equals(letterIndex, mDatas.get(position - 1).getCatalog());
		holder.indexTv.setVisibility(showHeader ? View.VISIBLE : View.GONE);
		holder.line2_item_friend.setVisibility(showHeader ? View.VISIBLE : View.GONE);
		if (showHeader) {
			holder.indexTv.setText(letterIndex);
		}
		// Indented divider while the next row is in the same letter group, full width after the
		// last row of a group.
		boolean sameNext = position + 1 < getCount()
				&& TextUtils.equals(letterIndex, mDatas.get(position + 1).getCatalog());
		holder.img_line.setVisibility(sameNext ? View.GONE : View.VISIBLE);
		holder.img_line_paddleft.setVisibility(sameNext ? View.VISIBLE : View.GONE);

		String photoUrl = item.getPhotoUrl();
		if (photoUrl != null && photoUrl.length() > 0 && !"null".equals(photoUrl)) {
			BaseApplication.sImageLoader.displayThumbnailImage(photoUrl, holder.avatarIv,
					DisplayImageConfig.userLoginItemImageOptions, DisplayImageConfig.headThumbnailSize,
					DisplayImageConfig.headThumbnailSize);
		} else {
			holder.avatarIv.setImageResource(R.drawable.default_head);
		}

		// The remark the user gave wins over the friend's own name.
		holder.nameTv.setText(!TextUtils.isEmpty(item.getRemark()) ? item.getRemark() : item.getName());
		return convertView;
	}

	/**
	 * First row whose catalog starts with the given letter (as a character code), or -1.
	 */
	@Override
	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String catalog = mDatas.get(i).getCatalog();
			if (catalog != null && catalog.length() > 0 && catalog.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Letter (as a character code) of the row's catalog, 0 when it has none.
	 */
	@Override
	public int getSectionForPosition(int position) {
		String catalog = mDatas.get(position).getCatalog();
		return catalog != null && catalog.length() > 0 ? catalog.charAt(0) : 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	static class ViewHolder {
		TextView indexTv;
		ImageView avatarIv;
		TextView nameTv;
		View line2_item_friend;
		View img_line;
		View img_line_paddleft;
	}
}
