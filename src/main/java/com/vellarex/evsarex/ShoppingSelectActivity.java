/*
 * Hosts a market fragment and a walk fragment in one container and switches between them with a
 * radio group. addFragment keeps one fragment visible, tracked by its tag "0" or "1", by hiding
 * the previous one and adding or showing the next. A homeIntent extra of 1 opens the walk tab
 * first. The city label is refreshed on every resume, and tapping it opens the city picker.
 */
package com.vellarex.evsarex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drasarel.shopping.MarketPlaceFragment;
import com.drasarel.shopping.WalkFragment;
import com.drasarel.shopping.city.MarketChoiceCityActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ShoppingSelectActivity extends DrasarelBaseActivity implements View.OnClickListener {

    private WalkFragment mWalkFragment;
    private MarketPlaceFragment mMarketPlaceFragment;
    public String currentTag = null;
    private TextView mChoiceCity;
    private RadioGroup radioGroup;
    private RadioButton stroll_walk_rb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_select);
    }

    @Override
    protected void initView() {
        // Both fragments are created once here and handed out by createFragment, so each tab keeps
        // a single instance.
        mMarketPlaceFragment = new MarketPlaceFragment(); // 集市fragment
        mWalkFragment = new WalkFragment(); // 散步fragment
        radioGroup = (RadioGroup) findViewById(R.id.stroll_layout_rg);
        radioGroup.setOnCheckedChangeListener(bottomRadioCheckedChangeListener);
        mChoiceCity = (TextView) findViewById(R.id.stroll_choice_city_tv);
        mChoiceCity.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        stroll_walk_rb = (RadioButton) findViewById(R.id.stroll_walk_rb);
        if (getIntent() != null) {
            intentFlag = getIntent().getIntExtra("homeIntent",0);
        }
        // The later setChecked(true) fires the radio listener. Its SwitchActivity(1) returns at
        // once because currentTag is already "1".
        if (intentFlag == 1) {
            //散步页面
            SwitchActivity(1);
            mWalkFragment.setFrom(intentFlag);
            stroll_walk_rb.setChecked(true);
        } else {
            SwitchActivity(0);
        }
    }

    RadioGroup.OnCheckedChangeListener bottomRadioCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.stroll_market_rb:
                    SwitchActivity(0);
                    break;
                case R.id.stroll_walk_rb:
                    SwitchActivity(1);
                    break;
            }
        }
    };


    private int intentFlag = 0;

    /**
     * Maps 0 to tag "0" (market) and 1 to tag "1" (walk); any other id does nothing.
     */
    private void SwitchActivity(int id) {
        switch (id) {
            case 0:
                addFragment(this, "0");
                break;
            case 1:
                addFragment(this, "1");
                break;
        }
    }

    public void addFragment(ShoppingSelectActivity mainActivity, String which) {
        // Reselecting the visible tab does nothing, so a transaction runs only on a real switch.
        if (which.equals(currentTag)) {
            return;
        }
        FragmentManager mFragmentManager = mainActivity.getSupportFragmentManager();
        FragmentTransaction ft = mFragmentManager.beginTransaction();

        if (currentTag != null) {
            Fragment lastFragment = mFragmentManager.findFragmentByTag(currentTag);
            if (lastFragment != null) {
                ft.hide(lastFragment);
            }
        }

        Fragment currentFragment = mFragmentManager.findFragmentByTag(which);
        // A fragment not yet added is added under its tag. One already added is reset by popping
        // every child back stack entry, which returns the tab to its first screen, and is then
        // shown.
        if (currentFragment == null || !currentFragment.isAdded()) {
            currentFragment = createFragment(which);
            ft.add(R.id.fragment_container, currentFragment, which);
        } else {
            int count = currentFragment.getChildFragmentManager().getBackStackEntryCount();
            for (; count > 0; count--) {
                currentFragment.getChildFragmentManager().popBackStack();
            }
            ft.show(currentFragment);
        }

        // commitAllowingStateLoss lets the switch run even after the activity state is saved.
        // currentTag is updated afterwards so the next switch hides this fragment.
        ft.commitAllowingStateLoss();
        currentTag = which;
    }

    /**
     * Returns null for any tag other than "0" or "1".
     */
    private Fragment createFragment(String which) {
        Fragment fragment = null;
        if ("0".equals(which)) {
            fragment = mMarketPlaceFragment;
        } else if ("1".equals(which)) {
            fragment = mWalkFragment;
        }
        return fragment;
    }


    @Override
    protected void initEvents() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the city name on every resume, so the label shows a city chosen in
        // MarketChoiceCityActivity once the user returns.
        mChoiceCity.setText(BaseApplication.getInstance().getCityName());
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.stroll_choice_city_tv:
                Intent mIntent = new Intent(getApplicationContext(), MarketChoiceCityActivity.class);
                startActivity(mIntent);
                break;
            default:
                break;

        }
    }
}
