/*
 * Fills a one-text-row list with either search-result themes or city names. Whenever the search
 * list is non-empty, it wins for the count, the item and the row text. Otherwise the city list is
 * used. Both setters replace their list and refresh.
 */
package com.evsarex.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsarex.find.activity.bean.SearchActivityBean.SearchList;
import com.evsarex.find.activity.citylist.CityBean;
import com.vellarex.evsarex.R;

import java.util.List;

/**
 * 搜索活动信息
 *
 */
public class SearchActivityThemeAdapter extends BaseAdapter {
	private Context mContext;
	private List<SearchList> listBean=null;
	private List<CityBean> listCity = null;
	public SearchActivityThemeAdapter(Context context){
		this.mContext=context;
	}
	/**
	 * 设置数据
	 * @param list
	 */
	public void setDatas(List<SearchList> list){
		this.listBean=list;
		this.notifyDataSetChanged();
	}
	
	public void setCityDatas(List<CityBean> list){
		this.listCity=list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// For example, 3 search results and 20 cities give a count of 3, and the cities are shown
		// only once the search list is null or empty.
		return (listBean!=null && listBean.size()>0) ? listBean.size() : (listCity!=null && listCity.size()>0 ? listCity.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (listBean!=null && listBean.size()>0) ? listBean.get(position) : (listCity!=null && listCity.size()>0 ? listCity.get(position) : null) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder myHolder=null;
		if(convertView==null){
			myHolder=new MyHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.search_activity_theme_item, null);
			myHolder.tvThemeName=(TextView) convertView.findViewById(R.id.tvThemeName);
			convertView.setTag(myHolder);
		}else{
			myHolder=(MyHolder) convertView.getTag();
		}
		// Uses the same test as getItem, so the cast below always matches the class that getItem
		// returned.
		if (listBean!=null && listBean.size()>0) {
			SearchList bean=(SearchList) getItem(position);
			myHolder.tvThemeName.setText(bean.getTheme());
		}else{
			CityBean citybean = (CityBean) getItem(position);
			myHolder.tvThemeName.setText(citybean.getName());
		}
		
		return convertView;
	}
	
	private class MyHolder{
		private TextView tvThemeName;
	}
}
