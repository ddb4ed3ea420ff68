/*
 * Shows the single reward a shake produced, passed in by the launching Intent as a type code plus
 * a serializable ShakingGiftsData, along with avatars of the friends who shook. onCreate reads the
 * extras, then initEvents picks which of the three cards (gift/coupon, topic, coin) is visible
 * from the type, and setShakingDatas fills that card and attaches its tap action. Tapping a
 * voucher, coupon or topic opens its details screen; tapping the coin card starts a wallet check
 * whose answer arrives in regVerification and routes to the next wallet setup step. The back image
 * and the system back button both return RESULT_OK to the caller.
 */
package com.drasarel.shaking;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.card.CardBeanList.CardBean;
import com.drasarel.card.CardCouponsDetailsActivity;
import com.drasarel.card.CardGiftDetailsActivity;
import com.drasarel.home.fragment.VerificationWalltCtrl;
import com.drasarel.home.fragment.VerificationWalltCtrl.RegVerificationCallBack;
import com.drasarel.shaking.bean.ShakingGiftsBean.ShakingGiftsData;
import com.drasarel.shaking.bean.ShakingGiftsBean.ShakingGiftsData.ShakingCoupon;
import com.drasarel.shaking.bean.ShakingGiftsBean.ShakingGiftsData.ShakingGift;
import com.drasarel.shaking.bean.ShakingGiftsBean.ShakingGiftsData.ShakingTopic;
import com.drasarel.shaking.bean.ShakingPeopleBean.ShakingPeople;
import com.drasarel.topic.TopicDetailsActivity;
import com.drasarel.wallet.ConfirmInfoActivity;
import com.drasarel.wallet.SetPaymentPsdActivity;
import com.drasarel.wallet.SetSecurityActivity;
import com.drasarel.wallet.WalletMainActivtiy;
import com.drasarel.wallet.bean.WalletBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.utils.ShowUtil;
import com.evsarex.view.CircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.text.DecimalFormat;
import java.util.List;

