/*
 * Sends HTTP requests through two lazily built, shared Apache clients and wraps each outcome in an
 * MResult. httpRequestServer uses the request client for a JSON POST or a plain GET.
 * uploadMultiFile and doUploadFile use the upload client for multipart POSTs. Every path keeps the
 * body only on status 200, otherwise leaves content empty, and ends by closing all idle pooled
 * connections. When need_RequestLog is set, saveRequestLog writes the URL, parameters, timing and
 * response text to stdout and a log file.
 */
package com.evsarex.lib.utils;

import com.evsarex.lib.log.WriteTextUtil;
import com.evsarex.lib.model.MResult;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 联网工具类
 */
public class HttpUtils {
	/**
	 * Built on the first getRequestHttpClient call and reused by every later httpRequestServer
	 * call.
	 */
	private static DefaultHttpClient requestHttpClient = null;

	/************************** 联网参数变量 *******************************/
	public static final int MAX_TOTAL_CONNECTIONS = 256; // 最大连接数256
	public static final int MAX_CONNECTIONS_PER_HOST = 32; // 每个路由最大连接数 32
	/**
	 * Both timeouts are in milliseconds, so 10000 means 10 seconds for connecting and for waiting
	 * on socket data.
	 */
	private static final int CONNECTION_TIMEOUT = 10000; // 连接超时
	private static final int SO_TIMEOUT = 10000;

	/**
	 * Separate pool for multipart uploads. Unlike the request client it registers https, and it
	 * sets no connect or socket timeout.
	 */
	private static DefaultHttpClient upLoadHttpClient = null;

	// 存储请求日志开关
    private static boolean need_RequestLog = true;

	/******************************** 配置Client 相关 *****************************/

	/**
	 * 得到上传文件专用的联网工具client
	 * @return
	 */
	private static DefaultHttpClient  getUpLoadHttpClient(){

		// Only the first call builds the client. Later calls return the same instance, so its pool
		// limits of 32 per route and 256 in total are shared by all uploads.
		if(upLoadHttpClient==null ){

			HttpParams params = new BasicHttpParams();
			// 设置最大连接数和并发数
			ConnPerRoute connPerRoute = new ConnPerRouteBean(MAX_CONNECTIONS_PER_HOST);
			ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
			ConnManagerParams.setMaxTotalConnections(params, MAX_TOTAL_CONNECTIONS);

			SchemeRegistry uploadSchemeRegistry = new SchemeRegistry();
			uploadSchemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			uploadSchemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			upLoadHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, uploadSchemeRegistry), params);

