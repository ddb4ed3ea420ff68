/*
 * Lets the user pick how many units of a shop item to buy, shows the unit price and running total,
 * and then pays for them from the wallet. initView reads the item and shop id from the intent and
 * calls initData, which fills the views, builds the password dialog and wires the listeners. The
 * pay button first checks for a password lockout, then SettleAccounts checks the cached wallet
 * state and requests an order. The order callback opens the password dialog, onOK sends the
 * purchase, and the purchase callback either opens the result screen or shows a warning that
 * depends on the password error count. The wallet bean is cached in the application and refreshed
 * on every onResume.
 */
package com.evsarex.purchasegoods;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.shopping.bean.ShopInfoBean;
import com.drasarel.wallet.ConfirmInfoActivity;
import com.drasarel.wallet.PurchaseMobiActivity;
import com.drasarel.wallet.SetPaymentPsdActivity;
import com.drasarel.wallet.SetSecurityActivity;
import com.drasarel.wallet.WalletPasswordManagementActivity;
import com.drasarel.wallet.bean.OrderBean;
import com.drasarel.wallet.bean.WalletBean;
import com.drasarel.wallet.ctrl.PswErrorTimeLimitCtrl;
import com.drasarel.wallet.ctrl.WalletMainCtrl;
import com.drasarel.wallet.ctrl.WalletPurchaseCtrl;
import com.drasarel.wallet.dialog.MxPasswordDialog;
import com.drasarel.wallet.dialog.MxWalletWarnDialog;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.lib.utils.TimeUtils;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.lib.volley.UserInfo;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