public class ShakingContentActivity extends DrasarelBaseActivity implements
        View.OnClickListener, RegVerificationCallBack {

    private ImageView mBack;
    private TextView mTitle;
    private LinearLayout mAvatarContainer;
    private TextView mMorePeople;
    /**
     * 优惠券
     */
    private View mGiftContainer;
    /**
     * The views from here to mGiftBg make up one card shared by coupons and by vouchers (TYPE_GIFT
     * with inner gift type 1); the two differ only in background drawable and tap target.
     */
    private ImageView mGiftLogoIv;
    private TextView mGiftNameTv;
    private TextView mGiftWorthTv;
    private TextView mGiftValidityTv;
    private TextView mGfitAddressTv;
    private TextView mGiftDistance;
    private ImageView mGiftShareImg;
    private ImageView mGiftBg;
    /**
     * 话题
     */
    private View mTopicContainer;
    private CircleImageView mTopicLogoIv;
    private TextView mTopicTitleTv;
    private ImageView mTopicShareImg;
    private TextView mTopicDescTv;

    /**
     * Card for a TYPE_GIFT reward whose inner gift type is not 1; it shows only a logo and the
     * worth as a plain number.
     */
    private View mMocoinContainer;
    private ImageView mMocoinLogoIv;
    private TextView mMocoinWorth;
    private ImageView mMocoinShareImg;

    /**
     * Payload read from the Intent; initEvents and setShakingDatas read it directly, so the
     * launching Intent must carry SHAKING_DATAS.
     */
    private ShakingGiftsData mShakingDatas;
    /**
     * One of the TYPE_ values; 0 when the extra is missing, in which case no card branch runs and
     * the containers keep their layout visibility.
     */
    private int mGiftType;
    public static final String GIFT_TYPE = "gift_type";

    /**
     * Values for the GIFT_TYPE extra; TYPE_GIFT covers both vouchers and coins, which are told
     * apart by the gift's own gift type field.
     */
    public static final int TYPE_GIFT = 1;
    public static final int TYPE_COUPON = 2;
    public static final int TYPE_TOPIC = 3;
    public static final int TYPE_MOCOIN = 4;

    public static final String SHAKING_DATAS = "shaking_datas";
    private AvatarImgUtils avatarImgUtils;
    /**
     * Created on the first tap of the coin card and reused for later taps.
     */
    private VerificationWalltCtrl mVerificationWalltCtrl;
    /**
     * True while a wallet verification request is outstanding, so repeated taps on the coin card
     * do not send duplicate requests; regVerification clears it.
     */
    private boolean mRequestWallet = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shaking_content);
        // AvatarImgUtils must exist before setShakingDatas hands it the avatar container.
        avatarImgUtils = new AvatarImgUtils(this);
        // The extras must be read before initEvents and setShakingDatas, since both branch on
        // mGiftType and read mShakingDatas.
        getIntentParams();
        initEvents();
        setShakingDatas();
    }

    /**
     * A missing type extra defaults to 0 and a missing payload leaves mShakingDatas null; a null
     * Intent leaves both fields unset.
     */
    private void getIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mGiftType = intent.getIntExtra(GIFT_TYPE, 0);
            mShakingDatas = (ShakingGiftsData) intent
                    .getSerializableExtra(SHAKING_DATAS);
        }
    }

    /**
     * Binds every view field; initEvents and setShakingDatas use these views, so they must be
     * bound before either runs.
     */
    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        mTitle = (TextView) findViewById(R.id.titleText);
        mTitle.setText(getString(R.string.shaking_content));

        mMorePeople = (TextView) findViewById(R.id.content_more_friends);
        mAvatarContainer = (LinearLayout) findViewById(R.id.avatar_container);
        mGiftContainer = findViewById(R.id.shaking_layout_gift);

        mGiftLogoIv = (ImageView) findViewById(R.id.content_gift_logo);
        mGiftNameTv = (TextView) findViewById(R.id.content_gift_name);
        mGiftWorthTv = (TextView) findViewById(R.id.content_gift_worth);
        mGiftValidityTv = (TextView) findViewById(R.id.content_gift_validity);
        mGfitAddressTv = (TextView) findViewById(R.id.content_gift_address);
        mGiftDistance = (TextView) findViewById(R.id.content_gift_distance);
        mGiftShareImg = (ImageView) findViewById(R.id.content_gift_share_img);
        mGiftBg = (ImageView) findViewById(R.id.content_gitf_img);

        mTopicContainer = findViewById(R.id.shaking_layout_topic);
        mTopicLogoIv = (CircleImageView) findViewById(R.id.content_topic_logo);
        mTopicTitleTv = (TextView) findViewById(R.id.content_topic_title);
        mTopicShareImg = (ImageView) findViewById(R.id.content_topic_share_img);
        mTopicDescTv = (TextView) findViewById(R.id.content_topic_desc);

        mMocoinContainer = findViewById(R.id.shaking_layout_mocoin);
        mMocoinLogoIv = (ImageView) findViewById(R.id.mocoin_logo);
        mMocoinWorth = (TextView) findViewById(R.id.mocoin_worth);
        mMocoinShareImg = (ImageView) findViewById(R.id.mocoin_share_img);

    }

    @Override
    protected void initEvents() {
        // An allfriends value of 1 shows the more-friends link and makes it clickable; any other
        // value hides it with INVISIBLE, which keeps its space in the layout.
        if (mShakingDatas != null) {
            int allfriends = mShakingDatas.getAllfriends();
            if (allfriends == 1) {
                mMorePeople.setVisibility(View.VISIBLE);
                mMorePeople.setOnClickListener(this);
            } else {
                mMorePeople.setVisibility(View.INVISIBLE);
            }
        }

        // Each known type makes exactly one card visible; a coupon reuses the gift card.
        if (mGiftType == TYPE_TOPIC) {
            mTopicContainer.setVisibility(View.VISIBLE);
            mGiftContainer.setVisibility(View.GONE);
            mMocoinContainer.setVisibility(View.GONE);
        }
        if (mGiftType == TYPE_COUPON) {
            mTopicContainer.setVisibility(View.GONE);
            mGiftContainer.setVisibility(View.VISIBLE);
            mMocoinContainer.setVisibility(View.GONE);
        }
        if (mGiftType == TYPE_GIFT) {
            // Inner gift type 1 is a voucher shown in the gift card; any other value is shown in
            // the coin card.
            int giftType = mShakingDatas.getGift().getGiftType();
            if (giftType == 1) {
                mGiftContainer.setVisibility(View.VISIBLE);
                mMocoinContainer.setVisibility(View.GONE);
            } else {
                mGiftContainer.setVisibility(View.GONE);
                mMocoinContainer.setVisibility(View.VISIBLE);
            }
            mTopicContainer.setVisibility(View.GONE);
        }
        // These clicks are dispatched by view id in this activity's onClick.
        mBack.setOnClickListener(this);
        mGiftShareImg.setOnClickListener(this);
        mTopicShareImg.setOnClickListener(this);
        mMocoinShareImg.setOnClickListener(this);

    }

    /**
     * Fills the card chosen by mGiftType from the matching part of mShakingDatas and sets its tap
     * action; only the branch for that type runs.
     */
    private void setShakingDatas() {
        List<ShakingPeople> shakeFriends = mShakingDatas.getShakeFriends();
        // Avatars are set whenever the friends list is non-null, including when it is empty.
        if (shakeFriends != null && shakeFriends.size() >= 0) {
            avatarImgUtils.setAvatars(mAvatarContainer, shakeFriends);
        }
        if (mGiftType == TYPE_TOPIC) {
            final ShakingTopic topicData = mShakingDatas.getTopic();
            String topicLogo = topicData.getTopicLogo();
            String topicImage = topicData.getTopicImage();
            String topicTitle = topicData.getTopicTitle();
            String desc = topicData.getDesc();

            // 设置话题数据
            if (!TextUtils.isEmpty(topicLogo)) {
                // The topic image is used instead when the logo URL is null or empty; either one
                // is loaded as a square head-size thumbnail.
                BaseApplication.sImageLoader.displayThumbnailImage(topicLogo,
                        mTopicLogoIv, DisplayImageConfig.userLoginItemImageOptions,
                        DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
            } else {
                BaseApplication.sImageLoader.displayThumbnailImage(topicImage,
                        mTopicLogoIv, DisplayImageConfig.userLoginItemImageOptions,
                        DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
            }
            mTopicTitleTv.setText(topicTitle);
            mTopicDescTv.setText(desc);
            mTopicContainer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    Intent intent = new Intent(ShakingContentActivity.this,
                            TopicDetailsActivity.class);
                    // The topic's gift id is passed as the topicId string, together with its title
                    // as topicName.
                    intent.putExtra("topicId", String.valueOf(mShakingDatas.getTopic().getGiftId()));
                    intent.putExtra("topicName", mShakingDatas.getTopic()
                            .getTopicTitle());
                    startActivity(intent);
                }
            });
        } else if (mGiftType == TYPE_GIFT) {
            final ShakingGift giftData = mShakingDatas.getGift();
            int giftType = giftData.getGiftType();
            String shopLogo = giftData.getGiftImage();
            String giftName = giftData.getGiftName();
            // The worth is inserted into a format string resource, so currency symbol and layout
            // come from resources.
            String giftWorth = String.format(getString(R.string.shaking_worth_symbol),
                    giftData.getWorth());
            int giftVaildType = giftData.getGiftVaildType();
            String giftValidity;
            // Validity type 2 shows the ust~uet range as received; any other type shows the
            // no-limit text.
            if (giftVaildType == 2) {
                giftValidity = giftData.getUst() + "~" + giftData.getUet();
            } else {
                giftValidity = getString(R.string.shaking_validity_no_limit);
            }
            String giftAddress = giftData.getAddress();
            double distance = giftData.getDistance();

            /** 礼券 */
            if (giftType == 1) {
                if (!TextUtils.isEmpty(shopLogo)) {
                    BaseApplication.sImageLoader.displayImage(shopLogo,
                            mGiftLogoIv);
                }
                mGiftNameTv.setText(giftName);
                mGiftWorthTv.setText(giftWorth);
                mGiftValidityTv.setText(giftValidity);
                mGfitAddressTv.setText(giftAddress);
                // Distance is in metres: 850 shows as "850.0m" because String.valueOf keeps the
                // decimal, while 1234 becomes 1.234 and "#.#" formats it as "1.2km".
                if (distance < 1000) {
                    mGiftDistance.setText(String.valueOf(distance) + "m");
                } else {
                    DecimalFormat df = new DecimalFormat("#.#");
                    double kmDistance = distance / 1000;
                    mGiftDistance.setText(df.format(kmDistance) + "km");
                }
                mGiftBg.setBackgroundResource(R.drawable.bg_shaking_gift);

                // Builds a CardBean from the shop, goods and order ids converted to strings, opens
                // the voucher details and closes this screen.
                mGiftContainer.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        CardBean cardBean = new CardBean();
                        cardBean.setShopId(String.valueOf(giftData.getShopId()));
                        cardBean.setGoodsId(String.valueOf(giftData.getGoodsId()));
                        cardBean.setOrderId(String.valueOf(giftData.getOrderId()));

                        Intent intent = new Intent(ShakingContentActivity.this,
                                CardGiftDetailsActivity.class);
                        intent.putExtra("cardExchange", cardBean);
                        startActivity(intent);
                        finish();
                    }
                });

                // 魔币
            } else {
                if (!TextUtils.isEmpty(shopLogo)) {
                    BaseApplication.sImageLoader.displayImage(shopLogo,
                            mMocoinLogoIv);
                }
                // Coin worth is shown as a bare number, without the worth format string used for
                // vouchers and coupons.
                mMocoinWorth.setText(String.valueOf(giftData.getWorth()));

                mMocoinContainer.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        // Claiming coins first checks the user's wallet state; the result comes
                        // back asynchronously through regVerification.
                        NBSEventTrace.onClickEvent(v);
                        // 点击领取魔币
                        // 判断是否已经绑定了钱包
                        if (!mRequestWallet) {
                            // The controller is registered with this activity as its callback when
                            // first created, so regVerification receives every later answer.
                            if (mVerificationWalltCtrl == null) {
                                mVerificationWalltCtrl = new VerificationWalltCtrl(ShakingContentActivity.this);
                                mVerificationWalltCtrl.setRegVerificationCallBack(ShakingContentActivity.this);
                            }
                            // The flag is set before the request so a second tap during the
                            // request is ignored.
                            mRequestWallet = true;
                            mVerificationWalltCtrl
                                    .requestRegVerification(BaseApplication.getInstance().getSSOUserId());
                        }
                    }
                });
            }
        }else if(mGiftType == TYPE_COUPON){
            final ShakingCoupon couponData = mShakingDatas.getCoupon();
            String shopLogo = couponData.getShopLogo();
            String giftName = couponData.getCouponName();
            String giftWorth = String.format(getString(R.string.shaking_worth_symbol),
                    couponData.getWorth());
            // Coupons always show the ust~uet range; there is no no-limit case here.
            String giftValidity = couponData.getUst() + "~" + couponData.getUet();
            String giftAddress = couponData.getAddress();
            double distance = couponData.getDistance();
            // Same metre/kilometre formatting as for vouchers: under 1000 keeps metres, otherwise
            // kilometres to one decimal.
            if (distance < 1000) {
                mGiftDistance.setText(String.valueOf(distance) + "m");
            } else {
                DecimalFormat df = new DecimalFormat("#.#");
                double kmDistance = distance / 1000;
                mGiftDistance.setText(df.format(kmDistance) + "km");
            }

            if (!TextUtils.isEmpty(shopLogo)) {
                BaseApplication.sImageLoader.displayImage(shopLogo,
                        mGiftLogoIv);
            }
            mGiftBg.setBackgroundResource(R.drawable.bg_shaking_coupon);
            mGiftNameTv.setText(giftName);
            mGiftWorthTv.setText(giftWorth);
            mGiftValidityTv.setText(giftValidity);
            mGfitAddressTv.setText(giftAddress);

            // Hands over the coupon name, shop id, gift id as couponId, image URL, goods id and
            // internal code, opens the coupon details and finishes this screen.
            mGiftContainer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    Intent intent = new Intent(ShakingContentActivity.this,
                            CardCouponsDetailsActivity.class);
                    intent.putExtra("goodsName", couponData.getCouponName());
                    intent.putExtra("shopId", String.valueOf(couponData.getShopId()));
                    intent.putExtra("couponId", String.valueOf(couponData.getGiftId()));
                    intent.putExtra("goodsImageUrl", String.valueOf(couponData.getCouponImage()));
                    intent.putExtra("goodsId", String.valueOf(couponData.getGoodsId()));
                    intent.putExtra("couponCode", couponData.getInternalCode());
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    /**
     * Only the back image and the more-friends link are matched by id; any other view does nothing
     * here.
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.back:
                // RESULT_OK is returned whenever the user leaves through the back image.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.content_more_friends:
                Intent intent = new Intent(this, ShakingPeopleActivity.class);
                // The more-friends list is scoped by the payload's city country code.
                intent.putExtra("city_country_code", mShakingDatas.getCityCountryCode());
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Sets RESULT_OK before the default handling finishes the activity, matching the back image.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }


    /**
     * Returns the first ten characters of ts; a shorter string or null makes substring throw,
     * which is caught and printed, and the input is returned unchanged, so null stays null.
     */
    public static String getDateString(String ts) {
        try {
            ts = ts.substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ts;
    }

    /**
     * Answer to the coin card's wallet check. The in-flight flag is cleared first so the card can
     * be tapped again, then a successful result walks the setup steps in order: no account leads
     * to account confirmation, then a missing payment password, then a missing security question,
     * and only a fully set-up wallet opens the wallet main screen.
     */
    @Override
    public void regVerification(WalletBean mData) {
        mRequestWallet = false;
        if (mData != null) {
            if (mData.isResult()) {
                if (!mData.getData().isHasUnspayAccount()) {   //判断有无该钱包账户
                    startConfirmInfoActivity();
                } else if (!mData.getData().isHasMoPayPwd()) { //判断有无该钱包密码
                    startSetPaymentPsdActivity(mData.getData().getWalletId());
                } else if (!mData.getData().isHasSecurityQuestion()) {//判断有无该钱包密保问题
                    startSetSecurityActivity(mData.getData().getWalletId());
                } else {
                    startWalletMainActivity(mData.getData().getWalletId());//识别成功
                }
            } else {
                // On a failed result only this one response code leads to account confirmation;
                // any other failure code leaves the screen unchanged with no message.
                if (mData.getCode().equals("mx1105004")) {
                    startConfirmInfoActivity();
                }
            }
        } else {
            // A null response is reported as a service error toast.
            ShowUtil.showToast(this, R.string.warning_service_error);
        }
    }

    /**
     * Like the other start helpers, builds the Intent from the application context and finishes
     * this screen, so the user does not return to the reward card.
     */
    private void startConfirmInfoActivity() {
        Intent mIntent = null;
        mIntent = new Intent(getApplicationContext(), ConfirmInfoActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("user_id", BaseApplication.getInstance().getSSOUserId());
        // The same isBuyInWall value of 2 is sent by all three setup helpers but not by
        // startWalletMainActivity.
        mBundle.putInt("isBuyInWall", 2);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
        finish();
    }

    /**
     * Passes the wallet id so the payment password is set on that wallet.
     */
    private void startSetPaymentPsdActivity(String walletId) {
        Intent mIntent = null;
        mIntent = new Intent(getApplicationContext(), SetPaymentPsdActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("walletId", walletId);
        mBundle.putInt("isBuyInWall", 2);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
        finish();
    }

    /**
     * Passes the wallet id so the security question is set on that wallet.
     */
    private void startSetSecurityActivity(String walletId) {
        Intent mIntent = null;
        mIntent = new Intent(getApplicationContext(), SetSecurityActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("walletId", walletId);
        mBundle.putInt("isBuyInWall", 2);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
        finish();
    }

    /**
     * Final step, reached only when the account, payment password and security question all exist;
     * only the wallet id is passed.
     */
    private void startWalletMainActivity(String walletId) {
        Intent mIntent = null;
        mIntent = new Intent(getApplicationContext(), WalletMainActivtiy.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("walletId", walletId);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
        finish();
    }

}
