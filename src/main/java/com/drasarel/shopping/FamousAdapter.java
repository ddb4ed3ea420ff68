/*
 * Binds a list of GoodsBean items to rows inflated from famous_layout, and reuses inflated rows
 * through a Holder kept in each row's tag. Each row shows the logo image, the summary, a price
 * string, a struck-through prime price and a sold count. Tapping the image opens WalkInfoActivity
 * in shop mode with the item's goodsId and shopId and the application's current coordinates. A
 * positive width given to setImageShow switches image loading to thumbnails of that size.
 */
package com.drasarel.shopping;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.shopping.Merchant.Bean.GoodsBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.utils.TextUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.List;

public class FamousAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<GoodsBean> list;
	/**
	 * Reassigned on every getView call, so it only refers to the row currently being bound.
	 */
	Holder holder = null;
    private int showImageWidth = 0;
    private int showImageHeight = 0;
	public FamousAdapter(Context context, List<GoodsBean> list) {
		super();
		this.context = context; 
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Only rows bound after this call use the new size; a width of 0 or less keeps full-size
	 * loading.
	 */
	public void setImageShow(int showImageWidth, int showImageHeight) {
		this.showImageWidth = showImageWidth;
		this.showImageHeight = showImageHeight;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so a row is inflated and its
		// child views are looked up once and cached in its tag.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.famous_layout, null);
			holder.image_one = (ImageView) convertView.findViewById(R.id.image_one);
			holder.name_one = (TextView) convertView.findViewById(R.id.name_one);
			holder.price_one = (TextView) convertView.findViewById(R.id.price_one);
			holder.past_one = (TextView) convertView.findViewById(R.id.past_one);
			holder.past_sle = (TextView) convertView.findViewById(R.id.past_sle);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		final GoodsBean bean = list.get(position);
		// Only the width decides the branch; the height is used only on the thumbnail path.
		if(showImageWidth > 0){
			BaseApplication.sImageLoader.displayThumbnailImage(
				 bean.getLogoUrl(), holder.image_one,
				 DisplayImageConfig.getGoodLogoImageOptions(),
				 showImageWidth, showImageHeight);
		}else{
			BaseApplication.sImageLoader.displayImage(
					 bean.getLogoUrl(), holder.image_one,
					 DisplayImageConfig.getGoodLogoImageOptions());
		}
		holder.name_one.setText(bean.getGoodsSummary());
		// The price is cast to long, so any fractional part is dropped before formatting, and a
		// fixed suffix is then appended.
		holder.price_one.setText(context.getString(R.string.market_mo_point_tips, (long)bean.getPrice()) +"+\u00A51");  
		holder.past_one.setText(bean.getPrimePrice()+""); 
        // Applied on every bind, recycled rows included, so the strike-through stays on this view.
        TextUtils.drawMiddleLine(holder.past_one);
		holder.past_sle.setText(context.getResources().getString(R.string.sold) + bean.getSoldNumber());   
		// A new listener is set on each bind so that a recycled row opens the item it shows now,
		// not the one it was first built for.
		holder.image_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				Intent intent = new Intent(context,	WalkInfoActivity.class);
				// 0 matches WalkInfoActivity.INFO_TYPE_SHOP, which makes that activity read
				// goodsId, shopId and the coordinates from these extras for its detail request.
				intent.putExtra("info",0);
				intent.putExtra("goodsId", bean.getGoodsId());
				intent.putExtra("shopId", bean.getShopId());
				intent.putExtra("mLongitude", BaseApplication.getInstance().getLongitude());
				intent.putExtra("mLatitude", BaseApplication.getInstance().getLatitude());
				context.startActivity(intent);	
			}
		});
		return convertView;
	}
	static class Holder{
		ImageView image_one;
		TextView name_one,price_one,past_one,past_sle;
		LinearLayout layout_one;
		
	}
	

}
