/*
 * Builds a two-page ViewPager and keeps the two tab titles in step with it. Page order comes from
 * the fragment list in initView, and both showTab and onClick rely on index 0 and 1 meaning that
 * order. Tab taps only move the pager, and the colour change comes from the page change listener,
 * so swipes and taps take the same path. initEvents uses the views that initView assigns, so
 * initView must have run first.
 */
package com.evsarex.find.activity.manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.find.adapter.FindFragmentAdapter;
import com.vellarex.evsarex.R;

import java.util.ArrayList;

/**
 * "My activities" screen (an Activity despite its name): two tabs, the activities the user
 * joined (page 0) and the ones the user published (page 1).
 */
public class ActivityManageViewPagerFragment extends DrasarelBaseActivity implements View.OnClickListener {

	private TextView tvParticipation;
	private TextView tvPublish;
	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_view_pager);
		initEvents();
	}

	@Override
	protected void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.titleText);
		tvTitle.setText(getString(R.string.my_activity));
		tvParticipation = (TextView) findViewById(R.id.tvParticipation);
		tvPublish = (TextView) findViewById(R.id.tvPublish);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		// Adding in this order fixes the page indexes: 0 for MyParticipationFragment, 1 for
		// MyPublishFragment.
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new MyParticipationFragment());
		fragmentList.add(new MyPublishFragment());
		mPager.setAdapter(new FindFragmentAdapter(getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		// Called directly because the listener is not set yet when this runs, and moving to the
		// page already shown does not report a page change.
		showTab(0);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.back).setOnClickListener(this);
		tvParticipation.setOnClickListener(this);
		tvPublish.setOnClickListener(this);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTab(position);
			}
		});
	}

	/** Colours the tab title of the page shown. */
	private void showTab(int position) {
		int selected = getResources().getColor(R.color.color_purple);
		int normal = getResources().getColor(R.color.color_dark_gray);
		// For example, position 1 gives tvParticipation the gray and tvPublish the purple.
		tvParticipation.setTextColor(position == 0 ? selected : normal);
		tvPublish.setTextColor(position == 1 ? selected : normal);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tvParticipation:
			mPager.setCurrentItem(0);
			break;
		case R.id.tvPublish:
			mPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
}
