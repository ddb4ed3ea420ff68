/*
 * Lets the user pick a preset point amount from a grid, shows its price and asks for a password
 * before buying. The grid cells come from a string array, and a parallel list of flags marks the
 * selected cell and sets each cell's background. Picking a cell stores the count and writes the
 * price into the pay TextView, whose watcher enables or disables the buy button. The buy button
 * opens the password dialog. A mismatched password raises an error counter and shows a warning,
 * and cancelling that warning reopens the password dialog.
 */
package com.drasarel.wallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.wallet.dialog.MxPasswordDialog;
import com.drasarel.wallet.dialog.MxWalletWarnDialog;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.view.DrasaRelDisableScrollGridView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买积分界面
 */
public class PurchaseIntegralActivity extends DrasarelBaseActivity
		implements View.OnClickListener, MxWalletWarnDialog.WarningDialogListener,
		MxPasswordDialog.InputDialogListener {

    public String TAG = PurchaseIntegralActivity.class.getSimpleName();
	public TextView mTitleTv, mNextTv;
	private ImageView mBackIv;

	/** 周围不能滑动的gridview */
	private DrasaRelDisableScrollGridView drasaRelDisableScrollGridView = null;
	/** 积分预设的整数金额的列表适配器 */
    private CommonAdapter<String> mIntegralNumAdapter = null;
	/** 积分预设的整数金额的列表背景是否选中的列表 */
    private List<Boolean> mIntegralNumBg = new ArrayList<Boolean>();
	/** 积分预设的整数金额的列表列表资源 */
    private List<String> mIntegralNumList = null;
	/** 需支付的Tv，需要支付多少满币，用RMB代币 */
    private TextView mNeedPayMoneyTv;
	/** 当前已有的积分 */
    private TextView mExistingMobiTv;
	/** 购买的按钮 */
    private Button mBuyBtn;
	/** 积分与人民币的兑换比例 */
    private double mIntegralScale = 0.1;
	/** 购买积分的数量 */
    private int mIntegralNum = 0;
	/** 密码输入错误的次数 */
    private int mPwsErrorCount = 0;

	/** 密码输入的Dialog */
    private MxPasswordDialog mxPasswordDialog = null;
	/** warning Dialog */
    private MxWalletWarnDialog mxWalletWarnDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentParams();
		setContentView(R.layout.activity_purchase_integral);
		// initEvents needs the views found in initView to be set, so it runs only after
		// setContentView has inflated the layout.
		initEvents();
		initData();
	}

	/**
	 * Activity 传递过来的数据
	 */
	private void getIntentParams() {
		getIntent().getExtras();
	}

	@Override
	protected void initView() {
		mBackIv = (ImageView) findViewById(R.id.back);
		mTitleTv = (TextView) findViewById(R.id.titleText);
		mNextTv = (TextView) findViewById(R.id.next);

		drasaRelDisableScrollGridView = (DrasaRelDisableScrollGridView) findViewById(R.id.mpdisscrollgv_purchase_integral);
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
				// setNeedTvValues always appends MB, so "0MB" is the text for a zero price; the
				// button stays disabled until a cell with a non-zero price is picked.
				if (s.toString().equals("0MB") || s.toString().equals("0")) {
					setBuyBtnEnable(false);
				} else {
					setBuyBtnEnable(true);
				}
			}
		});
	}

	private void initData() {
		mTitleTv.setText(getString(R.string.integral_main_purchase));
		mExistingMobiTv.setText(getString(R.string.purchase_mobi_nowmobi_tips,
                "5600"));
		// Writes "0MB" before any cell is picked, which the watcher turns into a disabled buy
		// button.
		setNeedTvValues(0);
		mIntegralNumList = new ArrayList<String>();
        String[] mStrings = this.getResources().getStringArray(
                R.array.purchase_mobi_gv);
		for (String string : mStrings) {
			mIntegralNumList.add(string);
			// One unselected flag per preset keeps the flag list matching the item list index for
			// index.
			mIntegralNumBg.add(false);
		}
		setDataForClassifyAdapter();
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.back:
			PurchaseIntegralActivity.this.finish();
			break;
		case R.id.btn_purchase_buy:
			showPasswordDialog();
			break;
		}
	}

	/**
	 * 预赛数量的列表
	 */
	private void setDataForClassifyAdapter() {
		// The adapter is built only once; later calls just repaint the cells from the current
		// flags.
		if (mIntegralNumAdapter == null) {
			mIntegralNumAdapter = new CommonAdapter<String>(
					PurchaseIntegralActivity.this, mIntegralNumList,
					R.layout.item_purchase_mobi_layout) {

				@Override
				public void convert(final ViewHolder helper, final String item) {
					String mNumValues = String.format(getString(R.string.integral_purchase_num_gv), item);
					helper.setText(R.id.tv_purchase_mobi_item, mNumValues);
                    // The background follows the flag at this cell's position, so
                    // notifyDataSetChanged after a flag change repaints every cell.
                    int bgRes = mIntegralNumBg.get(helper.getPosition()) ? R.drawable.purchase_mobi_round_edttxt_checked
                            : R.drawable.purchase_mobi_round_edttxt_unchecked;
					((TextView) helper.getView(R.id.tv_purchase_mobi_item))
							.setBackgroundResource(bgRes);

					helper.setonClick(R.id.tv_purchase_mobi_item,
							new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									NBSEventTrace.onClickEvent(view);
									// 点击后，背景变换颜色，同时设置需支付的金额
									for (int i = 0; i < mIntegralNumBg.size(); i++) {
										// 只要点击将本状态设置为false
										mIntegralNumBg.set(i, false);
									}
									// All flags were cleared just above, so selected is always
									// false here and the clicked cell becomes the only selected
									// one; clicking it again keeps it selected.
									boolean selected = mIntegralNumBg
											.get(helper.getPosition());
									mIntegralNumBg.set(helper.getPosition(),
											!selected);
									notifyDataSetChanged();
									// Integer.valueOf needs each array entry to be a plain
									// integer; needPayMoney also stores the count for the password
									// dialog.
									setNeedTvValues(needPayMoney(Integer
											.valueOf(item)));
								}
							});
				}
			};
			drasaRelDisableScrollGridView.setAdapter(mIntegralNumAdapter);
		} else {
			mIntegralNumAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置购买的TextView的背景
	 * 
	 * @param statue
	 */
	private void setBuyBtnEnable(boolean statue) {
		if (statue) {
            mBuyBtn.setBackground(getResources().getDrawable(
                    R.drawable.shape_commit_btn_bg));
        } else {
            mBuyBtn.setBackground(getResources().getDrawable(
                    R.drawable.shape_uncommit_btn_bg));
        }
		// Background and enabled state change together, so the button's look matches whether
		// clicks go through.
		mBuyBtn.setEnabled(statue);
	}

	/**
	 * 计算积分所需要的人民币的数量
	 * 
	 * @param num
	 */
	private int needPayMoney(int num) {
		mIntegralNum = num;
		// The cast to int drops the fraction: 15 points at 0.1 give 1.5, which shows as 1MB.
		return (num == 0 ? 0 : (int) (num * mIntegralScale));
	}

	/**
	 * 设置积分所需要的人民币的数量
	 * 
	 * @param values
	 */
	private void setNeedTvValues(int values) {
		mNeedPayMoneyTv.setText(new StringBuilder(String.valueOf(values))
				.append("MB").toString());
	}

	@Override
	public void onOK(String text) {
        // A mismatched entry counts as an error and opens warning type 2, whose cancel path
        // reopens the password dialog; a matching entry leads to nothing further here.
        if (!"111111".equals(text)) {
            mPwsErrorCount++;
            showWarningDialog(2);
        }
	}

	/**
	 * @param warningType
	 *            提示的类型
	 */
	private void showWarningDialog(int warningType) {
		// A new warning dialog is built on each call and gets the error count as it stands now.
		mxWalletWarnDialog = new MxWalletWarnDialog(PurchaseIntegralActivity.this,
				warningType, mPwsErrorCount);
		mxWalletWarnDialog.setWarningDialogListener(this);
		mxWalletWarnDialog.show();
	}

	/**
	 * 显示密码输入的Dialog
	 */
	private void showPasswordDialog() {
		// The password dialog is created on first use and then reused; its listener is set again
		// on each show.
		if (mxPasswordDialog == null) {
			mxPasswordDialog = new MxPasswordDialog(PurchaseIntegralActivity.this,
					R.layout.dialog_password);
		}
		mxPasswordDialog.setListener(this);
		mxPasswordDialog.show();
		// The count is passed after show(), so the dialog reflects the cell picked most recently.
		mxPasswordDialog.setNeedNumValues(String.valueOf(mIntegralNum));
	}

	@Override
	public void onWarningOK(int warningType) {
	}

	@Override
	public void onWarningCancle(int warningType) {
		// Only types 2 and 3 lead back to the password dialog; type 1 and any other type do
		// nothing here.
		switch (warningType) {
		case 1:
			break;
		case 2:
			showPasswordDialog();
			break;
		case 3:
			showPasswordDialog();
			break;
		}
	}
}
