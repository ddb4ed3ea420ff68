/*
 * Starts a payment in an external payment app wrapped by CallUnsPay, using the constructor's
 * context, which must be an Activity. When the app is missing, it copies the bundled APK from
 * assets and starts its installation instead of paying, so the caller has to trigger the payment
 * again afterwards. When the app is present, it builds a parameter string plus an MD5 MAC over a
 * second, key-bearing string, then launches the app for a result with request code PAY. Missing
 * account or merchant data only produce a warning toast.
 */
package com.drasarel.wallet.ctrl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.evsarex.config.URLConfig;
import com.evsarex.lib.assist.Toastor;
import com.evsarex.lib.utils.MD5Util;
import com.evsarex.utils.TextUtils;
import com.uns.pay.example.CallUnsPay;
import com.vellarex.evsarex.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 微银行页面jump **/
public class WalletCallUnsPayCtrl {
	private final String TAG = WalletCallUnsPayCtrl.class.getSimpleName();
	private Context mContext;
	/**
	 * Request code passed to startActivityForResult; the hosting activity's onActivityResult must
	 * match it to read the payment outcome.
	 */
	public static final int PAY = 10001;

	public WalletCallUnsPayCtrl(Context context) {
		mContext = context;
	}

	/** 调起开始交易 **/
	public void startCallUnsPay(String unspayAccount, String merchantId,
			String orderId, String commodity, String amount, Toastor mToastor) {
		// Both the pay account and merchant id must be non-empty, otherwise only the data warning
		// is shown; mToastor may be null, in which case a plain Toast is used.
		if (TextUtils.getString(unspayAccount).length() > 0
				&& TextUtils.getString(merchantId).length() > 0) {
			CallUnsPay mcCallUnsPay = new CallUnsPay((Activity) mContext,
					"com.uns.payp2p", "mobilepayp2p.apk");
			boolean isInstar = mcCallUnsPay.isApkInstalled();
			// If the APK cannot be copied from assets, the user gets a warning and neither install
			// nor payment starts.
			if (!isInstar) {
				boolean isdunp = mcCallUnsPay.dumpApkFromAssets();
				if (isdunp) {
					mcCallUnsPay.InstallAPK();
				} else {
					if (mToastor == null) {
						Toast.makeText(mContext,R.string.wallet_ysb_warning,Toast.LENGTH_SHORT).show();
					} else {
						mToastor.showSingletonToast(R.string.wallet_ysb_warning);
					}
				}
			} else {
				Uri uri = Uri.parse("unspay://payforp2p");
				Intent intent = new Intent("com.uns.pay.PAYFORP2P", uri);
				String merchantKey = URLConfig.getMerchantKey();
				String responseMode = "2";
				String bankCode = "";
				String userType = "P";
				String time = getsysTime();
				String currencyType = "CNY";
				// Formats with two decimals and a dot separator whatever the device locale; amount
				// must parse as a double or Double.valueOf throws. "#.00" drops the leading zero
				// below 1, so 0.5 becomes ".50" and the branch prefixes "0" to give "0.50", while
				// 12.3 becomes "12.30".
				DecimalFormat de = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
				double fromatAmount = Double.valueOf(amount);
				String s = "";
				if (fromatAmount < 1) {
					s = "0" + de.format(fromatAmount);
				} else {
					s = de.format(fromatAmount);
				}
				String commission = "0.00";
				String remark = "pay";
				// The MAC input is a fixed sequence of fields ending with the merchant key; the
				// key is signed but not placed in the string sent to the app, and time and the
				// formatted amount are computed once so both strings carry the same values.
				StringBuilder name = new StringBuilder("merchantId=")
						.append(merchantId).append("&responseMode=")
						.append(responseMode).append("&userType=")
						.append(userType).append("&userId=")
						.append(unspayAccount).append("&orderId=")
						.append(orderId).append("&time=").append(time)
						.append("&currencyType=").append(currencyType)
						.append("&amount=").append(s).append("&commission=")
						.append(commission).append("&remark=").append(remark)
						.append("&bankCode=").append(bankCode)
						.append("&merchantKey=").append(merchantKey);
				String mac = MD5Util.getMD5ofStr(name.toString(), false);
				String assuredPay = "false";
				String mobile = "";
				String userName = "";
				String idCard = "";
				if (idCard.equals(""))
					idCard = "000000000000000000";
				String cardNo = "";
				String noticeCodeUrl = "http://172.22.201.240:8080/platform/demo/orderPayAffirm";
				String version = "3.0.0";
				String mode = URLConfig.getMerchantMode();
				String merchantName = mContext.getString(R.string.purchase_mobi_evsarex_company);
				String toUserId = "";
				String merchantUrl = URLConfig.WALLET_MERCHANTURL;
				StringBuilder par = new StringBuilder("mode=")
						.append(mode)
						.append("&transId=&merchantId=")
						.append(merchantId)
						.append("&merchantUrl=")
						.append(merchantUrl)
						.append("&responseMode=")
						.append(responseMode)
						.append("&orderId=")
						.append(orderId)
						.append("&currencyType=")
						.append(currencyType)
						.append("&amount=")
						.append(s)
						.append("&assuredPay=")
						.append(assuredPay)
						.append("&time=")
						.append(time)
						.append("&remark=")
						.append(remark)
						.append("&merchantName=")
						.append(merchantName)
						.append("&commodity=")
						.append(commodity)
						.append("&version=")
						.append(version)
						.append("&userId=")
						.append(unspayAccount)
						.append("&mobile=")
						.append(mobile)
						.append("&name=")
						.append(userName)
						.append("&identify=")
						.append(idCard)
						.append("&cardNo=")
						.append(cardNo)
						.append("&noticeCodeUrl=")
						.append(noticeCodeUrl)
						.append("&toUserId=")
						.append(toUserId)
						.append("&userType=")
						.append(userType)
						.append("&commission=")
						.append(commission)
						.append("&bankCode=").append(bankCode)
						.append("&payType=1");
				// The MAC is appended last, after payType, and the whole string travels in the
				// "para" extra.
				String paraPay = par.toString().concat("&mac=").concat(mac);
				intent.putExtra("para", paraPay);
				((Activity) mContext).startActivityForResult(intent, PAY);
			}
		} else {
			if (mToastor == null) {
				Toast.makeText(mContext, R.string.wallet_data_warning, Toast.LENGTH_SHORT).show();
			} else {
				mToastor.showSingletonToast(R.string.wallet_data_warning);
			}
		}
	}

	/** 时间精确去秒 */
	public String getsysTime() {
		// Returns local time to the second as 14 digits, year first with no separators, in the
		// device's default time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = df.format(new Date());
		return time;
	}
}
