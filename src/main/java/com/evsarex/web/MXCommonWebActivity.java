/*
 * Opens an address from the launching Intent inside an embedded WebView, with a back button, a
 * title line and a progress bar. onCreate sets the layout and then calls initEvents, which uses
 * the views found by initView, so initView must already have run. initEvents reads the title,
 * wires the WebView's clients and loads the address last.
 */
package com.evsarex.web;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseActivity;
import com.vellarex.evsarex.R;

/**
 * 通用网页页：打开 extra "URL" 给出的网页（可为 CharSequence），标题为 extra "TITLE"，
 * 没有 TITLE 时用网页自己的标题。页内链接仍在本页打开，返回键先在网页里后退。
 */
public class MXCommonWebActivity extends DrasarelBaseActivity {

	public static final String URL = "URL";
	public static final String TITLE = "TITLE";

	private ImageView mBack;
	private TextView mTitleTv;
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private boolean mHasTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_web);
		initEvents();
	}

	@Override
	protected void initView() {
		mBack = (ImageView) findViewById(R.id.back);
		mTitleTv = (TextView) findViewById(R.id.titleText);
		mWebView = (WebView) findViewById(R.id.web_view);
		mProgressBar = (ProgressBar) findViewById(R.id.web_progress);
	}

	@Override
	protected void initEvents() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		CharSequence title = getIntent().getCharSequenceExtra(TITLE);
		// Decides for the page's whole lifetime whether page titles may replace the title line; an
		// empty extra counts as absent.
		mHasTitle = title != null && title.length() > 0;
		if (mHasTitle) {
			mTitleTv.setText(title);
		}

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the address in this view and returning true keeps link navigation inside
				// this screen instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// Shown while loading and hidden once progress reaches 100.
				mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				if (!mHasTitle && pageTitle != null) {
					mTitleTv.setText(pageTitle);
				}
			}
		});

		CharSequence url = getIntent().getCharSequenceExtra(URL);
		if (url != null && url.length() > 0) {
			// Surrounding spaces are trimmed before the scheme check.
			String address = url.toString().trim();
			// A shop's website is often written without a scheme, e.g. "www.example.com".
			if (!address.contains("://")) {
				// Any address without "://" gets an http scheme.
				address = "http://" + address;
			}
			// With no URL extra, or an empty one, nothing loads and the page stays blank.
			mWebView.loadUrl(address);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
			// Back first walks the WebView's history; only when no history is left does the
			// activity handle it.
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// The WebView is released before the base class finishes destroying the activity.
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
