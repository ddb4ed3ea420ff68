/*
 * Backs the bill screen of MyBillActivity. It fetches pages of bill records filtered by
 * transaction type and manages the row of tab labels held in the activity. Tapping the last tab
 * toggles a drop-down of extra choices built from the list given at construction. Any other tab is
 * highlighted and reported to a registered BillTabChangeListener. Tab handling reads the
 * activity's mTextViews and mTabView directly, so those must be set before any tab call.
 */
package com.drasarel.wallet.ctrl;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasarel.wallet.MyBillActivity;
import com.drasarel.wallet.bean.MoCoinPayBean;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.popupwindow.BillMoreTabPopupWindow;
import com.vellarex.evsarex.R;

import java.util.List;

public class MyBillCtrl {

	private MyBillActivity mActivity = null;
	private BillTabChangeListener mBillTabChangeListener = null;
	private BillMoreTabPopupWindow mBillMoreTabPopupWindow = null;
	/**
	 * Choices shown in the drop-down popup, read when the popup is first created.
	 */
	private List<String> mMoreList = null;
	//账单列表网络请求
	private MXBaseModel<MoCoinPayBean> mBaseModel = null;
	private final String STRING_TX_TYPE = "txType";
	private final String STRING_BEGIN_NUM = "beginNum";
	private final String STRING_END_NUM = "endNum";
	public MyBillCtrl(MyBillActivity mActivity, List<String> mMoreList) {
		this.mActivity = mActivity;
		this.mMoreList = mMoreList;
	}
	/**
	 * 账单列表查询
	 * @param mUserId 用户ID
	 * @param txType 交易类型
	 * @param beginNum 记录开始的序号
	 * @param endNum 记录结束的序号
	 * @param mCallBack 回调
	 */
	public void requestMyBillList(String mUserId, TxType txType, int beginNum, int endNum, MXRequestCallBack mCallBack){
		// With no activity nothing is sent and the callback is never called.
		if(mActivity == null){
			return;
		}
		if(mBaseModel == null){
			mBaseModel = new MXBaseModel<MoCoinPayBean>(mActivity, MoCoinPayBean.class);
		}
		// 0: GET
		if(txType == TxType.ALL){
			String mUrlString = String.format(URLConfig.WALLET_GET_ALL_MOCOINPAY, mUserId, beginNum, endNum);
			mBaseModel.httpJsonRequest(0, mUrlString, null, mCallBack);
		}else {
			String mUrlString = String.format(URLConfig.WALLET_GET_MOCOINPAY, mUserId, txType.nCode, beginNum, endNum);
			mBaseModel.httpJsonRequest(0, mUrlString, null, mCallBack);
		}
	}
	/**
	 * 账单提示页面Tab改变时调用 设置被点击的选项的颜色 弹出popwindow
	 * @param mTextView 被点击的View
	 * @param mSelectString 当前选择的item
	 */
	public void mBillTipTabChange(TextView mTextView, String mSelectString){
		// 点到最后一个Tab时弹出或关闭列表
		if(mTextView.equals(mActivity.mTextViews[mActivity.mTextViews.length - 1])){
			// 弹出列表
			if(mBillMoreTabPopupWindow != null && mBillMoreTabPopupWindow.isShowing()){
				// A second tap on the last tab while the popup is open closes it.
				mBillMoreTabPopupWindow.dismiss();
			}
			else{
				// The popup is created once and reused, so the choices list is read only on the
				// first show. The listener, background, outside-touch flag and selected item are
				// set again on every show.
				if (mBillMoreTabPopupWindow == null) {
					mBillMoreTabPopupWindow = new BillMoreTabPopupWindow(mActivity, mMoreList, 
							ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				} 
				mBillMoreTabPopupWindow.setBillMoreTabPopupItemDelClickListner(mActivity);
				mBillMoreTabPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mBillMoreTabPopupWindow.setOutsideTouchable(true);
				// 设置选中的item
				mBillMoreTabPopupWindow.setSelectItem(mSelectString);
				// Anchored under the activity's tab view with no offset.
				mBillMoreTabPopupWindow.showAsDropDown(mActivity.mTabView, 0, 0);
			}
		}
		else{
			// Tapping the last tab never changes colours; only the other tabs go through
			// changeTextColor.
			changeTextColor(mTextView);
		}
	}
	
	/**
	 * 设置账单提示页面Tab内文字颜色
	 * @param mTextView 被点击的textView
	 */
	public void changeTextColor(TextView mTextView){
		// Every tab is repainted on each call. The match gets the clicked colour and fires the
		// listener with its trimmed label, and the rest get the normal colour. If mTextView is not
		// in the array, all tabs are reset and no listener fires.
		for(int i = 0; i < mActivity.mTextViews.length; i++){
			// 被点击的TextView设为选中颜色
			if(mActivity.mTextViews[i].equals(mTextView)){
				mActivity.mTextViews[i].setTextColor(mActivity.getResources().getColor(R.color.text_color_click));
				if(mBillTabChangeListener != null){
					mBillTabChangeListener.tabChange(mTextView.getText().toString().trim());
				}
			}
			// 其他的TextView恢复普通颜色
			else{
				mActivity.mTextViews[i].setTextColor(mActivity.getResources().getColor(R.color.text_color_title));
			}
		}
	}
	/**
	 * Receives the displayed label of the chosen tab, not a TxType value, so mapping the label to
	 * a type is left to the implementer.
	 */
	public interface BillTabChangeListener{
		/**
		 * 筛选方式改变
		 * @param mTxType 交易类型名称
		 */
		public void tabChange(String mTxType);
	}
	public void setBillTabChangeListener(BillTabChangeListener mBillTabChangeListener){
		this.mBillTabChangeListener = mBillTabChangeListener;
	}
	public enum TxType{
		/** 所有类型 */
		ALL(-1),
		/** 购买魔币 */
		PURCHASE_MOBI(1),
		/** 赠送魔币 */
		GIFT_MOBI(2),
		/** 消费魔币 */
		CONSUME_MOBI(3),
		/** 转账 */
		TRANSFER_ACCOUNTS(4),
		/** 确认交易 */
		CONFIRM_THE_TRANSACTION(5),
		/** 退款退回 */
		DRAWBACK(6),
		/** 担保交易 */
		WARRANT_CONSUME_MOBI(7),
		/** 提现 */
		WITHDRAW(8),
		/** 游戏赚取 */
		GAME_GET_MOBI(9),
		/** 推广赚取 */
		INVITE_REGIST_MOBI(10),
		/** 摇一摇赚取 */
		SHARK_GET_MOBI(11),
		/** 游戏偷取 */
		GAME_STEAL_MOBI(12);
		
		private int nCode;
		private TxType(int _nCode){
			this.nCode = _nCode;
		}
		
		/**
		 * Returns the numeric code as text, e.g. ALL gives "-1" and GIFT_MOBI gives "2", so string
		 * concatenation yields the code rather than the constant name.
		 */
		public String toString() {
			return String.valueOf(nCode);
		}
	}
}