			// Browser-compatible cookie handling lets cookies from one upload response be sent
			// with later uploads on this client.
			HttpClientParams.setCookiePolicy(upLoadHttpClient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);

		}
		return upLoadHttpClient;
	}

	/**
	 * 得到共用的HttpClient
	 * 在结束的时候要关闭操作
	 </p> mHttpClient.getConnectionManager().closeIdleConnections(0L, TimeUnit.SECONDS);
	* @return HttpClient 返回类型
	 */
	private static DefaultHttpClient getRequestHttpClient() {
		// Only the first call builds the client. Later calls return the same instance and its
		// connection pool.
		if (requestHttpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
			// Stale checking is off, so a pooled connection is not probed before reuse. The idle
			// cleanup at the end of each request keeps reuse short.
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			// Expect: 100-continue is on, so a POST may wait for the server's interim reply before
			// sending its body.
			HttpProtocolParams.setUseExpectContinue(params, true);
			// Waiting for a free pooled connection gives up after 5000 ms.
			ConnManagerParams.setTimeout(params, 5000);

			// 添加http支持
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// Only http on port 80 is registered, so this client cannot route https URLs.
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

			// 设置最大连接数和并发数
			ConnPerRoute connPerRoute = new ConnPerRouteBean(MAX_CONNECTIONS_PER_HOST);
			ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
			ConnManagerParams.setMaxTotalConnections(params, MAX_TOTAL_CONNECTIONS);

			ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

			requestHttpClient = new DefaultHttpClient(cm, params);
		}
		return requestHttpClient;
	}

	
	/******************************** 发送联网请求  *****************************/

	/**
	 * 发送请求
	 * 
	 * @param httpParam
	 *            http 的head头的相关数据
	 * @param methodPath
	 *            请求的api
	 * @param reqParam
	 *            请求的参数
	 * @param postType
	 *            1代表post json，其他值以get方式请求
	 * 
	 * @return
	 */
	public static MResult httpRequestServer(Map<String, Object> httpParam, String methodPath, Map<String, Object> reqParam,
			int postType) {

		List<NameValuePair> queryStringP = new ArrayList<NameValuePair>();
		
		// A null reqParam just means no parameters.
		if(reqParam!=null)
		for (String pKey : reqParam.keySet()) {
			queryStringP.add(new BasicNameValuePair(pKey, String.valueOf(reqParam.get(pKey))));
		}
		MResult mResult = new MResult();
		// start_time stays 0 when logging is off, because it is read only by saveRequestLog.
		long start_time = 0;
		if(need_RequestLog){
			Date  date = new  Date();
			start_time = date.getTime();
		}

		HttpResponse httpResponse = null;

		// The headers from httpParam are put only on this POST; the GET branch builds its own
		// request without them.
		HttpPost httpRequest = new HttpPost(methodPath);

		// 开始添加请求默认的参数
 
		if (httpParam != null) {
			for (String pKey : httpParam.keySet()) {
				httpRequest.setHeader(pKey, String.valueOf(httpParam.get(pKey)));
			}
		}

		// 开始注入数据到请求流
		try {
			// With postType 1 each reqParam entry becomes a JSON field: {a=1, b="x"} is sent as a
			// UTF-8 body like {"a":1,"b":"x"}. Any other value sends a GET to methodPath with no
			// parameters added.
			if (postType == 1) {

				JSONObject jsonParam = new JSONObject();
				
				if(reqParam!=null)
				for(String jsonKey : reqParam.keySet()){
					jsonParam.put(jsonKey, reqParam.get(jsonKey));
				}
				
				StringEntity e = new StringEntity(jsonParam instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonParam) : jsonParam.toString(), HTTP.UTF_8);
				e.setContentType("application/json");
				e.setContentEncoding("UTF-8");

				httpRequest.setEntity(e);

				if(HttpUtils.getRequestHttpClient()!=null){
					if (!(HttpUtils.getRequestHttpClient() instanceof HttpClient)) {
						httpResponse = HttpUtils.getRequestHttpClient().execute(httpRequest);
					} else {
						httpResponse = NBSInstrumentation.execute(HttpUtils.getRequestHttpClient(), httpRequest);
					}
				}
			} else {
				// The GET carries methodPath exactly as given, so any query must already be in the
				// URL.
				HttpGet httpGet = new HttpGet(methodPath);
				if(HttpUtils.getRequestHttpClient()!=null){
					if (!(HttpUtils.getRequestHttpClient() instanceof HttpClient)) {
						httpResponse = HttpUtils.getRequestHttpClient().execute(httpGet);
					} else {
						httpResponse = NBSInstrumentation.execute(HttpUtils.getRequestHttpClient(), httpGet);
					}
				}
			}

			// 代表请求的状态码，即成功或者失败
			final int statusCode = httpResponse.getStatusLine().getStatusCode();

			mResult.setHttpStatusCode(statusCode);

			// Only 200 keeps a body. Every other status, including other 2xx codes, gives empty
			// content and keeps the status code for the caller to read.
			if (statusCode == 200) {
				mResult.setContent(EntityUtils.toString(httpResponse.getEntity()));
				if(need_RequestLog){
					saveRequestLog(methodPath, reqParam, mResult, start_time);
				}
			} else {
				// Consuming the entity releases its connection back to the pool. Without this,
				// each failed call would hold one of the 32 connections per route.
				if (httpResponse.getEntity() != null) {
					httpResponse.getEntity().consumeContent();
				}
				mResult.setContent("");
			}

		} catch (Exception e) {
			e.printStackTrace();
			// A failure after the response arrived still records its status, such as an error
			// while reading the body of a 200. A failure before that leaves the status at 0.
			if (httpResponse != null && httpResponse.getStatusLine() != null)
				mResult.setHttpStatusCode(httpResponse.getStatusLine().getStatusCode());

			mResult.setContent("");
			if(need_RequestLog){
				saveRequestLog(methodPath, reqParam, mResult, start_time);
			}

		}catch(OutOfMemoryError eo){
			// On OutOfMemoryError the MResult is returned with whatever was set before the error,
			// and no log is written.
			System.gc();
			eo.printStackTrace();
		} finally {
			// Idle time 0 closes every pooled connection not currently leased, so the next request
			// opens a fresh connection.
			if(HttpUtils.getRequestHttpClient()!=null)
				HttpUtils.getRequestHttpClient().getConnectionManager().closeIdleConnections(0L, TimeUnit.SECONDS);
		}

		return mResult;
	}

	
	/********************************  联网请求日志存储  ************************************/
	/**
	 * 保存联网请求日志
	 */
	private static void saveRequestLog(String methodPath, Map<String, Object> reqParam, MResult mResult, long start_time) {
		List<NameValuePair> queryStringP = new ArrayList<NameValuePair>();

		try {
			// Builds "path、 {'k':v, }、 ", adding each parameter as 'key':value followed by a
			// comma.
			String logStr = methodPath + "、 {";
			if(reqParam!=null)
			for (String pKey : reqParam.keySet()) {
				queryStringP.add(new BasicNameValuePair(pKey, String.valueOf(reqParam.get(pKey))));
				try{
					 logStr = logStr + "'"+ pKey + "':"+String.valueOf(reqParam.get(pKey))+", ";
				}catch (Exception e){}
			}
			logStr = logStr + "}、 ";
			String contentString = mResult.getContent();
			// length() counts the characters of the response text, not encoded bytes.
			long send_content_size = contentString.length();
			Date date = new Date();
			long end_time = date.getTime();
			// end_time is in milliseconds and is divided by 1000 because the formatter takes
			// seconds; 1500000 ms becomes 1500.
			String timeString = TimeUtils.timeFormatStandardToSimple(end_time / 1000, TimeUtils.TimeFormatType.TIME_FOEMAT_STANDARD);
			timeString = "[" + timeString + "]、 ";
			// Final layout: "[time]、 path、 {params}、 start、  end、  N bytes、  content", where start
			// and end are raw millisecond values.
			logStr = timeString + logStr + start_time + "、  " +end_time+"、  " + send_content_size +" bytes、  "+ contentString;
			System.out.println("请求日志：" + logStr);
			// Any exception while logging is swallowed, so a logging error never changes the
			// request result.
			WriteTextUtil.writeLogTxt(null, "RequestLog", logStr);
		} catch (Exception e){}
	}

	
	/*********************************** 上传文件自定义联网操作 **********************************/

	/**
	 * 上传多个文件的联网操作
	 *
	 * @param methodPath 文件上传的服务器路径
	 *
	 * @param filesK     多文件上传的key数组
	 *
	 * @param files      多文件file对象集合
	 *
	 * @param httpParam 给请求头赋值,比如赋"usertoken"值
	 *
	 * @param reqParamMap 包含除了上传文件的其他键值对参数
	 *
	 * @return
	 */
	public static MResult uploadMultiFile(String methodPath, String[] filesK,  File[] files, Map<String, Object> httpParam, Map<String, Object> reqParamMap){

		long start_time = 0;
		if (need_RequestLog) {
			Date date = new Date();
			start_time = date.getTime();
		}

		// Sets browser-compatible cookie handling again on the shared upload client, the same
		// policy getUpLoadHttpClient already set.
		HttpClientParams.setCookiePolicy(getUpLoadHttpClient().getParams(), CookiePolicy.BROWSER_COMPATIBILITY);

		HttpPost httpRequest = new HttpPost(methodPath);

		// 开始添加请求默认的参数
		if (httpParam != null) {
			for (String pKey : httpParam.keySet()) {
				httpRequest.setHeader(pKey, String.valueOf(httpParam.get(pKey)));
			}
		}

		HttpResponse httpResponse = null;
		MResult mResult = new MResult();
		MultipartEntity muti = new MultipartEntity();
		try {

			// Files pair with keys by index up to the shorter array: three files and two keys send
			// only the first two. A null or missing file is skipped, and its key is not sent.
			if (files != null && filesK != null) {
				for (int i = 0; i < files.length && i < filesK.length; i++) {
					File localFile = files[i];
					if (localFile != null && localFile.exists()) {
						muti.addPart(filesK[i], new FileBody(localFile));// 添加到List里面
					}
				}
			}

			// 正常的set参数，但不是键值对形式而是直接muti.addPart。
			if (reqParamMap != null)
				for (String pKey : reqParamMap.keySet()) {
					// Each non-file parameter is sent as its own UTF-8 text part in the same
					// multipart body as the files.
					muti.addPart(pKey, new StringBody(String.valueOf(reqParamMap.get(pKey)), Charset.forName(HTTP.UTF_8)));
				}

			httpRequest.setEntity(muti);

			if (!(getUpLoadHttpClient() instanceof HttpClient)) {
				httpResponse = getUpLoadHttpClient().execute(httpRequest);
			} else {
				httpResponse = NBSInstrumentation.execute(getUpLoadHttpClient(), httpRequest);
			}

			// 代表请求的状态码 即成功或者失败
			final int statusCode = httpResponse.getStatusLine().getStatusCode();

			mResult.setHttpStatusCode(statusCode);
			// A log is written on 200 and on exceptions, but not for other status codes, whose
			// content stays empty.
			if (statusCode == 200) {
				mResult.setContent(EntityUtils.toString(httpResponse.getEntity()));
				if (need_RequestLog) {
					saveRequestLog(methodPath, reqParamMap, mResult, start_time);
				}
			} else if (httpResponse.getEntity() != null) {
				httpResponse.getEntity().consumeContent();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// After an exception the status is whatever had been set, 0 if no response arrived,
			// and content is empty.
			if (need_RequestLog) {
				saveRequestLog(methodPath, reqParamMap, mResult, start_time);
			}
		} finally {
			getUpLoadHttpClient().getConnectionManager().closeIdleConnections(0L, TimeUnit.SECONDS);
		}

		return mResult;
	}

	/**
	 * 单个文件上传的联网操作
	 * 
	 * @param methodPath
	 *            文件上传的服务器路径
	 * @param httpParam
	 *            给请求头赋值,比如赋"usertoken"值
	 * @return
	 */
	public static MResult doUploadFile(String methodPath, String fileK, File file, Map<String, Object> httpParam,
			Map<String, Object> reqParamMap) {
		// Single-file form of uploadMultiFile, with no request log.
		HttpPost httpRequest = new HttpPost(methodPath);

		// 开始添加请求默认的参数
		if (httpParam != null) {
			for (String pKey : httpParam.keySet()) {
				httpRequest.setHeader(pKey, String.valueOf(httpParam.get(pKey)));
			}
		}

		HttpResponse httpResponse = null;
		MResult mResult = new MResult();
		MultipartEntity muti = new MultipartEntity();
		try {

			// A null key or a null or missing file sends only the text parameters.
			if (file != null && file.exists() && fileK != null) {
				muti.addPart(fileK, new FileBody(file));// 添加到List里面
			}

			// 正常的set参数，但不是键值对形式而是直接muti.addPart。
			if (reqParamMap != null)
				for (String pKey : reqParamMap.keySet()) {
					muti.addPart(pKey, new StringBody(String.valueOf(reqParamMap.get(pKey)), Charset.forName(HTTP.UTF_8)));
				}

			httpRequest.setEntity(muti);

			if (!(getUpLoadHttpClient() instanceof HttpClient)) {
				httpResponse = getUpLoadHttpClient().execute(httpRequest);
			} else {
				httpResponse = NBSInstrumentation.execute(getUpLoadHttpClient(), httpRequest);
			}

			// 代表请求的状态码 即成功或者失败
			final int statusCode = httpResponse.getStatusLine().getStatusCode();
			mResult.setHttpStatusCode(statusCode);
			if (statusCode == 200) {
				mResult.setContent(EntityUtils.toString(httpResponse.getEntity()));
			} else if (httpResponse.getEntity() != null) {
				httpResponse.getEntity().consumeContent();
			}

		} catch (Exception e) {
			// A failure leaves the MResult at status 0 and empty content unless the status had
			// already been set.
			e.printStackTrace();
		} finally {
			getUpLoadHttpClient().getConnectionManager().closeIdleConnections(0L, TimeUnit.SECONDS);
		}

		return mResult;
	}
	
	
}
