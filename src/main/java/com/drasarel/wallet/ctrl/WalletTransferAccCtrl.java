/*
 * Drives the transfer screen. It enables the next button only while the activity's wallet number
 * field holds a nonzero int, and it posts a transfer request signed with an MD5 over key=value
 * pairs. The activity serves as both the field source and the request context; when it is null,
 * every method does nothing. The caller supplies the response callback. cancelRequesting works
 * only after a first request has created the model.
 */
package com.drasarel.wallet.ctrl;

import android.widget.Button;

import com.drasarel.wallet.WalletTransferAccActivity;
import com.drasarel.wallet.bean.WalletBean;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.utils.MD5Util;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;

import java.util.HashMap;
import java.util.Map;

public class WalletTransferAccCtrl {

    private final String STRING_USERID = "userId";

    /**
     * 用户
     */
    public static final int WALLET_TYPE_USER = 2;

    private final String STRING_TOID = "toId";
    private final String STRING_TOTYPE = "toType";
    private final String STRING_TXTYPE = "txType";
    private final String STRING_PASSWORD = "txPassword";
    private final String STRING_TXAMT = "txAmt";
    private final String STRING_TXUSAGE = "txUsage";
    private final String STRING_MAC = "txMac";
    /**
     * Created on the first transfer request and then kept, so cancelRequesting reaches the same
     * model that sent it.
     */
    private MXBaseModel<WalletBean> mBaseModel = null;
    private WalletTransferAccActivity mAccActivity = null;

    /**
     * 系统收益
     */
    public static final int WALLET_TYPE_SYSTEM = 1;

    /**
     * 商铺
     */
    public static final int WALLET_TYPE_SHOP = 3;

    /**
     * 游戏
     */
    public static final int WALLET_TYPE_GAME = 4;

    public WalletTransferAccCtrl(WalletTransferAccActivity mAccActivity) {
        this.mAccActivity = mAccActivity;
    }

    /**
     * 验证输入框，当前页面调用
     */
    public void validate(Button mButton) {
        if(mButton != null && mAccActivity != null) {
            // Reads the activity's field directly, so mWalletNumEt must already be set up when
            // validate runs.
            String mMobiNum = mAccActivity.mWalletNumEt.getText().toString().trim();
            try {
                // An empty string fails the length check without being parsed. Text that is not a
                // number, or a value above 2147483647 such as "13800000000", throws and disables
                // the button in the catch. "0" and "000" parse to 0 and also disable it.
                if(mMobiNum.length() >= 1 && Integer.valueOf(mMobiNum) != 0) {
                    nextUsability(mButton, true);
                } else {
                    nextUsability(mButton, false);
                }
            } catch(NumberFormatException e) {
                e.printStackTrace();
                nextUsability(mButton, false);
            }

        }
    }

    /**
     * 设置下一步按钮的可用性
     *
     * @param Usability
     */
    public void nextUsability(Button mButton, boolean Usability) {
        // The button itself is not null-checked here; validate checks it, and other callers must
        // pass a non-null button.
        if(mAccActivity != null) {
            mButton.setEnabled(Usability);
        }
    }

    /**
     * 提交转账请求
     */
    public void requestPurchaseIntegral(String userId, String toId, int toType, int txType, String txPassword,
            int txAmt, String txUsage, final MXRequestCallBack mxRequestCallBack) {
        if(mAccActivity != null) {
            if(mBaseModel == null) {
                mBaseModel = new MXBaseModel<WalletBean>(mAccActivity, WalletBean.class);
            }
            Map<String, Object> parameter = new HashMap<String, Object>();
            parameter.put(STRING_USERID, userId);
            parameter.put(STRING_TOID, toId);
            parameter.put(STRING_TOTYPE, toType);
            parameter.put(STRING_TXTYPE, txType);
            parameter.put(STRING_PASSWORD, txPassword);
            parameter.put(STRING_TXAMT, txAmt);
            parameter.put(STRING_TXUSAGE, txUsage);


            // This uses the same key=value order as the purchase hash, but ends at toType with no
            // orderId or sourceId. For example, userId "7", txType 2 and txAmt 100 start it as
            // "userId=7&txType=2&txAmt=100".
            StringBuffer macSource = new StringBuffer(100);
            macSource.append("userId=").append(userId);
            macSource.append("&txType=").append(txType);
            macSource.append("&txAmt=").append(txAmt);
            macSource.append("&txUsage=").append(txUsage);
            macSource.append("&txPassword=").append(txPassword);
            macSource.append("&toId=").append(toId);
            macSource.append("&toType=").append(toType);

            String nowMac = MD5Util.getMD5ofStr(macSource.toString(), true);
            parameter.put(STRING_MAC, nowMac);
            // The caller's callback receives the raw result; this class does no type check and
            // shows no toast.
            mBaseModel.httpJsonRequest(1, URLConfig.WALLET_POST_TRANSTER_MOCOIN, parameter,
                    mxRequestCallBack);
        }
    }

    public void cancelRequesting() {
        // Does nothing before the first request, because the model is still null then.
        if(mAccActivity != null) {
            if(mBaseModel != null) {
                mBaseModel.cancelRequest();
            }
        }
    }

}
