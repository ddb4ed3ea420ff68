package com.drasarel.chat.single.bean;

import java.io.Serializable;

/**
 * Coupon or gift/exchange card part of a rich message (ty 2 coupon, 5 card); field1 holds "goodsId,shopId,couponId,couponCode" for a coupon and "goodsId,shopId,orderId,goodsType,couponsId" for a card.
 */
public class IMRichCouponBody extends IMRichBaseBody implements Serializable {
    private static final long serialVersionUID = -5583839198191978L;
}
