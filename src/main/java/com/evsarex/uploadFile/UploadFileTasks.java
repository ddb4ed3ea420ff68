package com.evsarex.uploadFile;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.evsarex.base.BaseApplication;
import com.evsarex.lib.volley.UserInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * 上传一个文件：先压缩图片（CompressImgUtil，结果写回原文件），再把参数和文件（字段名 fileKey）
 * 以 multipart 表单 POST 到 url，请求头带登录用户的 userId 和 token。
 * onPostExecute 收到的 UploadBean 不会为 null：网络出错、状态码不是 200 或返回无法解析时，
 * 为 result=false、code="mx_server_error" 的 UploadBean。
 */
public class UploadFileTasks extends AsyncTask<String, Void, UploadBean> {

	private final Context mContext;
	private final Map<String, Object> mParams;
	private final String mFileKey;
	private final String mFilePath;
	private final String mUrl;

	/**
	 * @param context  used for the session headers; null uses the application
	 * @param params   form fields, sent as text
	 * @param fileKey  form field name of the file
	 * @param filePath local path of the file
	 * @param url      upload address
	 */
	public UploadFileTasks(Context context, Map<String, Object> params, String fileKey, String filePath, String url) {
		mContext = context != null ? context : BaseApplication.getInstance();
		mParams = params;
		mFileKey = fileKey;
		mFilePath = filePath;
		mUrl = url;
	}

	@Override
	protected UploadBean doInBackground(String... args) {
		UploadBean bean = null;
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			File file = CompressImgUtil.compressImg(mFilePath);
			HttpPost post = new HttpPost(mUrl);
			UserInfo info = UserInfo.getInstance(mContext);
			post.addHeader("userId", info.getUserId());
			post.addHeader("token", info.getToken());
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			if (mParams != null) {
				for (Map.Entry<String, Object> e : mParams.entrySet()) {
					entity.addPart(e.getKey(), new StringBody(String.valueOf(e.getValue()), Charset.forName("UTF-8")));
				}
			}
			if (file.exists()) {
				entity.addPart(mFileKey, new FileBody(file));
			}
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				bean = JSON.parseObject(EntityUtils.toString(response.getEntity(), "UTF-8"), UploadBean.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		if (bean == null) {
			bean = new UploadBean();
			bean.setResult(false);
			bean.setCode("mx_server_error");
		}
		return bean;
	}
}
