/*
 * Shows two tabs of the user's collections, dynamic posts and goods, each held by a fragment, plus
 * a back button that finishes the activity. onCreate sets the layout, builds the fragment list and
 * then wires events, so both fragments exist before the tab adapter receives the list.
 */
package com.drasarel.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evsarex.adapter.FragmentTabAdapter;
import com.evsarex.base.DrasarelBaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends DrasarelBaseActivity implements View.OnClickListener {

    private ImageView mBack;

    private RadioGroup mSwitcher;
    private RadioButton mDynamicSwitcher;
    private RadioButton mGoodsSwitcher;

    private DynamicFragment mDynamicFragment;
    private GoodsFragment mGoodsFragment;

    private List<Fragment> mFragmentLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        initFragments();
        initEvents();
    }

    /**
     * Each call appends both fragments again, since neither branch clears the list, so it must run
     * once; onCreate calls it once. The order, dynamic then goods, is the order handed to the tab
     * adapter.
     */
    private void initFragments() {
        if(mDynamicFragment == null) {
            mDynamicFragment = new DynamicFragment();
            mFragmentLists.add(mDynamicFragment);
        } else {
            mFragmentLists.add(mDynamicFragment);
        }
        if(mGoodsFragment == null) {
            mGoodsFragment = new GoodsFragment();
            mFragmentLists.add(mGoodsFragment);
        } else {
            mFragmentLists.add(mGoodsFragment);
        }
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        mSwitcher = (RadioGroup) findViewById(R.id.collection_rg);
        mDynamicSwitcher = (RadioButton) findViewById(R.id.collection_dynamic_rb);
        mGoodsSwitcher = (RadioButton) findViewById(R.id.radioButton2);
    }

    @Override
    protected void initEvents() {
        // The adapter is created and not stored. It needs mSwitcher and mBack to have been found
        // by initView already.
        new FragmentTabAdapter(this, mFragmentLists, R.id.collection_content, mSwitcher);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The tracing hook is told of the click before it is handled. Only the back view has this
        // listener.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.back:finish();break;
            default:break;
        }
    }
}
