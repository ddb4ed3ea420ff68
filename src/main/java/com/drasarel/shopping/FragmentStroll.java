/*
 * Hosts two tab fragments, a market page and a walk page, switched through a radio group by
 * FragmentImplantAdapter, plus a city label that opens a city chooser. onCreateView sets the
 * layout, fills the fragment list, looks up the views and only then wires the adapter. That order
 * matters because initEvent needs the filled list from init and the radio group and city label
 * from initView. The tab captions and the city label are refreshed on every resume.
 */
package com.drasarel.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.shopping.city.MarketChoiceCityActivity;
import com.evsarex.adapter.FragmentImplantAdapter;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseFragment;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentStroll extends DrasarelBaseFragment implements View.OnClickListener {
	private static String TAG = FragmentStroll.class.getName();
	private FragmentImplantAdapter tabAdapter;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private RadioGroup rgs;
	private RadioButton stroll_market_rb;
	private RadioButton stroll_walk_rb;
	private TextView mChoiceCity;
	private MarketPlaceFragment mMarketPlaceFragment = null;
	private WalkFragment mWalkFragment = null;
    private RelativeLayout loy;
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_stroll);
        init();
        initView(getContentView());
        initEvent();
	}

	/**
	 * If this instance builds its view again, the existing child fragments are reused. The list
	 * keeps market first and walk second, the order handed to the tab adapter.
	 */
	private void init() {
		if (mMarketPlaceFragment == null) {
			mMarketPlaceFragment = new MarketPlaceFragment();
			fragments.add(mMarketPlaceFragment);
		} else {
			fragments.add(mMarketPlaceFragment);
		}
		if (mWalkFragment == null) {
			mWalkFragment = new WalkFragment();
			fragments.add(mWalkFragment);
		} else {
			fragments.add(mWalkFragment);
		}
	}

	private void initView(View contentView) {
		mChoiceCity = (TextView) contentView.findViewById(R.id.stroll_choice_city_tv);
		rgs = (RadioGroup) contentView.findViewById(R.id.stroll_layout_rg);
		stroll_market_rb = (RadioButton) contentView.findViewById(R.id.stroll_market_rb);
		stroll_walk_rb = (RadioButton) contentView.findViewById(R.id.stroll_walk_rb);
	}

	private void initEvent() {
		tabAdapter = new FragmentImplantAdapter(this, fragments,
				R.id.layout_scroll, rgs);
		mChoiceCity.setOnClickListener(this);
	}
	private void upDataTextView() {
		stroll_market_rb.setText(R.string.stroll_market_tips);
		stroll_walk_rb.setText(R.string.stroll_walk_tips);
		// The city name is read from the application on every resume, so the label shows whatever
		// name is stored there when the screen comes back into view.
		mChoiceCity.setText(BaseApplication.getInstance().getCityName());
	}
	@Override
	public void onResume() {
		super.onResume();
		upDataTextView();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {

		case R.id.stroll_choice_city_tv:
			Intent mIntent = new Intent(getApplicationContext(), MarketChoiceCityActivity.class);
			startActivity(mIntent);
			break;

		default:
			break;
		}
	}
 
	@Override
	public void onDestroy() { 
		super.onDestroy();
		// Emptying the list drops this fragment's references to both child fragments. The image
		// memory cache is then cleared and a garbage collection is requested.
		fragments.clear();
		BaseApplication.sImageLoader.clearMemoryCache();
		System.gc();
	}
}
