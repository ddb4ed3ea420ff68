/*
 * Shows a page of app features in a WebView whose address comes from the server. onCreate shows a
 * loading dialog, sets up the views and web settings, then posts the UI language and installed
 * version name. A successful response loads the returned URL. Every link the page follows opens in
 * the same WebView.
 */
package com.drasarel.setting;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.HashMap;
import java.util.Map;

public class SetAppActivity extends DrasarelBaseActivity {

	private WebView webview;
	private ImageView mBack;
	private TextView title;
	private Map<String, Object> parameter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initView();
		initEvents();
		// The loading dialog stays up until the server callback dismisses it, whatever the result.
		mLoadingDialog.show();
		parameter = new HashMap<String, Object>();
		getURL();
	}

	@SuppressLint("NewApi")
	private void setSettings(WebSettings setting) {
		// JavaScript and DOM/database storage let the server page run its scripts and keep local
		// data.
		setting.setJavaScriptEnabled(true); // 设置webview支持javascript脚本
		setting.setBuiltInZoomControls(true); // 启用内置缩放装置
		setting.setSupportZoom(true); // 设置出现缩放工具 是否可以缩放
		setting.setDomStorageEnabled(true);// 说明 指定域对象用于本地存储
		setting.setDatabaseEnabled(true); // 一些应用程序缓存信息在SQLite的数据库中
		// These two settings together fit wide pages to the screen width, zoomed out.
		setting.setLoadWithOverviewMode(true);
		setting.setUseWideViewPort(true);
	}

	private String getVersionName() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// An empty string is sent as the version when the package info cannot be read.
		return packInfo == null ? "" : packInfo.versionName;
	}

	@Override
	protected void initView() {
		webview = (WebView) findViewById(R.id.webview);
		mBack = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.titleText);
		title.setText(R.string.setting_app);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initEvents() {
		mBack.setOnClickListener(mOnClickListener);
		WebSettings settings = webview.getSettings();
		setSettings(settings);
		settings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				// Only the default behaviour runs here.
				super.onPageFinished(view, url);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			};

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String u = url.toLowerCase();
				String[] s = u.split(":");
				// Every navigation is loaded in this WebView, and returning true stops the system
				// from opening another app.
				webview.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * method of get url from server
	 */
	private void getURL() {
		Map<String, Object> mParams = new HashMap<String, Object>();
		// Language 3 sends "en"; any other value sends "zh-cn".
		if (BaseApplication.getInstance().getmLanguage() == 3) {
			mParams.put("languageType", "en");
		} else {
			mParams.put("languageType", "zh-cn");
		}
		mParams.put("evsarexVersion", getVersionName());
		getData(mParams, spliceURL(URLConfig.APP_VERSION), new MXRequestCallBack() {

			@Override
			public void receive(int httpStatusCode, Object data) {
				mLoadingDialog.diss();
				// Only status 200 counts as success; any other status shows the generic server
				// error toast.
				if (httpStatusCode==200) {
					if (data != null) {
						if (data instanceof HTMLBean) {
							HTMLBean bean = (HTMLBean) data;
							if(bean.isResult()){
								// The bean's data is taken as the page URL to load.
								webview.loadUrl(bean.getData());
							}else{
								showResutToast(bean.getCode());
							}
						}
					}
				}else{
					mToastor.showToast(R.string.mx_server_error);
				}
			}
		});
	}

	public void getData(Map<String, Object> mParams, String url, MXRequestCallBack callback) {
		// A new model is created for each request and not stored, so this activity never cancels
		// it.
		MXBaseModel<HTMLBean> m = new MXBaseModel<HTMLBean>(this, HTMLBean.class);
		m.httpJsonRequest(1, url, mParams, callback);
	}
}
