/*
 * Builds one Volley string request per call and queues it on a single process-wide queue. The
 * public methods only decide how parameters travel: as a query string, a JSON body or a
 * URL-encoded form. All of them end in send. There, parseNetworkResponse records the HTTP status,
 * and deliverResponse parses the text into mClass with fastjson. It then hands the status and the
 * bean to the callback; a failed request reports its status, or -1, with null. Each call
 * overwrites mRequest, so cancelRequest reaches only the latest request.
 */
package com.evsarex.lib.volley;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request to the backend with Volley and parses the reply into a bean of class T.
 * Methods are Volley's: 0 GET, 1 POST, 2 PUT, 3 DELETE. GET and DELETE carry their parameters in
 * the query string, POST and PUT as a JSON body (httpPostRequest as a form). Every request carries
 * the logged-in user's id and token in the headers "userId" and "token".
 */
public class MXBaseModel<T> {

	/**
	 * Created on the first request and shared by every model in the process.
	 */
	private static RequestQueue sQueue;

	private final Context mContext;
	private final Class<T> mClass;
	private Request<String> mRequest;

	public MXBaseModel(Context context, Class<T> clazz) {
		// The static queue is built from this context, so using the application context keeps the
		// queue from holding an Activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mClass = clazz;
	}

	/**
	 * Synchronized so two first requests on different threads cannot each create a queue.
	 */
	private static synchronized RequestQueue getQueue(Context context) {
		if (sQueue == null) {
			sQueue = Volley.newRequestQueue(context);
		}
		return sQueue;
	}

	public void httpJsonRequest(int method, String url, Map<String, Object> params, MXRequestCallBack callBack) {
		String body = null;
		// GET and DELETE send no body; for POST or PUT, null params also leave the body null, so
		// nothing is written.
		if (method == Request.Method.GET || method == Request.Method.DELETE) {
			url = appendQuery(url, params);
		} else if (params != null) {
			body = JSON.toJSONString(params);
		}
		send(method, url, body, "application/json; charset=utf-8", callBack);
	}

	/**
	 * Null params send an empty form; each value goes through String.valueOf, so a null value is
	 * sent as the text null.
	 */
	public void httpPostRequest(int method, String url, Map<String, Object> params, MXRequestCallBack callBack) {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (form.length() > 0) form.append('&');
				form.append(encode(e.getKey())).append('=').append(encode(String.valueOf(e.getValue())));
			}
		}
		send(method, url, form.toString(), "application/x-www-form-urlencoded; charset=utf-8", callBack);
	}

	/** Sends the given text as a JSON body. */
	public void httpPostRequest(int method, String url, String json, MXRequestCallBack callBack) {
		send(method, url, json, "application/json; charset=utf-8", callBack);
	}

	public void cancelRequest() {
		if (mRequest != null) {
			mRequest.cancel();
			mRequest = null;
		}
	}

	private void send(int method, String url, final String body, final String contentType, final MXRequestCallBack callBack) {
		// A one-element array, because the anonymous request can only capture final locals; it
		// stays -1 if no response was parsed.
		final int[] status = {-1};
		mRequest = new Request<String>(method, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (callBack != null) {
					// Timeouts and failed connections carry no networkResponse, so they report -1.
					callBack.receive(error.networkResponse != null ? error.networkResponse.statusCode : -1, null);
				}
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// Read each time Volley asks for headers, so the session current at send time is
				// used.
				UserInfo info = UserInfo.getInstance(mContext);
				headers.put("userId", info.getUserId());
				headers.put("token", info.getToken());
				return headers;
			}

			@Override
			public String getBodyContentType() {
				return contentType;
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				try {
					return body == null ? null : body.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					return null;
				}
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// Saved for deliverResponse, which Volley calls later on the main thread.
				status[0] = response.statusCode;
				String text;
				try {
					text = new String(response.data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					text = new String(response.data);
				}
				return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
			}

			@Override
			protected void deliverResponse(String response) {
				Object bean = null;
				try {
					// Unparsable text leaves bean null, so the callback may see 200 with null
					// data.
					bean = JSON.parseObject(response, mClass);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (callBack != null) {
					callBack.receive(status[0], bean);
				}
			}
		};
		mRequest.setShouldCache(false);
		// A 15 s timeout and no retries, so each request is sent at most once.
		mRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
		getQueue(mContext).add(mRequest);
	}

	private static String appendQuery(String url, Map<String, Object> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		// Keeps an existing query: "u?x=1" with {a: "b c"} gives "u?x=1&a=b+c".
		char sep = url.indexOf('?') >= 0 ? '&' : '?';
		for (Map.Entry<String, Object> e : params.entrySet()) {
			sb.append(sep).append(encode(e.getKey())).append('=').append(encode(String.valueOf(e.getValue())));
			sep = '&';
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
