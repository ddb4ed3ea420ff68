/*
 * Result screen for a scanned code: onCreate sets the layout, and initView sets the title, shows
 * the scan_result extra and lets the back button close the screen.
 */
package com.evsarex.qrcode;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

/**
 * Shows the text of a scanned code that the app does not act on itself (extra "scan_result").
 */
public class MXQRCodeResultActivity extends DrasarelBaseActivity implements View.OnClickListener {

	private ImageView mBack;
	private TextView title;
	private TextView mResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode_result);
	}

	@Override
	protected void initView() {
		mBack = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.titleText);
		title.setText(R.string.qrcode_result_title);
		mResult = (TextView) findViewById(R.id.qrcode_result_tv);
		String result = getIntent().getStringExtra("scan_result");
		// A missing extra shows an empty text rather than null.
		mResult.setText(result == null ? "" : result);
		// The listener is set only after mBack has been found.
		initEvents();
	}

	@Override
	protected void initEvents() {
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
