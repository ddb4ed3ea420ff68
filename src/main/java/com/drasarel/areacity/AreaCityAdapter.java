/*
 * Adapts a list of AreaCity rows to the item_area_code layout, showing the Chinese or English name
 * by the app language and a letter header above each row whose catalog differs from the previous
 * row's. mDatas keeps the full list while mDisplayDatas, which starts as that same list, is
 * replaced by MyFilter once performFiltering builds a matching subset, after which
 * notifyDataSetChanged redraws. getCount, getItem, getView and getPositionForSection all read
 * mDisplayDatas, so positions always refer to the current filtered list.
 */
package com.drasarel.areacity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.lib.pinyin.PingYinUtil;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区或城市列表的适配器，支持按名称过滤
 */
public class AreaCityAdapter extends BaseAdapter implements SectionIndexer, Filterable {
	private Context mContext;

	private List<AreaCity> mDatas;         // 所有数据，这个数据提供模糊搜索

	private List<AreaCity> mDisplayDatas;  // 提供显示的数据源

	public AreaCityAdapter(Context mContext, List<AreaCity> mDatas) {
		this.mContext = mContext;
		this.mDatas = mDatas;
		// Both fields point at the same list at first, and an empty filter sets mDisplayDatas back
		// to mDatas itself.
		this.mDisplayDatas = this.mDatas;
	}

	@Override
	public int getCount() {
		return this.mDisplayDatas != null ? mDisplayDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.mDisplayDatas != null ? mDisplayDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes whenever the filter changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		String countryName = "";

		if (mDisplayDatas != null && position < mDisplayDatas.size()) {
			// Language 1 selects cs_name, and any other value selects en_name.
			if (BaseApplication.getInstance().getmLanguage() == 1) {
				countryName = mDisplayDatas.get(position).getCs_name();
			} else {
				countryName = mDisplayDatas.get(position).getEn_name();
			}
		}

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_area_code, null);
			vh = new ViewHolder();
			vh.tvLetterIndex = (TextView) convertView.findViewById(R.id.letter_index);
			vh.tvArea = (TextView) convertView.findViewById(R.id.areaStr);

			// 屏蔽区号显示
			((TextView) convertView.findViewById(R.id.codeStr)).setVisibility(View.GONE);
			// The holder stored in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// 处理索引栏
		if (mDisplayDatas != null && position < mDisplayDatas.size() && vh.tvLetterIndex != null) {
			String catalog = mDisplayDatas.get(position).getCatalog();

			// 第一个item首先显示出来
			if (position == 0) {
				if (vh.tvLetterIndex != null) {
					vh.tvLetterIndex.setVisibility(View.VISIBLE);
					vh.tvLetterIndex.setText(catalog);
				}
			} else {
				// For catalogs A, A, B the header shows at rows 0 and 2 and is hidden at row 1;
				// both branches set visibility explicitly because a recycled row may carry the
				// previous state.
				int lastPosition = position - 1;
				if (lastPosition < mDisplayDatas.size() && lastPosition >= 0) {
					String lastCatalog = mDisplayDatas.get(lastPosition).getCatalog();
					// 与上一项目录相同则隐藏索引
					if (catalog.equals(lastCatalog)) {
						vh.tvLetterIndex.setVisibility(View.GONE);
					} else {
						vh.tvLetterIndex.setVisibility(View.VISIBLE);
						vh.tvLetterIndex.setText(catalog);
					}
				}
			}
		}

		if (vh.tvArea != null) {
			vh.tvArea.setText(countryName);
		}

		return convertView;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Linear scan that compares the catalog's first upper-case char with sectionIndex as a
		// char code, so 66 ('B') returns the first row whose catalog starts with B, or -1 if none
		// does.
		for (int i = 0; i < mDisplayDatas.size(); i++) {
			String l = mDisplayDatas.get(i).getCatalog();
			char firstChar = l.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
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

	class MyFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// performFiltering runs on the Filter's worker thread and publishResults on the UI
			// thread, so the shared list is swapped only in publishResults.
			FilterResults results = new FilterResults();
			// 没有过滤的内容，则使用源数据
			if (constraint == null || constraint.length() == 0) {
				results.values = mDatas;
				results.count = mDatas.size();
			} else {
				// Matching is a case-sensitive contains: "hai" matches "Shanghai" but "Hai" does
				// not.
				String mStrName = constraint.toString();
				List<AreaCity> newValues = new ArrayList<AreaCity>();

				for (AreaCity bean : mDatas) {
					if (BaseApplication.getInstance().getmLanguage() == 1) { // 如果是中文的
						String countryName = bean.getCs_name(); // 城市名称
						// In Chinese mode a row matches if either its name or its full pinyin from
						// PingYinUtil contains the text.
						String countryPinyin = PingYinUtil.getPingYin(countryName); // 城市名称全拼音

						if (countryName.contains(mStrName)) {
							// 城市名称包含字符，就过滤出来
							newValues.add(bean);
						} else {
							// 拼音包含这个字符，也过滤出来
							if (countryPinyin.contains(mStrName)) {
								newValues.add(bean);
							}
						}
					} else {
						String countryName = bean.getEn_name();
						if (countryName.contains(mStrName)) {
							// 英文名称包含这个字符，就过滤出来
							newValues.add(bean);
						}
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Replaces the displayed list with the filter's result, either mDatas or the new
			// subset.
			mDisplayDatas = (List<AreaCity>) results.values;
			notifyDataSetChanged();
		}

	}

	private MyFilter mFilter;

	@Override
	public Filter getFilter() {
		// Created once on the first call and reused, so repeated filter calls share one instance.
		if (mFilter == null) {
			mFilter = new MyFilter();
		}
		return mFilter;
	}

	static class ViewHolder {
		TextView tvLetterIndex;
		TextView tvArea;
		TextView tvCode;
	}

}
