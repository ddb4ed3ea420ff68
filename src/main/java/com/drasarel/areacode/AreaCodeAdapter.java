/*
 * Feeds a list of area-code entries to a list view, showing each entry's area name and code with a
 * header row wherever the catalog changes from the row above. mDatas keeps the full list and
 * mDisplayDatas holds what is shown; count, item and row lookups read only mDisplayDatas. The
 * filter builds a subset from mDatas by matching the area text or its pinyin, then swaps
 * mDisplayDatas and refreshes the list. getPositionForSection lets a letter index jump to the
 * first displayed row of a section.
 */
package com.drasarel.areacode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evsarex.lib.pinyin.PingYinUtil;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @comment 地址列表适配器
 */
public class AreaCodeAdapter extends BaseAdapter implements SectionIndexer,
		Filterable {

	private Context mContext;

	/**
	 * Full list, never replaced; every filter pass starts from it.
	 */
	private List<AreaCodeBean> mDatas;// 数据源

	/**
	 * Starts as the same list object as mDatas and is replaced by each filter result.
	 */
	private List<AreaCodeBean> mDisplayDatas;// 数据源

	/**
	 * Created on the first getFilter call, so later calls reuse one filter.
	 */
	private MyFilter mFilter;

	public AreaCodeAdapter(Context con, List<AreaCodeBean> ll) {
		this.mContext = con;
		this.mDatas = ll;
		mDisplayDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDisplayDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDisplayDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the displayed list, so they change after filtering.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_area_code, null);
			h = new ViewHolder();
			h.tvLetterIndex = (TextView) convertView
					.findViewById(R.id.letter_index);
			h.tvArea = (TextView) convertView.findViewById(R.id.areaStr);
			h.tvCode = (TextView) convertView.findViewById(R.id.codeStr);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		if (mDisplayDatas != null && position < mDisplayDatas.size()) {
			String nickName = mDisplayDatas.get(position).getArea();
			if (h.tvLetterIndex != null) {
				String catalog = mDisplayDatas.get(position).getCatalog();
				// Row 0 always shows the common_hot header whatever its catalog, so the first
				// displayed entry opens the hot group.
				if (position == 0) {
					h.tvLetterIndex.setVisibility(View.VISIBLE);
					h.tvLetterIndex.setText(mContext.getResources().getString(R.string.common_hot));
				} else {
					int prePosition = position - 1;
					if (prePosition < mDisplayDatas.size() && prePosition >= 0) {
						String lastCatalog = mDisplayDatas.get(prePosition)
								.getCatalog();
						// A header appears only where the catalog differs from the previous row:
						// with catalogs A, A, B at positions 1 to 3, position 2 hides it and
						// position 3 shows "B". Catalogs must be non-null here.
						if (catalog.equals(lastCatalog)) {
							h.tvLetterIndex.setVisibility(View.GONE);
						} else {
							h.tvLetterIndex.setVisibility(View.VISIBLE);
							h.tvLetterIndex.setText(catalog);
						}
					}
				}
			}
			if (h.tvArea != null) {
				// Every '#' is removed from the shown name.
				h.tvArea.setText(nickName.replace("#", ""));
			}
			if (h.tvCode != null) {
				h.tvCode.setText(mDisplayDatas.get(position).getCode());
			}

		}
		return convertView;
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan over displayed rows; section is compared as a character code, so section 'B'
		// matches a catalog starting with "b" or "B". Returns -1 when no row matches, and expects
		// every catalog to be non-empty.
		for (int i = 0; i < mDisplayDatas.size(); i++) {
			String l = mDisplayDatas.get(i).getCatalog();
			char firstChar = l.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	public boolean onLoadClass(Class clazz) {
		return false;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new MyFilter();
			return mFilter;
		} else {
			return mFilter;
		}

	}

	class MyFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// An empty or null query restores the full list object itself.
			if (constraint == null || constraint.length() == 0) {
				results.values = mDatas;
				results.count = mDatas.size();
				return results;
			} else {
				String value = constraint.toString();
				ArrayList<AreaCodeBean> newValues = new ArrayList<AreaCodeBean>();
				for (AreaCodeBean bean : mDatas) {
					String area = bean.getArea();
					String pyString = PingYinUtil.getPingYin(area);
					// Case-sensitive match on the area text first, then on the string
					// PingYinUtil.getPingYin returns; the else-if adds each bean at most once.
					if (area.contains(value)) {
						newValues.add(bean);
					} else if (pyString.contains(value)) {
						newValues.add(bean);
					}
				}
				results.values = newValues;
				results.count = newValues.size();
				return results;
			}
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Filter delivers results on the UI thread, so swapping the list and notifying here
			// keeps count and rows consistent.
			mDisplayDatas = (List<AreaCodeBean>) results.values;
			notifyDataSetChanged();
		}
	}

	// 列表辅助类
	static class ViewHolder {

		/**
		 * Each holder caches the three views found once per inflated row.
		 */
		TextView tvLetterIndex;

		TextView tvArea;
		
		TextView tvCode;
	}

}
