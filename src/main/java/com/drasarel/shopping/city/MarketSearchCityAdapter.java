/*
 * Lists cities in a list view and filters them by a search string. Each row shows the city's
 * csName when the application's language value is 1, and its enName otherwise. The full list from
 * the constructor is kept in mDatas. The filter builds a new matching list on its worker thread,
 * then swaps it into mDisplayDatas and notifies the view. Every count, item and section lookup
 * reads mDisplayDatas, so after any filter they reflect only the filtered rows.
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

import com.evsarex.base.BaseApplication;
import com.evsarex.lib.pinyin.PingYinUtil;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

public class MarketSearchCityAdapter extends BaseAdapter implements SectionIndexer,Filterable{

	private Context mContext ;
	
	private LayoutInflater mInflater;
	/**
	 * Full list passed to the constructor; filtering reads it but never replaces it.
	 */
	private List<OpenCityBean.OpenCityData> mDatas;
	/**
	 * Rows the view shows; starts as the same list object as mDatas and is replaced by each filter
	 * result.
	 */
	private List<OpenCityBean.OpenCityData> mDisplayDatas;
	//自定义模糊搜索器类
	private MyFilter mFilter;
	//模糊查询字符串
	private String constraintString;
	
	public MarketSearchCityAdapter(Context mContext,
			List<OpenCityBean.OpenCityData> mDatas) {
		super();
		this.mContext = mContext;
		this.mDatas = mDatas;
		mInflater = LayoutInflater.from(mContext);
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		String str = "";
		// Language value 1 selects csName and any other value selects enName; the section lookup
		// and the filter use the same rule.
		if(BaseApplication.getInstance().getmLanguage()==1){
			str = mDisplayDatas.get(position).getCsName();
		}else{
			str = mDisplayDatas.get(position).getEnName();
		}
		// A recycled view comes back with its ViewHolder tag and with codeStr and letter_index
		// already hidden, so only the text needs setting.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_area_code, null);
			viewHolder = new ViewHolder();
			viewHolder.tvArea = (TextView) convertView.findViewById(R.id.areaStr);
			TextView codeStr=(TextView)convertView.findViewById(R.id.codeStr);
			codeStr.setVisibility(View.GONE);
			TextView catalog = (TextView)convertView.findViewById(R.id.letter_index);
			catalog.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvArea.setText(str);
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView tvArea;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Compares sectionIndex as a character code, so section 66 matches the first row whose letter
	 * is 'B'. A row's letter is its catalog, or, when the catalog is empty, the first letter of
	 * the pinyin spelling of csName or the first character of enName, upper-cased.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {

		for (int i = 0; i < mDisplayDatas.size(); i++) {
			String l = "";
			if("".equals(mDisplayDatas.get(i).getCatalog())){
				if(BaseApplication.getInstance().getmLanguage()==1){
					l = PingYinUtil.converterToFirstSpell(mDisplayDatas.get(i).getCsName()).substring(0, 1);
				}else{
					l = mDisplayDatas.get(i).getEnName().substring(0, 1);
				}
				
			}else{
				l = mDisplayDatas.get(i).getCatalog();
			}
			
			char firstChar = l.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}

		// With no matching row, position 0 (the top of the list) is returned.
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}


	@Override
	public Filter getFilter() {
		// One filter is created on first request and reused afterwards.
		if (mFilter == null) {
			mFilter = new MyFilter();
		}
		return mFilter;
	}

	class MyFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			//如果搜索框内容为空时,就恢复原始数据
			if (constraint == null || constraint.length() == 0) {
				results.values = mDatas;
				results.count = mDatas.size();
			} else {
				String constraintString = constraint.toString();
				System.out.println("-------------"+constraintString);
				List<OpenCityBean.OpenCityData> newValues = new ArrayList<OpenCityBean.OpenCityData>();
				for(OpenCityBean.OpenCityData bean : mDatas){
					String str = "";
					String pinYin = "";
					if(BaseApplication.getInstance().getmLanguage()==1){
						str = bean.getCsName();
						pinYin = bean.getPinYin();
					}else{
						str = bean.getEnName();
						pinYin = bean.getPinYin();
					}
					// A missing pinyin is computed once and stored on the shared bean, so later
					// searches reuse it.
					if(pinYin == null || "".equals(pinYin)){
						pinYin = PingYinUtil.getPingYin(str);
						bean.setPinYin(pinYin);
					}
					
					
					// Matching is case-sensitive containment on either the displayed name or the
					// pinyin. For example, "bei" keeps a row whose pinyin contains "bei" even when
					// its name does not.
					if(str.contains(constraintString)){
						newValues.add(bean);
					}else if(pinYin.contains(constraintString)){
						newValues.add(bean);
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
			// Runs on the UI thread after performFiltering, so the list swap and
			// notifyDataSetChanged happen where the view reads them.
			mDisplayDatas = (List<OpenCityBean.OpenCityData>) results.values;
			notifyDataSetChanged();
		}

	}
}
