/*
 * Shows a topic screen whose title comes from string resources; its back arrow reports the click
 * to NBSEventTrace and then closes the activity.
 */
package com.drasarel.topic;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

public class TopicActivity extends DrasarelBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		// initEvents reads mBackIv, which only initView assigns, so initView must have run before
		// this call or setting the listener throws.
		initEvents();
	}

	@Override
	protected void initView() {
		mBackIv = (ImageView) findViewById(R.id.back);
	    mTitleTv = (TextView) findViewById(R.id.titleText);
	    mTitleTv.setText(getResources().getString(R.string.topic));
	}

	@Override
	protected void initEvents() {
		mBackIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				finish();
			}
		});
	}

	private ImageView mBackIv;
	private TextView mTitleTv;

}
