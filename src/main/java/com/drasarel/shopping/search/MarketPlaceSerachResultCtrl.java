/*
 * Converts search-result beans into the merchant, goods and shop-detail beans used elsewhere, and
 * fills the fields that search data lacks with fixed defaults such as empty strings, zeros or -1.
 * Each method is stateless and independent: it returns null for a null input and otherwise builds
 * new objects. The shop conversions parse the same way: the distance string is truncated to a
 * whole number, the store phone string is split on spaces, and the location is split on a comma
 * into latitude and longitude.
 */
package com.drasarel.shopping.search;

import com.drasarel.shopping.Merchant.Bean.CouponAndGoodsBean;
import com.drasarel.shopping.Merchant.Bean.GoodsBean;
import com.drasarel.shopping.Merchant.Bean.MerchantBean;
import com.drasarel.shopping.bean.SearchRecommendShopData;
import com.drasarel.shopping.bean.SearchShopRecommendGoods;
import com.drasarel.shopping.bean.ShopInfoBean;

import java.util.ArrayList;
import java.util.List;

public class MarketPlaceSerachResultCtrl {
	
	/**
	 * Builds a MerchantBean that wraps a ShopInfoBean for one searched shop. The id string fills
	 * shopid as is, and fills id and merchantId only when it parses as an integer.
	 */
	public MerchantBean convetSearchtoMerchantBean(SearchRecommendShopData mBean){
		MerchantBean mMerchantBean = null;
		if (mBean != null) {
			mMerchantBean = new MerchantBean();
			MerchantBean.ShopInfoBean data = new MerchantBean.ShopInfoBean();
			data.setArea("");
			data.setAttention(false);
			data.setBackgroundUrl("init/shop_backcolor.png");
			data.setBusinessHoursBegin(0);
			data.setBusinessHoursEnd(0);
			data.setShopid(mBean.getId());
			data.setCompanyId("");
			data.setCustomerSupportId(0l);
			data.setDetailedAddress(mBean.getStore_address());
			int distanceValue =0;
			// Distance is parsed as a decimal and cast to int, which truncates toward zero, so
			// "123.9" becomes 123; a null or empty distance stays 0.
			if (mBean.getDistance()!=null&&mBean.getDistance().length()>0) {
				double mdistance =Double.valueOf(mBean.getDistance());
				distanceValue = (int) mdistance;
			}
			data.setDistance(distanceValue);
			data.setFansCount(0);
			data.setFirstHtml("");
			if (mBean.getStore_phone()!= null&&mBean.getStore_phone().length()>0) {
				try {
					// The phone string holds numbers separated by spaces: for "111 222", hotline
					// gets 111 and the reservation hotline gets 222, and any further tokens are
					// ignored.
					String strings[] = mBean.getStore_phone().split(" ");
					if (strings!=null) {
						if (strings.length>=1) {
							data.setHotline(strings[0]);
						}
						if (strings.length>=2) {
							data.setReservationHotlinel(strings[1]);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// If the id is not an integer, the exception is printed, id keeps the new bean's
			// default, and the mapping continues.
			try {
				data.setId(Integer.valueOf(mBean.getId()).intValue());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			data.setIntroduce(mBean.getStore_desc());
			data.setIsFullTime(0);
			if (mBean.getLocation()!=null&&mBean.getLocation().length()>0) {
				try {
					// Location is "latitude,longitude" in whole numbers, such as "31,121". A
					// decimal such as "31.2" fails on the first parse, so neither coordinate is
					// set.
					String strings[] = mBean.getLocation().split(",");
					data.setLatitude(Long.parseLong(strings[0]));
					data.setLongitude(Long.parseLong(strings[1]));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			data.setLogo(mBean.getStore_pic());
			try {
				data.setMerchantId(Integer.valueOf(mBean.getId()).intValue());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			data.setPersonalityUrl("");
			data.setServe("");
			data.setShopCount(0);
			data.setShopid(mBean.getId());
			data.setShopName(mBean.getStore_name());
			data.setTakeoutHotline("");
			data.setTwoDimensionCode("");
			mMerchantBean.setData(data);
		}
		return mMerchantBean;
	}
	/**
	 * Turns the shop's product list into a goods list with an empty coupon list, and goodsCount
	 * equals the number of products. The product list must be non-null and each product id must
	 * parse as a long, because neither is checked here. Each product's name, description, picture
	 * and prices are copied, while stock, status and type get fixed values.
	 */
	public CouponAndGoodsBean convetSearchGoodsListtoMerchantGoodsList(SearchRecommendShopData mBean){
		CouponAndGoodsBean mCouponAndGoodsBean = null;
		if (mBean!=null) {
			mCouponAndGoodsBean = new CouponAndGoodsBean();
			CouponAndGoodsBean.Bean data = new CouponAndGoodsBean.Bean();
			data.setCouponCount(0);
			List<GoodsBean> mArrayList = new ArrayList<GoodsBean>();
			data.setCouponList(mArrayList);
			data.setGoodsCount(mBean.getProductList().size());
			List<GoodsBean> mGoodsList = new ArrayList<GoodsBean>();
			for (int i = 0; i < mBean.getProductList().size(); i++) {
				GoodsBean mGoodsBean = new GoodsBean();
				mGoodsBean.setGoodsBuyMax(0l);
				mGoodsBean.setGoodsCategoryId("");
				mGoodsBean.setGoodsCategoryName("");
				mGoodsBean.setGoodsDetail(mBean.getProductList().get(i).getDesc());
				mGoodsBean.setGoodsDownTime("");
				mGoodsBean.setGoodsEndTime("");
				mGoodsBean.setGoodsGroupId(Long.parseLong(mBean.getProductList().get(i).getId()));
				mGoodsBean.setGoodsName(mBean.getProductList().get(i).getName());
				mGoodsBean.setGoodsRule("");
				mGoodsBean.setGoodsStartTime("");
				mGoodsBean.setGoodsStatus(1l);
				mGoodsBean.setGoodsStock(999l);
				// The summary reuses the product description, the same value as the detail.
				mGoodsBean.setGoodsSummary(mBean.getProductList().get(i).getDesc());
				mGoodsBean.setGoodsType(1l);
				mGoodsBean.setGoodsUpTime("");
				mGoodsBean.setGoodsUrl(mBean.getProductList().get(i).getPic());
				mGoodsBean.setActivityName("");
				mGoodsBean.setConsumeType(1);
				mGoodsBean.setSearchResult(1);
				mGoodsBean.setPrice(mBean.getProductList().get(i).getPrice());
				mGoodsBean.setPrimePrice(mBean.getProductList().get(i).getPrimePrice());
				mGoodsList.add(mGoodsBean);
			}
			data.setGoodsList(mGoodsList);
			mCouponAndGoodsBean.setData(data);
		}
		return mCouponAndGoodsBean;
	}
	
	/**
	 * 将搜索后商品的数据信息 转换成 店铺详情的数据信息
	 * @param goodsBean
	 * @return
	 */
	public ShopInfoBean convetSearchGoodsBeantoShopInfoBean(GoodsBean goodsBean){
		ShopInfoBean mShopInfoBean = null;
		if (goodsBean!=null) {
			mShopInfoBean = new ShopInfoBean();
			// ShopInfoData is an inner class, so it is created through the ShopInfoBean instance
			// that will carry it.
			ShopInfoBean.ShopInfoData mShopInfoData = mShopInfoBean.new ShopInfoData();
			mShopInfoData.setIsSpecial(0);
			// isSale is copied only when it equals 1; any other value leaves the new bean's
			// default. The currency is always the full-width ￥ sign.
			if (goodsBean.getIsSale() == 1) {
				mShopInfoData.setIsSale(goodsBean.getIsSale());
			}
			mShopInfoData.setCurrency("￥");
			mShopInfoData.setPrimePrice(goodsBean.getPrimePrice());
			mShopInfoData.setGoodsDownTime("");
			mShopInfoData.setGoodsSummary(goodsBean.getGoodsSummary());
			mShopInfoData.setGoodsDetail(goodsBean.getGoodsDetail());
			mShopInfoData.setGoodsRule(goodsBean.getGoodsRule());
			mShopInfoData.setPrice(goodsBean.getPrice());
			mShopInfoData.setGoodsPictureJson(goodsBean.getGoodsPictureJson());
			mShopInfoData.setSoldNumber(0);
			mShopInfoData.setWatchNumber(-1);
			mShopInfoData.setBizFavoritesGoodsStatus(-1);
			mShopInfoBean.setData(mShopInfoData);
		}
		return mShopInfoBean;
	}
	/**
	 * 将首页推荐的商品的数据 转换成 商品信息 数据
	 * @param mRecommend
	 * @return
	 */
	public GoodsBean convetSearchShopRecommendtoGoodsBean(SearchShopRecommendGoods mRecommend){
		// Only the prices and the description are copied, and the description serves as both
		// summary and detail.
		GoodsBean mGoodsBean = null;
		if (mRecommend!=null) {
			mGoodsBean = new GoodsBean();
			mGoodsBean.setPrimePrice(mRecommend.getPrimePrice());
			mGoodsBean.setGoodsSummary(mRecommend.getDesc());
			mGoodsBean.setGoodsDetail(mRecommend.getDesc());
			mGoodsBean.setGoodsRule("");
			mGoodsBean.setPrice(mRecommend.getPrice());
		}
		return mGoodsBean;
	}
	/**
	 * 将商铺推荐信息转换成 商铺详情结构类
	 * @param mData
	 * @return
	 */
	public ShopInfoBean.ShopInfoData.ShopBo convetSearchShopRecommendDatatoShopBo(SearchRecommendShopData mData){
		// ShopBo is an inner class of ShopInfoData, so a ShopInfoBean and a ShopInfoData are
		// created only to host it.
		ShopInfoBean.ShopInfoData.ShopBo  mShopBo = null;
		if (mData!=null) {
			ShopInfoBean mShopInfoBean = new ShopInfoBean();
			ShopInfoBean.ShopInfoData mShopInfoData = mShopInfoBean.new ShopInfoData();
			mShopBo = mShopInfoData.new ShopBo();
			// No exception is caught here, so the id must parse as an integer. The same value
			// fills shopId below, and companyId gets the raw id string.
			mShopBo.setId(Integer.valueOf(mData.getId()));
			mShopBo.setAddress(mData.getStore_address());
			mShopBo.setArea(mData.getArea_one());
			mShopBo.setCompanyId(mData.getId());
			int distance = 0;
			if (mData.getDistance()!=null&&mData.getDistance().length()>0) {
				double mdistance =Double.valueOf(mData.getDistance());
				distance = (int) mdistance;
			}
			mShopBo.setDistance(distance);
			mShopBo.setGoodsNumber(1);
			if (mData.getLocation()!=null&&mData.getLocation().length()>0) {
				try {
					String strings[] = mData.getLocation().split(",");
					mShopBo.setLatitude(Long.parseLong(strings[0]));
					mShopBo.setLongitude(Long.parseLong(strings[1]));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			mShopBo.setLogoUrl(mData.getStore_pic());
			// Only the first space-separated phone number is kept.
			if (mData.getStore_phone()!=null&&mData.getStore_phone().length()>0) {
				try {
					String strings[] = mData.getStore_phone().split(" ");
					if (strings!=null) {
						if (strings.length>=1) {
							mShopBo.setPhoneNumber(strings[0]);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mShopBo.setShopId(Integer.valueOf(mData.getId()));
			mShopBo.setShopMax(1);
			mShopBo.setShopName(mData.getStore_name());
		}
		return mShopBo;
	}
}
