/*
 * Feeds a list of GoodsBean items to an Android list view, one row per item. Each row shows the
 * goods image, summary, listing period, visit count and a claim-status label. getView keeps a
 * Holder as each row's tag, so findViewById runs only when a row is first inflated and recycled
 * rows reuse the cached views. The adapter keeps the caller's list reference rather than a copy,
 * so changes to that list appear once the view redraws.
 */
package com.drasarel.shopping.Merchant.Bean;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.utils.DateUtils;
import com.vellarex.evsarex.R;

import java.util.List;

public class CouponsAdapter extends BaseAdapter{

	public static final String BUNDLE_KEY_LIDATA = "lidata";
	private Context context;
	private LayoutInflater inflater;
	private List<GoodsBean> data;
	public Handler mHandler;
	/**
	 * Shared across getView calls and reassigned at the start of every call, so it is only
	 * meaningful inside a single call.
	 */
	Holder holder = null;
	public final static int CLICK_INDEX_COUNTRY = 1;

	public interface onclick {
		void click(int id);
	}

	public CouponsAdapter(Context context, List<GoodsBean> datas, Handler mHandler) {
		this.context = context;
		this.data = datas;
		this.inflater = LayoutInflater.from(context);
		this.mHandler = mHandler;
	}

	/**
	 * The list passed to the constructor must not be null. The constructor does not check it, so a
	 * null list throws here on the first layout.
	 */
	public int getCount() {
		return data.size();
	}

	public GoodsBean getItem(int position) {
		return data.get(position);
	}

	/**
	 * Ids are just positions, so an item's id changes whenever the list is reordered or an earlier
	 * item is removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available. A new row is inflated, its views
		// are looked up once, and the Holder is attached as its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_merchant_privilegetickets, null);
			holder.image = (ImageView) convertView.findViewById(R.id.merchant_ticket_image);
			holder.name = (TextView) convertView.findViewById(R.id.merchant_ticket_name);
			holder.time = (TextView) convertView.findViewById(R.id.merchant_ticket_time);
			holder.browseNum = (TextView) convertView.findViewById(R.id.merchnat_ticke_browseNum);
			holder.isHad = (TextView) convertView.findViewById(R.id.merchant_ticket_isHad);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		GoodsBean bean = data.get(position);
		// Appending "" turns the int into a String. Passing the int straight to setText would
		// treat it as a string resource id.
		holder.browseNum.setText(bean.getVisitNumber()+"");
		String url = bean.getGoodsUrl();
		BaseApplication.getInstance();
		// Loads goodsUrl into the row image through the application's shared sImageLoader.
		BaseApplication.sImageLoader.displayImage(url, holder.image);
		holder.name.setText(bean.getGoodsSummary());
		DateUtils.getDateFormat2Date(bean.getSystemUpTime());
		
		// Shows the period as "up-down", with each end formatted by DateUtils. Both getters return
		// "" instead of null.
		holder.time.setText(""+DateUtils.getDateFormat2Date(bean.getGoodsUpTime())+"-"+DateUtils.getDateFormat2Date(bean.getGoodsDownTime()));
		
		// A value of 1 shows the to-receive label, and any other value, including 0, shows the
		// received label. Both branches set the text and the color, so a recycled row never keeps
		// the previous item's state.
		if (bean.getIsCouponGet() == 1) {
			holder.isHad.setText(context.getString((R.string.market_coupon_to_receive)));
			holder.isHad.setTextColor(context.getResources().getColor(R.color.textcolor_intent_web));
		}else {
			holder.isHad.setText(context.getString(R.string.merchant_receiveed));
			holder.isHad.setTextColor(context.getResources().getColor(R.color.textcolor_intent_web));
		}
		return convertView;
	}

	static class Holder {
		ImageView image;
		TextView name;
		TextView time;
		TextView browseNum;
		TextView isHad;
	}
}
