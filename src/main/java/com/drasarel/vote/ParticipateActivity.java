/*
 * Shows the activity_participate layout and nothing more: the view and event setup hooks are
 * empty, and a click only reports the view to the NBSEventTrace instrumentation.
 */
package com.drasarel.vote;

import android.os.Bundle;
import android.view.View;

import com.evsarex.base.DrasarelBaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

public class ParticipateActivity extends DrasarelBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_participate);

	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initEvents() {
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}
}
