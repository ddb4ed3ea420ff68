/*
 * Sends two kinds of wallet POST requests: a purchase that carries the trade password, and an
 * order creation. Each request builds a parameter map, adds an MD5 hash over a fixed selection and
 * order of its fields, and sends through an MXBaseModel created on first use. A response that
 * parses into the expected bean goes to the one registered WalletRurchaseListener. Any other
 * response is passed with its status code to ShowUtil, which shows an error toast. If the context
 * given to the constructor is null, both request methods return without doing anything.
 */
package com.drasarel.wallet.ctrl;

import android.content.Context;

import com.drasarel.wallet.bean.OrderBean;
import com.drasarel.wallet.bean.WalletBean;
import com.drasarel.wallet.dialog.MxPasswordDialog;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.utils.MD5Util;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 消费的逻辑控制业务类
 */
public class WalletPurchaseCtrl {
    public String TAG = WalletPurchaseCtrl.class.getSimpleName();
    private final String STRING_USER_ID = "userId";
    private final String STRING_TO_ID = "toId";
    private final String STRING_TYPE = "txType";
    private final String STRING_PASSWORD = "txPassword";
    private final String STRING_ORDERID = "orderId";
    private final String STRING_TXAMT = "txAmt";
    private final String STRING_ISPODED = "isPoDed";
    private final String STRING_TXPOINTS = "txPoints";
    private final String STRING_TXUSAGE = "txUsage";
    /**
     * Only requestOrder uses this "mac" key; requestPurchase puts its hash under the literal key
     * "txMac".
     */
    private final String STRING_TXMAC = "mac";
    private final String STRING_SHOP_ID = "shopId";
    private final String STRING_GOODS_ID = "goodsId";
    private final String STRING_GOODS_NAME = "goodsName";
    private final String STRING_GOODS_COUNT = "goodsCount";
    private final String STRING_GOODS_PRICE = "goodsPrice";
    private final String STRING_ORDER_TYPE = "orderType";
    private final String STRING_PICKUP_TYPE = "pickupType";
    private final String TOTYPE = "toType";
    private final String SOURCEID = "sourceId";
    private MxPasswordDialog mxPasswordDialog = null;
    private WalletRurchaseListener mWalletRurchaseListener = null;
    /**
     * Each model is created on the first call of its request method and reused afterwards, one per
     * response bean type, so WalletBean and OrderBean parsing stay separate.
     */
    private MXBaseModel<WalletBean> mxBaseModel = null;
    private MXBaseModel<OrderBean> mxBaseModel2 = null;
    private Context mContext;

