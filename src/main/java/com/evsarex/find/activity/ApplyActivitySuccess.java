/*
 * Confirms a sign-up or a coupon claim, using only extras from the launching intent. initView
 * reads isType and picks one of two blocks. Type 2 shows a coupon panel when isGetCoupon is true
 * and a coupon came with the intent, and any other type shows the event's theme, place and time.
 * The screen registers with EventBus in onCreate, unregisters in onDestroy, and posts a refresh
 * event when its views are set up. Its buttons close it, close it together with the details
 * screen, or move on to the user's event list.
 */
package com.evsarex.find.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.find.activity.bean.ActivityDetailsBean;
import com.evsarex.find.activity.bean.ActivityDetailsShopBean;
import com.evsarex.find.activity.manager.ActivityManageViewPagerFragment;
import com.evsarex.find.custom.GMTDateUtil;
import com.evsarex.find.custom.RefreshEvent;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import org.simple.eventbus.EventBus;

public class ApplyActivitySuccess extends DrasarelBaseActivity implements View.OnClickListener {

    private ImageView ivShare;
    /**
     * Comes from the isType extra and defaults to 0, and only the value 2 selects the coupon
     * layout.
     */
    private int type;
    private Button btnOtherActivity;
    /**
     * True only when the launching intent says a coupon was obtained, and false when the extra is
     * absent.
     */
    private boolean isGetCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_activity_apply_success);
        EventBus.getDefault().register(this);
        // initEvents uses btnOtherActivity and ivShare, which initView fills in, so it must run
        // after initView.
        initEvents();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // Tells listeners that sign-up data changed. ApplyActivity posts the same event just
        // before opening this screen.
        EventBus.getDefault().post(new RefreshEvent(true, true, true));
        TextView tvTitle = (TextView) findViewById(R.id.titleText);
        tvTitle.setText(getResources().getString(R.string.apply_success));
        ivShare = (ImageView) findViewById(R.id.rightImg);
        // The share icon is hidden, so the click handler set in initEvents only fires if something
        // shows the icon again.
        ivShare.setVisibility(View.GONE);
        ivShare.setImageDrawable(getResources().getDrawable(R.drawable.ic_merchant_share));
        btnOtherActivity = (Button) findViewById(R.id.btnOtherActivity);

        LinearLayout shopLy = (LinearLayout) findViewById(R.id.shopLy);
        ImageView ivDiscountCouponIcon = (ImageView) findViewById(R.id.ivDiscountCouponIcon);//优惠券图片
        TextView tvDiscountCouponName = (TextView) findViewById(R.id.tvDiscountCouponName);//优惠券名称
        TextView tvDiscountCouponNumber = (TextView) findViewById(R.id.tvDiscountCouponNumber);//优惠券个数
        TextView tvDiscountCouponDeadline = (TextView) findViewById(R.id.tvDiscountCouponDeadline);//优惠券截止日期

        LinearLayout moFriLy = (LinearLayout) findViewById(R.id.moFriLy);
        TextView tvMoFriTheme = (TextView) findViewById(R.id.tvTheme);
        TextView tvLoaction = (TextView) findViewById(R.id.tvLoaction);
        TextView tvTime = (TextView) findViewById(com.pickerview.R.id.tvTime);
        type = getIntent().getIntExtra("isType", 0);
        isGetCoupon = getIntent().getBooleanExtra("isGetCoupon", false);
        ActivityDetailsShopBean.ShopDataListBean couponList = null;
        ActivityDetailsBean.DataListBean actInfo = null;
        // Any exception here, such as a wrong extra type or no extras at all, is printed and
        // leaves couponList null, which hides the coupon panel below.
        try {
            couponList = (ActivityDetailsShopBean.ShopDataListBean) getIntent().getExtras().getSerializable("coupon");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, ApplyActivity sends only actInfo, so type is 0 and the else branch shows
        // the event details.
        if (type == 2) {
            moFriLy.setVisibility(View.GONE);
            if (!isGetCoupon) {//未领到优惠券
                shopLy.setVisibility(View.GONE);
            } else {
                if (couponList != null) {
                    shopLy.setVisibility(View.VISIBLE);
                    BaseApplication.sImageLoader.displayImage(couponList
                            .getCouponPicture(), ivDiscountCouponIcon);
                    tvDiscountCouponName.setText(couponList.getCouponDesc());
                    // The count shown is always one coupon.
                    tvDiscountCouponNumber.setText("x1");
                    // The deadline line is the label text followed by the range that GMTDateUtil
                    // builds from the coupon's start and end times.
                    tvDiscountCouponDeadline.setText(getString(R.string.coupon_deadline)
                            + GMTDateUtil.getGMTDateSection(couponList
                            .getCouponStartTime(), couponList
                            .getCouponEndTime()));
                } else {
                    shopLy.setVisibility(View.GONE);
                }
            }
        } else {
            try {
                actInfo = (ActivityDetailsBean.DataListBean) getIntent().getExtras().getSerializable("actInfo");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the event block is visible here. If actInfo could not be read, its text views
            // keep the layout's defaults.
            shopLy.setVisibility(View.GONE);
            moFriLy.setVisibility(View.VISIBLE);
            if (actInfo != null) {
                tvMoFriTheme.setText(actInfo.getTheme());
                tvLoaction.setText(actInfo.getAddress());
                tvTime.setText(GMTDateUtil.getGMTDateSection(actInfo.getStartTime(), actInfo.getEndTime()));
            }
        }
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.back).setOnClickListener(this);
        btnOtherActivity.setOnClickListener(this);
        findViewById(R.id.btnMyActivity).setOnClickListener(this);
        ivShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rightImg:
                // Only shows a toast, and no sharing takes place.
                Toast.makeText(this, "分享", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btnOtherActivity:
                finish();
                // Closes both this screen and the details screen through its static instance,
                // which the details screen clears when it is destroyed.
                if (ActivityDetails.instance != null) {
                    ActivityDetails.instance.finish();
                }
                break;
            case R.id.btnMyActivity:
                // Opens the user's event management screen and closes this one, so going back from
                // there skips this confirmation.
                Intent intent1 = new Intent(this, ActivityManageViewPagerFragment.class);
                startActivity(intent1);
                finish();
                break;
        }
    }
}
