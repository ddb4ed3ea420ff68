/*
 * A bare screen whose only behaviour is the back button, which closes it. The title and next views
 * are looked up but get no text or handlers, the extras are read without being kept, and initData
 * does nothing.
 */
package com.drasarel.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

public class liqingActivity extends DrasarelBaseActivity
    implements View.OnClickListener {
    public String TAG = liqingActivity.class.getSimpleName();
    private ImageView mBackIv; // 返回操作
    public TextView mTitleTv; // 标题文字
    public TextView mNextTv; // 下一步操作

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Runs before initEvents, which needs mBackIv to be already bound.
	getIntentParams();
	initEvents();
	initData();
    }

    private void getIntentParams() {
	getIntent().getExtras();
    }

    @Override
    protected void initView() {
	mBackIv = (ImageView) findViewById(R.id.back);
	mTitleTv = (TextView) findViewById(R.id.titleText);
	mNextTv = (TextView) findViewById(R.id.next);
    }

    @Override
    protected void initEvents() {
	mBackIv.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View view) {
	// The click is reported for tracing first; then only the back view is handled.
	NBSEventTrace.onClickEvent(view);
	switch (view.getId()) {
	case R.id.back:
	    finish();
	    break;

	default:
	    break;
	}
    }

}
