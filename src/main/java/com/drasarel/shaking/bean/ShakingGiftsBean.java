/*
 * Models the reply of one shake as a tree of serializable objects. The outer reply holds a
 * ShakingGiftsData, which carries the token for the next shake, the friends met and three prize
 * slots. A reader checks type first (1, 2 or 3) and then takes getGift, getCoupon or getTopic,
 * treating the other two slots as null. Every nested class implements Serializable, so the whole
 * ShakingGiftsData, prize and friends included, can travel as one Intent extra. Each accessor only
 * gets or sets one field, with no checks or copying.
 */
package com.drasarel.shaking.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of one shake. result false means nothing was won; data then may be null. Only the part
 * named by data.type (gift, coupon or topic) is filled.
 */
public class ShakingGiftsBean extends MXBaseBean {

    /**
     * Fixed stream version for Java serialization. A serialized instance reads back only into a
     * class with the same value, otherwise deserialization throws InvalidClassException, so change
     * it only when old serialized forms must be refused.
     */
    private static final long serialVersionUID = 4216031963560393385L;

    /**
     * Null unless the reply carries data or a setter stores one; check for null before reading
     * type or the token from it.
     */
    private ShakingGiftsData data;

    public ShakingGiftsData getData() {
        return data;
    }

    public void setData(ShakingGiftsData data) {
        this.data = data;
    }

    /**
     * What one shake won, with the friends met; passed between screens as an Intent extra.
     */
    public static class ShakingGiftsData implements Serializable {

        /**
         * Each Serializable class carries its own version value, and a mismatch on any nested
         * class also fails deserialization of the whole ShakingGiftsData.
         */
        private static final long serialVersionUID = 794976655189652502L;

        /** 1 gift, 2 coupon, 3 topic. */
        private int type;
        /** Token to sign the next shake with. */
        private String shakeToken;
        /** 1 when more friends shook than are listed in shakeFriends. */
        private int allfriends;
        /**
         * Stored as received with no format check; null when the reply omits it.
         */
        private String cityCountryCode;
        /** Friends who shook at the same time. */
        private List<ShakingPeopleBean.ShakingPeople> shakeFriends;
        /**
         * Read this only when type is 1. An absent object leaves the field null, and calling any
         * getter on it then throws NullPointerException.
         */
        private ShakingGift gift;
        /**
         * Read only when type is 2; the same null rule as gift applies.
         */
        private ShakingCoupon coupon;
        /**
         * Read only when type is 3. A type of 0, which the int field holds when the reply omits
         * it, matches none of the three slots, so a reader must also handle that case.
         */
        private ShakingTopic topic;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Returns the token exactly as received; it is null if the reply carried none, so a caller
         * that signs the next shake with it must handle that case.
         */
        public String getShakeToken() {
            return shakeToken;
        }

        public void setShakeToken(String shakeToken) {
            this.shakeToken = shakeToken;
        }

        /**
         * An int, not a boolean: compare it with 1 rather than treating any nonzero value as true.
         */
        public int getAllfriends() {
            return allfriends;
        }

        public void setAllfriends(int allfriends) {
            this.allfriends = allfriends;
        }

        public String getCityCountryCode() {
            return cityCountryCode;
        }

        public void setCityCountryCode(String cityCountryCode) {
            this.cityCountryCode = cityCountryCode;
        }

        /**
         * This field has no initial list, unlike the lists of the other beans, so this returns
         * null rather than an empty list when the reply omits the friends; check for null before
         * iterating.
         */
        public List<ShakingPeopleBean.ShakingPeople> getShakeFriends() {
            return shakeFriends;
        }

        /**
         * Keeps the caller's list itself, with no copy, so later changes to that list show through
         * this object. Its elements are the nested ShakingPeople of ShakingPeopleBean, which is
         * Serializable too, as serializing this object requires.
         */
        public void setShakeFriends(List<ShakingPeopleBean.ShakingPeople> shakeFriends) {
            this.shakeFriends = shakeFriends;
        }

        public ShakingGift getGift() {
            return gift;
        }

        public void setGift(ShakingGift gift) {
            this.gift = gift;
        }

        public ShakingCoupon getCoupon() {
            return coupon;
        }

        public void setCoupon(ShakingCoupon coupon) {
            this.coupon = coupon;
        }

        public ShakingTopic getTopic() {
            return topic;
        }

        public void setTopic(ShakingTopic topic) {
            this.topic = topic;
        }
        /**
         * A voucher (giftType 1) or mocoin prize.
         */
        public static class ShakingGift implements Serializable {

            /**
             * Own serialization version of the gift class, independent of the enclosing classes'
             * values.
             */
            private static final long serialVersionUID = 85486645125924169L;

            private long giftId;
            /** History record type: 1 voucher, 4 mocoin. */
            private int type;
            private String giftName;
            /** 1 voucher (exchanged at the shop), other values mocoin. */
            private int giftType;
            /** Address of the shop. */
            private String address;
            /** Distance to the shop in metres. */
            private double distance;
            /** 2 valid from ust to uet, other values no time limit. */
            private int giftVaildType;
            /** Start of validity. */
            private String ust;
            /** End of validity. */
            private String uet;
            /** When the history row was saved. */
            private String createTime;
            private String giftImage;
            private String shopLogo;
            /**
             * A double, so a value such as 0.1 is held only approximately; format it before
             * showing it rather than printing the raw double.
             */
            private double worth;
            /**
             * A long that is 0 when the reply omits it, so a missing id cannot be told apart from
             * a real id of 0; the same holds for goodsId below.
             */
            private long shopId;
            private long goodsId;
            /**
             * A String, unlike the numeric ids above, so it is null rather than 0 when the reply
             * omits it.
             */
            private String orderId;

