/*
 * Response wrapper carrying the full detail of one goods item in ShopInfoData. That covers text,
 * stock and purchase limits, regular, special and coupon prices, listing times kept as strings,
 * counters, a picture list, and the selling shop. The shop side comes in two shapes: ShopBo with
 * contact and location fields, and Shops with a count, a flag and a list of ShopIds. Nothing here
 * computes values. Apart from getGoodsPicture, every getter returns its stored field unchanged.
 */
package com.drasarel.shopping.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopInfoBean extends MXBaseBean {
    private static final long serialVersionUID = -8040524290166199685L;

    /**
     * Starts as an empty ShopInfoData, so getData is non-null until setData passes null. Every
     * field of that default object is 0 or null, except shopBo and shops, which are empty nested
     * objects.
     */
    private ShopInfoData data = new ShopInfoData();
    public ShopInfoData getData() {
        return data;
    }
    public void setData(ShopInfoData data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so creating one needs a ShopInfoBean instance, e.g.
     * bean.new ShopInfoData(). The same holds one level down: a GoodsPicture, ShopBo or Shops is
     * made from a ShopInfoData, and a ShopIds from a Shops.
     */
    public class ShopInfoData implements Serializable {
        private static final long serialVersionUID = -8120525590168199685L;

        private int snapshotNo;
        /**
         * Held as an int, not a boolean, and stored without any range check.
         */
        private int isSale;
        /**
         * Stock is kept twice, in this int field and in goodsStock, a long. Nothing here keeps the
         * two in step, so callers must choose which one they read.
         */
        private int nowGoodsStock;
        /**
         * goodsType, couponType, goodsStatus and goodsGroupId are longs, while the other codes and
         * flags in this class are mostly ints. All values are stored unchanged.
         */
        private long goodsType;
        private String goodsSummary;/** 商品简介*/
        private String goodsDetail;/** 商品详情*/

        private long goodsStock;/** 商品库存*/
        /**
         * Listing times are plain strings stored as received, with no parsing or format check.
         * Comparing or ordering them needs parsing by the caller.
         */
        private String goodsUpTime;/** 商品上架时间*/
        private String goodsDownTime;/** 商品下架时间*/
        private String goodsRule;/** 商品规则*/
        private String goodsStartTime;
        private String goodsEndTime;
        private int isRecommend;/** 是否推荐*/
        /**
         * This is the ordinary purchase limit. specialBuyMax is a separate limit for the special
         * price, and this class does not choose between them.
         */
        private long goodsBuyMax;/**商品限购*/

        /**
         * The category id is a String while goodsGroupId is a long, so the two ids are compared
         * and passed in different forms.
         */
        private String goodsCategoryId;
        private String goodsCategoryName;
        /**
         * This class derives nothing from price. A discount shown against primePrice or
         * specialPrice has to be computed by the caller.
         */
        private double price;
        private double primePrice;
        private String sendMethod;         //配送方式
        private double postage;            //邮费
        private long couponType;
        /**
         * A long used as a flag beside the int flags isSale and isRecommend, so code reading
         * several flags must handle both widths.
         */
        private long isSpecial;             //是否特价
        /**
         * This field has no effect on price in this class. Whether it applies is left to callers,
         * who can read isSpecial and the special start and end strings.
         */
        private double specialPrice;        //特价
        private String specialStartTime;   //特价开始时间
        private String specialEndTime;     //特价结束时间
        private long specialBuyMax;        //特价限购

        /**
         * Left null until setGoodsPictureJson runs, unlike shopBo and shops, so readers must check
         * for null before iterating.
         */
        private ArrayList<GoodsPicture> goodsPictureJson ;
        private long  goodsStatus;
        private long goodsGroupId;
        private String goodsGroupName;
        /**
         * Kept as a String beside the prices. This class does no conversion or formatting with it.
         */
        private String currency;// 货币

        /**
         * Stored alongside couponType. The two fields are independent and neither is checked
         * against the other.
         */
        private double couponPrice;


        /**
         * Both nested objects are created up front, so getShopBo and getShops return objects whose
         * fields read as 0 or null until a setter replaces them.
         */
        private ShopBo shopBo = new ShopBo();
        private Shops shops = new Shops();
        /**
         * This is an int, while ShopIds.shopId and RecommendBoBean's shopId are longs. Copying
         * from those into here needs an explicit narrowing cast.
         */
        private int shopId;
        private int goodsId;

        /**
         * System listing times and day counts are all strings, stored as received without
         * conversion.
         */
        private String systemUpTime;
        private String upDays;
        private String systemDownTime;
        private String downDays;
        /**
         * Counters held as ints and only stored here. Nothing increments them in this class.
         */
        private int soldNumber;
        private int visitNumber;
        private int watchNumber;
        private String logoUrl;

        /**
         * Activity name and rule are free text stored as received.
         */
        private String activityName;
        private String activityRule;
        /**
         * An int status stored as given. This class does no mapping to a boolean.
         */
        private int bizFavoritesGoodsStatus;

        private String goodsComment;// 最热评论

        public int getSnapshotNo() {
            return snapshotNo;
        }
        public void setSnapshotNo(int snapshotNo) {
            this.snapshotNo = snapshotNo;
        }
        public int getIsSale() {
            return isSale;
        }
        public void setIsSale(int isSale) {
            this.isSale = isSale;
        }
        public int getNowGoodsStock() {
            return nowGoodsStock;
        }
        public void setNowGoodsStock(int nowGoodsStock) {
            this.nowGoodsStock = nowGoodsStock;
        }
        public int getBizFavoritesGoodsStatus() {
            return bizFavoritesGoodsStatus;
        }
        public void setBizFavoritesGoodsStatus(int bizFavoritesGoodsStatus) {
            this.bizFavoritesGoodsStatus = bizFavoritesGoodsStatus;
        }
        public long getGoodsType() {
            return goodsType;
        }
        public void setGoodsType(long goodsType) {
            this.goodsType = goodsType;
        }
        public String getGoodsSummary() {
            return goodsSummary;
        }
        public void setGoodsSummary(String goodsSummary) {
            this.goodsSummary = goodsSummary;
        }
        public String getGoodsDetail() {
            return goodsDetail;
        }
        public void setGoodsDetail(String goodsDetail) {
            this.goodsDetail = goodsDetail;
        }
        public long getGoodsStock() {
            return goodsStock;
        }
        public void setGoodsStock(long goodsStock) {
            this.goodsStock = goodsStock;
        }
        public String getGoodsUpTime() {
            return goodsUpTime;
        }
        public void setGoodsUpTime(String goodsUpTime) {
            this.goodsUpTime = goodsUpTime;
        }
        public String getGoodsDownTime() {
            return goodsDownTime;
        }
        public void setGoodsDownTime(String goodsDownTime) {
            this.goodsDownTime = goodsDownTime;
        }
        public String getGoodsRule() {
            return goodsRule;
        }
        public void setGoodsRule(String goodsRule) {
            this.goodsRule = goodsRule;
        }
        public String getGoodsStartTime() {
            return goodsStartTime;
        }
        public void setGoodsStartTime(String goodsStartTime) {
            this.goodsStartTime = goodsStartTime;
        }
        public String getGoodsEndTime() {
            return goodsEndTime;
        }
        public void setGoodsEndTime(String goodsEndTime) {
            this.goodsEndTime = goodsEndTime;
        }
        public int getIsRecommend() {
            return isRecommend;
        }
        public void setIsRecommend(int isRecommend) {
            this.isRecommend = isRecommend;
        }
        public long getGoodsBuyMax() {
            return goodsBuyMax;
        }
        public void setGoodsBuyMax(long goodsBuyMax) {
            this.goodsBuyMax = goodsBuyMax;
        }
        public String getGoodsCategoryId() {
            return goodsCategoryId;
        }
        public void setGoodsCategoryId(String goodsCategoryId) {
            this.goodsCategoryId = goodsCategoryId;
        }
        public String getGoodsCategoryName() {
            return goodsCategoryName;
        }
        public void setGoodsCategoryName(String goodsCategoryName) {
            this.goodsCategoryName = goodsCategoryName;
        }
        public double getPrice() {
            return price;
        }
        public void setPrice(double price) {
            this.price = price;
        }
        public double getPrimePrice() {
            return primePrice;
        }
        public void setPrimePrice(double primePrice) {
            this.primePrice = primePrice;
        }
        public String getSendMethod() {
            return sendMethod;
        }
        public void setSendMethod(String sendMethod) {
            this.sendMethod = sendMethod;
        }
        public double getPostage() {
            return postage;
        }
        public void setPostage(double postage) {
            this.postage = postage;
        }
        public long getCouponType() {
            return couponType;
        }
        public void setCouponType(long couponType) {
            this.couponType = couponType;
        }
        public long getIsSpecial() {
            return isSpecial;
        }
        public void setIsSpecial(long isSpecial) {
            this.isSpecial = isSpecial;
        }
        public double getSpecialPrice() {
            return specialPrice;
        }
        public void setSpecialPrice(double specialPrice) {
            this.specialPrice = specialPrice;
        }
        public String getSpecialStartTime() {
            return specialStartTime;
        }
        public void setSpecialStartTime(String specialStartTime) {
            this.specialStartTime = specialStartTime;
        }
        public String getSpecialEndTime() {
            return specialEndTime;
        }
        public void setSpecialEndTime(String specialEndTime) {
            this.specialEndTime = specialEndTime;
        }
        public long getSpecialBuyMax() {
            return specialBuyMax;
        }
        public void setSpecialBuyMax(long specialBuyMax) {
            this.specialBuyMax = specialBuyMax;
        }
        /**
         * Returns the live list, or null if it was never set. Edits to the returned list change
         * this object.
         */
        public ArrayList<GoodsPicture> getGoodsPictureJson() {
            return goodsPictureJson;
        }
        public void setGoodsPictureJson(ArrayList<GoodsPicture> goodsPictureJson) {
            this.goodsPictureJson = goodsPictureJson;
        }
        public long getGoodsStatus() {
            return goodsStatus;
        }
        public void setGoodsStatus(long goodsStatus) {
            this.goodsStatus = goodsStatus;
        }
        public long getGoodsGroupId() {
            return goodsGroupId;
        }
        public void setGoodsGroupId(long goodsGroupId) {
            this.goodsGroupId = goodsGroupId;
        }
        public String getGoodsGroupName() {
            return goodsGroupName;
        }
        public void setGoodsGroupName(String goodsGroupName) {
            this.goodsGroupName = goodsGroupName;
        }
        public String getCurrency() {
            return currency;
        }
        public void setCurrency(String currency) {
            this.currency = currency;
        }
        public double getCouponPrice() {
            return couponPrice;
        }
        public void setCouponPrice(double couponPrice) {
            this.couponPrice = couponPrice;
        }
        /**
         * Returns the held ShopBo itself, so setting its fields through the result updates this
         * object.
         */
        public ShopBo getShopBo() {
            return shopBo;
        }
        /**
         * Accepts null, after which getShopBo returns null too, because the default empty ShopBo
         * is not restored.
         */
        public void setShopBo(ShopBo shopBo) {
            this.shopBo = shopBo;
        }
        public Shops getShops() {
            return shops;
        }
        public void setShops(Shops shops) {
            this.shops = shops;
        }
        public int getShopId() {
            return shopId;
        }
        public void setShopId(int shopId) {
            this.shopId = shopId;
        }
        public int getGoodsId() {
            return goodsId;
        }
        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }
        public String getSystemUpTime() {
            return systemUpTime;
        }
        public void setSystemUpTime(String systemUpTime) {
            this.systemUpTime = systemUpTime;
        }
        public String getUpDays() {
            return upDays;
        }
        public void setUpDays(String upDays) {
            this.upDays = upDays;
        }
        public String getSystemDownTime() {
            return systemDownTime;
        }
        public void setSystemDownTime(String systemDownTime) {
            this.systemDownTime = systemDownTime;
        }
        public String getDownDays() {
            return downDays;
        }
        public void setDownDays(String downDays) {
            this.downDays = downDays;
        }
        public int getSoldNumber() {
            return soldNumber;
        }
        public void setSoldNumber(int soldNumber) {
            this.soldNumber = soldNumber;
        }
        public int getVisitNumber() {
            return visitNumber;
        }
        public void setVisitNumber(int visitNumber) {
            this.visitNumber = visitNumber;
        }
        public int getWatchNumber() {
            return watchNumber;
        }
        public void setWatchNumber(int watchNumber) {
            this.watchNumber = watchNumber;
        }
        public String getLogoUrl() {
            return logoUrl;
        }
        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }
        public String getActivityName() {
            return activityName;
        }
        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }
        public String getActivityRule() {
            return activityRule;
        }
        public void setActivityRule(String activityRule) {
            this.activityRule = activityRule;
        }
        /**
         * Builds a new GoodsPicture bound to this ShopInfoData on every call, with each field at 0
         * or null. It reads nothing from goodsPictureJson, so two calls give two distinct empty
         * objects.
         */
        public GoodsPicture getGoodsPicture() {
            return new GoodsPicture();
        }


        public String getGoodsComment() {
            return goodsComment;
        }

        public void setGoodsComment(String goodsComment) {
            this.goodsComment = goodsComment;
        }

        /**
         * Each entry carries its own price and priceY, independent of the goods-level price and
         * primePrice. Nothing here keeps them consistent.
         */
        public class GoodsPicture implements Serializable{
            private static final long serialVersionUID = -8120525590136699685L;
            private int isLogo; // 是否为logo
            private double price; // 商品原价
            private double priceY; // 商品现价
            private int isAssemble; // 是否组合
            private String url;
            /**
             * An int stored as given. No set of constants for its values is defined here.
             */
            private int sourceType;

            public int getIsLogo() {
                return isLogo;
            }

            public void setIsLogo(int isLogo) {
                this.isLogo = isLogo;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public double getPriceY() {
                return priceY;
            }

            public void setPriceY(double priceY) {
                this.priceY = priceY;
            }

            public int getIsAssemble() {
                return isAssemble;
            }

            public void setIsAssemble(int isAssemble) {
                this.isAssemble = isAssemble;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
            public int getSourceType() {
				return sourceType;
			}
            public void setSourceType(int sourceType) {
				this.sourceType = sourceType;
			}

        }

        /**
         * Shop detail with contact and location data. Here distance is an int, while
         * RecommendBoBean keeps distance as a double.
         */
        public class ShopBo implements Serializable{
            private static final long serialVersionUID = -8120525590166699685L;
            /**
             * id and shopId are separate ints, each with its own getter and setter, and neither is
             * derived from the other.
             */
            private int id;
            private int shopId;// 商店ID
            private String shopName;
            private int shopMax;              // 商店最大值
            /**
             * Shop-level counts stored as given. goodsNumber is not derived from any goods list in
             * this class.
             */
            private int goodsNumber;          // 商品个数

            private String companyId;      /**  商品公司编号*/
            private String address;        // 地址
            private int countShop;
            private String phoneNumber;    // 电话

            /**
             * Coordinates are only stored. No distance is computed from them, and the distance
             * field is set independently.
             */
            private double longitude;      // 经度
            private double latitude;       // 纬度
            /**
             * Passing this int to RecommendBoBean.setDistance picks the int overload, which stores
             * it as a double.
             */
            private int distance;             // 距离
            private String logoUrl;
            private String area;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getShopId() {
                return shopId;
            }
            public void setShopId(int shopId) {
                this.shopId = shopId;
            }
            public String getShopName() {
                return shopName;
            }
            public void setShopName(String shopName) {
                this.shopName = shopName;
            }
            public int getShopMax() {
                return shopMax;
            }
            public void setShopMax(int shopMax) {
                this.shopMax = shopMax;
            }
            public int getGoodsNumber() {
                return goodsNumber;
            }
            public void setGoodsNumber(int goodsNumber) {
                this.goodsNumber = goodsNumber;
            }
            public String getCompanyId() {
                return companyId;
            }
            public void setCompanyId(String companyId) {
                this.companyId = companyId;
            }
            public String getAddress() {
                return address;
            }
            public void setAddress(String address) {
                this.address = address;
            }
            public int getCountShop() {
                return countShop;
            }
            public void setCountShop(int countShop) {
                this.countShop = countShop;
            }
            public String getPhoneNumber() {
                return phoneNumber;
            }
            public void setPhoneNumber(String phoneNumber) {
                this.phoneNumber = phoneNumber;
            }
            public double getLongitude() {
                return longitude;
            }
            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }
            public double getLatitude() {
                return latitude;
            }
            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }
            public int getDistance() {
                return distance;
            }
            public void setDistance(int distance) {
                this.distance = distance;
            }
            public String getLogoUrl() {
                return logoUrl;
            }
            public void setLogoUrl(String logoUrl) {
                this.logoUrl = logoUrl;
            }
            public String getArea() {
                return area;
            }
            public void setArea(String area) {
                this.area = area;
            }
        }
        /**
         * Groups a count, a flag and a list of ShopIds, and each ShopIds entry carries its own
         * flag.
         */
        public class Shops implements Serializable{
            private static final long serialVersionUID = -3015905357281128438L;
            /**
             * Set independently of the list below, so count and shodIds.size() can differ. For
             * example, a count of 3 with an empty list is accepted.
             */
            private int count;
            private int isCan; // 0不可 1可以
            /**
             * Starts as an empty ArrayList, so getShodIds is non-null until setShodIds passes
             * null.
             */
            private List<ShopIds> shodIds = new ArrayList<ShopIds>();

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getIsCan() {
				return isCan;
			}

			public void setIsCan(int isCan) {
				this.isCan = isCan;
			}

			/**
			 * Returns the live list, so adding or removing ShopIds through it changes this Shops.
			 */
			public List<ShopIds> getShodIds() {
                return shodIds;
            }

            public void setShodIds(List<ShopIds> shodIds) {
                this.shodIds = shodIds;
            }

            /**
             * An inner class of Shops, so new entries are created as shops.new ShopIds() from an
             * existing Shops instance.
             */
            public class ShopIds implements Serializable{
            	private static final long serialVersionUID = -1747775793553333721L;
            	/**
            	 * A per-shop flag, separate from the group-level isCan in Shops. Nothing here
            	 * combines the two.
            	 */
            	private int isCan;  // 0不可 1可以
                private long shopId;

                public int getIsCan() {
					return isCan;
				}
                
                public void setIsCan(int isCan) {
					this.isCan = isCan;
				}

                public long getShopId() {
                    return shopId;
                }

                public void setShopId(long shopId) {
                    this.shopId = shopId;
                }
            }
        }

    }
}
