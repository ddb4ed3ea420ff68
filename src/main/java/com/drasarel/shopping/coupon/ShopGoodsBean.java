/*
 * Holds one shop goods record. ShopGoodsBean extends MXBaseBean and wraps a single ShopGoodsData,
 * whose fields cover prices, stock and sales counts, sale and special-offer settings, pictures,
 * category and shop details. Every accessor except setGoodsStartTime and setGoodsEndTime just
 * stores or returns its field. Those two setters read the given text as GMT and store it
 * re-rendered in the device's local zone. The data object, its picture list and its shopBo start
 * as non-null instances, so a freshly built bean can be read before any setter runs.
 */
package com.drasarel.shopping.coupon;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class ShopGoodsBean extends MXBaseBean {

	/**
	 * 店铺商品实体
	 */
	private static final long serialVersionUID = -3418135621465949632L;
	
	/**
	 * Created in the field initializer, which binds it to this bean as its enclosing instance, so
	 * getData() is non-null until setData replaces it.
	 */
	private ShopGoodsData data = new ShopGoodsData();

	public ShopGoodsData getData() {
		return data;
	}

	public void setData(ShopGoodsData data) {
		this.data = data;
	}
	
	/**
	 * Inner class: each instance is tied to an enclosing ShopGoodsBean, and Java serialization of
	 * an instance also writes that bean.
	 */
	public class ShopGoodsData implements Serializable {

		private static final long serialVersionUID = 966616527243795225L;
		
		private String logoUrl; //封面图片
		private int shopId; //店铺ID
		private int goodsId; //商品ID
		private String goodsSummary; //商品主标题
		private double price; //商品价格
		private double primePrice; //商品原价
		private String systemUpTime; //最新上架时间
		private String upDays; //上架多少天
		private String systemDownTime; //下架时间
		private String downDays; //下架多少天
		private int goodsStock; //商品剩余库存
		private int soldNumber; //商品已经出售的数量
		private int visitNumber; //商品点击数量
		private int watchNumber; //商品关注数量
		private String goodsDetail; //商品详细参数
		/**
		 * goodsUpTime, goodsDownTime and the system up and down times are stored as given. Only
		 * goodsStartTime and goodsEndTime are converted from GMT in their setters.
		 */
		private String goodsUpTime; //上架时间
		private String goodsDownTime; //下架时间
		private String goodsRule; //商品规则
		private String goodsStartTime; //商品出售开始时间
		private String goodsEndTime; //商品出售截止时间
		private int isRecommend; //是否被推荐1、推荐 0未推荐
		private int goodsBuyMax;//商品限购数量
		private String currency;//货币类型
		private double couponPrice;//商品优惠券面额
		private int isCouponGet;//是否消费时可获得优惠券
		private int goodsType;//商品是否是第三方商品
		private int goodsStatus;
		private int goodsGroupId;
		private String goodsGroupName;
		
		
		/**
		 * 商品图片实体
		 */
		private ArrayList<GoodsPictureData> goodsPictureJson = new ArrayList<GoodsPictureData>();

		private String sendMethod;
		//邮费
		private double postage;
		//优惠券类型
		private int couponType;
		private String goodsCategoryId;
		private String goodsCategoryName;

		//特价
		private int isSpecial;
		private double specialPrice;
		/**
		 * The special-offer start and end times are also stored exactly as given, with no zone
		 * conversion.
		 */
		private String specialStartTime;
		private String specialEndTime;
		private int specialBuyMax;

		/**
		 * Starts as a fresh ShopInfoBean rather than null, so getShopBo() on a new record returns
		 * an object until setShopBo passes something else.
		 */
		private ShopInfoBean shopBo = new ShopInfoBean();
		
		//活动需要
		private String activityName;
		private String activityRule;
		private int consumeType;
		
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

		public String getGoodsSummary() {
			return goodsSummary;
		}

		public void setGoodsSummary(String goodsSummary) {
			this.goodsSummary = goodsSummary;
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

		public int getGoodsStock() {
			return goodsStock;
		}

		public void setGoodsStock(int goodsStock) {
			this.goodsStock = goodsStock;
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

		public String getGoodsDetail() {
			return goodsDetail;
		}

		public void setGoodsDetail(String goodsDetail) {
			this.goodsDetail = goodsDetail;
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

		// 将GMT时间转换为本地时区时间
		public void setGoodsStartTime(String goodsStartTime) {
			// Input in yyyy-MM-dd HH:mm:ss is read as GMT (other text is kept). The stored value is the
			// same instant rendered in the device's default zone: 12:00:00 GMT is kept as 20:00:00
			// where the zone is UTC+8, and the date part may roll over too. The getter returns
			// this converted string, so feeding it back into the setter reads local time as GMT
			// and shifts it by the offset again.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Only this parser is pinned to GMT. The formatter below keeps the JVM default zone,
			// and that difference is the whole conversion.
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date dateTmp = null;
			try {
				// DateFormat.parse(String) needs only a leading match: input with extra text after
				// the seconds, such as a trailing ".0", still parses and the extra text is
				// dropped. Text that does not start with the pattern throws ParseException. The
				// default lenient mode also rolls out-of-range fields forward, so a month of 13
				// becomes the first month of the next year.
				dateTmp = dateFormat.parse(goodsStartTime);
			} catch (ParseException e) {
				// On failure the stack trace is printed and dateTmp stays null, so the next step
				// stores the input text unchanged. Only ParseException is caught, so any other
				// exception from parse leaves the setter and the field untouched.
				e.printStackTrace();
			}
			// A new formatter on each call picks up the device's default zone as it is at call
			// time. Changing the default zone later does not rewrite values already stored.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The output always has the full pattern, so a parsed input is normalised and any text
			// after the seconds is gone from the stored value.
			String dateStrTmp = dateTmp != null ? format.format(dateTmp) : goodsStartTime;
			this.goodsStartTime = dateStrTmp;
		}

		public String getGoodsEndTime() {
			return goodsEndTime;
		}

		// 将GMT时间转换为本地时区时间
		public void setGoodsEndTime(String goodsEndTime) {
			
			// Same GMT-to-local conversion as setGoodsStartTime. With the device at UTC+8, an end
			// time of 23:30:00 GMT is stored as 07:30:00 on the following day, and the getter
			// returns that local string.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date dateTmp = null;
			try {
				// Input that fails to parse is kept as given, so goodsEndTime may hold text in
				// some other format rather than a converted local time.
				dateTmp = dateFormat.parse(goodsEndTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Keep this in step with setGoodsStartTime so that both sale times are stored in the
			// same zone and, in this pattern, compare chronologically as plain strings.
			String dateStrTmp = dateTmp != null ? format.format(dateTmp) : goodsEndTime;
			this.goodsEndTime = dateStrTmp;
		}

		public int getIsRecommend() {
			return isRecommend;
		}

		public void setIsRecommend(int isRecommend) {
			this.isRecommend = isRecommend;
		}

		public int getGoodsBuyMax() {
			return goodsBuyMax;
		}

		public void setGoodsBuyMax(int goodsBuyMax) {
			this.goodsBuyMax = goodsBuyMax;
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

		public int getIsCouponGet() {
			return isCouponGet;
		}

		public void setIsCouponGet(int isCouponGet) {
			this.isCouponGet = isCouponGet;
		}

		public void setCouponPrice(double couponPrice) {
			this.couponPrice = couponPrice;
		}

		

		public ArrayList<GoodsPictureData> getGoodsPictureJson() {
			return goodsPictureJson;
		}

		/**
		 * Stores the list reference itself without copying, so later changes to the caller's list
		 * show through here. Passing null makes getGoodsPictureJson() return null.
		 */
		public void setGoodsPictureJson(ArrayList<GoodsPictureData> goodsPictureJson) {
			this.goodsPictureJson = goodsPictureJson;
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

		public int getCouponType() {
			return couponType;
		}

		public void setCouponType(int couponType) {
			this.couponType = couponType;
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

		
		public int getIsSpecial() {
			return isSpecial;
		}

		public void setIsSpecial(int isSpecial) {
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

		public int getSpecialBuyMax() {
			return specialBuyMax;
		}

		public void setSpecialBuyMax(int specialBuyMax) {
			this.specialBuyMax = specialBuyMax;
		}

		public int getGoodsStatus() {
			return goodsStatus;
		}

		public void setGoodsStatus(int goodsStatus) {
			this.goodsStatus = goodsStatus;
		}

		public int getGoodsGroupId() {
			return goodsGroupId;
		}

		public void setGoodsGroupId(int goodsGroupId) {
			this.goodsGroupId = goodsGroupId;
		}

		public String getGoodsGroupName() {
			return goodsGroupName;
		}

		public void setGoodsGroupName(String goodsGroupName) {
			this.goodsGroupName = goodsGroupName;
		}

		public ShopInfoBean getShopBo() {
			return shopBo;
		}

		/**
		 * Accepts null, after which getShopBo() returns null instead of the default instance.
		 */
		public void setShopBo(ShopInfoBean shopBo) {
			this.shopBo = shopBo;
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

		public int getConsumeType() {
			return consumeType;
		}

		public void setConsumeType(int consumeType) {
			this.consumeType = consumeType;
		}

		public int getGoodsType() {
			return goodsType;
		}

		public void setGoodsType(int goodsType) {
			this.goodsType = goodsType;
		}

	}
}
