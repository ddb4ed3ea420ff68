/*
 * Lets the user buy coins either by picking a preset amount from a grid or by typing a custom
 * count, then starts an external payment and records a successful one on the server. The price per
 * coin starts at 0.1 and is replaced by a rate fetched in initData. Grid clicks and typing both go
 * through needPayMoney, which stores the count and price, and then through the pay TextView's
 * watcher, which enables the buy button only for at least 100 coins at a positive price. Buying
 * builds an order id from the user id and a timestamp kept in mOderTime, so onActivityResult can
 * rebuild the same id when it saves the order; receive then opens the result screen for success or
 * failure.
 */
package com.drasarel.wallet;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.wallet.bean.WalletBean;
import com.drasarel.wallet.bean.WalletSysConfigBean;
import com.drasarel.wallet.ctrl.PurchaseMobiCtrl;
import com.drasarel.wallet.ctrl.WalletCallUnsPayCtrl;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.Arith;
import com.evsarex.view.DrasaRelDisableScrollGridView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 购买满币界面
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PurchaseMobiActivity extends DrasarelBaseActivity implements
		MXRequestCallBack, View.OnClickListener {

	public String TAG = PurchaseMobiActivity.class.getSimpleName();
	public TextView mTitleTv, mNextTv;
	private ImageView mBackIv;

	/** 周围不能滑动的gridview */
	private DrasaRelDisableScrollGridView drasaRelDisableScrollGridView = null;
	/** 满币预设的整数金额的列表适配器 */
	private CommonAdapter<String> mMobiNumAdapter = null;
	/** 满币预设的整数金额的列表背景是否选中的列表 */
	private List<Boolean> mMobiNumBg = new ArrayList<Boolean>();
	/** 满币预设的整数金额的列表列表资源 */
	private List<String> mMobiNumList = null;
	/** 自定义满币的EditTxt */
	private EditText mDiyMobiEdtTxt;
	/** 需支付的Tv，需要支付多少满币，用RMB代币 */
	private TextView mNeedPayMoneyTv;
	/** 当前已有的满币 */
	private TextView mExistingMobiTv;
	/** 购买的按钮 */
	private Button mBuyBtn;
	/** 满币与人民币的兑换比例 */
	private double mMobiScale = 0.1;
	/** 购买满币的数量 */
    private long mMobiNum = 0L;
	/**
	 * Price for mMobiNum as last computed by needPayMoney; onClick formats it into amount.
	 */
	private double mMoney = 0;

	/** 调起支付的控制 */
	private WalletCallUnsPayCtrl mCallUnsPayCtrl = null;

	// 仔购物币购物的控制流
	private PurchaseMobiCtrl mPurchaseMobiCtrl = null;
	/**
	 * Read from the "wallet_bean" extra; while null, the balance is not shown and the buy click
	 * starts no payment.
	 */
	private WalletBean mWalletBean = null;
	/** 订单时间 */
	private String mOderTime;
	/** 支付的订单Id */
	private String orderId = "";
	/**
	 * Formatted price sent to the payment call and later to the order record, so both use the same
	 * string.
	 */
	private String amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentParams();
		setContentView(R.layout.activity_purchase_mobi);
		initEvents();
		initData();
	}

	/**
	 * Activity 传递过来的数据
	 */
	private void getIntentParams() {
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			mWalletBean = (WalletBean) mBundle.getSerializable("wallet_bean");
		}
	}

	@Override
	protected void initView() {
		mBackIv = (ImageView) findViewById(R.id.back);
		mTitleTv = (TextView) findViewById(R.id.titleText);
		mNextTv = (TextView) findViewById(R.id.next);

		drasaRelDisableScrollGridView = (DrasaRelDisableScrollGridView) findViewById(R.id.mpdisscrollgv_purchase_mobi);
		mDiyMobiEdtTxt = (EditText) findViewById(R.id.edttxt_purchase_mobi);
		mNeedPayMoneyTv = (TextView) findViewById(R.id.tv_money_num);
		mExistingMobiTv = (TextView) findViewById(R.id.tv_existing_mobi);
		mBuyBtn = (Button) findViewById(R.id.btn_purchase_buy);
	}

	@Override
	protected void initEvents() {
		mBackIv.setOnClickListener(this);
		mBuyBtn.setOnClickListener(this);
		mNeedPayMoneyTv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// needPayMoney sets mMobiNum before the price text is written, so this check sees
				// the new count; 50 coins stay disabled at any price, as does a zero price. The
				// text must parse as a double, as String.valueOf(double) output does.
				if (Double.valueOf(s.toString()) <= 0
						|| mMobiNum < 100) {
					setBuyBtnEnable(false);
				} else {
					setBuyBtnEnable(true);
				}
			}
		});
		mDiyMobiEdtTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				/**
				 * 当输入满币的数量时候，表格的背景改变
				 */
				int len = s.toString().trim().length();
				// Empty input, including the clear done after a grid click, is ignored, so the
				// grid's price stays in place.
				if (len > 0) {
					for (int i = 0; i < mMobiNumBg.size(); i++) {
						// 将所有状态设置为false
						mMobiNumBg.set(i, false);
					}
					// Typing deselects every preset cell.
					mMobiNumAdapter.notifyDataSetChanged();
					// The field is expected to hold only digits that fit in a long, since
					// Long.valueOf parses it as is.
					long mobiNum = Long.valueOf(s.toString());
					setNeedTvValues(needPayMoney(mobiNum));
				}
			}
		});
	}

	private void initData() {
		mPurchaseMobiCtrl = new PurchaseMobiCtrl(this);
		mCallUnsPayCtrl = new WalletCallUnsPayCtrl(this);
		// The rate arrives asynchronously; until then, and when the response is missing,
		// unsuccessful or has no data, 0.1 is used.
		mPurchaseMobiCtrl.requestShopSysConfig("buy_mocoin_rate_pal",
				new MXRequestCallBack() {

					@Override
					public void receive(int httpStatusCode, Object data) {
						if (data != null && data instanceof WalletSysConfigBean) {
							WalletSysConfigBean mBean = (WalletSysConfigBean) data;
							if (mBean.isResult() && mBean.getData() != null) {
								mMobiScale = Double.valueOf(mBean.getData()
										.getValue());
							} else {
								mMobiScale = 0.1;
							}
						} else {
							mMobiScale = 0.1;
						}
					}
				});
		mTitleTv.setText(getString(R.string.purchase_mobi_title_tips));
		if (mWalletBean != null && mWalletBean.getData() != null) {
		    // toPlainString prints the balance without exponent notation.
		    BigDecimal mBigDecimal = new BigDecimal(mWalletBean.getData()
                    .getValidMoCoinCount());
			mExistingMobiTv.setText(getString(
					R.string.purchase_mobi_nowmobi_tips, mBigDecimal.toPlainString()));
		}
		mMobiNumList = new ArrayList<String>();
		String[] mStrings = this.getResources().getStringArray(
				R.array.purchase_mobi_gv);
		for (String string : mStrings) {
			mMobiNumList.add(string);
			mMobiNumBg.add(false);
		}
		setDataForClassifyAdapter();
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.back:
			PurchaseMobiActivity.this.finish();
			break;
		case R.id.btn_purchase_buy:
			// Counts above 100000 only show a toast; 100000 itself goes through.
			if (mMobiNum > 100000) {
				// 只做十万以内
				mToastor.showSingletonToast(R.string.wallet_purchase_mobi_max_tips);
				return;
			}
			if (mWalletBean != null && mWalletBean.getData() != null) {
				mOderTime = mCallUnsPayCtrl.getsysTime();
				// mOderTime is kept so onActivityResult can rebuild this same order id.
				orderId = "MC1" + mApplication.getSSOUserId() + mOderTime;
				amount = String.valueOf(mMoney);
				// 将amount 进行转换成字符串
				DecimalFormat de = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
				double fromatAmount = Double.valueOf(amount);
				if (fromatAmount < 1) {
					amount = "0" + de.format(fromatAmount);
				} else {
					amount = de.format(fromatAmount);
				}
				mCallUnsPayCtrl.startCallUnsPay(mWalletBean.getData()
						.getUnspayAccount(), mWalletBean.getData()
						.getMxAcctPalBuy(), orderId, getString(
						R.string.walletmain_mobi_numb_tips, mMobiNum), amount,
						mToastor);
			}
			break;
		}
	}

	/**
	 * 预赛数量的列表
	 */
	private void setDataForClassifyAdapter() {
		// The adapter is built once; later calls only repaint the cells.
		if (mMobiNumAdapter == null) {
			mMobiNumAdapter = new CommonAdapter<String>(PurchaseMobiActivity.this,
					mMobiNumList, R.layout.item_purchase_mobi_layout) {

				@Override
				public void convert(final ViewHolder helper, final String item) {
					String mNumValues = String.format(
							getString(R.string.purchase_mobi_num_gv), item);
					helper.setText(R.id.tv_purchase_mobi_item, mNumValues);
                    int bgRes = mMobiNumBg.get(helper.getPosition()) ? R.drawable.purchase_mobi_round_edttxt_checked
                            : R.drawable.purchase_mobi_round_edttxt_unchecked;
					((TextView) helper.getView(R.id.tv_purchase_mobi_item))
							.setBackgroundResource(bgRes);

					helper.setonClick(R.id.tv_purchase_mobi_item,
							new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									NBSEventTrace.onClickEvent(view);
									// 点击后，背景变换颜色，同时设置需支付的金额并清空自定义输入
									for (int i = 0; i < mMobiNumBg.size(); i++) {
										// 只要点击将本状态设置为false
										mMobiNumBg.set(i, false);
									}
									// All flags were just cleared, so selected is always false and
									// the clicked cell becomes the only selected one.
									boolean selected = mMobiNumBg.get(helper.getPosition());
									mMobiNumBg.set(helper.getPosition(),
											!selected);
									notifyDataSetChanged();
									// The preset price is written before the custom field is
									// cleared; clearing fires that field's watcher with empty
									// text, which leaves this price in place.
									setNeedTvValues(needPayMoney(Integer.valueOf(item)));
									mDiyMobiEdtTxt.setText("");
								}
							});
				}
			};
			drasaRelDisableScrollGridView.setAdapter(mMobiNumAdapter);
		} else {
			mMobiNumAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置购买的TextView的背景
	 * 
	 * @param statue
	 */
	@SuppressLint("NewApi")
	private void setBuyBtnEnable(boolean statue) {
		if (statue) {
			mBuyBtn.setBackground(getResources().getDrawable(
					R.drawable.shape_commit_btn_bg));
		} else {
			mBuyBtn.setBackground(getResources().getDrawable(
					R.drawable.shape_uncommit_btn_bg));
		}
		mBuyBtn.setEnabled(statue);
	}

	/**
	 * 计算满币所需要的人民币的数量
	 * 
	 * @param num
	 */
	private double needPayMoney(long num) {
		mMobiNum = num;
		// Stores both the count and the price for later steps; a count of 0 gives a price of 0
		// without calling Arith.mul.
		return num == 0 ? (mMoney = 0) : (mMoney = Arith.mul(num, mMobiScale));
	}

	/**
	 * 设置满币所需要的人民币的数量
	 * 
	 * @param values
	 */
	private void setNeedTvValues(double values) {
		// String.valueOf keeps the double form, such as 0.0, which the watcher parses back with
		// Double.valueOf.
		mNeedPayMoneyTv.setText(String.valueOf(values));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results for request code 10001 are handled; anything else is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10001:
				String result = data.getExtras().getString("para");
				System.out.println("PAY>>>>>" + result);
				// A "para" extra equal to "success" leads to saving the order; any other value
				// opens the failure screen.
				if (result.equals("success")) {
					// 支付成功将订单信息保存到服务器
					if (mWalletBean != null && mWalletBean.getData() != null) {
						// Rebuilt from the stored mOderTime so it matches the id sent with the
						// payment.
						String orderId = "MC1" + mApplication.getSSOUserId()
								+ mOderTime;
						// Passing this routes the server's answer to receive below.
						mPurchaseMobiCtrl.requestUserMoPointDetailData(orderId,
								1, mApplication.getSSOUserId(), mWalletBean
										.getData().getUnspayAccount(), "",
								amount, mMobiNum, this);
					}
				} else {
					startWalletResultFail();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		// Only an MXBaseBean with a true result counts as saved; the result screen then gets the
		// count bought.
		if (data != null && data instanceof MXBaseBean) {
			MXBaseBean mxBaseBean = (MXBaseBean) data;
			if (mxBaseBean.isResult()) {
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("wallet_result", true);
				mBundle.putString("result_values",String.valueOf(mMobiNum));
				this.startActivity(WalletResultsActivity.class, mBundle);
			} else {
				startWalletResultFail();
			}
		} else {
			startWalletResultFail();
		}
	}
	
	private void startWalletResultFail(){
	    // The failure screen gets only wallet_result set to false, with no count.
	    Bundle mBundle = new Bundle();
        mBundle.putBoolean("wallet_result", false);
        this.startActivity(WalletResultsActivity.class, mBundle);
	}
}
