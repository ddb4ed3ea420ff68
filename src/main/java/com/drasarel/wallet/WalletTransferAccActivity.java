/*
 * Shows the recipient of a wallet coin transfer and sends the transfer after the amount passes a
 * balance check, a lock check and password entry. The recipient is either a friend from
 * "user_bean" or a shop from "shop_bean", and the sender's balance comes from "wallet_bean". The
 * confirm button runs the checks and opens the password dialog, whose onOK posts the request
 * through WalletTransferAccCtrl. receive maps the reply to a result dialog or one of four warning
 * dialogs. Those dialogs call back into onWarningOK, onWarningCancle and onResult, which lead back
 * to password entry, coin purchase or password management. mPwsErrorCount and mCountDown carry the
 * server's error count and lock end time from receive into the warning dialogs.
 */
package com.drasarel.wallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.friend.FansBean;
import com.drasarel.wallet.bean.SearchShopBean;
import com.drasarel.wallet.bean.WalletBean;
import com.drasarel.wallet.ctrl.PswErrorTimeLimitCtrl;
import com.drasarel.wallet.ctrl.WalletTransferAccCtrl;
import com.drasarel.wallet.db.WalletTransferUserDBOperator;
import com.drasarel.wallet.dialog.MxPasswordDialog;
import com.drasarel.wallet.dialog.MxWalletTransferDialog;
import com.drasarel.wallet.dialog.MxWalletWarnDialog;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.lib.utils.TimeUtils;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.TextUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.math.BigDecimal;