    /**
     * A null context is allowed, but then no request is ever sent.
     */
    public WalletPurchaseCtrl(Context context) {
        mContext = context;
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one. Set it before a
     * response arrives, because results received while it is null are dropped without notice.
     */
    public void setWalletRurchaseListener(WalletRurchaseListener mWalletRurchaseListener) {
        this.mWalletRurchaseListener = mWalletRurchaseListener;
    }

    /**
     * 消费post带交易密码
     */
    public void requestPurchase(String userId, String toId, final int txType, final String txPassword, String orderId,
            int txAmt, String txUsage, String sourceId, int toType) {
        if (mContext != null) {
            Map<String, Object> parameter = new HashMap<String, Object>();
            parameter.put(STRING_USER_ID, userId);
            parameter.put(STRING_TO_ID, toId);
            parameter.put(STRING_TYPE, txType);
            parameter.put(STRING_PASSWORD, txPassword);
            parameter.put(STRING_ORDERID, orderId);
            parameter.put(STRING_TXAMT, txAmt);
            parameter.put(SOURCEID, sourceId);
            parameter.put(TOTYPE, toType);
            parameter.put(STRING_TXUSAGE, txUsage);

            //mac
            StringBuffer macSource = new StringBuffer(100);
            macSource.append("userId=").append(userId);
            macSource.append("&txType=").append(txType);
            macSource.append("&txAmt=").append(txAmt);
            macSource.append("&txUsage=").append(txUsage);
            macSource.append("&txPassword=").append(txPassword);
            macSource.append("&toId=").append(toId);
            macSource.append("&toType=").append(toType);
            macSource.append("&orderId=").append(orderId);
            macSource.append("&sourceId=").append(sourceId);
            String nowMac = MD5Util.getMD5ofStr(macSource.toString(), true);

            // The password is both sent in the map and included in the hash, so the receiving side
            // can check it against the same ordered string.
            parameter.put("txMac", nowMac);

            if (mxBaseModel == null) {
                mxBaseModel = new MXBaseModel<WalletBean>(mContext, WalletBean.class);
            }
            mxBaseModel.httpJsonRequest(1, URLConfig.WALLET_POST_TXMOCOIN, parameter, new MXRequestCallBack() {

                @Override
                public void receive(int httpStatusCode, Object data) {
                    // Success is decided only by the parsed type, not by httpStatusCode. Null
                    // data, or data of any other type, goes to the toast helper together with the
                    // status code.
                    if (data != null && data instanceof WalletBean) {
                        WalletBean mBean = (WalletBean) data;
                        if (mWalletRurchaseListener != null) {
                            mWalletRurchaseListener.puurchaseResultCallBack(mBean);
                        }
                    } else {
                        ShowUtil.showHttpRequestErrorResutToast(mContext, httpStatusCode, data);
                    }
                }
            });
        }
    }

    /**
     * userId, shopId and goodsId are boxed into the map as Long, and orderType and pickupType as
     * Short, so they are serialized with those types.
     */
    public void requestOrder(String orderId, long userId, long shopId, long goodsId, String goodsName, int goodsCount,
            int goodsPrice, short orderType, short pickupType) {

        if (mContext != null) {
            Map<String, Object> parameter = new HashMap<String, Object>();
            parameter.put(STRING_ORDERID, orderId);
            parameter.put(STRING_USER_ID, userId);
            parameter.put(STRING_SHOP_ID, shopId);
            parameter.put(STRING_GOODS_ID, goodsId);
            parameter.put(STRING_GOODS_NAME, goodsName);
            parameter.put(STRING_GOODS_COUNT, goodsCount);
            parameter.put(STRING_GOODS_PRICE, goodsPrice);
            parameter.put(STRING_ORDER_TYPE, orderType);
            parameter.put(STRING_PICKUP_TYPE, pickupType);

            // The order hash joins bare values without keys:
            // userId&shopId&goodsId&goodsCount&goodsPrice. orderId, goodsName, orderType and
            // pickupType are not covered. For example, 5, 9, 12, 2 and 300 give "5&9&12&2&300".
            StringBuffer macSource = new StringBuffer(100);
            macSource.append(String.valueOf(userId)).append("&").append(String.valueOf(shopId)).append("&")
                    .append(String.valueOf(goodsId)).append("&").append(String.valueOf(goodsCount)).append("&")
                    .append(goodsPrice);
            String nowMac = MD5Util.getMD5ofStr(macSource.toString(), true);
            parameter.put(STRING_TXMAC, nowMac);

            if (mxBaseModel2 == null) {
                mxBaseModel2 = new MXBaseModel<OrderBean>(mContext, OrderBean.class);
            }
            mxBaseModel2.httpJsonRequest(1, URLConfig.WALLET_POST_ORDER, parameter,
                    new MXRequestCallBack() {

                        @Override
                        public void receive(int httpStatusCode, Object data) {
                            // On success this calls orderResultCallBack, not the purchase
                            // callback. A failed order is reported only through the toast.
                            if (data != null && data instanceof OrderBean) {
                                OrderBean mBean = (OrderBean) data;
                                if (mWalletRurchaseListener != null) {
                                    mWalletRurchaseListener.orderResultCallBack(mBean);
                                }
                            } else {

                                ShowUtil.showHttpRequestErrorResutToast(mContext, httpStatusCode, data);
                            }
                        }
                    });
        }
    }

    /**
     * 消费和下单结果回调
     */
    public interface WalletRurchaseListener {
        /**
         * Receives the WalletBean parsed from a requestPurchase response.
         */
        public void puurchaseResultCallBack(WalletBean mBean);

        /**
         * Receives the OrderBean parsed from a requestOrder response.
         */
        public void orderResultCallBack(OrderBean mBean);
    }
}
