/*
 * Sends form-encoded HTTPS or HTTP POSTs and returns the status and 200 body in an MResult. Each
 * call builds a new single-connection client through getDefaultHttpClient and shuts its connection
 * manager down in finally, so no connections or cookies carry over between calls. The
 * three-argument overloads also set request headers, and the four-argument form logs exception
 * messages to a file.
 */
package com.evsarex.lib.utils;

import com.evsarex.lib.httpEngine.MSSLSocketFactory;
import com.evsarex.lib.log.EvsaRexLog;
import com.evsarex.lib.model.MResult;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * https 请求
 *
 */
public class HttpsUtils {

	/**
	 * Connect and socket timeouts, in milliseconds, applied to each new client.
	 */
	public static final int CON_TIME_OUT_MS = 5000;
	public static final int SO_TIME_OUT_MS = 5000;
	public static final int MAX_TOTAL_CONNECTIONS = 256;
	public static final int MAX_CONNECTIONS_PER_HOST = 32;

	/**
	 * 每次请求之前都需要重新提取一个连接管理器
	 */
	private static DefaultHttpClient getDefaultHttpClient() {

		// Rebuilt on every call so each request gets its own client, which httpRequestServer shuts
		// down afterward.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		try {
			SSLSocketFactory tempSSLSocketFactory = SSLSocketFactory.getSocketFactory();
			tempSSLSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			// https on port 443 uses MSSLSocketFactory. If building it throws, the error is
			// printed and the client supports http only.
			schemeRegistry.register(new Scheme("https", new MSSLSocketFactory(), 443));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpParams httpParams = new BasicHttpParams();
		ConnManagerParams.setMaxTotalConnections(httpParams, MAX_TOTAL_CONNECTIONS);
		ConnPerRoute connPerRoute = new ConnPerRouteBean(MAX_CONNECTIONS_PER_HOST);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRoute);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUseExpectContinue(httpParams, false);
		// A SingleClientConnManager holds one connection, which suits one request per client.
		SingleClientConnManager cm = new SingleClientConnManager(httpParams, schemeRegistry);

		HttpConnectionParams.setConnectionTimeout(httpParams, CON_TIME_OUT_MS);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIME_OUT_MS);

		HttpClientParams.setCookiePolicy(httpParams, CookiePolicy.BROWSER_COMPATIBILITY);

		DefaultHttpClient mDefaultHttpClient = new DefaultHttpClient(cm, httpParams);

		return mDefaultHttpClient;
	}

	/**
	 * Sends reqParam as an application/x-www-form-urlencoded UTF-8 POST, so {a=1, b="x y"} becomes
	 * a=1&b=x+y. reqParam must not be null, since it is read before the try block.
	 */
	public static MResult httpRequestServer(String methodPath, Map<String, Object> reqParam) {
		List<NameValuePair> queryString = new ArrayList<NameValuePair>();
		for (String pKey : reqParam.keySet()) {
			queryString.add(new BasicNameValuePair(pKey, String.valueOf(reqParam.get(pKey))));
		}

		MResult mResult = new MResult();
		DefaultHttpClient mDefaultHttpClient = getDefaultHttpClient();

		HttpResponse httpResponse = null;
		HttpPost httpRequest = new HttpPost(methodPath);

		try {
			// 开始注入数据到请求流
			httpRequest.setEntity(new UrlEncodedFormEntity(queryString, "UTF-8"));

			if (!(mDefaultHttpClient instanceof HttpClient)) {
				httpResponse = mDefaultHttpClient.execute(httpRequest);
			} else {
				httpResponse = NBSInstrumentation.execute(mDefaultHttpClient, httpRequest);
			}

			// 代表请求的状态码，即成功或者失败
			final int statusCode = httpResponse.getStatusLine().getStatusCode();
			mResult.setHttpStatusCode(statusCode);

			// Any status other than 200 keeps its code and leaves content as the empty string.
			if (statusCode == 200) {
				mResult.setContent(EntityUtils.toString(httpResponse.getEntity()));
			}

		} catch (Exception e) {

			e.printStackTrace();

		}catch(OutOfMemoryError eo){
			System.gc();
			eo.printStackTrace();
		} finally {
			// Shutting down closes this call's only connection and makes the client unusable,
			// which is why each call builds a new one.
			mDefaultHttpClient.getConnectionManager().shutdown();
		}

		return mResult;
	}
	
	/***
	 * 使用默认超时时间发送请求
	 */
	public static MResult httpRequestServer(Map<String, Object> encryptHead,String methodPath, Map<String, Object> reqParam) {
		// Passes true for useDefaultTimeOut.
		return httpRequestServer(true, encryptHead, methodPath, reqParam);
	}

	/**
	 * 默认以“POST”的形式发送请求
	 * @param useDefaultTimeOut 是否使用默认的超时时间
	 * @param encryptHead
	 * @param methodPath
	 * @param reqParam
	 * @return
	 */
	public static MResult httpRequestServer(boolean useDefaultTimeOut, Map<String, Object> encryptHead,
			String methodPath, Map<String, Object> reqParam) {

		List<NameValuePair> queryString = new ArrayList<NameValuePair>();
		// Both reqParam and encryptHead must be non-null, because both are iterated outside the
		// try block.
		for (String pKey : reqParam.keySet()) {
			queryString.add(new BasicNameValuePair(pKey, String.valueOf(reqParam.get(pKey))));
		}

		MResult mResult = new MResult();
		DefaultHttpClient mDefaultHttpClient = getDefaultHttpClient();

		HttpResponse httpResponse = null;
		HttpPost httpRequest = new HttpPost(methodPath);
		// Each encryptHead entry becomes a request header, with its value converted by
		// String.valueOf.
		for (String key : encryptHead.keySet()) {
			httpRequest.setHeader(key, String.valueOf(encryptHead.get(key)));
		}

		try {

			// 开始注入数据到请求流
			httpRequest.setEntity(new UrlEncodedFormEntity(queryString, "UTF-8"));

			if (!(mDefaultHttpClient instanceof HttpClient))
				httpResponse = mDefaultHttpClient.execute(httpRequest);
			else
				httpResponse = NBSInstrumentation.execute(mDefaultHttpClient, httpRequest);

			// 代表请求的状态码，即成功或者失败
			final int statusCode = httpResponse.getStatusLine().getStatusCode();
			mResult.setHttpStatusCode(statusCode);

			if (statusCode == 200) {

				String httpResultContent = EntityUtils.toString(httpResponse.getEntity());
				mResult.setContent(httpResultContent);

			}

		} catch (Exception e) {

			e.printStackTrace();
			// Besides printing the stack trace, writes the URL and exception message to the log
			// file.
			EvsaRexLog.writeLogtoFile("联网请求","url＝"+methodPath+"异常信息＝"+e.getMessage());

		}catch(OutOfMemoryError eo){
			System.gc();
			eo.printStackTrace();
		} finally {
			mDefaultHttpClient.getConnectionManager().shutdown();
		}

		return mResult;
	}
}
