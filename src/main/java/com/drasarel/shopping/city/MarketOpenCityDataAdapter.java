/*
 * Feeds the alphabetical open-city list: each row shows a city name in the app language, and a
 * letter header appears only where the catalog differs from the previous row. The full list is
 * kept in mDatas and the shown list in mDisplayDatas; both start as the same list, and the filter
 * replaces mDisplayDatas with matches taken from mDatas. getPositionForSection lets the side index
 * jump to the first row of a letter.
 */
package com.drasarel.shopping.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.drasarel.shopping.city.OpenCityBean.OpenCityData;
import com.evsarex.base.BaseApplication;
import com.evsarex.lib.pinyin.PingYinUtil;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 开放城市适配器
 */

public class MarketOpenCityDataAdapter extends BaseAdapter implements SectionIndexer,
		Filterable {
	private MyFilter mFilter;
	private Context mContext;
	private List<OpenCityData> mDatas;
	/**
	 * Starts as the same list as mDatas; publishResults replaces it with the filtered list.
	 */
	private List<OpenCityData> mDisplayDatas;

	public MarketOpenCityDataAdapter(Context mContext, List<OpenCityData> datas) {
		this.mContext = mContext;
		mDatas = datas;
		this.mDisplayDatas = datas;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String nickName;
		// Language 1 shows the Chinese name, and any other language shows the English name.
		if(BaseApplication.getInstance().getmLanguage()==1){
			nickName = mDisplayDatas.get(position).getCsName();
		} else{
			nickName = mDisplayDatas.get(position).getEnName();
		}
		
		ViewHolder viewHolder;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_area_code, null);
			viewHolder = new ViewHolder();
			
			viewHolder.tvLetterIndex = (TextView) convertView.findViewById(R.id.letter_index);
			viewHolder.tvArea = (TextView)convertView.findViewById(R.id.areaStr);
			((TextView)convertView.findViewById(R.id.codeStr)).setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		String catalog = mDisplayDatas.get(position).getCatalog();
		// 首字母与上一项不同时显示字母
		if (position == 0) {
			viewHolder.tvLetterIndex.setVisibility(View.VISIBLE);
			viewHolder.tvLetterIndex.setText(catalog);
		} else {
			// Visibility is set on both branches because views are reused; catalogs A, A, B show
			// the header on rows 0 and 2 and hide it on row 1.
			String lastCatalog = mDisplayDatas.get(position - 1).getCatalog();
			if (catalog.equals(lastCatalog)) {
				viewHolder.tvLetterIndex.setVisibility(View.GONE);
			} else {
				viewHolder.tvLetterIndex.setVisibility(View.VISIBLE);
				viewHolder.tvLetterIndex.setText(catalog);
			}
		}
		viewHolder.tvArea.setText(nickName);
		return convertView;
	}

	static class ViewHolder {
		TextView tvLetterIndex;
		TextView tvArea;
		TextView tvCode;
	}

	@Override
	public int getPositionForSection(int section) {
		// The section is compared as a character code, so section 'B' matches the first catalog
		// starting with "b" or "B" after upper-casing; -1 is returned when no catalog matches.
		for (int i = 0; i < mDisplayDatas.size(); i++) {
			String l = mDisplayDatas.get(i).getCatalog();
			// 获取索引对应的首字母的位置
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
		}
		return mFilter;
	}

	class MyFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			if (constraint == null || constraint.length() == 0) {
				results.values = mDatas;
				results.count = mDatas.size();
			} else {
				String constraintString = constraint.toString();
				ArrayList<OpenCityData> newValues = new ArrayList<OpenCityData>();
				for (OpenCityData bean : mDatas) {
					if(BaseApplication.getInstance().getmLanguage()==1){
						String s1 = bean.getCsName();
						String s2 = PingYinUtil.getPingYin(s1);
						if (s1.contains(constraintString)) {
							newValues.add(bean);
						} else if (s2.contains(constraintString)) {
							newValues.add(bean);
						}
					} else{
						String s1 = bean.getEnName();
						if (s1.contains(constraintString)) {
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
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Replaces the shown list with the result and redraws; the next getView calls read the
			// new list.
			mDisplayDatas = (List<OpenCityData>) results.values;
			notifyDataSetChanged();
		}
	}

}
