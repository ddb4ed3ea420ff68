/*
 * Sends one multipart POST that carries text parameters and files, and returns the response body
 * as a string only when the status is 200. A non-200 status, or a caught encoding, protocol or I/O
 * exception, gives null. The connection manager is shut down in finally, so each call creates and
 * releases its own client.
 */
package com.evsarex.find.uploadmultifiles;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UploadMultiFilesUtils {
	
	/***
	 * 上传多个文件并带有多个参数
	 * 
	 * @param params
	 *            参数
	 * @param files
	 *            文件
	 * @param requestUrl
	 *            请求Url
	 * @return 状态码为200时的响应内容，否则为null
	 */
	public static String uploadMultiFiles(Map<String, Object> headParams, Map<String, Object> params, String fileKeys, List<File> files, String requestUrl) {
		HttpClient client = null;
		try {
			client = new DefaultHttpClient();
			HttpPost post = new HttpPost(requestUrl);
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			if (params != null){
				for (String key : params.keySet()) {
					// Each value is turned into text with String.valueOf and sent as UTF-8, so a
					// null value is sent as the text "null".
					entity.addPart(key, new StringBody(String.valueOf(params.get(key)), Charset.forName("UTF-8")));
				}
			}
			if (files != null && files.size() > 0) {
				for (int i = 0; i < files.size(); i++) {
					if (files.get(i).exists()) {
						// Every existing file is added under the same part name fileKeys. Files
						// that do not exist are skipped without error.
						entity.addPart(fileKeys, new FileBody(files.get(i)));
					}
				}
			}
			post.setEntity(entity);
			HttpResponse response;
			// client was just assigned a DefaultHttpClient, so this test is false and the request
			// runs through NBSInstrumentation.execute.
			if (!(client instanceof HttpClient)) {
				response = client.execute(post);
			} else {
				response = NBSInstrumentation.execute(client, post);
			}
			int status = response.getStatusLine().getStatusCode();
			if (status == 200) {
				return EntityUtils.toString(response.getEntity());
			} else {
				return null;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}
}
