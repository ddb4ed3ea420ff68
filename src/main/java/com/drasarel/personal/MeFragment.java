/*
 * Builds the "me" tab of HomeActivity, which shows the profile header, a profile-completeness
 * prompt and a row of entries that each open another screen. onCreateView finds the views,
 * attaches this fragment as their click listener and shows the card-pack hint from the host's
 * cached pocket info. onResume refreshes the header from the application-wide user and login
 * beans. The wallet row does not open a screen at once: it sends a request through
 * VerificationWalltCtrl, and regVerification uses the reply to pick the wallet setup step or the
 * wallet home.
 */
package com.drasarel.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.card.CardActivity;
import com.drasarel.home.HomeActivity;
import com.drasarel.home.fragment.VerificationWalltCtrl;
import com.drasarel.personal.bean.AvatarBean;
import com.drasarel.personal.bean.PocketInfoBean;
import com.drasarel.personal.bean.UserBean;
import com.drasarel.setting.SettingActivity;
import com.drasarel.wallet.ConfirmInfoActivity;
import com.drasarel.wallet.SetPaymentPsdActivity;
import com.drasarel.wallet.SetSecurityActivity;
import com.drasarel.wallet.WalletMainActivtiy;
import com.drasarel.wallet.bean.WalletBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseFragment;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.find.activity.manager.ActivityManageViewPagerFragment;
import com.evsarex.home.page.DynamicNewMessageActivity;
import com.evsarex.utils.ButtonUtils;
import com.evsarex.utils.ShowUtil;
import com.evsarex.view.CircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;
import com.vellarex.evsarex.ShoppingSelectActivity;

import java.util.List;

public class MeFragment extends DrasarelBaseFragment implements View.OnClickListener, VerificationWalltCtrl.RegVerificationCallBack
{
	/**
	 * Set by a cast in onCreateView. initDatas null-checks it, but onClick and
	 * calculateInfoCompleteRate use it directly.
	 */
	private HomeActivity mActivity;
	/** 左边按钮 */
	private ImageView back_iv;
	
	private TextView title_tv;
	
	/** 右边按钮 */
	private TextView next_tv;
	
	/** 头像 */
	private CircleImageView avatar_iv;
	
	/** 用户名 */
	private TextView name_tv;
	
	/** 用户id */
	private TextView id_tv;
	
	/** 个人中心 */
	private RelativeLayout personal_area_rl;
	
	/** 二维码分享 */
	private ImageView qrcode_iv;
	
	/** 信息不完整时显示 */
	private RelativeLayout info_complete_rate_rl;
	
	/** 信息完整率 */
	private TextView info_rate_tv;
	
	/** 我的收藏 */
	private RelativeLayout collection_rl;
	
	/** 我的活动 */
	private RelativeLayout activity_rl;
	
	/** 我的钱包 */
	private RelativeLayout money_pocket_rl;
	
	/** 新消息个数 */
	private TextView money_pocket_msg_count_tv;
	
	/** 最新消息显示 */
	private TextView moeny_pocket_msg_tv;
	
	/** 我的卡包 */
	private RelativeLayout card_pocket_rl;
	
	/** 卡包消息 */
	private TextView card_pocket_msg_tv;
	
	/** 魔衣商城 */
	private RelativeLayout shopping_rl;
	
	/** 动态通知 */
	private RelativeLayout dynamic_notification_rl;
	
	/** 优惠券兑换 */
	private RelativeLayout coupon_exchange_rl;
	
	/** 魔友邀请 */
	private RelativeLayout invitation_rl;
	
	/**钱包验证提示等Ctrl*/
	private VerificationWalltCtrl mVerificationWalltCtrl;

	/**
	 * True while a wallet verification request is pending, so repeated taps on the wallet row send
	 * no second request. It is cleared in regVerification and in onDestroyView, where the callback
	 * is released.
	 */
	private boolean mRequestWallet = false;
	
