/*
 * Wraps Volley string requests and MXBaseModel JSON requests. The two getMerchantAllShops
 * overloads send a shop or goods id with coordinates and pass every reply through one private
 * handler. That handler turns the status and bean into onSucess or onFail calls, and into toasts
 * when the caller's flag is set.
 */
package com.evsarex.utils;

import android.app.Activity;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.drasarel.shopping.Merchant.Bean.ShopsBean;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.vellarex.evsarex.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class HttpUtils {
	private Context mContext;
	private Context mContext2;
	// Appends the params to the url as "/key/value" path segments
public static String paramsCastUrl(String url,Map<String, String> map){
		// A null map returns the url unchanged. An empty map builds only "/", which the trim below
		// cuts to "", so the url also stays unchanged.
		if(map!=null){
			String urlA ="/";
			Set<Entry<String, String>> set = map.entrySet();
			Iterator<Entry<String, String>> iterator = set.iterator();
			while (iterator.hasNext()) {
				Entry<String, String> entry = iterator
						.next();
				 urlA = urlA + entry.getKey()+ "/" + entry.getValue()+"/";
			}
			// Drops the trailing slash: {a=1, b=2} builds "/a/1/b/2/" and appends "/a/1/b/2".
			// Segment order follows the map's iteration order.
			urlA= urlA.substring(0, urlA.length()-1);
			System.out.println(urlA);
			 url = url + urlA;
		}
		return url;
	}
	public static void getHttpRequest( RequestQueue queue,String url,Map<String, String> map,Listener<String> listener,ErrorListener errorlistener){
		StringRequest stringRequest = new StringRequest(paramsCastUrl(url,map),
				listener, errorlistener);
		queue.add(stringRequest);
	}

	public static void postHttpRequest( RequestQueue queue,String url,
										final Map<String, String> map,
										Listener<String> listener,ErrorListener errorlistener){
		StringRequest stringRequest = new StringRequest( url,
				listener, errorlistener){protected Map<String, String> getParams() throws AuthFailureError {
			if(map!=null){
				return map;
			}else{
				return super.getParams();
			}

		}};
		queue.add(stringRequest);
	}

	public static <T> void requestPost(Context mContext, String url, Map<String, Object> mParams, MXRequestCallBack xRequestCallBack,Class<T> tClass){
		MXBaseModel<T> baseModel = new MXBaseModel<T>(mContext,tClass);
		// The caller's class becomes the bean type MXBaseModel parses into. The leading 1 is
		// passed straight through as the request code.
		baseModel.httpJsonRequest(    1,
				url,
				mParams,
				xRequestCallBack);
	}

	public interface onReceiveListener{
		public void onSucess(Object object);
		public void onFail(int errorCode);
	}

	public static void getMerchantAllShops(final boolean flag, final Activity context,long merchantId, double longitude, double latitude, final onReceiveListener onReceiveListener ){
		Map<String, Object> mParams1 = new HashMap<String, Object>();
		// This overload sends the id under "shopId" to the fixed shops URL. The overload below
		// sends it under "goodsId" to a caller-given URL.
		mParams1.put("shopId", merchantId);
		mParams1.put("longitude", longitude);
		mParams1.put("latitude", latitude);
		MXBaseModel<ShopsBean> model1 = new MXBaseModel<ShopsBean>(context,ShopsBean.class);
		model1.httpJsonRequest(0,
				                     URLConfig.GET_SHOPSBYMERCHANTID,
									mParams1,
								    new MXRequestCallBack() {
									@Override
							 public void receive(int httpStatusCode, Object data) {
								 // Both overloads share one reply path, so flag decides whether a
								 // failure also shows a toast on the given activity.
								 onReceiveListener(context,onReceiveListener,httpStatusCode,data,flag);
								}
		});
	}

	public static void getMerchantAllShops(final boolean flag, final Activity context, String merchantId, String url, double longitude, double latitude, final onReceiveListener onReceiveListener ){
		Map<String, Object> mParams1 = new HashMap<String, Object>();
		mParams1.put("goodsId", merchantId);
		mParams1.put("longitude", longitude);
		mParams1.put("latitude", latitude);
		MXBaseModel<ShopsBean> model1 = new MXBaseModel<ShopsBean>(context,ShopsBean.class);
		model1.httpJsonRequest(0,
				url,
				mParams1,
				new MXRequestCallBack() {
					@Override
					public void receive(int httpStatusCode, Object data) {
						onReceiveListener(context,onReceiveListener,httpStatusCode,data,flag);
					}
				});
	}

	/**
	 * onSucess is called only when the status is not -1, the data is non-null, the data is an
	 * MXBaseBean and isResult() is true. A false result calls onFail with the status, plus a toast when flag
	 * is set. Non-null data that is not an MXBaseBean gives no callback at all. A status of -1 or
	 * null data calls onFail with the status.
	 */
	private static void onReceiveListener(Activity context,onReceiveListener onReceiveListener,int httpStatusCode, Object data,boolean flag ) {

		if(httpStatusCode != -1 && data != null){
			if ( data instanceof MXBaseBean) {
				MXBaseBean bean = (MXBaseBean) data;
				if (bean.isResult()) {
					onReceiveListener.onSucess(data);
				}else{
					onReceiveListener.onFail(httpStatusCode);
					if (flag) {
						// A bean with a false result shows the server's own message. The else
						// branch below shows a fixed server-error string instead.
						ShowUtil.showResutToast(context, bean.getMsg());
					}
				}
			}
		}else{
			onReceiveListener.onFail(httpStatusCode);
			if (flag) {
				ShowUtil.showToast(context, R.string.mx_server_error);
			}
		}
	}
}
