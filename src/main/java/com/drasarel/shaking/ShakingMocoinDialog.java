/*
 * Shows a dialog for a gift found by shaking: it displays the gift's shop logo and worth, rocks an
 * image back and forth, and asks the wallet controller about the current user's wallet when the
 * gift area is tapped. The controller answers through regVerification. That method picks one of
 * four screens by the first missing wallet setup step, launches it and closes the dialog. A tap on
 * the close image, or on any part of the root view not taken by a clickable child, just dismisses.
 */
package com.drasarel.shaking;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.home.fragment.VerificationWalltCtrl;
import com.drasarel.shaking.bean.ShakingGiftsBean;
import com.drasarel.wallet.ConfirmInfoActivity;
import com.drasarel.wallet.SetPaymentPsdActivity;
import com.drasarel.wallet.SetSecurityActivity;
import com.drasarel.wallet.WalletMainActivtiy;
import com.drasarel.wallet.bean.WalletBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

//摇一摇领取红包的Dialog
public class ShakingMocoinDialog extends ShakingSwingDialog implements View.OnClickListener, VerificationWalltCtrl.RegVerificationCallBack {

    private View dialogView;
    private VerificationWalltCtrl mVerificationWalltCtrl;
    /**
     * Set to true before the request is sent and never cleared, so one dialog instance sends at
     * most one wallet request, however often the gift area is tapped.
     */
    private boolean mRequestWallet = false;
    private ShakingGiftsBean.ShakingGiftsData.ShakingGift mGiftData;
    private Context mContext;
    private int locationY;

    /**
     * giftData is read at once by setViewEvents for the logo and worth, so it must not be null;
     * pos is only stored in locationY.
     */
    public ShakingMocoinDialog(Context context, ShakingGiftsBean.ShakingGiftsData.ShakingGift giftData, int pos) {
        super(context, R.style.shaking_tips_dialog);
        mGiftData = giftData;
        mContext = context;
        locationY = pos;
        // Views are built and the rocking animation is started here in the constructor, before
        // show is ever called.
        initView(context);
    }

