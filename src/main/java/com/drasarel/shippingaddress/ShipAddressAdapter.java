/*
 * ListView adapter that renders ShipAddressInfo rows from the list it is given, using a ViewHolder
 * stored in each row's tag. The list is held by reference, so the owner's changes appear after
 * notifyDataSetChanged. A default address is drawn with the main color, white text and a visible
 * marker.
 */
package com.drasarel.shippingaddress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.evsarex.R;

import java.util.List;

public class ShipAddressAdapter extends BaseAdapter {
	private List<ShipAddressInfo> mDatas;
	private Context mContext;

	public ShipAddressAdapter(Context mContext, List<ShipAddressInfo> datas) {
		this.mContext = mContext;
		this.mDatas = datas;

	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across reordering.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ShipAddressInfo mAddress = mDatas.get(position);
		ViewHolder viewHolder = null;
		// Inflates and looks up child views only when no recycled row is offered; recycled rows
		// reuse the holder from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_ship_address, null);
			viewHolder = new ViewHolder();
			viewHolder.rlBgLayout = (RelativeLayout) convertView
					.findViewById(R.id.address_bg_layout);
			viewHolder.tvNamePhone = (TextView) convertView
					.findViewById(R.id.name_phone_tv);
			viewHolder.tvAddress = (TextView) convertView
					.findViewById(R.id.address_tv);
			viewHolder.imgDefault = (ImageView) convertView
					.findViewById(R.id.default_img);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both branches set every styled property, because a recycled row still carries the colors
		// and marker visibility of the row it last showed.
		if (mAddress.getDefaultAddress()) {
			viewHolder.rlBgLayout.setBackgroundColor(mContext.getResources()
					.getColor(R.color.main_color));
			viewHolder.tvNamePhone
					.setTextColor(mContext.getResources().getColor(com.evsarex.lib.R.color.white));
			viewHolder.tvAddress
					.setTextColor(mContext.getResources().getColor(com.evsarex.lib.R.color.white));
			viewHolder.imgDefault.setVisibility(View.VISIBLE);
		} else {
			viewHolder.rlBgLayout
					.setBackgroundColor(mContext.getResources().getColor(
							com.evsarex.lib.R.color.white));
			viewHolder.tvNamePhone
					.setTextColor(mContext.getResources().getColorStateList(R.drawable.bg_phonecode_text_select));
			viewHolder.tvAddress.setTextColor(mContext.getResources().getColorStateList(R.drawable.bg_phonecode_text_select));
			viewHolder.imgDefault.setVisibility(View.GONE);
		}
		viewHolder.tvNamePhone.setText(mAddress.getRecipients() + " "
				+ mAddress.getPhoneNo());
		// The pipe separators are removed before the area name is prepended: area "X|Y" with
		// address "Street 1" displays "XYStreet 1".
		String areaName = mAddress.getAreaName().replaceAll("\\|", "");
		viewHolder.tvAddress.setText(areaName + mAddress.getAddress1());

		return convertView;
	}

	/**
	 * Caches a row's child views so getView skips findViewById on recycled rows.
	 */
	static class ViewHolder {
		ImageView imgDefault;
		RelativeLayout rlBgLayout;
		TextView tvNamePhone, tvAddress;
	}
}
