/*
 * Binds merchant shop rows to a list view and gives a fast-scroll index letter positions. getView
 * reuses recycled rows through a ViewHolder tag, shows a header on the first row of each run of
 * equal catalogs, and falls back to a default logo and a hidden introduction when those are empty.
 * Both SectionIndexer lookups read the first character of a row's catalog, so the list has to be
 * ordered by catalog for headers and jumps to line up.
 */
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
 * Merchant shops the user follows (or found by name): logo, shop name and introduction, grouped
 * under the catalog letter of the shop name. The list is held by reference.
 */
public class MerchantsAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	private List<MerchantShopList.MerchantShopBean> mDatas;

	public MerchantsAdapter(Context context, List<MerchantShopList.MerchantShopBean> datas) {
		super();
		this.mContext = context;
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when rows are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MerchantShopList.MerchantShopBean item = mDatas.get(position);
		ViewHolder holder;
		// Recycled rows keep the holder in their tag, so each view state set below must be set on
		// every path or an old row's state shows through.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_merchant, null);
			holder = new ViewHolder();
			holder.indexTv = (TextView) convertView.findViewById(R.id.letterIndex);
			holder.logoIv = (ImageView) convertView.findViewById(R.id.avatar);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name);
			holder.introduceTv = (TextView) convertView.findViewById(R.id.description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String letterIndex = item.getCatalog();
		// Example: catalogs A, A, B give headers on rows 0 and 2; TextUtils.equals also treats two
		// null catalogs as equal.
		if (position == 0 || !TextUtils.equals(letterIndex, mDatas.get(position - 1).getCatalog())) {
			holder.indexTv.setVisibility(View.VISIBLE);
			holder.indexTv.setText(letterIndex);
		} else {
			holder.indexTv.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(item.getLogoUrl())) {
			BaseApplication.sImageLoader.displayThumbnailImage(item.getLogoUrl(), holder.logoIv,
					DisplayImageConfig.userLoginItemImageOptions, DisplayImageConfig.headThumbnailSize,
					DisplayImageConfig.headThumbnailSize);
		} else {
			holder.logoIv.setImageResource(R.drawable.default_shop_logo);
		}
		holder.nameTv.setText(item.getShopName());
		if (!TextUtils.isEmpty(item.getIntroduce())) {
			holder.introduceTv.setVisibility(View.VISIBLE);
			holder.introduceTv.setText(item.getIntroduce());
		} else {
			holder.introduceTv.setVisibility(View.GONE);
		}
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
			// Only the row's catalog is upper-cased, so section must be an upper-case code: 'B'
			// (66) matches "b", while 'b' (98) finds nothing and gives -1.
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
		// No upper-casing here, so a catalog "b" gives 98, not 66.
		return catalog != null && catalog.length() > 0 ? catalog.charAt(0) : 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	static class ViewHolder {
		TextView indexTv;
		ImageView logoIv;
		TextView nameTv;
		TextView introduceTv;
	}
}