            public long getGiftId() {
                return giftId;
            }

            public void setGiftId(long giftId) {
                this.giftId = giftId;
            }

            /**
             * This is the history record type of the gift (1 or 4), not the 1, 2 or 3 prize type
             * of the enclosing ShakingGiftsData; the two type fields must not be mixed up.
             */
            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getGiftName() {
                return giftName;
            }

            public void setGiftName(String giftName) {
                this.giftName = giftName;
            }

            /**
             * Decides how the prize is redeemed. Only the value 1 is a voucher, so a 0 from a
             * missing field falls in the mocoin branch.
             */
            public int getGiftType() {
                return giftType;
            }

            public void setGiftType(int giftType) {
                this.giftType = giftType;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            /**
             * 0.0 when the reply omits it, which reads the same as a shop at zero metres.
             */
            public double getDistance() {
                return distance;
            }

            public void setDistance(double distance) {
                this.distance = distance;
            }

            /**
             * Compare this with 2 before showing ust and uet as a validity range.
             */
            public int getGiftVaildType() {
                return giftVaildType;
            }

            public void setGiftVaildType(int giftVaildType) {
                this.giftVaildType = giftVaildType;
            }

            /**
             * Returned as the raw string from the reply. No date parsing, and no ordering check
             * against uet, is done here.
             */
            public String getUst() {
                return ust;
            }

            public void setUst(String ust) {
                this.ust = ust;
            }

            public String getUet() {
                return uet;
            }

            public void setUet(String uet) {
                this.uet = uet;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getGiftImage() {
                return giftImage;
            }

            public void setGiftImage(String giftImage) {
                this.giftImage = giftImage;
            }

            public String getShopLogo() {
                return shopLogo;
            }

            public void setShopLogo(String shopLogo) {
                this.shopLogo = shopLogo;
            }

            public double getWorth() {
                return worth;
            }

            public void setWorth(double worth) {
                this.worth = worth;
            }

            public long getShopId() {
                return shopId;
            }

            public void setShopId(long shopId) {
                this.shopId = shopId;
            }

            public long getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(long goodsId) {
                this.goodsId = goodsId;
            }

            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }
        }

        /**
         * A coupon of a shop.
         */
        public static class ShakingCoupon implements Serializable {

            /**
             * Own serialization version of the coupon class.
             */
            private static final long serialVersionUID = 988686149218179111L;

            private long giftId;
            /** History record type (2 = coupon). */
            private int type;
            private String couponName;
            /**
             * Present here but not in ShakingGift, which carries no shop name.
             */
            private String shopName;
            /** Address of the shop. */
            private String address;
            /** Distance to the shop in metres. */
            private double distance;
            /** Start of validity. */
            private String ust;
            /** End of validity. */
            private String uet;
            /** When the history row was saved. */
            private String createTime;
            /**
             * Counterpart of giftImage in ShakingGift, kept as a plain address string.
             */
            private String couponImage;
            private String shopLogo;
            /**
             * Same kind of double as ShakingGift.worth; format it before display.
             */
            private double worth;
            private long shopId;
            private long goodsId;
            /** Code of the coupon. */
            private String internalCode;

            public long getGiftId() {
                return giftId;
            }

            public void setGiftId(long giftId) {
                this.giftId = giftId;
            }

            /**
             * History record type of the coupon. It is distinct from the prize type of
             * ShakingGiftsData, although both use 2 for a coupon.
             */
            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getCouponName() {
                return couponName;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public double getDistance() {
                return distance;
            }

            public void setDistance(double distance) {
                this.distance = distance;
            }

            public String getUst() {
                return ust;
            }

            public void setUst(String ust) {
                this.ust = ust;
            }

            public String getUet() {
                return uet;
            }

            public void setUet(String uet) {
                this.uet = uet;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getCouponImage() {
                return couponImage;
            }

            public void setCouponImage(String couponImage) {
                this.couponImage = couponImage;
            }

            public String getShopLogo() {
                return shopLogo;
            }

            public void setShopLogo(String shopLogo) {
                this.shopLogo = shopLogo;
            }

            public double getWorth() {
                return worth;
            }

            public void setWorth(double worth) {
                this.worth = worth;
            }

            public long getShopId() {
                return shopId;
            }

            public void setShopId(long shopId) {
                this.shopId = shopId;
            }

            public long getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(long goodsId) {
                this.goodsId = goodsId;
            }

            /**
             * Null when the reply carries no code. Being a String, a code that looks numeric keeps
             * any leading zeros.
             */
            public String getInternalCode() {
                return internalCode;
            }

            public void setInternalCode(String internalCode) {
                this.internalCode = internalCode;
            }
        }

        /**
         * A topic to take part in.
         */
        public static class ShakingTopic implements Serializable {

            /**
             * Own serialization version of the topic class.
             */
            private static final long serialVersionUID = 651601354641689565L;

            /** Id of the topic. */
            private long giftId;
            private String topicLogo;
            private String topicImage;
            private String topicTitle;
            /**
             * Plain text shown with the topic. Unlike the gift and the coupon, a topic has no
             * shop, distance or validity fields.
             */
            private String desc;

            public long getGiftId() {
                return giftId;
            }

            public void setGiftId(long giftId) {
                this.giftId = giftId;
            }

            public String getTopicLogo() {
                return topicLogo;
            }

            public void setTopicLogo(String topicLogo) {
                this.topicLogo = topicLogo;
            }

            public String getTopicImage() {
                return topicImage;
            }

            public void setTopicImage(String topicImage) {
                this.topicImage = topicImage;
            }

            public String getTopicTitle() {
                return topicTitle;
            }

            public void setTopicTitle(String topicTitle) {
                this.topicTitle = topicTitle;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }
    }
}
