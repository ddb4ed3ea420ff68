package com.evsarex.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

/**
 * Stand-in for the camera QR scanner screen (no camera decoder is rebuilt here). The decoded
 * text arrives in the Intent extra {@link #EXTRA_SCAN_TEXT} (at start or through onNewIntent) and
 * is handed to MXQRCodeResultAnalysis exactly as a camera result would be; the screen closes when
 * the analysis is finished and waits for the next code when it asks to scan again.
 */
public class MXQRCodeActivity extends DrasarelBaseActivity implements View.OnClickListener,
		MXQRCodeObserver {

	/** The text a scan produced. */
	public static final String EXTRA_SCAN_TEXT = "scan_text";

	private ImageView mBack;
	private TextView title;
	private TextView mTip;
	private boolean isHandling = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode_scan);
		handleScan(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleScan(intent);
	}

	@Override
	protected void initView() {
		mBack = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.titleText);
		title.setText(R.string.qrcode_scan_title);
		mTip = (TextView) findViewById(R.id.qrcode_scan_tip);
		initEvents();
	}

	@Override
	protected void initEvents() {
		mBack.setOnClickListener(this);
	}

	/** One decoded code at a time; a second one waits until the first is handled. */
	private void handleScan(Intent intent) {
		String text = intent == null ? null : intent.getStringExtra(EXTRA_SCAN_TEXT);
		if (TextUtils.isEmpty(text) || isHandling) {
			return;
		}
		isHandling = true;
		mTip.setText(text);
		MXQRCodeResultAnalysis.analysisAndHandleMXQRCodeResult(this, text, this);
	}

	@Override
	public void onAnalysisFinished() {
		isHandling = false;
		finish();
	}

	@Override
	public void onResetScan() {
		isHandling = false;
		mTip.setText(R.string.qrcode_scan_tip);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
