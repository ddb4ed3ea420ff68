/*
 * Fetches one post's information by id and reports the outcome to an OnDynamicCtrlListener,
 * dismissing the host activity's loading dialog when the reply arrives. Callers build it with a
 * context and a listener, then call getDynamicInfoBean; each reply reaches exactly one of onFailed
 * or onSucess through receive. The class also holds ShopBean, a serializable record of a shop's
 * ids and coordinates, and PossBean, a plain holder for content, a shop list, images and a tag.
 */
package com.drasarel.shopping.Merchant;

import android.content.Context;

import com.drasarel.shopping.Merchant.Bean.DynamicInfoBean;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.vellarex.evsarex.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicCtrl implements MXRequestCallBack {
	private Context context;
	private OnDynamicCtrlListener listener;
	private DrasarelBaseActivity activity;
	private DynamicCtrl ctrl;
	private MXBaseModel<MXBaseBean> model;

	public DynamicCtrl(Context context, OnDynamicCtrlListener listener) {
		this.context = context;
		this.listener = listener;
		// activity is set only when the context is a DrasarelBaseActivity.
		if (context instanceof DrasarelBaseActivity) {
			activity = (DrasarelBaseActivity) context;
		}
	}

	public void getDynamicInfoBean(long id) {
		// A new model is built for each call; the id is the only parameter, and the reply comes to
		// receive.
		MXBaseModel<DynamicInfoBean> model = new MXBaseModel<DynamicInfoBean>(
				context, DynamicInfoBean.class);
		Map<String, Object> map = new HashMap<>();
		map.put("id", id);
		model.httpJsonRequest(0, URLConfig.GET_POSTINFO, map, this);
	}

	/**
	 * Casts the context to DrasarelBaseActivity unconditionally, so the context passed in must be
	 * one.
	 */
	@Override
	public void receive(int httpStatusCode, Object data) {
		((DrasarelBaseActivity) context).dismissLoadingDialog();
		// A status of -1 or a null result counts as failure. Any other status that comes with data
		// goes to onSucess whatever its value, and onFailed may be given null.
		if (httpStatusCode == -1 || data == null) {
			ShowUtil.showToast(context, R.string.mx_server_error);
			listener.onFailed(data);
		} else {
			listener.onSucess(data);
		}
	}

	public static class ShopBean implements Serializable {
		/**
		 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
		 * compatible.
		 */
		private static final long serialVersionUID = -5711740949847933530L;
		private int shopId;
		private int companyId;
		private double latitude;
		private double longitude;

		public ShopBean(int shopId, int companyId, double latitude,
				double longitude) {
			super();
			this.shopId = shopId;
			this.companyId = companyId;
			this.latitude = latitude;
			this.longitude = longitude;
		}

		/**
		 * 门店ID
		 */
		public int getShopId() {
			return shopId;
		}

		/**
		 * 公司ID
		 */
		public int getCompanyId() {
			return companyId;
		}

		/**
		 * 纬度
		 */
		public double getLatitude() {
			return latitude;
		}

		/**
		 * 经度
		 */
		public double getLongitude() {
			return longitude;
		}

		/**
		 * 门店ID
		 * 
		 * @param shopId
		 */
		public void setShopId(int shopId) {
			this.shopId = shopId;
		}

		/**
		 * 公司ID
		 * 
		 * @param companyId
		 */
		public void setCompanyId(int companyId) {
			this.companyId = companyId;
		}

		/**
		 * 纬度
		 * 
		 * @param latitude
		 */
		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		/**
		 * 经度
		 * 
		 * @param longitude
		 */
		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

	}

	/**
	 * Not static, so an instance needs an enclosing DynamicCtrl; it only stores and prints its
	 * fields.
	 */
	class PossBean {
		String content;
		List<Map<String, Object>> shopList;
		String images;
		String tag;

		public String getContent() {
			return content;
		}

		public List<Map<String, Object>> getShopList() {
			return shopList;
		}

		public String getImages() {
			return images;
		}

		public String getTag() {
			return tag;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setShopList(List<Map<String, Object>> shopList) {
			this.shopList = shopList;
		}

		public void setImages(String images) {
			this.images = images;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		@Override
		public String toString() {
			// Prints every field, with shopList shown through its own toString.
			return "PossBean [content=" + content + ", shopList=" + shopList
					+ ", images=" + images + ", tag=" + tag + "]";
		}

	}

	/**
	 * onSucess gets the parsed object exactly as the model returned it, so callers must cast it to
	 * the type they requested.
	 */
	public interface OnDynamicCtrlListener {
		public void onFailed(Object data);

		public void onSucess(Object data);
	}
}