public class SubmitOrdersActivity extends DrasarelBaseActivity implements
		View.OnClickListener,// 点击事件
		WalletPurchaseCtrl.WalletRurchaseListener,// 订单提交回调
		MxPasswordDialog.InputDialogListener,// 密码框点击事件
		MxWalletWarnDialog.WarningDialogListener {

	/**
	 * Item passed in under the "shopInfoBean" extra; if it or its data is null, initData sets
	 * nothing up and no click listeners are attached.
	 */
	private ShopInfoBean shopInfoBean = null;
	private TextView add;
	private ImageView goods_image;
	private TextView goods_titel;
	// 限购数量
	private TextView tvQuota;
	// 总钱数
	private TextView tvMoneySum;
	// 商品钱数
	private TextView goods_pick;
	private TextView Reduction;
	private TextView quantity_tv;
	/**
	 * Unit price, truncated to int from the special or normal price, so 9.9 becomes 9; every total
	 * in this class is quantity times this value.
	 */
	private int moneySum;// 商品的钱数
	private Button pay;
	/** 弹出密码框 **/
	private MxPasswordDialog pwdDialog;
	/**
	 * Order id from a successful order callback; onOK sends it with the password, so it must be
	 * set before the dialog is confirmed.
	 */
	private String orderNumber;
	private int ShopId;// 道具id
	private WalletPurchaseCtrl walletCallUnsPayCtrl;// 订单提交控制层
	/**
	 * Last total shown after a quantity change; payment amounts are recomputed from the quantity
	 * text rather than read from here.
	 */
	private double mSum;// 控制总钱数
	/** 密码输错时间限制 **/
	private PswErrorTimeLimitCtrl mPswErroTimeLimitCtrl = null;
	/** 提示 **/
	private MxWalletWarnDialog mxWalletWarnDialog = null;
	/**
	 * Created lazily on the first onResume and reused for later wallet refreshes.
	 */
	private WalletMainCtrl mWalletMainCtrl = null;
	/** 错误个数 **/
	private int mPwsErrorCount = 0;
	/** 倒计时的时间 **/
	private String mCountDown;
	private MxPasswordDialog mxPasswordDialog = null;// 工程 密码弹出框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_orders);
	}

	@Override
	protected void initView() {

		shopInfoBean = (ShopInfoBean) getIntent().getSerializableExtra(
				"shopInfoBean");

		ShopId = getIntent().getExtras().getInt("shopid");

		add = (TextView) findViewById(R.id.add);// +
		goods_image = (ImageView) findViewById(R.id.goods_image);// 商品图片
		goods_titel = (TextView) findViewById(R.id.goods_titel);// 商品标题
		tvQuota = (TextView) findViewById(R.id.tvQuota);
		tvMoneySum = (TextView) findViewById(R.id.tvMoneySum);
		goods_pick = (TextView) findViewById(R.id.goods_pick);// 商品价格
		Reduction = (TextView) findViewById(R.id.Reduction);// -
		quantity_tv = (TextView) findViewById(R.id.valu);// 购买数量
		pay = (Button) findViewById(R.id.pay);// 支付按钮

		// Created once and keyed to the SSO user, so the pay button can read the lockout end time
		// stored after five wrong passwords.
		if (mPswErroTimeLimitCtrl == null) {
			mPswErroTimeLimitCtrl = new PswErrorTimeLimitCtrl(this,
					mApplication.getSSOUserId());
		}

		// Any failure while filling the views is only logged, so the screen can stay open with no
		// listeners attached.
		try {
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initData() throws Exception {
		if (shopInfoBean != null) {
			if (shopInfoBean.getData() != null) {
				goods_titel.setText(shopInfoBean.getData().getGoodsSummary());
				BaseApplication.sImageLoader.displayImage(shopInfoBean.getData().getLogoUrl(), goods_image);

				// An isSpecial flag of 1 selects the special price; any other value uses the
				// normal price.
				if (shopInfoBean.getData().getIsSpecial() == 1) {
					moneySum = (int) shopInfoBean.getData().getSpecialPrice();
				} else {
					moneySum = (int) shopInfoBean.getData().getPrice();
				}
				
				// The purchase limit is shown only when it is positive; zero or less means no
				// limit, which AddNumber also assumes.
				if (shopInfoBean.getData().getSpecialBuyMax() > 0) {
					tvQuota.setText(getResources().getString(
							R.string.Purchasequantity)
							+ getResources().getString(R.string.restriction)
							+ shopInfoBean.getData().getSpecialBuyMax()
							+ getResources().getString(R.string.piece));
				}
				goods_pick.setText(moneySum
						+ getResources().getString(R.string.mobizmo));

				tvMoneySum.setText(moneySum
						+ getResources().getString(R.string.mobizmo));
				// The dialog is built before initEvents because initEvents registers this activity
				// as the dialog's listener.
				pwdDialog = new MxPasswordDialog(SubmitOrdersActivity.this,
						R.layout.dialog_password);

				initEvents();
			}
		}

	}

	@Override
	protected void initEvents() {

		findViewById(R.id.breakim).setOnClickListener(this);// 返回按钮
		add.setOnClickListener(this);// +
		Reduction.setOnClickListener(this);// -
		pay.setOnClickListener(this);// 支付按钮
		pwdDialog.setListener(this);// 支付弹出框点击事件
	}

	/**
	 * sum is the current quantity; it goes up by one only when stock exceeds it and, if a limit is
	 * set, the limit also exceeds it. Example: stock 5, limit 3, quantity 3 greys the plus button;
	 * quantity 2 becomes 3.
	 */
	public void AddNumber(int sum) throws Exception {
		if (shopInfoBean.getData().getNowGoodsStock() > sum) {
			if (shopInfoBean.getData().getSpecialBuyMax() > 0) {
				if (shopInfoBean.getData().getSpecialBuyMax() > sum) {
					Assignment(sum);
				} else {
					add.setTextColor(Color.GRAY);
				}
			} else {
				Assignment(sum);
			}

		} else {
			add.setTextColor(Color.GRAY);
		}
	}

	/**
	 * Writes sum + 1 as the new quantity and its total, e.g. sum 2 with unit price 10 gives
	 * quantity 3 and total 30.
	 */
	public void Assignment(int sum) {

		quantity_tv.setText((sum + 1) + "");
		mSum = (sum + 1) * moneySum;
		tvMoneySum.setText(mSum + getResources().getString(R.string.mobizmo));

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.breakim:
			finish();
			break;
		// The quantity never drops below 1, and the plus button gets its normal color back because
		// there is room to increase again.
		case R.id.Reduction: // -
			try {
				int sum = Integer.parseInt(quantity_tv.getText().toString()
						.trim());
				if (sum > 1) {
					add.setTextColor(getResources().getColor(R.color.main_color));
					quantity_tv.setText((sum - 1) + "");
					mSum = (sum - 1) * moneySum;
					tvMoneySum.setText(mSum
							+ getResources().getString(R.string.mobizmo));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.add: // +

			try {
				int sum = Integer.parseInt(quantity_tv.getText().toString()
						.trim());

				AddNumber(sum);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.pay:// 支付按钮

			// The stored lockout end time is also kept in mCountDown so the warning dialog can
			// show it.
			mCountDown = mPswErroTimeLimitCtrl.getEndTime();
			// A result of -1 from compareDate shows the lockout warning (type 4) instead of
			// starting settlement.
			if (TimeUtils.compareDate(mCountDown,
					TimeUtils.TimeFormatType.TIME_FOEMAT_NORMAL) == -1) {
				showWarningDialog(4);
			} else {

				try {
					SettleAccounts();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		}
	}

	/**
	 * 生成订单接口
	 * 
	 * @throws Exception
	 */
	public void SettleAccounts() throws Exception {
		// Each check below sends the user to a setup screen and stops; an order is requested only
		// when the wallet exists, has an account, a payment password and a security question.
		if (mApplication.getmWalletBean() == null
				|| "".equals(mApplication.getmWalletBean())) {
			Intent mIntent = new Intent(this, ConfirmInfoActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("user_id", BaseApplication.getInstance()
					.getSSOUserId());
			mBundle.putInt("isBuyInWall", 1);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
		} else if (!mApplication.getmWalletBean().getData()
				.isHasUnspayAccount()) {
			startConfirmInfoActivity();
		} else if (!mApplication.getmWalletBean().getData().isHasMoPayPwd()) {
			startSetPaymentPsdActivity(mApplication.getmWalletBean().getData()
					.getWalletId());
		} else if (!mApplication.getmWalletBean().getData()
				.isHasSecurityQuestion()) {
			startSetSecurityActivity(mApplication.getmWalletBean().getData()
					.getWalletId());
		} else {
			// The balance is parsed as a double and compared with quantity times unit price; if it
			// is too low, warning type 1 offers a recharge.
			if (Double.valueOf(mApplication.getmWalletBean().getData().getValidMoCoinCount()) >=
					Integer.parseInt(quantity_tv.getText().toString()) * moneySum
					) {
				// A new controller is made for each order; onOK later reuses this instance, which
				// is set whenever an order callback can open the password dialog.
				walletCallUnsPayCtrl = new WalletPurchaseCtrl(this);
				walletCallUnsPayCtrl.setWalletRurchaseListener(this);

				walletCallUnsPayCtrl.requestOrder(
						"",
						Long.parseLong(UserInfo.getInstance(
								SubmitOrdersActivity.this).getUserId()),
						ShopId,
						shopInfoBean.getData().getGoodsId(),
						shopInfoBean.getData().getGoodsSummary(),
						Integer.parseInt(quantity_tv.getText().toString()),
						moneySum, (short) 2, (short) 1);
			} else {
				showWarningDialog(1);
			}
		}
	}

	/**
	 * 跳转到认证信息界面(startConfirmInfoActivity)
	 */
	private void startConfirmInfoActivity() {
		Intent mIntent = new Intent(this, ConfirmInfoActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("user_id", BaseApplication.getInstance()
				.getSSOUserId());
		// isBuyInWall is 2 here, but 1 when no wallet bean is cached at all.
		mBundle.putInt("isBuyInWall", 2);
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
	}

	/**
	 * 跳转到设置支付密码界面(startSetPaymentPsdActivity)
	 * 
	 * @param walletId
	 */
	private void startSetPaymentPsdActivity(String walletId) {
		Intent mIntent = new Intent(this, SetPaymentPsdActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("walletId", walletId);
		mBundle.putInt("isBuyInWall", 2);
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
	}

	/**
	 * 跳转到设置安全问题界面(startSetSecurityActivity)
	 * 
	 * @param walletId
	 */
	private void startSetSecurityActivity(String walletId) {
		Intent mIntent = new Intent(this, SetSecurityActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("walletId", walletId);
		mBundle.putInt("isBuyInWall", 2);
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
	}

	/**
	 * Refreshes the wallet on each return to this screen, so changes made on the setup screens
	 * reach the checks in SettleAccounts.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		requestWalletData();
	}

	private void requestWalletData() {
		if (mWalletMainCtrl == null) {
			mWalletMainCtrl = new WalletMainCtrl(this);
		}
		mWalletMainCtrl.requestWalletMainData(
				mApplication.getSSOUserId(),
				new MXRequestCallBack() {

					@Override
					public void receive(int httpStatusCode, Object data) {

						if (data != null && data instanceof WalletBean) {
							WalletBean mBean = (WalletBean) data;
							// Only a successful response replaces the cached bean; a failed one
							// leaves the previous state in place.
							if (mBean.isResult()) {
								mApplication.setmWalletBean(mBean);
							}

						}
					}
				});
	}

	/**
	 * The dialog gets the current error count and lockout end time, so both must be updated before
	 * it is called.
	 */
	private void showWarningDialog(int warningType) {
		mxWalletWarnDialog = new MxWalletWarnDialog(this, warningType,
				mPwsErrorCount, mCountDown);
		mxWalletWarnDialog.setWarningDialogListener(this);
		mxWalletWarnDialog.show();
	}

	/** 弹出密码框点击事件 **/
	@Override
	public void onOK(String text) {
		// The amount is recomputed from the quantity text and sent with the typed password and the
		// order number from the order callback.
		walletCallUnsPayCtrl.requestPurchase(
				UserInfo.getInstance(SubmitOrdersActivity.this).getUserId(),
				ShopId + "", 17, text, orderNumber,
				Integer.parseInt(quantity_tv.getText().toString()) * moneySum,
				getResources().getString(R.string.purchase_of_convertible), "",
				3);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clearing the listener and nulling pwdDialog stops late callbacks from acting, because
		// both callbacks require pwdDialog to be non-null.
		if (walletCallUnsPayCtrl != null) {
			walletCallUnsPayCtrl.setWalletRurchaseListener(null);
		}

		if (pwdDialog != null) {
			pwdDialog.cancel();
		}
		pwdDialog = null;
	}

	/************************************ 回调 ***********************************************/
	/**
	 * 购买回调
	 */
	@Override
	public void puurchaseResultCallBack(WalletBean mBean) {
		if (pwdDialog != null) {
			if (mBean.isResult()) {
				Intent intent = new Intent();
				intent.setClass(SubmitOrdersActivity.this,
						BuytheresultsActivity.class);
				startActivity(intent);
				finish();
			} else {

				// The server error count selects the warning: 1 gives type 2, 2 to 4 give type 3,
				// and 5 saves the lockout end time and gives type 4. Other counts, or a response
				// with no data, show a toast for the result code.
				if (mBean.getData() != null) {
					mPwsErrorCount = mBean.getData().getErrorTimes();
					if (mPwsErrorCount == 1) {
						showWarningDialog(2);
					} else if (mPwsErrorCount == 2 || mPwsErrorCount == 3
							|| mPwsErrorCount == 4) {
						showWarningDialog(3);

					} else if (mPwsErrorCount == 5) {
						mPswErroTimeLimitCtrl.setTime(mBean.getDate(), mBean
								.getData().getExpriaTime());
						mCountDown = mBean.getData().getExpriaTime();
						showWarningDialog(4);
					} else {
						showResutToast(mBean.getCode());
					}
					return;
				}
				showResutToast(mBean.getCode());
			}
		}
	}

	/**
	 * 生成订单回调
	 * 
	 * @param mOrderBean
	 */
	@Override
	public void orderResultCallBack(OrderBean mOrderBean) {

		// On success the dialog shows quantity times unit price, e.g. 3 × 10 = 30, and the
		// returned order id is kept for onOK.
		if (mOrderBean.isResult() && pwdDialog != null) {
			pwdDialog.show();

			pwdDialog.setNeedNumValues(String.valueOf(Integer
					.parseInt(quantity_tv.getText().toString()) * moneySum));

			orderNumber = mOrderBean.getData();
		} else if (mOrderBean.getCode().equals("mx1206009")) {
			ShowUtil.showToast(SubmitOrdersActivity.this,
					getResources().getString(R.string.Inventory_is_zero));
		} else {
			showResutToast(mOrderBean.getCode());
		}
	}

	/** 确定按钮 **/
	@Override
	public void onWarningOK(int warningType) {
		// Type 1 opens recharge with the cached wallet; types 2 and 3 open password management;
		// type 4 does nothing here.
		if (warningType == 1) {// 余额不足充值
			Bundle bundle = new Bundle();
			bundle.putSerializable("wallet_bean",
					mApplication.getmWalletBean());
			startActivity(PurchaseMobiActivity.class, bundle);
		} else if (warningType == 2) {// 确定重置密码
			startWalletPasswordManagement();

		} else if (warningType == 3) {// 确定重置密码
			startWalletPasswordManagement();
		}
	}

	/**
	 * 打开支付密码管理界面(startWalletPasswordManagement)
	 */
	private void startWalletPasswordManagement() {
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("walletId", mApplication.getmWalletBean()
				.getData().getWalletId());
		mBundle.putSerializable("wallet_bean", mApplication.getmWalletBean());
		startActivity(WalletPasswordManagementActivity.class, mBundle);
	}

	/** 取消 显示密码的弹出框 **/
	@Override
	public void onWarningCancle(int warningType) {
		// Cancelling type 2 or 3 reopens the password dialog with the total recomputed, so the
		// user can retry the same order; type 4 opens password management and type 1 does nothing.
		if (pwdDialog != null) {
			if (warningType == 1) {
				// 余额不足充值
			} else if (warningType == 2) {// 重置密码

				pwdDialog.show();
				try {
					// A non-numeric quantity is only logged, and the dialog stays open with its
					// earlier amount.
					int num = Integer.parseInt(quantity_tv.getText().toString());
					pwdDialog.setNeedNumValues(String.valueOf(num * moneySum));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else if (warningType == 3) {// 重置密码

				pwdDialog.show();
				try {
					int num = Integer.parseInt(quantity_tv.getText().toString());
					pwdDialog.setNeedNumValues(String.valueOf(num * moneySum));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			} else if (warningType == 4) {// 重置密码
				startWalletPasswordManagement();
			}
		}
	}

}
