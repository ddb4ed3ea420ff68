/*
 * Shows one won gift as a dialog, using the same layout as the coupon dialog. The constructor
 * fills it from the gift bean, makes the window background transparent and starts a looping rock
 * of the gift image. Tapping the card opens the gift's detail screen with a CardBean holding the
 * shop, goods and order ids. The close icon, or a tap on the root view, shrinks the card toward
 * the row given as pos and dismisses when that animation ends.
 */
package com.drasarel.shaking;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.card.CardBeanList;
import com.drasarel.card.CardGiftDetailsActivity;
import com.drasarel.shaking.bean.ShakingGiftsBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.utils.ToolsUtils;
import com.vellarex.evsarex.R;

import java.text.DecimalFormat;

public class ShakingGiftDialog extends ShakingSwingDialog implements View.OnClickListener {

    private Context mContext;

    private View dialogView;

    /**
     * Gift shown here; its image, text fields and ids feed both the view setup and the detail
     * intent.
     */
    private ShakingGiftsBean.ShakingGiftsData.ShakingGift mGiftData;

    /**
     * Y position from pos; the exit animation ends the card's y at this value minus
     * ToolsUtils.dip2px(mContext, 170).
     */
    private int locationY;

    public ShakingGiftDialog(Context context, ShakingGiftsBean.ShakingGiftsData.ShakingGift giftData,int pos) {
        super(context, R.style.shaking_tips_dialog);
        mGiftData = giftData;
        mContext = context;
        locationY=pos;
        // initView reads mGiftData and mContext, so both are assigned before it runs.
        initView(context);
    }


    private void initView(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_gift_dialog, null);
        setViewEvents(mView);
        getWindow().setWindowAnimations(R.style.dialog_gift_animation);
        // Replaces the dialog's default window background with a transparent one.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(mView);
        // A touch outside cancels the dialog directly, skipping the exit animation.
        setCanceledOnTouchOutside(true);
    }

    private void setViewEvents(View view) {
        ImageView dismissImg = (ImageView) view.findViewById(R.id.del_img);
        dialogView = view.findViewById(R.id.gift_animate_view);
        ImageView logoIv = (ImageView) view.findViewById(R.id.dialog_gift_logo);
        //shake
        ImageView giftIamge=(ImageView)view.findViewById(R.id.gift_shaking_img);

        shaking(giftIamge);
        ImageView shareIcon = (ImageView) view.findViewById(R.id.dialog_gift_share_img);
        TextView giftNameTv = (TextView) view.findViewById(R.id.dialog_gift_name);
        TextView giftWortTv = (TextView) view.findViewById(R.id.dialog_gift_worth);
        TextView giftValidityTv = (TextView) view.findViewById(R.id.dialog_gift_validity);
        TextView giftAddressTv = (TextView) view.findViewById(R.id.dialog_gift_address);
        TextView giftDistanceTv = (TextView) view.findViewById(R.id.dialog_gift_distance);

        // The gift image URL, not a shop logo, goes into the logo ImageView.
        String shopLogo = mGiftData.getGiftImage();
        String giftName = mGiftData.getGiftName();
        String worth = String.format(mContext.getString(R.string.shaking_worth_symbol), String.valueOf(mGiftData.getWorth()));
        String getuSt = mGiftData.getUst();
        String getuEt = mGiftData.getUet();
        String address = mGiftData.getAddress();
        double distance = mGiftData.getDistance();
        int giftVaildType = mGiftData.getGiftVaildType();

        // The image is loaded only when the URL is non-empty.
        if (!TextUtils.isEmpty(shopLogo)) {
            BaseApplication.sImageLoader.displayImage(shopLogo, logoIv);
        }

        giftNameTv.setText(giftName);
        giftWortTv.setText(worth);

        String validity;
        // Only validity type 2 shows a dated range, formed as start~end through getDateString. Any
        // other value, including 0, shows the no-limit text.
        if (giftVaildType == 2) {
            validity = ShakingContentActivity.getDateString(getuSt) + "~" + ShakingContentActivity.getDateString(getuEt);
        } else {
            validity = mContext.getString(R.string.shaking_validity_no_limit);
        }
        giftValidityTv.setText(validity);

        giftAddressTv.setText(address);
        // Same rule as the coupon dialog: 800 gives "800.0m", while 1234 becomes 1.234 and is
        // shown as "1.2km".
        if (distance < 1000) {
            String dlft = String.valueOf(distance);
            giftDistanceTv.setText(dlft + "m");
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#.#");//格式化小数
            double distanceFt = distance / 1000;
            String dlft = String.valueOf(decimalFormat.format(distanceFt));//返回的是String类型的
            giftDistanceTv.setText(dlft + "km");
        }

        // The card, the close icon and the share icon go to onClick. Taps elsewhere on the root
        // view play the exit animation.
        dialogView.setOnClickListener(this);
        dismissImg.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                starAnimation();
            }
        });
    }

    /**
     * The CardBean carries the shop, goods and order ids as strings under the cardExchange extra.
     * Opening details dismisses immediately, the close icon plays the exit animation, and share
     * only shows a toast.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gift_animate_view:
                CardBeanList.CardBean cardBean = new CardBeanList.CardBean();

                cardBean.setShopId(String.valueOf(mGiftData.getShopId()));
                cardBean.setGoodsId(String.valueOf(mGiftData.getGoodsId()));
                cardBean.setOrderId(String.valueOf(mGiftData.getOrderId()));

                Intent intent = new Intent(mContext, CardGiftDetailsActivity.class);
                intent.putExtra("cardExchange", cardBean);
                mContext.startActivity(intent);
                dismiss();
                break;
            case R.id.del_img:

                starAnimation();
                break;

            case R.id.dialog_gift_share_img:
                Toast.makeText(mContext, "分享", Toast.LENGTH_SHORT).show();
                break;
        }

    }


    /**
     * 摇动动画
     */
    private void shaking(View view) {
        // The inherited animator is only built while it is null, so a later call reconfigures and
        // restarts the same one. Each linear 500 ms cycle rotates through -20, 0, 20, 0 and back
        // to -20 degrees, and Integer.MAX_VALUE repeats keep it going.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(view, "rotation", -20, 0, 20, 0, -20);
        }
        animator.setRepeatCount(Integer.MAX_VALUE);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

    }


    /**
     * 消失动画
     */
    public void starAnimation() {
        // Does nothing until the card view has been found. The y animation starts from the card's
        // current window y and ends at locationY minus the dip2px value of 170, while both scales
        // go from 1 to 0.
        if (dialogView != null) {
            AnimatorSet animatorSet = new AnimatorSet();
            int[] location = new int[2];
            dialogView.getLocationInWindow(location);
            int topY = location[1];
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(dialogView, "scaleX", 1.0f, 0.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(dialogView, "scaleY", 1.0f, 0.0f);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(dialogView, "y", topY, locationY - ToolsUtils.dip2px(mContext, 170));

            animatorSet.playTogether(scaleX, scaleY, translationY);
            // Setting the duration on the set applies 500 ms to all three animations, instead of
            // setting it on each one.
            animatorSet.setDuration(500);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Dismissing only when the set ends keeps the dialog visible until the card
                    // has shrunk away.
                    dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });

            animatorSet.start();

        }
    }
}
