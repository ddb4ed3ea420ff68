/*
 * Runs one of three payment-password screens, chosen by the setting_type extra: first-time setup
 * (0), verifying the current password (1), or entering a new one (2). getIntentParams reads the
 * extras first because the view setup and the listener wiring both branch on mPageFlag. When a
 * watched grid fills up, SetPaymentPsdCtrl validates the next button. Tapping next either sends
 * the RSA-encrypted entry for verification, or checks that both grids match and sends the
 * encrypted password through SetPswSecurityCtrl. A successful verification reopens this activity
 * in mode 2 with psw_update set, so a password change ends with finish instead of moving on to
 * SetSecurityActivity.
 */
package com.drasarel.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.wallet.ctrl.SetPaymentPsdCtrl;
import com.drasarel.wallet.ctrl.SetPswSecurityCtrl;
import com.drasarel.wallet.ctrl.VerificationPasCtrl;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.common.secure.RSAUtil;
import com.evsarex.lib.view.gridpasswordview.GridPasswordView;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

/**
 * 设置支付密码
 */
public class SetPaymentPsdActivity extends DrasarelBaseActivity implements GridPasswordView.OnPasswordChangedListener,
        View.OnClickListener {

    public String TAG = SetPaymentPsdActivity.class.getSimpleName();

    private SetPaymentPsdCtrl mSetPaymentPsdCtrl = null;

    private SetPswSecurityCtrl mSetPswSecurityCtrl = null;

    private ImageView mBackIv;
    public TextView mTitleTv;
    public TextView mNextTv;
    private TextView mTipOne, mTipTwo;
    public GridPasswordView mFirstGpsdv;
    public GridPasswordView mConfirmGpsdv;

    private String mUserId;

    /**
     * Screen mode taken from the setting_type extra. Values 1 and 2 match TYPE_INT_VERIFY_PSD and
     * TYPE_INT_NEW_PSD; any other value, including the default 0, is treated as first-time setup.
     */
    public int mPageFlag = 0;//0,set；1.veryfy；2.new;

    public final static int TYPE_INT_VERIFY_PSD = 0X01;//验证支付密码
    public final static int TYPE_INT_NEW_PSD = 0X02;//设置新密码

    private String walletId;
    /**
     * Read from the extras and forwarded to SetSecurityActivity after a first-time setup. The
     * mode-2 bundle built after verification does not carry it, so in that case it reads as 0.
     */
    private int isBuyInWall;
    private VerificationPasCtrl mVerificationPasCtrl = null;
    /**
     * True only when this screen was opened by a successful verification. It decides whether a
     * saved password closes the screen or continues to the security-question step.
     */
    private boolean mUpdatePsw = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the views are configured, because initView and initEvents both use
        // mPageFlag to decide what to show and which grids to watch.
        getIntentParams();
        setContentView(R.layout.activity_set_payment_psd);
        // initEvents attaches listeners to views that initView looks up, so those lookups must
        // already have happened by this point.
        initEvents();
        initData();
    }

    private void getIntentParams() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mPageFlag = mBundle.getInt("setting_type", 0);
            walletId = mBundle.getString("walletId");

            // getBoolean gives false when the extra is absent, so only the post-verification
            // bundle turns this on.
            mUpdatePsw = mBundle.getBoolean("psw_update");
            isBuyInWall = mBundle.getInt("isBuyInWall");
        }
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.back);
        mTitleTv = (TextView) findViewById(R.id.titleText);
        mNextTv = (TextView) findViewById(R.id.next);

        mTipOne = (TextView) findViewById(R.id.tv_setpaymentpsd_one);
        mTipTwo = (TextView) findViewById(R.id.tv_setpaymentpsd_two);

        mFirstGpsdv = (GridPasswordView) findViewById(R.id.pswView_setpaymentpsd);
        mConfirmGpsdv = (GridPasswordView) findViewById(R.id.pswView_setpaymentpsd_confirm);

        // Verify mode shows only the confirm grid. It hides the first grid and its tip, and uses
        // the second tip as the prompt.
        if (mPageFlag == TYPE_INT_VERIFY_PSD) {
            mTitleTv.setText(getString(R.string.wallet_pswmanage_change_psw));
            mNextTv.setText(getString(R.string.next));

            mTipOne.setVisibility(View.GONE);
            mFirstGpsdv.setVisibility(View.GONE);
            mTipTwo.setText(getString(R.string.wallet_pswmanage_verify_psw_tips));

        } else if (mPageFlag == TYPE_INT_NEW_PSD) {
            mTitleTv.setText(getString(R.string.wallet_pswmanage_set_newpsw));
            mNextTv.setText(getString(R.string.complete_sigin2));

            mTipOne.setText(getString(R.string.wallet_pswmanage_new_psw_tips));
            mTipTwo.setText(getString(R.string.wallet_pswmanage_new_again_psw_tips));

        } else {
            mTitleTv.setText(getString(R.string.setpanymentpsd_title_tips));
            mNextTv.setText(getString(R.string.next));
        }
    }

    @Override
    protected void initEvents() {
        mBackIv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);

        // Listeners mirror initView: in verify mode only the visible confirm grid is watched, and
        // in the other two modes both grids are.
        if (mPageFlag == TYPE_INT_VERIFY_PSD) {
            mConfirmGpsdv.setOnPasswordChangedListener(this );
        } else if (mPageFlag == TYPE_INT_NEW_PSD) {
            mFirstGpsdv.setOnPasswordChangedListener(this );
            mConfirmGpsdv.setOnPasswordChangedListener(this );
        } else {
            mFirstGpsdv.setOnPasswordChangedListener(this );
            mConfirmGpsdv.setOnPasswordChangedListener(this );
        }

    }

    private void initData() {
        // onMaxLength calls this controller, so it must be non-null before either grid can reach
        // full length.
        mSetPaymentPsdCtrl = new SetPaymentPsdCtrl(this);

    }

    @Override
    public void onChanged(GridPasswordView mGridPasswordView, String psw) {

    }

    @Override
    public void onMaxLength(GridPasswordView mGridPasswordView, String psw) {
        // Either grid reaching full length hands the next button to the controller's validate. A
        // callback from any other view does nothing.
        if (mFirstGpsdv.equals(mGridPasswordView)) {
            mSetPaymentPsdCtrl.validate(mNextTv);
        } else if (mConfirmGpsdv.equals(mGridPasswordView)) {
            mSetPaymentPsdCtrl.validate(mNextTv);
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.next:
                // Verify mode sends only the confirm grid's entry, encrypted with RSAUtil, for the
                // wallet in walletId.
                if (mPageFlag == TYPE_INT_VERIFY_PSD) {

                    mVerificationPasCtrl = new VerificationPasCtrl(this);

                    String pswformat = RSAUtil.encrypt(mConfirmGpsdv.getPassWord());
                    mVerificationPasCtrl.requestPwdVerification(walletId, pswformat, new MXRequestCallBack() {
                        @Override
                        public void receive(int httpStatusCode, Object data) {
                            if ((data != null) && (data instanceof MXBaseBean)) {
                                MXBaseBean mBean = (MXBaseBean) data;
                                // On success, reopens this activity in new-password mode
                                // (setting_type 2) with psw_update true. It then closes this
                                // instance, so going back does not return to the verification
                                // step.
                                if (mBean.isResult()) { // 验证成功
                                    Bundle mBundle = new Bundle();
                                    mBundle.putInt("setting_type", 2);
                                    mBundle.putString("walletId", walletId);
                                    mBundle.putBoolean("psw_update", true);
                                    startActivity(SetPaymentPsdActivity.class, mBundle);
                                    finish();
                                } else {
                                    showResutToast(mBean.getCode());
                                }
                            } else {
                                // A null reply, or one that is not an MXBaseBean, is reported as
                                // an HTTP error together with its status code.
                                ShowUtil.showHttpRequestErrorResutToast(SetPaymentPsdActivity.this, httpStatusCode, data);
                            }
                        }
                    });
                } else {
                    // Set and new modes require both grids to hold the same text. On a mismatch a
                    // toast is shown and no request is sent.
                    if (!mFirstGpsdv.getPassWord().equals(mConfirmGpsdv.getPassWord())) {
                        // 两次密码不一致
                        mToastor.showSingletonToast(getString(R.string.setpanymentpsd_confirmpsd_error));
                        return;
                    }

                    // Created lazily on the first tap and reused for later taps.
                    if (mSetPswSecurityCtrl == null)
                        mSetPswSecurityCtrl = new SetPswSecurityCtrl(this);

                    // 异步网络设置支付密码
                    String pswformat = RSAUtil.encrypt(mConfirmGpsdv.getPassWord());
                    // Only the password argument is filled here and the question and answer
                    // arguments are left empty. SetSecurityActivity later sends those two with the
                    // password argument empty.
                    mSetPswSecurityCtrl.requestSetSecurity(walletId, pswformat, "", "", new MXRequestCallBack() {
                        @Override
                        public void receive(int httpStatusCode, Object data) {
                            if ((data != null) && (data instanceof MXBaseBean)) {
                                MXBaseBean moBean = (MXBaseBean) data;
                                if (moBean.isResult()) {
                                    // A change reached through verification just closes the
                                    // screen. A first-time setup continues to SetSecurityActivity
                                    // with walletId and isBuyInWall.
                                    if (mUpdatePsw) {
                                        finish();// 修改成功
                                    } else {
                                        Bundle mBundle = new Bundle();
                                        mBundle.putString("walletId", walletId);
                                        mBundle.putInt("isBuyInWall", isBuyInWall);
                                        startActivity(SetSecurityActivity.class, mBundle);
                                        finish();
                                    }
                                    showResutToast(moBean.getCode());
                                } else {
                                    showResutToast(moBean.getCode());
                                }
                            } else {
                                ShowUtil.showHttpRequestErrorResutToast(SetPaymentPsdActivity.this, httpStatusCode, data);
                            }
                        }
                    });
                }
                break;

            default:
                break;
        }
    }
}
