/*
 * Shows a titled screen with a back button. onCreate sets the layout and wires the events. The
 * title text is set in initView, and tapping back finishes the activity.
 */
package com.evsarex.home.page;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

public class HomeActivityMore extends DrasarelBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_more);
		initEvents();
	}

	@Override
	protected void initView() {
		TextView tvTitle = (TextView)findViewById(R.id.titleText);
		tvTitle.setText(getString(R.string.find_activity));
	}

	@Override
	protected void initEvents() {
		// The back view comes from the layout set in onCreate, which must be in place before this
		// runs.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				NBSEventTrace.onClickEvent(paramView);
				finish();
			}
		});
		
	}

}
