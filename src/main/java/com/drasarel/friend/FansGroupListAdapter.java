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

import java.util.ArrayList;

/**
 * Friends to pick for a group or a share area, grouped under catalog letters. Each row shows a
 * tick image (R.id.img_check) that follows FansBean.isChecked(); the screen flips the flag on a
 * tap. The context is only used when rows are built, so the adapter may be created before the
 * activity's onCreate.
 */
public class FansGroupListAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	private ArrayList<FansBean> mDatas;

	public FansGroupListAdapter(Context context, ArrayList<FansBean> datas) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fans_group_list, null);
			holder = new ViewHolder();
			holder.indexTv = (TextView) convertView.findViewById(R.id.letterIndex);
			holder.avatarIv = (ImageView) convertView.findViewById(R.id.avatar);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name);
			holder.checkIv = (ImageView) convertView.findViewById(R.id.img_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String letterIndex = item.getCatalog();
		if (position == 0 || !TextUtils.equals(letterIndex, mDatas.get(position - 1).getCatalog())) {
			holder.indexTv.setVisibility(View.VISIBLE);
			holder.indexTv.setText(letterIndex);
		} else {
			holder.indexTv.setVisibility(View.GONE);
		}

		String photoUrl = item.getPhotoUrl();
		if (photoUrl != null && photoUrl.length() > 0 && !"null".equals(photoUrl)) {
			BaseApplication.sImageLoader.displayThumbnailImage(photoUrl, holder.avatarIv,
					DisplayImageConfig.userLoginItemImageOptions, DisplayImageConfig.headThumbnailSize,
					DisplayImageConfig.headThumbnailSize);
		} else {
			holder.avatarIv.setImageResource(R.drawable.default_head);
		}
		holder.nameTv.setText(!TextUtils.isEmpty(item.getRemark()) ? item.getRemark() : item.getName());
		holder.checkIv.setImageResource(item.isChecked() ? R.drawable.selector_checkbox_checked
				: R.drawable.selector_checkbox_normal);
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
		ImageView checkIv;
	}
}