	/**
	 * The order matters: setContentView must come before initView's findViewById calls, and
	 * initView must fill the fields before initEvents and initDatas dereference them.
	 */
	@Override
	protected void onCreateView(Bundle savedInstanceState)
	{
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.fragment_me);
		
		// The cast throws ClassCastException if this fragment is attached to any activity other
		// than HomeActivity.
		mActivity = (HomeActivity) getActivity();
		initView();
		initEvents();
		initDatas();
	}
	
	private void initView()
	{
		back_iv = (ImageView)findViewById(R.id.back);
		title_tv = (TextView)findViewById(R.id.titleText);
		next_tv = (TextView)findViewById(R.id.next);
		
		avatar_iv = (CircleImageView)findViewById(R.id.me_avatar);
		name_tv = (TextView)findViewById(R.id.me_name);
		id_tv = (TextView)findViewById(R.id.me_id);
		personal_area_rl = (RelativeLayout)findViewById(R.id.me_person_center_rl);
		qrcode_iv = (ImageView)findViewById(R.id.me_qrcode);
		
		info_complete_rate_rl = (RelativeLayout)findViewById(R.id.me_info_tips);
		info_rate_tv = (TextView)findViewById(R.id.me_info_rate);
		
		collection_rl = (RelativeLayout)findViewById(R.id.me_collection);
		activity_rl = (RelativeLayout)findViewById(R.id.me_activity);
		
		money_pocket_rl = (RelativeLayout)findViewById(R.id.me_meoney_pocket);
		money_pocket_msg_count_tv = (TextView)findViewById(R.id.me_money_pocket_msg_count);
		moeny_pocket_msg_tv = (TextView)findViewById(R.id.me_money_pocket_msg);
		
		card_pocket_rl = (RelativeLayout)findViewById(R.id.me_card_pocket);
		card_pocket_msg_tv = (TextView)findViewById(R.id.me_card_pocket_msg);
		
		shopping_rl = (RelativeLayout)findViewById(R.id.me_shopping);
		dynamic_notification_rl = (RelativeLayout)findViewById(R.id.me_dynamic_notification);
		coupon_exchange_rl = (RelativeLayout)findViewById(R.id.me_coupon_exchange);
		invitation_rl = (RelativeLayout)findViewById(R.id.me_invitation);
	}
	
	/**
	 * Hides the back button and turns the right-hand title view into a settings link. It routes
	 * every row's clicks to onClick. The shipping-address row is found inline because no field
	 * keeps it.
	 */
	private void initEvents()
	{
		back_iv.setVisibility(View.GONE);
		title_tv.setText(getString(R.string.home_textview_menu_11));
		
		next_tv.setText(getString(R.string.setting_title));
		next_tv.setTextColor(getResources().getColor(R.color.text_color_title));
		next_tv.setOnClickListener(this);

		personal_area_rl.setOnClickListener(this);
		qrcode_iv.setOnClickListener(this);
		
		info_complete_rate_rl.setOnClickListener(this);
		
		collection_rl.setOnClickListener(this);
		activity_rl.setOnClickListener(this);
		
		money_pocket_rl.setOnClickListener(this);
		card_pocket_rl.setOnClickListener(this);
		
		shopping_rl.setOnClickListener(this);
		findViewById(R.id.me_ship_address).setOnClickListener(this);
		dynamic_notification_rl.setOnClickListener(this);
		coupon_exchange_rl.setOnClickListener(this);
		invitation_rl.setOnClickListener(this);
	}
	
	/**
	 * Removes this fragment from the controller's callback, so the controller no longer holds a
	 * reference to it after the view is gone. Clearing the flag lets the next view's first wallet
	 * tap send a request.
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		//释放VerificationWalltCtrl对本页面的回调引用
		if(mVerificationWalltCtrl != null){
			mVerificationWalltCtrl.setRegVerificationCallBack(null);
		}
		mRequestWallet = false;
	}
	
	/**
	 * Runs once per view creation, not on resume. A card-pack count of 3 is formatted into
	 * me_expire_coupon and shown. A count of 0 hides the hint. If the host has no pocket info, the
	 * hint keeps its layout default.
	 */
	private void initDatas()
	{
		if(mActivity != null){
			PocketInfoBean.PocketInfoData pocketInfoData = mActivity.getPocketInfoData();
			if(pocketInfoData != null){
				int msgCount = pocketInfoData.getCardPackMsgCount();
				pocketInfoData.getWalletMsg();
				if(msgCount != 0){
					String msg = String.format(mActivity.getString(R.string.me_expire_coupon), msgCount);
					card_pocket_msg_tv.setText(msg);
					card_pocket_msg_tv.setVisibility(View.VISIBLE);
				}else {
					card_pocket_msg_tv.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**隐藏优惠券提示信息*/
	private void hiddenCardInfo(){
		card_pocket_msg_tv.setVisibility(View.GONE);
	}
	
	/**隐藏钱包提示信息*/
	private void hiddenWalletInfo(){
		money_pocket_msg_count_tv.setVisibility(View.GONE);
		moeny_pocket_msg_tv.setVisibility(View.GONE);
	}
	
	/**
	 * Adds weighted points for filled profile fields: 20 for at least one avatar, 20 for tags, and
	 * 10 each for area code, last mood, hometown, favourite place, school-or-expertise and
	 * occupation, for a maximum of 100. For example, an avatar, tags and an area code give 50, so
	 * the prompt shows "50%". The prompt is hidden only above 80, so a score of exactly 80 still
	 * shows it. It assumes the user bean's data is non-null.
	 */
	public void calculateInfoCompleteRate(){
		int completeRate = 0;

		UserBean.User userData = BaseApplication.getInstance().getmUserBean().getData();
		List<AvatarBean> avatarList = userData.getUserAvatarList();
		// A null list and an empty list both count as having no avatar.
		if(avatarList != null && avatarList.size() > 0){
			completeRate += 20;
		}
		
		String tags = userData.getTags();
		if(!TextUtils.isEmpty(tags)){
			completeRate += 20;
		}
		
		String areaCode = userData.getAreaCode();
		if(!TextUtils.isEmpty(areaCode)){
			completeRate += 10;
		}

		String mood = userData.getLastDailyMood();
		if(!TextUtils.isEmpty(mood)){
			completeRate += 10;
		}

		String homeTown = userData.getHomeTown();
		if(!TextUtils.isEmpty(homeTown)){
			completeRate += 10;
		}
		
		String favoritePlace = userData.getFavoritePlace();
		if(!TextUtils.isEmpty(favoritePlace)){
			completeRate += 10;
		}
		
		String school = userData.getSchool();
		String expertise = userData.getExpertise();
		// School and expertise share one 10-point slot, so filling both still adds only 10.
		if(!TextUtils.isEmpty(school) || !TextUtils.isEmpty(expertise)){
			completeRate += 10;
		}
		
		int occupation = userData.getOccupation();
		// An occupation value of 0 counts as unset. Any other value scores.
		if(occupation != 0){
			completeRate += 10;
		}
		
		if(completeRate > 80){
			info_complete_rate_rl.setVisibility(View.GONE);
		}else {
			info_complete_rate_rl.setVisibility(View.VISIBLE);
			// The percent sign is joined to the number here, so the format receives a string such
			// as "90%" rather than an int.
			String rateString = String.format(mActivity.getString(R.string.me_info_complete), completeRate + "%" );
			info_rate_tv.setText(rateString);
		}
	}
	
	/**
	 * The avatar URL comes from the login bean, while sex, nickname and id come from the user
	 * bean's data. A non-empty URL loads a thumbnail through the shared image loader at
	 * headThumbnailSize in both dimensions. Otherwise the default head drawable is set, whatever
	 * the sex value is.
	 */
	private void setPersonalInfos(){
		int sex = BaseApplication.getInstance().getmUserBean().getData().getSex();
		String avatarUrl = BaseApplication.getInstance().getmLoginBean().getAvatarUrl();
		if (!TextUtils.isEmpty(avatarUrl))
		{
			BaseApplication.sImageLoader.displayThumbnailImage(avatarUrl, avatar_iv,
					DisplayImageConfig.userLoginItemImageOptions, DisplayImageConfig.headThumbnailSize,
					DisplayImageConfig.headThumbnailSize);
		}
		else
		{
			if (sex == 1)
			{
				avatar_iv.setImageResource(R.drawable.default_head);
			}
			else
			{
				avatar_iv.setImageResource(R.drawable.default_head);
			}
		}
		
		String nickName = BaseApplication.getInstance().getmUserBean().getData().getNickName();
		name_tv.setText(nickName);
		long mxId = BaseApplication.getInstance().getmUserBean().getData().getMxId();
		// The id is converted to a String before formatting, so the format sees text rather than a
		// long.
		String idString = String.format(getString(R.string.home_person_format_mxid), String.valueOf(mxId));
		id_tv.setText(idString);
		
		// Recomputing here ties the completeness prompt to the same refresh as the header, so both
		// update on each resume.
		calculateInfoCompleteRate();			//重新计算完整率
	}
	
	/**
	 * Re-reads the shared beans every time the fragment resumes, so the header and prompt show
	 * their current values when the user comes back from another screen.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		setPersonalInfos();
	}
	
	@Override
	public void onClick(View v)
	{	
		// The click is passed to the tracing agent before dispatch, so every tap is recorded,
		// including ignored double taps.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId())
		{
			case R.id.next:
				Intent setting = new Intent(mActivity, SettingActivity.class);
				mActivity.startActivity(setting);
				break;
			//防重复点击
			case R.id.me_person_center_rl:
				// Only the personal-center row is guarded against fast repeated taps. The other
				// rows start their activity on every tap.
				if(!ButtonUtils.isFastDoubleClick()){
					Intent intent = new Intent(mActivity, PersonCenterActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.me_qrcode:
				Intent quickmark = new Intent(getActivity(), SeeQuickmarkActivity.class);
				String qrUrl = BaseApplication.getInstance().getmUserBean().getData().getQrcodeUrl();
		    	// The QR code URL from the user bean travels under this exact extra key, so the
		    	// receiving activity must read the same string.
		    	quickmark.putExtra("com.drasarel.personal.quickmack", qrUrl);
				startActivity(quickmark);
				break;
			case R.id.me_info_tips:
				Intent personalIntent = new Intent(getActivity(), PersonalActivity.class);
				startActivity(personalIntent);
				break;
			case R.id.me_collection:
				Intent CollectionIntent = new Intent(getActivity(), CollectionActivity.class);
				startActivity(CollectionIntent);
				break;
			case R.id.me_activity:
				Intent activityIntent = new Intent(getActivity(), ActivityManageViewPagerFragment.class);
				startActivity(activityIntent);
				break;
			case R.id.me_meoney_pocket: //我的钱包
				// The wallet hints are hidden on every tap, even when a request is already pending
				// and nothing else happens.
				hiddenWalletInfo();
				
				// While a request is outstanding, further taps send nothing. The flag is set
				// before the request is sent and is cleared only in regVerification or
				// onDestroyView.
				if(!mRequestWallet){
					if(mVerificationWalltCtrl == null){
						// Created on the first wallet tap. The callback is registered on each
						// request and released in onDestroyView.
						mVerificationWalltCtrl = new VerificationWalltCtrl(getActivity());
					}
					mVerificationWalltCtrl.setRegVerificationCallBack(this);
					mRequestWallet = true;
					mVerificationWalltCtrl.requestRegVerification(BaseApplication.getInstance().getSSOUserId());
				}
				break;
			// The expiring-coupon hint is hidden as the card pack opens. It reappears only when
			// initDatas runs again on a new view.
			case R.id.me_card_pocket:	//我的卡包
				hiddenCardInfo();
				Intent cardIntent = new Intent(getActivity(), CardActivity.class);
				startActivity(cardIntent);
				break;
			case R.id.me_shopping:
				Intent shopping = new Intent(getActivity(), ShoppingSelectActivity.class);
				startActivity(shopping);
				break;
			case R.id.me_ship_address:
				startActivity(new Intent(getActivity(), com.drasarel.shippingaddress.ShipAddressListActivity.class));
				break;
			case R.id.me_dynamic_notification:
				Intent intent = new Intent(getActivity(),DynamicNewMessageActivity.class);
				startActivity(intent);
				break;
			case R.id.me_coupon_exchange:
				// The coupon-exchange and invitation rows only show a toast. They open no screen.
				Toast.makeText(mActivity, "优惠券兑换券", Toast.LENGTH_SHORT).show();
				break;
			case R.id.me_invitation:
				Toast.makeText(mActivity, "邀请有奖", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
		}
	}
	
	/**
	 * 校验后跳转到下一步信息
	 */
	@Override
	public void regVerification(WalletBean mData) {
		// The flag is cleared first, so any reply, whether null, failed or successful, lets the
		// next wallet tap send a new request. A null reply then does nothing else.
		mRequestWallet = false;

		if(mData != null){
			// On success the setup steps are checked in order: no account leads to
			// ConfirmInfoActivity, then no payment password leads to SetPaymentPsdActivity, then
			// no security question leads to SetSecurityActivity. Only when all three exist does
			// WalletMainActivtiy open. Every step after the account check passes the reply's
			// wallet id.
			if (mData.isResult())
			{
				//依次判断开户、支付密码、密保问题是否已设置
				if (!mData.getData().isHasUnspayAccount())
				{
					startConfirmInfoActivity();
				}
				else
				{
					if (!mData.getData().isHasMoPayPwd())
					{
						startSetPaymentPsdActivity(mData.getData().getWalletId());
					}else {
						if (!mData.getData().isHasSecurityQuestion())
						{
							startSetSecurityActivity(mData.getData().getWalletId());
						}
						else
						{
							startWalletMainActivity(mData.getData().getWalletId());
						}
					}
				}
			}
			else
			{
				// A failure with code "mx1105004" is routed the same way as a missing account. Any
				// other failure code is shown as a toast by ShowUtil.
				if("mx1105004".equals(mData.getCode())){
					startConfirmInfoActivity();
				}else{
					ShowUtil.showResutToast(getActivity(), mData.getCode());
				}
			}
		}
	}
	
	/**
	 * 跳转到ConfirmInfoActivity
	 */
	private void startConfirmInfoActivity(){
		// This screen is keyed by the SSO user id rather than a wallet id. The three setup screens
		// all receive isBuyInWall 2, while the wallet home receives only walletId.
		Intent mIntent = new Intent(getApplicationContext(), ConfirmInfoActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("user_id", BaseApplication.getInstance().getSSOUserId());
		mBundle.putInt("isBuyInWall", 2);
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
	}
	
	/**
	 * 跳转到SetPaymentPsdActivity
	 * @param walletId 钱包ID
	 */
	private void startSetPaymentPsdActivity(String walletId){
		Intent mIntent = new Intent(getApplicationContext(), SetPaymentPsdActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("walletId", walletId);
		mBundle.putInt("isBuyInWall",2);
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
	}
	
	/**
	 * 跳转到SetSecurityActivity
	 * @param walletId 钱包ID
	 */
	private void startSetSecurityActivity(String walletId){
		Intent mIntent = new Intent(getApplicationContext(), SetSecurityActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("walletId", walletId);
		mBundle.putInt("isBuyInWall", 2);
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
	}
	
	/**
	 * 跳转到钱包主界面
	 * @param walletId 钱包ID
	 */
	private void startWalletMainActivity(String walletId){
		Intent mIntent = new Intent(getApplicationContext(), WalletMainActivtiy.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("walletId", walletId);
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
	}
}
