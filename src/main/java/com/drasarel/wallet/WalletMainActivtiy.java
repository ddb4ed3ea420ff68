/*
 * Runs the wallet home screen: two counters show the coin and point balances, a grid offers four
 * wallet actions, and the title-bar button opens a settings action sheet. onCreate reads the
 * wallet id, wires listeners and fills the grid labels. Every onResume asks WalletMainCtrl for the
 * signed-in user's wallet data with this activity as the callback. receive keeps a successful
 * WalletBean, refreshes the counters from it, and passes that same bean on to the purchase,
 * transfer and password screens.
 */
package com.drasarel.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.wallet.bean.WalletBean;
import com.drasarel.wallet.ctrl.WalletMainCtrl;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.lib.view.textcounter.CounterView;
import com.evsarex.lib.view.textcounter.Formatter;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.evsarex.view.ActionSheet;
import com.evsarex.view.DrasaRelDisableScrollGridView;
import com.evsarex.web.MXCommonWebActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 钱包主页功能类
 */
public class WalletMainActivtiy extends DrasarelBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, MXRequestCallBack,ActionSheet.MenuItemClickListener {
	
	private ImageView mBackIv;
	public TextView mTitleTv,mNextTv;
	private DrasaRelDisableScrollGridView mDrasaRelDisableScrollGridView = null;
	private CommonAdapter<String> mWalletAdapter = null;
	private List<String> mWalletList = null;
	public CounterView mWalletMobiNumTv,mWalletIntegralNumTv;
	private WalletMainCtrl mWalletMainCtrl = null;
	/**
	 * Starts empty, may be replaced by the intent extra, and is overwritten by refreshUi with the
	 * server's wallet id once data arrives.
	 */
	private String walletId = "";
	/**
	 * Stays null until a reply with a true result arrives; onItemClick does nothing while it is
	 * null.
	 */
	private WalletBean mWalletBean = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate. Without extras walletId keeps "", and a bundle
		// without the key sets it to null through Bundle.getString.
		getIntentParams();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_main);
		// initEvents dereferences the view fields that initView assigns, so those fields must be
		// set by this point.
		initEvents();
		initData();
	}
	
	private void getIntentParams() {
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			walletId = mBundle.getString("walletId");
		}
	}
	
	@Override
	protected void initView() {
		mBackIv = (ImageView) findViewById(R.id.back);
		mTitleTv = (TextView) findViewById(R.id.titleText);
		mNextTv = (TextView) findViewById(R.id.next);
		mWalletMobiNumTv = (CounterView) findViewById(R.id.tv_wallet_mobi_num);
		mWalletIntegralNumTv = (CounterView) findViewById(R.id.tv_wallet_integral_num);
		mDrasaRelDisableScrollGridView = (DrasaRelDisableScrollGridView) findViewById(R.id.mpdisscrollgv_wallet_main);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The controller is built once and reused on later resumes.
		if (mWalletMainCtrl == null) {
			mWalletMainCtrl = new WalletMainCtrl(this);
		}
		// Because the request is made on every resume, the balances are fetched again whenever the
		// screen comes back to the foreground, for example after a purchase screen closes.
		mWalletMainCtrl.requestWalletMainData(BaseApplication.getInstance().getSSOUserId(), this);
	}
	
	@Override
	protected void initEvents() {
		mBackIv.setOnClickListener(this);
		mNextTv.setOnClickListener(this);
		mDrasaRelDisableScrollGridView.setOnItemClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		mTitleTv.setText(getString(R.string.walletmain_title_tips));
		mNextTv.setText(getString(R.string.setting_title));
		mNextTv.setTextColor(getResources().getColor(R.color.text_color_title));
		mWalletList = new ArrayList<String>();
		// The order of this string array matters: convert chooses icons by position and
		// onItemClick chooses screens by position, both for 0 to 3.
		String[] mStrings = getResources().getStringArray(R.array.wallet_main_gv);
		for (String string : mStrings) {
			mWalletList.add(string);
		}
		setDataForClassifyAdapter();
		
	}
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.next:
			// The action sheet style is applied to the activity before the sheet is built in
			// showActionSheet.
			setTheme(R.style.ActionSheetStyleIOS7);
			showActionSheet();
			break;
		}
	}
	
	@SuppressWarnings("deprecation")
	private void setDataForClassifyAdapter(){
		// The first call creates the adapter and attaches it to the grid; any later call only
		// notifies the existing adapter, which already holds mWalletList.
		if (mWalletAdapter == null) {
			mWalletAdapter = new CommonAdapter<String>(this, mWalletList, R.layout.item_wallet_main_gv) {
				@Override
				public void convert(ViewHolder helper, String item) {
					helper.setText(R.id.wallet_gv_item_tv, item);
					ImageView image = (ImageView) helper.getView(R.id.wallet_gv_item_img);
					image.setScaleType(ImageView.ScaleType.FIT_CENTER);
					// Positions 0 to 3 each get their own icon; a fifth label in the array would
					// get no icon set here.
					if (helper.getPosition() == 0) {
						image.setImageResource(R.drawable.icon_walletmain_buy_mobi);
					}else if (helper.getPosition() == 1) {
						image.setImageResource(R.drawable.icon_walletmain_transfer_accounts);
					}else if (helper.getPosition() == 2) {
						image.setImageResource(R.drawable.icon_walletmain_integral);
					}else if (helper.getPosition() == 3){
						image.setImageResource(R.drawable.icon_walletmain_my_bill);
					}
				}
			};
			mDrasaRelDisableScrollGridView.setAdapter(mWalletAdapter);
		} else {
			mWalletAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Grid taps are ignored until a successful WalletBean has been stored by receive.
		if (mWalletBean != null) {
			if (position == 0) {//购买
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("wallet_bean", mWalletBean);
				startActivity(PurchaseMobiActivity.class,mBundle);
			} else if (position == 1) {//转账
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("wallet_bean", mWalletBean);
				this.startActivity(WalletTransferChooseActivity.class,mBundle);
			} else if (position == 2) {//积分
				// The points and bill screens are opened without extras.
				this.startActivity(IntegralListActivity.class);
			} else if (position == 3) {//我的账单
				this.startActivity(MyBillActivity.class);
			}
		}
		
	}
	
	public void showActionSheet() {
		ActionSheet menuView =
		         new ActionSheet(this, getResources().getColor(
		            R.color.main_color), Color.BLACK);
		    menuView.setCancelButtonTitle(getString(com.evsarex.lib.R.string.cancel));
		    menuView.addItems(getString(R.string.walletmain_psw_manage), getString(R.string.walletmain_secure_payment));
		    menuView.setItemClickListener(this);
		    menuView.setCancelableOnTouchMenuOutside(true);
		    menuView.showMenu();
	}

	@Override
	public void onActionSheetItemClick(int itemPosition) {
		// The indexes follow the addItems order in showActionSheet: 0 is password management and 1
		// is secure payment.
		switch (itemPosition) {
		case 0://钱包密码管理
			Bundle mBundle = new Bundle();
			// walletId is passed with putSerializable, but WalletPasswordManagementActivity reads
			// it with getString, which works because the value is a String; mWalletBean may still
			// be null if no data has arrived.
			mBundle.putSerializable("walletId", walletId);
			mBundle.putSerializable("wallet_bean", mWalletBean);
			startActivity(WalletPasswordManagementActivity.class, mBundle);
			break;
		case 1://安全支付
			openWalletSecureWeb();
			break;
		}
		
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		// The instanceof test already excludes null. Anything that is not a WalletBean produces an
		// HTTP error toast, while a WalletBean whose result is false is dropped without any
		// message.
		if (data != null && data instanceof WalletBean) {
			WalletBean mBean = (WalletBean) data;
			if (mBean.isResult()) {
				mWalletBean = mBean;
				refreshUi(mBean);
			}
		}else{
			ShowUtil.showHttpRequestErrorResutToast(this, httpStatusCode, data);
		}
		
	}

	private void openWalletSecureWeb() {
		final Intent intent = new Intent();
		intent.setClass(this, MXCommonWebActivity.class);
		// Opens a page bundled in the app's assets, passing its URL and title as the URL and TITLE
		// extras.
		String url = "file:///android_asset/Evsarex_Wallet_Agreement_cs.html";
		intent.putExtra("URL", url);
		intent.putExtra("TITLE", getString(R.string.walletmain_secure_payment));
		startActivity(intent);
	}
	
	private void refreshUi(WalletBean mBean){
		if (mBean != null) {
			// The server's wallet id replaces the value taken from the intent.
			walletId = mBean.getData().getWalletId();
			mWalletIntegralNumTv.setAutoFormat(false);
			mWalletIntegralNumTv.setAutoStart(false);
			// The formatter prints the plain value without trailing zeros: 1250.50 becomes
			// "1250.5" and 300.0 becomes "300", because toPlainString expands the 3E+2 left by
			// stripTrailingZeros.
			mWalletIntegralNumTv.setFormatter(new Formatter() {
				 @Override
				public String format(String pres, String posts, double value) {
					 //不需要保留两位小数
					 BigDecimal mBigDecimal = BigDecimal.valueOf(value).stripTrailingZeros();
					 return mBigDecimal.toPlainString();
				}
			});
			double mIntegral = Double.valueOf(mBean.getData().getMoPointCount());
			// Start and end are both set to the same balance, so the counter has no range to count
			// across.
			mWalletIntegralNumTv.setStartValue(mIntegral);
			mWalletIntegralNumTv.setEndValue(mIntegral);
			mWalletIntegralNumTv.start();
			
			mWalletMobiNumTv.setAutoFormat(false);
			mWalletMobiNumTv.setFormatter(new Formatter() {
				 @Override
				public String format(String pres, String posts, double value) {
					 //不需要保留两位小数
					 BigDecimal mBigDecimal = BigDecimal.valueOf(value).stripTrailingZeros();
					 return mBigDecimal.toPlainString();
				}
			});
			mWalletMobiNumTv.setAutoStart(false);
			double mMobi = Double.valueOf(mBean.getData().getValidMoCoinCount());
			mWalletMobiNumTv.setStartValue(mMobi);
			mWalletMobiNumTv.setEndValue(mMobi);
			mWalletMobiNumTv.start();
		}
	}
}
