/*
 * Carries one product's listing data in a Serializable bean with one getter and setter per field.
 * The data covers identity, pricing, stock and sale counts, listing and usage times, coupon
 * details, flash-sale settings, review status and grouping. CouponsAdapter reads goodsUrl,
 * goodsSummary, visitNumber, goodsUpTime, goodsDownTime, systemUpTime and isCouponGet from it to
 * fill one row. Unlike the other beans in this package, it implements Serializable directly rather
 * than extending MXBaseBean. Only getGoodsUpTime and getGoodsDownTime substitute "" for null;
 * every other String or list getter can return null.
 */
package com.drasarel.shopping.Merchant.Bean;

import com.drasarel.shopping.bean.ShopInfoBean;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsBean implements Serializable {

	private static final long serialVersionUID = -3952457511344006422L;
	private String goodsName; //商品名称
	private int shopId;//店铺ID
	/**
	 * An int here, while CouponBean keeps its goodsId as a String, so moving an id between the two
	 * needs a conversion.
	 */
	private int goodsId;   //商品ID
	private String goodsSummary; //商品简介
	/**
	 * price and primePrice are double, while Dynamic.Goods keeps its prices as int.
	 */
	private double price ; //商品现价
	private double primePrice ;//商品原价
	private String systemUpTime ;//系统上架时间
	private String upDays;//上架天数
	private String systemDownTime;//系统下架时间
	private String downDays;//下架天数
	/**
	 * goodsStock is a long and nowGoodsStock an int. They are set separately, and nothing here
	 * keeps them consistent.
	 */
	private long goodsStock ; //商品库存
	private int soldNumber;//已售数量
	private int visitNumber;//访问数量
	private int watchNumber;//我关注的优惠券数量
	private String logoUrl ;//商品图片的http路径
	private String goodsDetail;//商品详细描述
	/**
	 * The getters for goodsUpTime and goodsDownTime return "" for null, so CouponsAdapter never
	 * passes a null from these fields to DateUtils.
	 */
	private String goodsUpTime ;//商品上架时间
	private String goodsDownTime;//商品下架时间
	private String goodsRule;//商品兑换规则文字版
	/**
	 * Held as a String, while CouponBean stores goodsStartTime and goodsEndTime as long.
	 */
	private String goodsStartTime;// 商品使用开始时间
	private String goodsEndTime ;// 商品使用结束时间
	private int isRecommend;//是否推荐 1:推荐0:不推荐
	/**
	 * A purchase-limit check must treat 0 specially. With goodsBuyMax 0, buying 3 is allowed; with
	 * 5, only quantities up to 5 are allowed. A plain "quantity > goodsBuyMax" test would reject
	 * every purchase when the value is 0.
	 */
	private long goodsBuyMax ;//限购数量；0：不限制，其它：限购的正整数值
	private long goodsType;//商品类型
	private String currency ;//货币种类
	private double couponPrice ;//优惠券面额
	private String goodsUrl ;//图片地址
	/**
	 * CouponsAdapter shows the to-receive label when this is 1 and the received label for any
	 * other value.
	 */
	private int isCouponGet ;//是否领取过该券
	private int consumeType;//消费方式、赠送方式（为0只送服务）
	private int  nowGoodsStock ;//当前库存（限时秒杀下使用）
	private int reviewCnt;//评价数量
	private int couponGetCnt ; //领券数量
	private int couponUseCnt ; //使用券数量
	private String countryCode ; //国家代码


	/**
	 * Serializing the bean works only if ShopInfoBean.ShopInfoData.GoodsPicture is Serializable.
	 * Otherwise a non-empty list throws NotSerializableException.
	 */
	private ArrayList<ShopInfoBean.ShopInfoData.GoodsPicture> goodsPictureJson ;//图片集合
	private String sendMethod ;
	private double postage ;
	private long couponType ;//优惠券费用类型 1:每个优惠券费用
	private String goodsCategoryId ;//商品分类id
	private String goodsCategoryName ;//商品分类名

	/**
	 * The flash-sale start and end times are long, while the listing and usage times above are
	 * Strings, so the two groups need different parsing and comparison.
	 */
	private long isSpecial  ;   //限时抢购开关
	private double specialPrice ;//限时抢购价格
	private long specialStartTime  ;//限时抢购开始时间
	private long specialEndTime   ;   //限时抢购结束时间
	private long specialBuyMax ;//限时抢购最高购买数量
	/**
	 * A freshly built bean has goodsStatus 0, which matches the applying status in the list above.
	 * An unset status and an applying one therefore look the same.
	 */
	private long goodsStatus ;//商品状态 -1:未提交审核 0:申请中 1:审核未通过 2:成功 、 3:强制下架
	private long goodsGroupId ;   //同一个商品的商品组id
	private String goodsGroupName    ;//同一个商品组的商品组名称
	private String activityName ;  //商品的活动名称
	private String activityRule ;  //商品的活动规则
	private int searchResult;  //搜索结果
	private int isSale;
	
	public int getIsCouponGet() {
		return isCouponGet;
	}
	public String getGoodsUrl() {
		return goodsUrl;
	}
	public int getConsumeType() {
		return consumeType;
	}
	public int getNowGoodsStock() {
		return nowGoodsStock;
	}
	public int getReviewCnt() {
		return reviewCnt;
	}
	public int getCouponGetCnt() {
		return couponGetCnt;
	}
	public int getCouponUseCnt() {
		return couponUseCnt;
	}
	public String getCountryCode() {
		return countryCode;
	}
	public void setIsCouponGet(int isCouponGet) {
		this.isCouponGet = isCouponGet;
	}
	public void setGoodsUrl(String goodsUrl) {
		this.goodsUrl = goodsUrl;
	}
	public void setConsumeType(int consumeType) {
		this.consumeType = consumeType;
	}
	public void setNowGoodsStock(int nowGoodsStock) {
		this.nowGoodsStock = nowGoodsStock;
	}
	public void setReviewCnt(int reviewCnt) {
		this.reviewCnt = reviewCnt;
	}
	public void setCouponGetCnt(int couponGetCnt) {
		this.couponGetCnt = couponGetCnt;
	}
	public void setCouponUseCnt(int couponUseCnt) {
		this.couponUseCnt = couponUseCnt;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public int getShopId() {
		return shopId;
	}
	public int getGoodsId() {
		return goodsId;
	}
	public String getGoodsSummary() {
		return goodsSummary;
	}
	public double getPrice() {
		return price;
	}
	public double getPrimePrice() {
		return primePrice;
	}
	public String getSystemUpTime() {
		return systemUpTime;
	}
	public String getUpDays() {
		return upDays;
	}
	public String getSystemDownTime() {
		return systemDownTime;
	}
	public String getDownDays() {
		return downDays;
	}
	public long getGoodsStock() {
		return goodsStock;
	}
	public int getSoldNumber() {
		return soldNumber;
	}
	public int getVisitNumber() {
		return visitNumber;
	}
	public int getWatchNumber() {
		return watchNumber;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public String getGoodsDetail() {
		return goodsDetail;
	}
	/**
	 * Maps null to "" on each read without storing it back, unlike CouponBean.getGoodsName.
	 */
	public String getGoodsUpTime() {
		return goodsUpTime == null ? "" : goodsUpTime;
	}
	public String getGoodsDownTime() {
		return goodsDownTime == null ? "" : goodsDownTime;
	}
	public String getGoodsRule() {
		return goodsRule;
	}
	public String getGoodsStartTime() {
		return goodsStartTime;
	}
	public String getGoodsEndTime() {
		return goodsEndTime;
	}
	public int getIsRecommend() {
		return isRecommend;
	}
	public long getGoodsBuyMax() {
		return goodsBuyMax;
	}
	public long getGoodsType() {
		return goodsType;
	}
	public String getCurrency() {
		return currency;
	}
	public double getCouponPrice() {
		return couponPrice;
	}
	public ArrayList<ShopInfoBean.ShopInfoData.GoodsPicture> getGoodsPictureJson() {
		return goodsPictureJson;
	}
	public String getSendMethod() {
		return sendMethod;
	}
	public double getPostage() {
		return postage;
	}
	public long getCouponType() {
		return couponType;
	}
	public String getGoodsCategoryId() {
		return goodsCategoryId;
	}
	public String getGoodsCategoryName() {
		return goodsCategoryName;
	}
	public long getIsSpecial() {
		return isSpecial;
	}
	public double getSpecialPrice() {
		return specialPrice;
	}
	public long getSpecialStartTime() {
		return specialStartTime;
	}
	public long getSpecialEndTime() {
		return specialEndTime;
	}
	public long getSpecialBuyMax() {
		return specialBuyMax;
	}
	public long getGoodsStatus() {
		return goodsStatus;
	}
	public long getGoodsGroupId() {
		return goodsGroupId;
	}
	public String getGoodsGroupName() {
		return goodsGroupName;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getActivityRule() {
		return activityRule;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}
	public void setGoodsSummary(String goodsSummary) {
		this.goodsSummary = goodsSummary;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public void setPrimePrice(double primePrice) {
		this.primePrice = primePrice;
	}
	public void setSystemUpTime(String systemUpTime) {
		this.systemUpTime = systemUpTime;
	}
	public void setUpDays(String upDays) {
		this.upDays = upDays;
	}
	public void setSystemDownTime(String systemDownTime) {
		this.systemDownTime = systemDownTime;
	}
	public void setDownDays(String downDays) {
		this.downDays = downDays;
	}
	public void setGoodsStock(long goodsStock) {
		this.goodsStock = goodsStock;
	}
	public void setSoldNumber(int soldNumber) {
		this.soldNumber = soldNumber;
	}
	public void setVisitNumber(int visitNumber) {
		this.visitNumber = visitNumber;
	}
	public void setWatchNumber(int watchNumber) {
		this.watchNumber = watchNumber;
	}
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	public void setGoodsDetail(String goodsDetail) {
		this.goodsDetail = goodsDetail;
	}
	public void setGoodsUpTime(String goodsUpTime) {
		this.goodsUpTime = goodsUpTime;
	}
	public void setGoodsDownTime(String goodsDownTime) {
		this.goodsDownTime = goodsDownTime;
	}
	public void setGoodsRule(String goodsRule) {
		this.goodsRule = goodsRule;
	}
	public void setGoodsStartTime(String goodsStartTime) {
		this.goodsStartTime = goodsStartTime;
	}
	public void setGoodsEndTime(String goodsEndTime) {
		this.goodsEndTime = goodsEndTime;
	}
	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}
	public void setGoodsBuyMax(long goodsBuyMax) {
		this.goodsBuyMax = goodsBuyMax;
	}
	public void setGoodsType(long goodsType) {
		this.goodsType = goodsType;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setCouponPrice(double couponPrice) {
		this.couponPrice = couponPrice;
	}
	/**
	 * Stores the caller's list reference itself, so later changes to that list show through
	 * getGoodsPictureJson.
	 */
	public void setGoodsPictureJson(ArrayList<ShopInfoBean.ShopInfoData.GoodsPicture> goodsPictureJson) {
		this.goodsPictureJson = goodsPictureJson;
	}
	public void setSendMethod(String sendMethod) {
		this.sendMethod = sendMethod;
	}
	public void setPostage(double postage) {
		this.postage = postage;
	}
	public void setCouponType(long couponType) {
		this.couponType = couponType;
	}
	public void setGoodsCategoryId(String goodsCategoryId) {
		this.goodsCategoryId = goodsCategoryId;
	}
	public void setGoodsCategoryName(String goodsCategoryName) {
		this.goodsCategoryName = goodsCategoryName;
	}
	public void setIsSpecial(long isSpecial) {
		this.isSpecial = isSpecial;
	}
	public void setSpecialPrice(double specialPrice) {
		this.specialPrice = specialPrice;
	}
	public void setSpecialStartTime(long specialStartTime) {
		this.specialStartTime = specialStartTime;
	}
	public void setSpecialEndTime(long specialEndTime) {
		this.specialEndTime = specialEndTime;
	}
	public void setSpecialBuyMax(long specialBuyMax) {
		this.specialBuyMax = specialBuyMax;
	}
	public void setGoodsStatus(long goodsStatus) {
		this.goodsStatus = goodsStatus;
	}
	public void setGoodsGroupId(long goodsGroupId) {
		this.goodsGroupId = goodsGroupId;
	}
	public void setGoodsGroupName(String goodsGroupName) {
		this.goodsGroupName = goodsGroupName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void setActivityRule(String activityRule) {
		this.activityRule = activityRule;
	}
	public int getSearchResult() {
		return searchResult;
	}
	public void setSearchResult(int searchResult) {
		this.searchResult = searchResult;
	}
	public int getIsSale() {
		return isSale;
	}
	public void setIsSale(int isSale) {
		this.isSale = isSale;
	}
	
}
