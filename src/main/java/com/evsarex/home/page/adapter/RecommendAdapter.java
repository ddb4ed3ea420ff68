/*
 * Lists topics, each with a logo, a title, a review-count line and a ViewFlipper that cycles one
 * text line per dynamic entry of the topic. setDatas pulls the topic list out of a HomeTopicBean
 * and refreshes. Each getView refills the flipper from scratch, picks a roll animation for the
 * first row and a blended one for the others, and starts flipping.
 */
package com.evsarex.home.page.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evsarex.base.BaseApplication;
import com.evsarex.find.activity.bean.HomeTopicBean;
import com.evsarex.find.activity.bean.HomeTopicBean.DynamicListBean;
import com.evsarex.find.custom.TvRollAnimUtil;
import com.vellarex.evsarex.R;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Null until setDatas runs, which keeps getCount at 0.
	 */
	private List<DynamicListBean> list;

	public RecommendAdapter(Context context) {
		this.mContext = context;
	}

	public void setDatas(HomeTopicBean hb) {

		// Needs hb and its data to be non-null; the list reference is taken as is.
		this.list = hb.getData().getList();

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Gives null when the list is null or empty.
		return list != null && list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder = null;

		// Rows are inflated once; their children are cached in a MyHolder stored in the tag and
		// read back when the row is recycled.
		if (convertView == null) {
			holder = new MyHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_recommend_item, null);

			holder.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.vf = (ViewFlipper) convertView.findViewById(R.id.vf);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);

			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		DynamicListBean dlb = (DynamicListBean) getItem(position);

		holder.tvTitle.setText(dlb.getTopicName());
		// The count is wrapped between two string resources, so a review count of 25 reads
		// topic_count_1, then 25, then topic_count_2.
		holder.tvCount.setText(mContext.getString(R.string.topic_count_1) + dlb.getReviewCnt() + mContext.getString(R.string.topic_count_2));
		
		BaseApplication.sImageLoader.displayImage(dlb.getTopicUrl(), holder.ivLogo);

		// A recycled row still holds the previous item's lines
		holder.vf.removeAllViews();
		// One TextView is built per dynamic entry; an entry list with no items leaves the flipper
		// empty.
		for (int i = 0; i < dlb.getDynamicList().size(); i++) {

			TextView tv = new TextView(mContext);
			tv.setMaxLines(1);
			// Each line is limited to one line and 18 ems, with an ellipsis at the end when cut.
			tv.setMaxEms(18);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setTextColor(Color.GRAY);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			// With content a line reads the name, a full-width colon, then the content; without it
			// the name is followed by the home_none_content string.
			if (!TextUtils.isEmpty(dlb.getDynamicList().get(i).getDynamicContent())) {
				tv.setText(dlb.getDynamicList().get(i).getName() + "：" + dlb.getDynamicList().get(i).getDynamicContent());
			} else {
				tv.setText(dlb.getDynamicList().get(i).getName() + mContext.getString(R.string.home_none_content));
			}
			holder.vf.addView(tv);
		}
		// The first row rolls its lines, the other rows use a blended transition
		if(position == 0){
			TvRollAnimUtil.setTvRollAnim(mContext, holder.vf);
		}else{
			TvRollAnimUtil.setBlendTransAnim(mContext, holder.vf);
		}
		
		// Flipping is started again on every bind, including rebinds of recycled rows.
		holder.vf.startFlipping();

		return convertView;
	}

	private class MyHolder {
		private ImageView ivLogo;
		private TextView tvTitle;
		private ViewFlipper vf;
		private TextView tvCount;
		private TextView tvContent;
	}
}
