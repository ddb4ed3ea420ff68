/*
 * Hosts the city choice screen: a radio group switches between the inland and abroad fragments
 * through FragmentTabAdapter, and a back button closes it. A static reference to the live instance
 * lets the fragments animate marekt_choice_main_layout.
 */
package com.drasarel.shopping.city;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.evsarex.adapter.FragmentTabAdapter;
import com.evsarex.base.DrasarelBaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

/**选择城市主页面*/
public class MarketChoiceCityActivity extends DrasarelBaseActivity implements
		View.OnClickListener {
	private static String TAG = MarketChoiceCityActivity.class.getName();

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this object, so
	 * destroying an older instance never clears a newer one.
	 */
	private static MarketChoiceCityActivity instance = null;

	private ImageView mBackView;
	private RadioGroup rgs;// 国内外
	public LinearLayout marekt_choice_main_layout;

	private FragmentTabAdapter tabAdapter;
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_choice_city);
		instance = this;
		// initEvents needs mBackView, so initView must already have run at this point.
		initEvents();
		initData();
	}

	@Override
	protected void initView() {
		mBackView = (ImageView) findViewById(R.id.back);
		rgs = (RadioGroup) findViewById(R.id.stroll_layout_rg);
		marekt_choice_main_layout = (LinearLayout) findViewById(R.id.marekt_choice_main_layout);
	}

	/**
	 * Returns null until the first onCreate has run and after that instance is destroyed. Callers
	 * such as MarketAbroadFragment.onClick check for that.
	 */
	public static MarketChoiceCityActivity getInstance() {
		return instance;
	}

	@Override
	protected void initEvents() {
		mBackView.setOnClickListener(this);
	}

	private void initData() {
		// List order sets tab order: inland first, abroad second.
		fragments.add(new MarketInlandFragment());
		fragments.add(new MarketAbroadFragment());
		tabAdapter = new FragmentTabAdapter(this, fragments, R.id.layout, rgs);

	}

	/** 根据点击事件回调 */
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

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

}