public class WalletTransferAccActivity extends DrasarelBaseActivity implements
		View.OnClickListener, MXRequestCallBack, MxWalletWarnDialog.WarningDialogListener,
		MxWalletTransferDialog.TransferDialogListener, MxPasswordDialog.InputDialogListener {

	public String TAG = WalletTransferAccActivity.class.getSimpleName();
	private ImageView mBackIv;
	private TextView mTitleTv;

	private TextView mNextTv;
	private int mMobiNum = 0;
	/** 圆角头像*/
	private ImageView mHeadCiv;
	/** 名称、手机号、用户ID */
	private TextView mWalletName, mWalletPhone, mWalletId, mWalletMobiNow;
	/**  手机号码、用户ID View*/
	private LinearLayout mLayoutPhone, mLayoutId;
	/** 转账金额EditText  转账留言EditText */
	public EditText mWalletNumEt, mWalletWordEt;
	/** 确定按钮 */
	private Button mWalletOk;
	/** 已输错密码次数*/
	private int mPwsErrorCount = 0;

	private MxPasswordDialog mxPasswordDialog = null;
	private MxWalletWarnDialog mxWalletWarnDialog = null;
	private WalletTransferAccCtrl mWalletTransferAccCtrl = null;
	private FansBean mFansBean = null;
	private WalletBean mWalletBean = null;
	private SearchShopBean.SearchShopList.SearchShopData mSearchShopData = null;
	/**
	 * Keeps the lock end time recorded after five wrong passwords; getEndTime is read again before
	 * each attempt.
	 */
	private PswErrorTimeLimitCtrl mPswErroTimeLimitCtrl = null;
	/**
	 * Lock end time text handed to the warning dialogs; null or empty means no lock is recorded.
	 */
	private String mCountDown;
	/**
	 * The launching extras, forwarded unchanged to PurchaseMobiActivity when the balance is too
	 * low.
	 */
	private Bundle mBundle = null;
	private WalletTransferUserDBOperator mWalletTransferUserDBOperator = null;
	/**
	 * Shows success (0) or failure (1) and reports the choice back through onResult.
	 */
	private MxWalletTransferDialog mMxWalletTransferDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before the views are filled, because initData takes the recipient and
		// balance from these beans.
		getIntentParams();
		setContentView(R.layout.activity_wallet_transfer_acc);
		// initEvents runs before initData creates mWalletTransferAccCtrl, and the amount watcher
		// dereferences that controller, so no amount edit may happen between the two calls.
		initEvents();
		initData();
	}

	/** 获取Intent传递参数 **/
	private void getIntentParams() {
		mBundle = getIntent().getExtras();
		if (mBundle != null) {
			mWalletBean = (WalletBean) mBundle.getSerializable("wallet_bean");
			mFansBean = (FansBean) mBundle.getSerializable("user_bean");
			mSearchShopData = (SearchShopBean.SearchShopList.SearchShopData) mBundle.getSerializable("shop_bean");
		}
	}

	@Override
	protected void initView() {
		mBackIv = (ImageView) findViewById(R.id.back);
		mTitleTv = (TextView) findViewById(R.id.titleText);
		mNextTv = (TextView) findViewById(R.id.next);
		mHeadCiv = (ImageView) findViewById(R.id.img_wallet_head);
		mWalletName = (TextView) findViewById(R.id.tv_wallet_name);
		mWalletPhone = (TextView) findViewById(R.id.tv_wallet_phone);
		mWalletId = (TextView) findViewById(R.id.tv_wallet_id);
		mWalletMobiNow = (TextView) findViewById(R.id.tv_wallet_now_num);
		mWalletOk = (Button) findViewById(R.id.btn_wallet_ok);
		mWalletNumEt = (EditText) findViewById(R.id.et_wallet_num);
		mWalletWordEt = (EditText) findViewById(R.id.et_wallet_word);
		mLayoutPhone = (LinearLayout) findViewById(R.id.layout_wallet_phone);
		mLayoutId = (LinearLayout) findViewById(R.id.layout_wallet_id);
	}

	@Override
	protected void initEvents() {
		mBackIv.setOnClickListener(this);
		mWalletOk.setOnClickListener(this);
		// Starts disabled; the amount watcher hands the button to WalletTransferAccCtrl.validate
		// on every edit.
		mWalletOk.setEnabled(false);
		mWalletNumEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				mWalletTransferAccCtrl.validate(mWalletOk);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void initData() {
		if (mWalletTransferUserDBOperator == null) {
			mWalletTransferUserDBOperator = WalletTransferUserDBOperator.getInstance(
					this, mApplication.getSSOUserId());
		}
		if (mPswErroTimeLimitCtrl == null) {
			mPswErroTimeLimitCtrl = new PswErrorTimeLimitCtrl(this,
					mApplication.getSSOUserId());
		}
		if (mMxWalletTransferDialog == null) {
			mMxWalletTransferDialog = new MxWalletTransferDialog(this,
					this);
		}
		mWalletTransferAccCtrl = new WalletTransferAccCtrl(this);
		mTitleTv.setText(getString(R.string.wallet_transfer_acc_title));
		mWalletPhone.setVisibility(View.GONE);
		findViewById(R.id.tv_wallet_phone_tip).setVisibility(View.GONE);
		if (mFansBean != null) {
			//get person head image URL
			if (mFansBean.getPhotoUrl() == null || mFansBean.getPhotoUrl().equals("null") || mFansBean.getPhotoUrl().length() <= 0) {
				mHeadCiv.setImageResource(R.drawable.default_head);
			} else {
				BaseApplication.sImageLoader.displayThumbnailImage(mFansBean.getPhotoUrl(), mHeadCiv,
						DisplayImageConfig.userLoginItemImageOptions,
						DisplayImageConfig.headThumbnailSize,
						DisplayImageConfig.headThumbnailSize);
			}
			//get person name
			String nickname;
			// The remark is shown instead of the name whenever TextUtils.getString gives it a
			// non-empty value.
			if (TextUtils.getString(mFansBean.getRemark()).length() == 0) {
				nickname = mFansBean.getName();
			} else {
				nickname = mFansBean.getRemark();
			}
			String phone = TextUtils.getString(mFansBean.getPhoneNo());
			mWalletName.setText(nickname);
			//get phone number
			if (phone.length() > 0) {
				mWalletPhone.setVisibility(View.VISIBLE);
				findViewById(R.id.tv_wallet_phone_tip).setVisibility(
						View.VISIBLE);

				// Eleven-digit numbers are masked: the prefix length is 11 minus 8, so 12345678901
				// becomes 123****8901; numbers of other lengths are shown in full.
				if (phone.length() == 11) {
					String rs = new StringBuilder(phone.substring(0,
							phone.length() - phone.substring(3).length()))
							.append("****").append(phone.substring(7))
							.toString();
					mWalletPhone.setText(rs);
				} else {
					mWalletPhone.setText(phone);
				}
			}
			//get person id
			mWalletId.setText("" + mFansBean.getId());
		}
		//get shop head image and name
		if(mSearchShopData != null){
			// This block runs after the friend block, so if both beans were passed, the shop's
			// logo, name and code overwrite the friend's.
			BaseApplication.sImageLoader.displayImage(mSearchShopData.getShopLogo(), mHeadCiv, DisplayImageConfig.userLoginItemImageOptions);
			mWalletName.setText(mSearchShopData.getShopName());
			mWalletId.setText(""+mSearchShopData.getShopCode());
		}
		if (mWalletBean != null) {
			// Going through BigDecimal.toPlainString keeps the balance out of exponent notation.
			BigDecimal mBigDecimal = new BigDecimal(mWalletBean.getData()
					.getValidMoCoinCount());
			mWalletMobiNow.setText(getString(R.string.wallet_mobi_nowmobi,
					mBigDecimal.toPlainString()));
		}
	}

	@Override
	public void onClick(View view) {
		 NBSEventTrace.onClickEvent(view); switch (view.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.btn_wallet_ok:
			// The lock end time is reread on every confirm, so a lock stored by receive is seen
			// here.
			mCountDown = mPswErroTimeLimitCtrl.getEndTime();
			// An amount above the valid coin balance gives warning 1, whose OK opens the purchase
			// screen.
			if (Double.valueOf(mWalletNumEt.getText().toString().trim()) > Double.valueOf(mWalletBean.getData().getValidMoCoinCount())){
				showWarningDialog(1);
			} else {
				if (mCountDown != null && mCountDown.length() > 0) {
					// With a recorded end time, compareDate returning -1 shows the lock warning 4;
					// any other result, or no end time at all, goes to password entry.
					if (TimeUtils.compareDate(mCountDown,
							TimeUtils.TimeFormatType.TIME_FOEMAT_NORMAL) == -1) {
						showWarningDialog(4);
					} else {
						showPasswordDialog();
					}
				} else {
					showPasswordDialog();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onOK(String text) {
		// The target is type 2 with the friend's id, or type 3 with the shop's id, and the friend
		// wins when both are set. The password text, the amount parsed as an integer and the
		// trimmed message go with the fixed 7, and the reply arrives in receive.
		String toId = "";
		int toType = 0;
		if(mFansBean != null){
			toType = 2;
			toId = String.valueOf(mFansBean.getId());
		}else if(mSearchShopData != null){
			toType = 3;
			toId = mSearchShopData.getShopId()+"";
		}
		mWalletTransferAccCtrl.requestPurchaseIntegral(mApplication.getSSOUserId(), toId, toType,
				7, text,
				Integer.valueOf(mWalletNumEt.getText().toString().trim()),
				mWalletWordEt.getText().toString().trim(), this);
	}

	@Override
	public void onWarningOK(int warningType) {
		// OK on warning 1 opens coin purchase with the original extras, OK on 2 or 3 opens
		// password management, and type 4 has no OK action here.
		switch (warningType) {
			case 1:
				startActivity(PurchaseMobiActivity.class, mBundle);
				break;
			case 2:
				startWalletPasswordManagement();
				break;
			case 3:
				startWalletPasswordManagement();
				break;
		}
	}

	@Override
	public void onWarningCancle(int warningType) {
		// Cancel on 2 or 3 reopens the password dialog for another try, cancel on the lock warning
		// 4 opens password management, and cancel on 1 just closes.
		switch (warningType) {
			case 1:
				break;
			case 2:
				showPasswordDialog();
				break;
			case 3:
				showPasswordDialog();
				break;
			case 4:
				startWalletPasswordManagement();
				break;
		}
	}

	private void startWalletPasswordManagement() {
		// This fresh local bundle shadows the field, so only the wallet id and wallet bean are
		// passed on, not the recipient extras.
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("walletId", mWalletBean.getData().getWalletId());
		mBundle.putSerializable("wallet_bean", mWalletBean);
		startActivity(WalletPasswordManagementActivity.class, mBundle);
	}

	private void showWarningDialog(int warningType) {
		// A new dialog is built each time so it shows the current error count and lock end time.
		mxWalletWarnDialog = new MxWalletWarnDialog(this, warningType,
				mPwsErrorCount, mCountDown);
		mxWalletWarnDialog.setWarningDialogListener(this);
		mxWalletWarnDialog.show();
	}

	private void showPasswordDialog() {
		// One password dialog instance is reused across attempts, and the required amount is set
		// on it after show().
		if (mxPasswordDialog == null) {
			mxPasswordDialog = new MxPasswordDialog(this,
					R.layout.dialog_password);
		}
		mxPasswordDialog.setListener(this);
		mxPasswordDialog.show();
		mxPasswordDialog.setNeedNumValues(String.valueOf(mWalletNumEt.getText().toString().trim()));
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		WalletBean mBean = null;
		// WalletBean is tested before the generic MXBaseBean branch, so its error-count handling
		// applies to that type.
		if (data != null && data instanceof WalletBean) {
			mBean = (WalletBean) data;
			// On success the recipient is saved to the history that WalletTransferChooseActivity
			// lists as recent, then success result 0 is shown.
			if (mBean.isResult()) {
				//处理成功页面(保存用户到历史)
				if (mFansBean != null) {
					mWalletTransferUserDBOperator.saveUserInfo(mFansBean);
				} else if (mSearchShopData != null) {
					mWalletTransferUserDBOperator.saveShopInfo(mSearchShopData);
				}
				showResultDialog(0);
			} else {
				if (mBean.getData() != null) {
					// The server's error count picks the warning: 1 gives warning 2; 2 to 4 give
					// warning 3; 5 stores the lock from the reply date and expiry and gives
					// warning 4; any other count, such as 0 or 6, shows failure result 1.
					mPwsErrorCount = mBean.getData().getErrorTimes();
					if (mPwsErrorCount == 1) {
						showWarningDialog(2);
					} else if (mPwsErrorCount == 2 || mPwsErrorCount == 3 || mPwsErrorCount == 4) {
						showWarningDialog(3);
					} else if (mPwsErrorCount == 5) {
						mPswErroTimeLimitCtrl.setTime(mBean.getDate(), mBean
								.getData().getExpriaTime());
						mCountDown = mBean.getData().getExpriaTime();
						showWarningDialog(4);
					} else {
						showResultDialog(1);
					}
				} else {
					// A failed reply without data only shows a toast for its code.
					showResutToast(mBean.getCode());
				}
			}
		} else if (data != null && data instanceof MXBaseBean) {
			MXBaseBean bean = (MXBaseBean) data;
			showResutToast(bean.getCode());
		} else {
			// Anything that is neither bean, null included, goes to the HTTP error toast with the
			// status code.
			ShowUtil.showHttpRequestErrorResutToast(this, httpStatusCode, data);
		}
	}

	private void showResultDialog(int mType) {
		//显示结果页面
		if(mMxWalletTransferDialog == null){
			mMxWalletTransferDialog = new MxWalletTransferDialog(this, this);
		}
		mMxWalletTransferDialog.show();
		mMxWalletTransferDialog.setResultType(mType);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the reference is dropped here, and pending transfer requests are cancelled through
		// the controller.
		if (mWalletTransferUserDBOperator != null) {
			mWalletTransferUserDBOperator = null;
		}
		if(mWalletTransferAccCtrl != null){
			mWalletTransferAccCtrl.cancelRequesting();
		}
	}

	@Override
	public void onResult(int resultType) {
		switch (resultType) {
			case 0:
				//clear input number
				mWalletNumEt.setText("");
				mWalletWordEt.setText("");
				//关闭搜索页面
				if(WalletTransferSearchActivity.getInstance() != null){
					WalletTransferSearchActivity.getInstance().finish();
				}
				//关闭转账页面
				finish();
				break;
			case 1:
				// Result 1 repeats the confirm-button checks, but parses the amount as an integer
				// before comparing it with the balance.
				mCountDown = mPswErroTimeLimitCtrl.getEndTime();
				if (Integer.valueOf(mWalletNumEt.getText().toString().trim()) > Double
						.valueOf(mWalletBean.getData().getValidMoCoinCount())) {
					showWarningDialog(1);
				} else {
					if (mCountDown != null && mCountDown.length() > 0) {
						if (TimeUtils.compareDate(mCountDown,
								TimeUtils.TimeFormatType.TIME_FOEMAT_NORMAL) == -1) {
							showWarningDialog(4);
						} else {
							showPasswordDialog();
						}
					} else {
						showPasswordDialog();
					}
				}
				break;
			default:
				break;
		}
	}
}
