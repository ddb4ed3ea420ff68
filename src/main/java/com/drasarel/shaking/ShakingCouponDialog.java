/*
 * Shows one won coupon as a dialog. The constructor inflates the gift layout, fills it from the
 * coupon bean and starts a looping rock of the coupon image. Taps then either open the coupon's
 * detail screen or play an exit animation. The exit animation shrinks the card to nothing while
 * sliding it toward the row passed in as pos, and the dialog is dismissed only when that animation
 * ends.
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

import com.drasarel.card.CardCouponsDetailsActivity;
import com.drasarel.shaking.bean.ShakingGiftsBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.utils.ToolsUtils;
import com.vellarex.evsarex.R;

import java.text.DecimalFormat;

public class ShakingCouponDialog extends ShakingSwingDialog implements View.OnClickListener {

    private Context mContext;

    private View dialogView;

    /**
     * Coupon shown by this dialog; read while filling the views and again when building the
     * detail-screen intent.
     */
    private ShakingGiftsBean.ShakingGiftsData.ShakingCoupon mCouponData;

    /**
     * Y position handed in as pos; starAnimation ends the card's y at this value minus
     * ToolsUtils.dip2px(mContext, 160).
     */
    private int locationY;

    public ShakingCouponDialog(Context context, ShakingGiftsBean.ShakingGiftsData.ShakingCoupon couponData, int pos) {
        super(context, R.style.shaking_tips_dialog);
        mCouponData = couponData;
        mContext = context;
        locationY = pos;
        // The fields are assigned first because initView reads mCouponData and mContext while
        // filling the views.
        initView(context);
    }


    private void initView(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_gift_dialog, null);
        // Views are looked up and filled on the freshly inflated tree before it becomes the
        // content view. A touch outside the dialog cancels it directly, without the exit
        // animation.
        setViewEvents(mView);
        getWindow().setWindowAnimations(R.style.dialog_gift_animation);
        setContentView(mView);
        setCanceledOnTouchOutside(true);
    }

    private void setViewEvents(View view) {
        ImageView dismissImg = (ImageView) view.findViewById(R.id.del_img);
        dialogView = view.findViewById(R.id.gift_animate_view);
        ImageView logoIv = (ImageView) view.findViewById(R.id.dialog_gift_logo);
        ImageView couponBg = (ImageView) view.findViewById(R.id.content_gitf_img);
        ImageView shareIcon = (ImageView) view.findViewById(R.id.dialog_gift_share_img);
        ImageView shakingImg=(ImageView)view.findViewById(R.id.gift_shaking_img);
        TextView giftNameTv = (TextView) view.findViewById(R.id.dialog_gift_name);
        TextView giftWortTv = (TextView) view.findViewById(R.id.dialog_gift_worth);
        TextView giftValidityTv = (TextView) view.findViewById(R.id.dialog_gift_validity);
        TextView giftAddressTv = (TextView) view.findViewById(R.id.dialog_gift_address);
        TextView giftDistanceTv = (TextView) view.findViewById(R.id.dialog_gift_distance);

        //优惠券摇动效果
        shaking(shakingImg);

        // The gift dialog uses the same layout, so the coupon variant sets its own background
        // drawable here.
        couponBg.setImageResource(R.drawable.bg_shaking_coupon);

        String shopLogo = mCouponData.getShopLogo();
        String giftName = mCouponData.getCouponName();
        // The worth is turned into a string and inserted into the shaking_worth_symbol resource
        // template.
        String giftWorth = String.format(mContext.getString(R.string.shaking_worth_symbol), String.valueOf(mCouponData.getWorth()));
        String shopName = mCouponData.getShopName();
        String getuSt = mCouponData.getUst();
        String getuEt = mCouponData.getUet();
        String address = mCouponData.getAddress();
        double distance = mCouponData.getDistance();

        // The logo is loaded only when the URL is non-empty; otherwise logoIv keeps what the
        // layout gives it.
        if (!TextUtils.isEmpty(shopLogo)) {
            BaseApplication.sImageLoader.displayImage(shopLogo, logoIv);
        }

        giftNameTv.setText(giftName);
        giftWortTv.setText(giftWorth);

        // Validity reads as the start date, a tilde, then the end date, each passed through
        // ShakingContentActivity.getDateString.
        String validity = ShakingContentActivity.getDateString(getuSt) + "~" + ShakingContentActivity.getDateString(getuEt);
        giftValidityTv.setText(validity);

        giftAddressTv.setText(address);
        // Below 1000 the raw double is shown with an m suffix, so 350 gives "350.0m". From 1000 up
        // it is divided by 1000 and formatted with at most one decimal, so 1500 gives "1.5km" and
        // 2000 gives "2km".
        if (distance < 1000) {
            String dlft = String.valueOf(distance);
            giftDistanceTv.setText(dlft + "m");
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#.#");//格式化小数
            double distanceFt = distance / 1000;
            String dlft = String.valueOf(decimalFormat.format(distanceFt));//返回的是String类型的
            giftDistanceTv.setText(dlft + "km");
        }

        // The card, the close icon and the share icon go to onClick. A tap elsewhere on the root
        // view, not taken by those children, plays the exit animation.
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
     * Opening details dismisses at once, with no exit animation. The close icon plays the
     * shrink-and-slide exit, and share only shows a toast. Shop, coupon and goods ids travel as
     * strings, and the internal code travels as couponCode.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gift_animate_view:
                Intent intent = new Intent(mContext, CardCouponsDetailsActivity.class);
                intent.putExtra("goodsName", mCouponData.getCouponName());
                intent.putExtra("shopId", String.valueOf(mCouponData.getShopId()));
                intent.putExtra("couponId", String.valueOf(mCouponData.getGiftId()));
                intent.putExtra("goodsImageUrl", String.valueOf(mCouponData.getCouponImage()));
                intent.putExtra("goodsId", String.valueOf(mCouponData.getGoodsId()));
                intent.putExtra("couponCode", mCouponData.getInternalCode());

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
        // restarts the same one. Each 500 ms cycle rotates the view linearly through -20, 0, 20, 0
        // and back to -20 degrees. Integer.MAX_VALUE repeats keep it rocking while the dialog is
        // open.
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
        // Does nothing until setViewEvents has found the card view. The card's current window y is
        // the start point. All three 500 ms animations run together, scaling both axes from 1 to 0
        // while moving y to locationY minus the dip2px value of 160.
        if (dialogView != null) {
            AnimatorSet animatorSet = new AnimatorSet();
            int[] location = new int[2];
            dialogView.getLocationInWindow(location);
            int topY = location[1];
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(dialogView, "scaleX", 1.0f, 0.0f).setDuration(500);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(dialogView, "scaleY", 1.0f, 0.0f).setDuration(500);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(dialogView, "y", topY, locationY - ToolsUtils.dip2px(mContext, 160)).setDuration(500);

            animatorSet.playTogether(scaleX, scaleY, translationY);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Dismissing here keeps the dialog on screen until the card has finished
                    // shrinking.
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