    private void initView(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_mocoin_dialog, null);
        setViewEvents(mView);
        getWindow().setWindowAnimations(R.style.dialog_topic_animation);
        setContentView(mView);
        setCanceledOnTouchOutside(true);
    }

    private void setViewEvents(View view) {
        ImageView dismissImg = (ImageView) view.findViewById(R.id.del_img);
        dialogView = view.findViewById(R.id.gift_animate_view);
        ImageView logoIv = (ImageView) view.findViewById(R.id.mocoin_logo);
        TextView worthTv = (TextView) view.findViewById(R.id.dialog_mocoin_worth);
        ImageView shareImg = (ImageView) view.findViewById(R.id.dialog_mocoin_share_img);
        ImageView shakingImg = (ImageView) view.findViewById(R.id.mocoin_shaking_img);
        shaking(shakingImg);
        String shopLogo = mGiftData.getShopLogo();
        double worth = mGiftData.getWorth();
        // A null or empty logo URL skips the image loader and leaves whatever image the layout
        // already holds.
        if (!TextUtils.isEmpty(shopLogo)) {
            BaseApplication.sImageLoader.displayImage(shopLogo, logoIv);
        }
        // String.valueOf on a double always prints a decimal part, so a worth of 5 shows as "5.0".
        worthTv.setText(String.valueOf(worth));
        // Giving the gift area its own listener means a tap on it is handled here and does not
        // reach the root view's dismiss listener.
        dialogView.setOnClickListener(this);
        dismissImg.setOnClickListener(this);
        shareImg.setOnClickListener(this);
        // Any tap that no clickable child consumes falls through to the root view and closes the
        // dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                dismiss();
            }

        });
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.gift_animate_view:
                //从钱包获取数据
                if (!mRequestWallet) {
                    // The controller is created on the first tap only and given this dialog as its
                    // callback, so its answer arrives in regVerification.
                    if (null == mVerificationWalltCtrl) {
                        mVerificationWalltCtrl = new VerificationWalltCtrl(mContext);
                        mVerificationWalltCtrl.setRegVerificationCallBack(this);
                    }
                    mRequestWallet = true;
                    // The request is keyed by the SSO user id held by the application.
                    mVerificationWalltCtrl.requestRegVerification(BaseApplication.getInstance().getSSOUserId());
                }
                break;
            case R.id.del_img:
                dismiss();
                break;
            case R.id.dialog_mocoin_share_img:
                Toast.makeText(mContext, "分享", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

    }

    /**
     * 摇一摇动画效果
     */
    private void shaking(View view) {
        // The animator field belongs to the superclass and is only built while it is still null.
        if (null == animator) {
            // The keyframes swing from -20 degrees through 0 to 20 and back through 0 to -20, so
            // one 500 ms cycle is a full left-right-left rock at constant speed under the linear
            // interpolator.
            animator = ObjectAnimator.ofFloat(
                    view,
                    "rotation",
                    new float[]{-20, 0, 20, 0, -20});
        }
        // Integer.MAX_VALUE repeats at 500 ms each is about 34 years, so the animation never ends
        // on its own.
        animator.setRepeatCount(Integer.MAX_VALUE);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    public void regVerification(WalletBean mData) {
        // Checks follow wallet setup order: account, then payment password, then security
        // question, and the first missing step picks the screen. For example, an account with a
        // password but no security question goes to SetSecurityActivity.
        if (mData != null) {
            if (mData.isResult()) {
                if (!mData.getData().isHasUnspayAccount()) {
                    startConfirmInfoActivity();
                } else if (!mData.getData().isHasMoPayPwd()) {
                    startSetPaymentPsdActivity(mData.getData().getWalletId());
                } else if (!mData.getData().isHasSecurityQuestion()) {
                    startSetSecurityActivity(mData.getData().getWalletId());
                } else {
                    startWalletMainActivity(mData.getData().getWalletId());
                }

            } else {
                // A failed result leads to a screen only for the code the existing comment marks
                // as unregistered; any other failure code leaves the dialog open with no message.
                if (mData.getCode().equals("mx1105004")) {//未注册
                    startConfirmInfoActivity();
                }
            }
        } else {
            // A null answer shows the generic service error toast and leaves the dialog open.
            ShowUtil.showToast(mContext, R.string.warning_service_error);
        }

    }

    // 跳转到身份信息确认页面
    private void startConfirmInfoActivity() {
        Intent mIntent = new Intent(mContext, ConfirmInfoActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("user_id", BaseApplication.getInstance().getSSOUserId());
        // The same isBuyInWall value 2 is sent to the password and security screens; the wallet
        // main screen gets only the wallet id.
        mBundle.putInt("isBuyInWall", 2);
        mIntent.putExtras(mBundle);
        mContext.startActivity(mIntent);
        // Dismissing after the launch means the gift dialog is no longer showing when the user
        // comes back.
        dismiss();
    }

    // 跳转到设置支付密码页面
    private void startSetPaymentPsdActivity(String walletId) {
        Intent mIntent = new Intent(mContext, SetPaymentPsdActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("walletId", walletId);
        mBundle.putInt("isBuyInWall", 2);
        mIntent.putExtras(mBundle);
        mContext.startActivity(mIntent);
        dismiss();
    }

    // 跳转到设置安全问题页面
    private void startSetSecurityActivity(String walletId) {
        Intent mIntent = new Intent(mContext, SetSecurityActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("walletId", walletId);
        mBundle.putInt("isBuyInWall", 2);
        mIntent.putExtras(mBundle);
        mContext.startActivity(mIntent);
        dismiss();
    }

    // 跳转到我的钱包页面
    private void startWalletMainActivity(String walletId) {
        Intent mIntent = new Intent(mContext, WalletMainActivtiy.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("walletId", walletId);
        mIntent.putExtras(mBundle);
        mContext.startActivity(mIntent);
        dismiss();
    }
}
