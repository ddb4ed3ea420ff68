/*
 * Shows one wallet transaction that the previous screen passes in under the key "bill_bean".
 * onCreate reads that bean first, then inflates the layout, wires the back button and fills the
 * views. Filling chooses the avatar source from the counterpart type, and chooses the first info
 * line and the id text from the transaction type. Amount, type name, time and serial number are
 * set for every transaction. When no bean arrives, only the title is set.
 */
package com.drasarel.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.wallet.bean.MoCoinPayBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.DisplayImageConfig;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

/**
 * 我的钱包:交易记录详情
 * 
 */
public class BillingDetailsActivity extends DrasarelBaseActivity implements View.OnClickListener {

    public String TAG = BillingDetailsActivity.class.getSimpleName();
    private ImageView mBackIv;
    public TextView mTitleTv;
    public TextView mNextTv;
    private ImageView mHeadImg;
    private TextView mNameTv;
    private TextView mIdTv;
    private TextView mNumTv;
    private TextView mTypeTv;
    private TextView mLineOneFristTv;
    private TextView mLineOneSecondTv;
    private TextView mLineTwoFristTv;
    private TextView mLineTwoSecondTv;
    private TextView mLineThreeFristTv;
    private TextView mLineThreeSecondTv;
    private TextView mLineFourFristTv;
    private TextView mLineFourSecondTv;
    /**
     * Transaction to display. It stays null when the intent has no extras, and then initData sets
     * only the title.
     */
    private MoCoinPayBean.MoCoinPayList.MoCoinPayData item = null;// Intent Params

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so item is known before any view is filled. initEvents and
        // initData then rely on the view fields having been assigned by initView.
        getIntentParams();
        setContentView(R.layout.activity_billing_details);
        initEvents();
        initData();

    }

    /**
     * 
     * @Title getIntentParams()
     * @Description 获取上个界面传递的值
     * @return void
     */
    private void getIntentParams() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // The cast throws ClassCastException if the extra holds some other Serializable type.
            item = (MoCoinPayBean.MoCoinPayList.MoCoinPayData) mBundle.getSerializable("bill_bean");// 交易记录的bean
        }
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.back);
        mTitleTv = (TextView) findViewById(R.id.titleText);
        mNextTv = (TextView) findViewById(R.id.next);

        mHeadImg = (ImageView) findViewById(R.id.img_wallet_head);
        mNameTv = (TextView) findViewById(R.id.item_bill_list_name);
        mIdTv = (TextView) findViewById(R.id.item_billlist_time);
        mTypeTv = (TextView) findViewById(R.id.tv_billing_detail_state);
        mNumTv = (TextView) findViewById(R.id.tv_billing_detail_num);
        mLineOneFristTv = (TextView) findViewById(R.id.tv_billing_detail_one_first);
        mLineOneSecondTv = (TextView) findViewById(R.id.tv_billing_detail_one_second);
        mLineTwoFristTv = (TextView) findViewById(R.id.tv_billing_detail_two_first);
        mLineTwoSecondTv = (TextView) findViewById(R.id.tv_billing_detail_two_second);
        mLineThreeFristTv = (TextView) findViewById(R.id.tv_billing_detail_three_first);
        mLineThreeSecondTv = (TextView) findViewById(R.id.tv_billing_detail_three_second);
        mLineFourFristTv = (TextView) findViewById(R.id.tv_billing_detail_four_first);
        mLineFourSecondTv = (TextView) findViewById(R.id.tv_billing_detail_four_second);

    }

    @Override
    protected void initEvents() {
        // Only the back button gets a listener; onClick finishes the activity for that id.
        mBackIv.setOnClickListener(this);
    }

    /**
     * 
     * @Title initData()
     * @Description 显示交易记录数据
     * @return void
     */
    private void initData() {
        mTitleTv.setText(getString(R.string.mybill_detail_title));
        if (item != null) {
            mNameTv.setText(item.getOtherSideName());
            String mUrlString;
            if (item.getOtherSideType() == 1) {// 显示默认图像
                mUrlString = "drawable://" + R.drawable.icon_wallet_bill_system;
            } else if (item.getOtherSideType() == 4) {// 显示商家默认图像
                mUrlString = "drawable://" + R.drawable.icon_wallet_bill_shop;
            } else {
                mUrlString = item.getHeadImgUrl();// 显示对方头像
            }
            BaseApplication.sImageLoader.displayThumbnailImage(mUrlString, mHeadImg,
                    DisplayImageConfig.userLoginItemImageOptions, DisplayImageConfig.headThumbnailSize,
                    DisplayImageConfig.headThumbnailSize);
            // The transaction type decides the first info line and the id line. Type 1 hides both.
            // Type 3 shows the usage as product info with the shop id. Types 7, 17 and 18 show it
            // as a message, with a user id plus mobile for counterpart type 2 and a shop id
            // otherwise. Any other type leaves these views as the layout defines them.
            int mType = item.getTxType(); 
            
            if (mType == 1) {
                mLineOneFristTv.setVisibility(View.GONE);
                mLineOneSecondTv.setVisibility(View.GONE);
                mIdTv.setVisibility(View.GONE);
            } else if (mType == 3) {
                mLineOneFristTv.setText(getString(R.string.mybill_detail_tip_product_info));
                mLineOneSecondTv.setText(item.getTxUsage());
                mIdTv.setText(getString(R.string.mybill_detail_shop_id, item.getOtherSideId()));

            } else if (mType == 7 || mType == 17 || mType == 18) {
                if (item.getOtherSideType() ==2) {
                    mLineOneFristTv.setText(getString(R.string.mybill_detail_tip_word));
                    mLineOneSecondTv.setText(item.getTxUsage());
                    mIdTv.setText(getString(R.string.mybill_detail_user_id, item.getOtherSideId(),item.getMobile()));
                }else {
                    mLineOneFristTv.setText(getString(R.string.mybill_detail_tip_word));
                    mLineOneSecondTv.setText(item.getTxUsage());
                    mIdTv.setText(getString(R.string.mybill_detail_shop_id, item.getOtherSideId()));
                }

            }
            // These four lines are set for every transaction type, whichever branch ran above.
            mNumTv.setText(item.getTxAmt());
            mTypeTv.setText(item.getTxTypeName());
            mLineThreeFristTv.setText(getString(R.string.mybill_detail_tip_exchange_hour));// 交易时间
            mLineThreeSecondTv.setText(item.getCreatedOn());
            mLineFourFristTv.setText(getString(R.string.mybill_detail_tip_transaction_flow));// 交易流水号
            mLineFourSecondTv.setText(item.getTxId());
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is reported to the instrumentation before the switch, including ids the
        // switch ignores.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        default:
            break;

        }

    }

}
