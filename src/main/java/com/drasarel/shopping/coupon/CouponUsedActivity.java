/*
 * Shows a fixed confirmation screen after a coupon is used: onCreate sets the layout, writes the
 * used-tips text with a trailing "~", then wires the back button. The text and the back listener
 * rely on the view fields already being assigned by initView.
 */
package com.drasarel.shopping.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

public class CouponUsedActivity extends DrasarelBaseActivity implements View.OnClickListener {
    private ImageView back;
    private TextView mTitleTv;
    private TextView mContentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupon_used);
        // mContentTv must already be assigned here, or setText fails on a null field.
        mContentTv.setText(new StringBuilder(getString(R.string.market_coupon_used_tips)).append("~").toString());
        initEvents();
    }

    protected void initView() {
        back = (ImageView) findViewById(R.id.back);
        mTitleTv = (TextView) findViewById(R.id.titleText);
        mContentTv = (TextView) findViewById(R.id.content);
    }

    protected void initEvents() {
        // The back image is the only view given a click listener; onClick closes the screen for
        // it.
        back.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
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
