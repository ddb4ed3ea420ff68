/*
 * Builds every server address the client uses, along with the chat host and payment mode, from one
 * environment selector, conditionFlag. Parallel if-chains map values 0 to 3 to host names and
 * settings. Most endpoint strings are built once, when the class is initialised, by joining a
 * subdomain prefix with getMainUrl(); changing the selector later alters what the getters return
 * but not those stored strings. A static list of per-file-type domains is filled lazily from a
 * cache file and searched by getDomainUrl(String). resetDomainDatas refreshes that list, and a
 * getter/setter pair exposes it directly.
 */
package com.evsarex.config;

import com.drasarel.domain.DomainBean;
import com.drasarel.domain.MXDomainNameCtrl;
import com.evsarex.base.BaseApplication;
import com.evsarex.utils.FileOpreation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds only static members; every URL field and helper is reached through the class name, so the
 * whole table shares one selector and one domain list.
 */
public class URLConfig {
	/**
	 * Environment selector read by every getter below; values 0, 1, 2 and 3 each pick a branch,
	 * and any other value makes most getters return an empty string. Static fields initialise in
	 * text order, so this line must stay above HTTP_HOST and the URL constants: if it came later,
	 * those fields would read the default 0 and be built from the branch-0 host. Because it is
	 * public and not final, it can be changed at run time, but the strings already built keep the
	 * value seen at class load.
	 */
	public static int conditionFlag = 3;
	//邀请下载地址
	public static final String INVATE_DOWN_URL = "http://m.mainsite.example/";
	//注册协议页面
	public static final String REGISTR_AGREEMENT_WEB = "http://www.mainsite.example/user/mobileweb/agreement?";
	//钱包协议页面
	public static final String WALLET_AGREEMENT_WEB = "file:///android_asset/Evsarex_Wallet_Agreement_cs.html";
	/**
	 * Returns the chat server address for the current selector; it is the default for IM_HOST,
	 * which can be overridden by a system property.
	 */
	public static String getIMService() {
		// Starts empty, so a selector outside 0 to 3 yields "" rather than an address.
		String url = "";
		if (conditionFlag == 0) {
			url = "172.16.1.70";
		} else if(conditionFlag == 1) {
			url = "203.0.113.1";
		} else if(conditionFlag == 2) {
			url = "203.0.113.2";
		} else if(conditionFlag == 3) {
			url = "203.0.113.3";
		}
		// Evaluated on each call, so unlike the stored constants it follows later changes to
		// conditionFlag.
		return url;
	}
	/**
	 * Gives the chat server name that IM_SERVERNAME prefixes with "@"; branches 0 to 2 share one
	 * name and only branch 3 differs.
	 */
	public static String getServerName() {
		// Stays "" when the selector is outside 0 to 3, which would make IM_SERVERNAME just "@".
		String name = "";
		if(conditionFlag == 0) {
			name = "openfire";
		} else if(conditionFlag == 1) {
			name = "openfire";
		} else if(conditionFlag == 2) {
			name = "openfire";
		} else if(conditionFlag == 3) {
			name = "imsz.mainsite.example";
		}
		// Re-read on every call, so it tracks the live selector.
		return name;
	}
	/**
	 * Chooses the merchant key by environment; branches 0 to 2 share one value and branch 3 has
	 * its own.
	 */
	public static String getMerchantKey() {
		// Empty string is returned for any selector outside 0 to 3.
		String name = "";
		if(conditionFlag == 0) {
			name = "YOUR_DEV_MERCHANT_KEY";
		} else if(conditionFlag == 1) {
			name = "YOUR_DEV_MERCHANT_KEY";
		} else if(conditionFlag == 2) {
			name = "YOUR_DEV_MERCHANT_KEY";
		} else if(conditionFlag == 3) {
			name = "YOUR_MERCHANT_KEY";
		}
		// Callers get the value for the selector as it is at call time.
		return name;
	}
	/**
	 * Returns a two-character mode code: "00" only when the selector is 3, "01" for 0 to 2, and ""
	 * otherwise.
	 */
	public static String getMerchantMode() {
		// The empty default covers unknown selector values.
		String name = "";
		if (conditionFlag == 0) {
			name = "01";
		} else if (conditionFlag == 1) {
			name = "01";
		} else if (conditionFlag == 2) {
			name = "01";
		} else if (conditionFlag == 3) {
			name = "00";
		}
		// Result follows conditionFlag at call time, not at class load.
		return name;
	}
	public static String HTTP_HOST = "http://"+getMainUrl()+"/";
	public static String IMResource="mx";
	/**
	 * The system property "im.host" wins when set; otherwise the address from getIMService() for
	 * the selector at class load is used.
	 */
	public static String IM_HOST = System.getProperty("im.host", getIMService());
	public static String IM_SERVERNAME = "@"+getServerName();
	/**
	 * 获取测试环境和发布环境的域名
	 * @return
	 */
	public static String getMainUrl() {
		String url = "";
		if (conditionFlag == 0) {
			url = "dev2.mainsite.example";
		} else if (conditionFlag == 1) {
			url = "mainsite-cn.example";
		} else if (conditionFlag == 2) {
			url = "staging-site.example";
		} else if (conditionFlag == 3) {
			url = "mainsite.example";
		}
		// This method is called during static initialisation of most fields, so it must not depend
		// on any field declared later in the class.
		return url;
	}

	/**
	 * Search host, used without a subdomain prefix by the search endpoints; branches 0 and 2 share
	 * the same address.
	 */
	public static String getSearchUrl() {
		// Remains "" for a selector outside 0 to 3.
		String url = "";
		if (conditionFlag == 0) {
			url = "203.0.113.4";
		} else if (conditionFlag == 1) {
			url = "search.mainsite-cn.example";
		} else if (conditionFlag == 2) {
			url = "203.0.113.4";
		} else if (conditionFlag == 3) {
			url = "search.mainsite.example";
		}
		// Read at class load by SEARCH_KEYWORDS, SEARCH_PREFIX and GET_NEW_SEARCH_DATA, and live
		// for direct callers.
		return url;
	}
	/**
	 * The no-argument overload gives the endpoint that returns the domain list; the overload
	 * taking a file type, further down, resolves a single host from the cached list.
	 */
	public static String getDomainUrl() {
		String url = "http://file."+getMainUrl()+"/mo_common_fileuploadservice/m2/upload/getDomain";
		return url;
	}
	//模块标记
	private static final String moduleFlag = "m2";
	//登录tag
	public static String getLoginTag() {
		// Default login subdomain prefix for selectors other than 3, including unknown values.
		String loginTag = "login.";
		// Only selector 3 switches to the other prefix; the login URLs below read this once, at
		// class load.
		if(conditionFlag == 3) {
			loginTag = "mxlogin.";
		}
		// The returned prefix already ends with a dot, so callers concatenate it directly before
		// getMainUrl().
		return loginTag;
	}
	public static String baseUrlSpalce(String url) {
		return url == null || url.indexOf("http") == -1?HTTP_HOST+url:url;
	}
	//启动广告页
	public static final String STARTPAGE = "http://ad."+getMainUrl()+"/mo_ad/m2/initpage/evsarex";
	//获取城市拼音码
	public static final String GET_CITY_CODE_URL = "http://ad."+getMainUrl()+"/mo_ad/m2/locations/cities/codes";
	//市场的广告
	public static final String GET_MARKET_BANNER = "http://ad."+getMainUrl()+"/mo_ad/m2/ad/banners";
	//市场的活动
	public static final String GET_MARKET_ACTIVITY = "http://ad."+getMainUrl()+"/mo_ad/m2/ad/activities";
	//获取公开城市地址
	public static final String GET_OPENCITY_DATA = "http://ad."+getMainUrl()+"/mo_ad/m2/locations/cities";
	//登录地址
	public static final String LOGIN_URL = "http://"+getLoginTag()+getMainUrl()+"/mo_common_login/m2/auth/login";
	// 账户验证
	public static final String AUTH_VALID="http://"+getLoginTag()+getMainUrl()+"/mo_common_login/m2/auth/valid";
	// 密码验证
	public static final String PASSWORD_VALID="http://"+getLoginTag()+getMainUrl()+"/mo_common_login/m2/auth/password/validation";
	// 第三方登陆获取 sccode
	public static final String THREELOGIN_Seccd_URL = "http://"+getLoginTag()+getMainUrl()+"/mo_common_login/m2/auth/thirdLogin";
	
	
	// 验证手机号是否存在
	public static final String GETCODE_URL = "http://sso."+getMainUrl()+"/mo_common_sso/m2/reg/checkphoneno";
	// 第三方登陆
	public static final String THREELOGIN_URL = "http://sso."+getMainUrl()+"/mo_common_sso/m2/thirdParty";
	// 验证手机号是否存在
	public static final String CHECK_PHONEISNOT = "http://sso."+getMainUrl()+"/mo_common_sso/m2/reg/phoneNo";
	// 获取职业列表
	public static final String GET_PRO = "http://sso."+getMainUrl()+"/mo_common_sso/m2/job/joblist";
	// 注册
	public static final String REGIS_URL = "http://sso."+getMainUrl()+"/mo_common_sso/m2/reg/evsarex";
	// 验证验证码
	public static final String CHECKCODE_URL = "http://sso."+getMainUrl()+"/mo_common_sso/m2/reg/checkcaptcha";
	// 获取验证码
	public static final String VERIFYCODE = "http://sso."+getMainUrl()+"/mo_common_sso/m2/reg/checkphoneno";
	// 注册
	public static final String REGITER_URL = "http://sso."+getMainUrl()+"/mo_common_sso/m2/reg/evsarex";
	// 发送验证码
	public static final String SENDCAPTCHACODE = "http://sso."+getMainUrl()+"/mo_common_sso/m2/forget/sendforgetcaptcha";
	// 验证验证码
	public static final String CHECKCAPTCHA ="http://sso."+getMainUrl()+"/mo_common_sso/m2/forget/checkcaptcha";
	// 重置密码
	public static final String RESETPWD = "http://sso."+getMainUrl()+"/mo_common_sso/m2/forget/resetpassword";
	//更新密码
	public static final String UPDATE_USERPWD = "http://sso."+getMainUrl()+"/mo_common_sso/m2/updateuserpwd";
	// 绑定邮箱获取验证码
	public static final String SEND_EMAIL_CODE = "http://sso."+getMainUrl()+"/mo_common_sso/m2/email/sendemail";
	// 绑定邮箱
	public static final String BIND_EMAIL = "http://sso."+getMainUrl()+"/mo_common_sso/m2/email/bandemail";
	// 绑定手机号时是否已被注册的接口
	public static final String BIND_PHONE_REQUEST_VERIFICATION_CODE = "http://sso."+getMainUrl()+"/mo_common_sso/m2/mobilephone/sendmessage";
	// 绑定手机号
	public static final String BIND_PHONE_VERIFICATION_CODE = "http://sso."+getMainUrl()+"/mo_common_sso/m2/mobilephone/bandmobilephone";
	// CID推送
	public static final String SET_CID = "http://push."+getMainUrl()+"/mo_common_push/m2/push/cid";
	// CID推送解除绑定
	public static final String UNBINGD_CID = "http://push."+getMainUrl()+"/mo_common_push/m2/push/unbindcid";
	// 接收推送
	public static final String PUSH_URL = "http://push."+getMainUrl()+"/mo_common_push/m2/push";
	// 设置消息提醒
	public static final String SET_MESSAGE_REMAIND = "http://push."+getMainUrl()+"/mo_common_push/m2/messageremind";
	// 获取消息提醒
	public static final String GET_MESSAGE_REMAIND = "http://push."+getMainUrl()+"/mo_common_push/m2/messageremind";
	// 完善用户信息
	public static final String Perfect_URL = "http://profile."+getMainUrl()+"/mo_evsarex/m2/userprofile";
	// 添加用户详细信息
	public static final String EDIT_USERDETAIL = "http://profile."+getMainUrl()+"/mo_evsarex/m2/userprofile/baseinfo";
	// 更新用户资料信息
	public static final String USERDETAIL = "http://profile."+getMainUrl()+"/mo_evsarex/m2/userprofile";
	// 编辑个人资料获取标签
	public static final String GETTAGS = "http://profile."+getMainUrl()+"/mo_evsarex/m2/userprofile/systemtagsinfo";
	// 获取用户所有收货地址
	public static final String GET_USER_ALL_SHIPADDRESS = "http://profile."+getMainUrl()+"/mo_evsarex/m2/deliveryaddress";
	// 添加收货地址
	public static final String ADD_USER_SHIPADDRESS = "http://profile."+getMainUrl()+"/mo_evsarex/m2/deliveryaddress";
	// 设置默认地址
	public static final String DEFAULT_SHIPADDRESS = "http://profile."+getMainUrl()+"/mo_evsarex/m2/deliveryaddress/setdefault";
	// 编辑收货地址
	public static final String EDIT_SHIPADDRESS = "http://profile."+getMainUrl()+"/mo_evsarex/m2/deliveryaddress";
	// 删除收货地址
	public static final String DELETE_SHIPADDRESS = "http://profile."+getMainUrl()+"/mo_evsarex/m2/deliveryaddress";

	// 上传头像
	public static final String UPLOADAVATAR = "http://profile."+getMainUrl()+"/mo_evsarex/m2/avatar/uploadavatar";
	//删除头像
	public static final String AVATAR_DALETE = "http://profile."+getMainUrl()+"/mo_evsarex/m2/avatar/delete";
	// 操作头像（更换头像）
	public static final String SET_AVATAR = "http://profile."+getMainUrl()+"/mo_evsarex/m2/avatar/setavatar";
	// 获取用户所有头像
	public static final String GET_AVATAR = "http://profile."+getMainUrl()+"/mo_evsarex/m2/avatar/getavatar";
	//上传地址更新
	public static final String LOCATION_INFO = "http://profile."+getMainUrl()+"/mo_evsarex/m2/userprofile/baseinfo";

	//提交意见反馈
	public static final String FEEDBACK = "http://comment."+getMainUrl()+"/mo_comment/m2/feedbackopinion/insert";
	//无截图意见反馈
	public static final String FEEDBACK_NOPIC = "http://comment."+getMainUrl()+"/mo_comment/m2/feedbackopinion/insert";
	//版本说明
	public static final String APP_VERSION = "http://comment."+getMainUrl()+"/mo_comment/m2/versionintroduce";

	//上传图片
	public static final String UP_LOAD = "http://file."+getMainUrl()+"/mo_common_fileuploadservice/m2/upload";
	//上传多个图片
	public static final String UP_LOAD_MULTI_FILE = "http://file."+getMainUrl()+"/mo_common_fileuploadservice/m2/upload/uploadFiles";

	///////////////////////////////////////////////////////////////
	// 市场的分类
	public static final String GET_MARKET_CLASSIFY = "http://mobiz."+getMainUrl()+"/mo_biz/m2/industryCategory/nomerchant/recommendcategory";
	// 市场的推荐二级分类
	public static final String GET_RECOMMEND_DATA = "http://mobiz."+getMainUrl()+"/mo_biz/m2/shop/nomerchant/getFecommendShops";
	// 市场全部分类
	public static final String GET_ALL_CATEGORY = "http://mobiz."+getMainUrl()+"/mo_biz/m2/industryCategory/nomerchant/allcategory";
	//商家页面店铺的产品
	public static final String SHOP_HOMEPAGE = "http://mobiz."+getMainUrl()+"/mo_biz/m2/shop/nomerchant/shopHomePage";
	//商家关联的子店铺
	public static final String GET_SHOPSBYMERCHANTID = "http://mobiz."+getMainUrl()+"/mo_biz/m2/shop/nomerchant/getShopsByShopId";
	// 搜索相关商家
	public static final String GET_SHOP_BY_GOODS = "http://mobiz."+getMainUrl()+"/mo_biz/m2/shop/nomerchant/searchShopsByGoods";
	//推荐商品或服务
	public static final String GET_RECOMMEND_GOODS = "http://mobiz."+getMainUrl()+"/mo_biz/m2/shop/nomerchant/getrecommendgoods";
	//商家的服务
	public static final String GET_SHOP_SERVIC = "http://mobiz."+getMainUrl()+"/mo_biz/m2/shop/nomerchant/getShopServices";

	//热门关键词
	public static final String MARKET_SEARCH_HOT = "http://goods."+getMainUrl()+"/mo_goods/m2/nomerchant/hotkeywords";
	//搜索商品列表
	public static final String GET_GOODS_SEARCH_DATA = "http://goods."+getMainUrl()+"/mo_goods/m2/nomerchant/goodssearch";
	//我的卡券和卡包访问列表
	public static final String GET_COUPON_LIST_DATA = "http://goods."+getMainUrl()+"/mo_goods/m2/nomerchant/goodssearch/coupon";
	//产品详情（包括服务）
	public static final String GET_GOODS_DETAILS_DATA = "http://goods."+getMainUrl()+"/mo_goods/m2/shopgoodsdisplay/nomerchant/getshopgoodsdetailbyid";
	//保存卡券
	public static final String GET_SAVE_COUPON_DATA = "http://goods."+getMainUrl()+"/mo_goods/m2/shopCoupon/nomerchant/savecoupon";
	//使用卡券
	public static final String GET_USE_COUPON_DATA = "http://goods."+getMainUrl()+"/mo_goods/m2/shopCoupon/nomerchant/usecoupon";
	//搜索资源列表
	public static final String GET_FIND_GOODS_LIST_DATA = "http://goods."+getMainUrl()+"/mo_goods/m2/mallfoundresource/nomerchant";
	//推荐商品信息
	public static final String GET_GOODS_INFO_DATA = "http://goods."+getMainUrl()+"/mo_goods/m2/shopgoods/getShopGoodsById";
	//商品详情和服务详情
	public static final String GET_GOODS_DETAIL_DATA = "http://goods."+getMainUrl()+"/mo_goods/m2/shopgoodsdisplay/nomerchant/getshopgoodsdetailbyid";
	//商家的商品或则服务
	public static final String HOMEPAGE_GOODS = "http://goods."+getMainUrl()+"/mo_goods/m2/shopgoods/nomerchant/homepage/shops/%1$s";
	//二级分类搜索的商品数量
	public static final String SEARCH_CATEGORY_GOODS_NUM = "http://goods."+getMainUrl()+"/mo_goods/m2/nomerchant/goodssearch/category";
	//二级分类地区搜索的商品数量
	public static final String SEARCH_CITY_GOODS_NUM = "http://goods."+getMainUrl()+"/mo_goods/m2/nomerchant/goodssearch/location";
	//我收藏的商品列表
	public static final String GETSHOPGOODSDISPLAYLIST = "http://goods."+getMainUrl()+"/mo_goods/m2/mallattentionresource/nomerchant";
	//获取商家的商品和服务
	public static final String GETSHOPSGOODS = "http://goods."+getMainUrl()+"/mo_goods/m2/shopgoodsdisplay/nomerchant/getshopgoodsdisplaylist";
	//设置收藏+1
	public static final String ADD_COLLECTIONCNT = "http://goods."+getMainUrl()+"/mo_goods/m2/shopgoodsdynamic/nomerchant/shopgoodsdynamic/addcollectioncnt";
	//设置收藏-1
	public static final String REDUCE_COLLECTIONCNT = "http://goods."+getMainUrl()+"/mo_goods/m2/shopgoodsdynamic/nomerchant/shopgoodsdynamic/reducecollectioncnt";
	//查询商品此人是否收藏过
	public static final String GOLLECTION_GOOD_INFO = "http://goods."+getMainUrl()+"/mo_goods/m2/favoritegoods/nomerchant";

	//第三方授权查询列表
	public static final String AUTHORIZATION = "http://setting."+getMainUrl()+"/mo_common_appsetting/m2/thirdParty";
	//第三方授权查询
	public static final String EDIT_AUTHORIZ = "http://setting."+getMainUrl()+"/mo_common_appsetting/m2/thirdParty";
	//检查更新
	public static final String CHECK_APP_UPDATE_ONLOGIN = "http://setting."+getMainUrl()+"/mo_common_appsetting/m2/merchantsetting/getnewversion";
	/**
	 * Version-check address built from the setting subdomain at class load; its path differs from
	 * CHECK_APP_UPDATE_ONLOGIN just above, so the two reach different server routes.
	 */
	public static final String CHECK_APP_UPDATE = "http://setting."+getMainUrl()+"/mo_common_appsetting/m2/merchantsetting/norestfilter/checkversion";

	//获取好友信息
	public static final String GET_FRIENDINFO = "http://pal."+getMainUrl()+"/mo_pal/m2/friend/";

	//加入或撤离 粉丝黑名单
	public static final String FANS_BLACK = "http://pal."+getMainUrl()+"/mo_pal/m2/friend/black/%s";
	//添加黑名单(好友)
	public static final String INSERT_BLACK = "http://pal."+getMainUrl()+"/mo_pal/m2/friend/black/%s";
	// 分页查询 黑名单列表
	public static final String GET_BLACK_LIST = "http://pal."+getMainUrl()+"/mo_pal/m2/friend/black";
	// 查询其他用户与粉丝的关系
	public static final String FRIEND_SATTUS = "http://pal."+getMainUrl()+"/mo_pal/m2/friend/relationship/%s";
	// 加入粉丝到多个组
	public static final String ADDFRIENDS_TOMULTIPLE = "http://pal."+getMainUrl()+"/mo_pal/m2/group/friends/multiple";
	// 粉丝归属的组id集合(其他的id集合)
	public static final String FIREND_GROUP = "http://pal."+getMainUrl()+"/mo_pal/m2/group/%d/groups";
	//粉丝信息
	public static final String FANS = "http://pal."+getMainUrl()+"/mo_pal/m2/friend";
	//刷新粉丝信息
	public static final String FANS_NODIFY = "http://pal."+getMainUrl()+"/mo_pal/m2/friend/info";
	//操作粉丝信息
	public static final String FANS_OPERATE = "http://pal."+getMainUrl()+"/mo_pal/m2/friend/%s";
	//关注,取消关注商家
	public static final String FANS_MERCHANT_OPERATE = "http://pal."+getMainUrl()+"/mo_pal/m2/fans/merchant/%d";
	//搜索关注人
	public static final String FANS_SEARCH_CONDITION = "http://pal."+getMainUrl()+"/mo_pal/m2/friend/users";
	//搜索店铺
	public static final String FANS_SEARCH_SHOP = "http://mobiz."+getMainUrl()+"/mo_biz/m2/norestfilter/shops/";
	//查看别人关注的人
	public static final String FANS_SB_FOLLOWING = "http://pal."+getMainUrl()+"/mo_pal/m2/friend/%d/users";
	//查看别人的粉丝
	public static final String FANS_SB_FOLLOWER = "http://pal."+getMainUrl()+"/mo_pal/m2/friend/%d/fans";
	//我关注的人
	public static final String FANS_MY_FOLLOWING = "http://pal."+getMainUrl()+"/mo_pal/m2/friend/my/following";
	//我的粉丝
	public static final String FANS_MY_FOLLOWER = "http://pal."+getMainUrl()+"/mo_pal/m2/friend/my/follower";
	//附近的人
	public static final String FANS_NEARBY_PEOPLE = "http://pal."+getMainUrl()+"/mo_pal/m2/friend/nearby/people?page=%d&size=%d";
	//通讯录
	public static final String FANS_PHONES = "http://pal."+getMainUrl()+"/mo_pal/m2/friend/phones";
    //关注和粉丝数量
    public static final String FANS_COUNT = "http://pal."+getMainUrl()+"/mo_pal/m2/fans/count";
	//粉丝备注
	public static final String FANS_REMARK = "http://pal."+getMainUrl()+"/mo_pal/m2/friend/note";
	//提醒
	public static final String FANS_NOTIFY = "http://pal."+getMainUrl()+"/mo_pal/m2/fans/notify";
	//更新地理位置
	public static final String FANS_LOCATION = "http://pal."+getMainUrl()+"/mo_pal/m2/friend/location";
	//删除我的粉丝
	public static final String FANS_DELECTLOCATION = "http://pal."+getMainUrl()+"/mo_pal/m2/friend";

	//新建组
	public static final String GROUP = "http://pal."+getMainUrl()+"/mo_pal/m2/group";
	//操作组
	public static final String GROUP_OPERATE = "http://pal."+getMainUrl()+"/mo_pal/m2/group/%d";
	//获取组内成员
	public static final String GROUP_FRIENDS = "http://pal."+getMainUrl()+"/mo_pal/m2/group/%d/friends";
	//组员加入组内
	public static final String GROUP_FRIENDS_ADD = "http://pal."+getMainUrl()+"/mo_pal/m2/group/%d/friends";
	//组员踢出组外
	public static final String GROUP_FRIENDS_REMOVE = "http://pal."+getMainUrl()+"/mo_pal/m2/group/%d/friends";
	//其他不在组内的粉丝
	public static final String GROUP_FRIENDS_NOTIN = "http://pal."+getMainUrl()+"/mo_pal/m2/group/%d/other/friends";
	//获取举报选项
	public static final String GET_REPORT_INFO = "http://pal."+getMainUrl()+"/mo_pal/m2/info/options";
	//举报用户
	public static final String REPORT_USER = "http://pal."+getMainUrl()+"/mo_pal/m2/info";
    //同步位置（在线时同步）
    public static final String SAVE_LOCATION="http://pal."+getMainUrl()+"/mo_pal/m2/fans/location";
	/**
	 * Not final, so code elsewhere may reassign it at run time; its initial value uses the pal
	 * subdomain resolved at class load.
	 */
	public static String HOME_FRIEND =  "http://pal."+getMainUrl()+"/mo_pal/m2/home/friends";
	/**
	 * Also reassignable, like HOME_FRIEND; it differs only in the path segment "mores" in place of
	 * "home".
	 */
	public static String HOME_FRIEND_MORE =  "http://pal."+getMainUrl()+"/mo_pal/m2/mores/friends";








	//获取店铺摩信列表
	public static final String GET_POSTLISTBYSHOPID2 = "http://moment."+getMainUrl()+"/mo_moment/api/post/getPostListByShopId";
	//获取店铺摩信列表
	public static final String GET_POSTLISTBYSHOPID = "http://moment."+getMainUrl()+"/mo_moment/api/post/homePagePost";
	//获取摩信详情
	public static final String GET_POSTINFO = "http://moment."+	getMainUrl()+"/mo_moment/api/post/getPostById";
	//首页热门话题
	public static String HOME_HOT_TOPIC =  "http://moment."+getMainUrl()+"/mo_moment/api/topic/dynamic/home/topicBo";

	//发送摩信
	public static final String SEND_MOXIN = "http://moment."+getMainUrl()+"/mo_moment/api/moment";
	//摩信点赞
	public static final String MZ_STAR = "http://moment."+	getMainUrl()+"/mo_moment/api/post/star";
	//摩信取消点赞
	public static final String MZ_UNSTAR = "http://moment."+	getMainUrl()+"/mo_moment/api/post/unstar";

	/**
	 * Holds the same string as SEND_MOXIN; the two names point to one endpoint.
	 */
	public static final String POST = "http://moment."+getMainUrl()+"/mo_moment/api/moment";
	//摩信查询某个用户的
	public static final String POST_PERSONAL = "http://moment."+getMainUrl()+"/mo_moment/api/moment/userDynamics";
	//查询附近摩信
	public static final String POST_NEARBY = "http://moment."+getMainUrl()+"/mo_moment/api/moment/nearby";
	//忽略摩信
	public static final String POST_IGNORE = "http://moment."+getMainUrl()+"/mo_moment/api/moment/%d/ignore";
	//摩信操作
	public static final String POST_OPERATE = "http://moment."+getMainUrl()+"/mo_moment/api/moment/%d";
	//收藏摩信
	public static final String POST_COLLECT = "http://moment."+getMainUrl()+"/mo_moment/api/hobbies";
	//取消收藏摩信
	public static final String POST_UNCOLLECT = "http://moment."+getMainUrl()+"/mo_moment/api/hobbies/%d";
	//点赞摩信
	public static final String POST_STAR = "http://moment."+getMainUrl()+"/mo_moment/api/moment/%d/star";
	//撤销摩信点赞
	public static final String POST_UNSTAR = "http://moment."+getMainUrl()+"/mo_moment/api/moment/%d/unstar";
	//草稿摩信查询
	public static final String POST_DRAFT = "http://moment."+getMainUrl()+"/mo_moment/api/post/draft";
	//评论摩信
	public static final String POST_COMMENT = "http://moment."+getMainUrl()+"/mo_moment/api/article";
	//评论摩信操作
	public static final String POST_COMMENT_OPERATE = "http://moment."+getMainUrl()+"/mo_moment/api/article/%d";
	//摩信新消息删除
	public static final String DELETE_MOXIN_NEW_MSG = "http://moment."+getMainUrl()+"/mo_moment/api/message/%d";
	//获取评论摩信
	public static final String POST_COMMENT_FINDONE = "http://moment."+getMainUrl()+"/mo_moment/api/article/%d/only";
	//举报记录
	public static final String REPORT = "http://moment."+getMainUrl()+"/mo_moment/api/info";
	//举报明细操作
	public static final String REPORT_OPERATE = "http://moment."+getMainUrl()+"/mo_moment/api/info/%d";
	//查询一条举报
	public static final String REPORT_FINDONE = "http://moment."+getMainUrl()+"/mo_moment/api/info/%d/only";
	//摩信消息
	public static final String POSTINFO = "http://moment."+getMainUrl()+"/mo_moment/api/message";
	//操作消息
	public static final String POSTINFO_OPERATE = "http://moment."+getMainUrl()+"/mo_moment/api/postinfo/%d";
	//获取一条人信息
	public static final String POSTINFO_FINDONE = "http://moment."+getMainUrl()+"/mo_moment/api/postinfo/%d/findone";
	///////////////////////////////////////////////////////
	//关注店铺
	public static final String POST_FOLLOWSHOP = "http://fans."+getMainUrl()+"/mo_fans/m2/shopfans/followshop?shopId=%s";
	//取消关注店铺
	public static final String POST_UNFOLLOWSHOP = "http://fans."+getMainUrl()+"/mo_fans/m2/shopfans/unfollowshop?shopId=%s";
	//关注列表
	public static final String GET_ALL_FOLLOWS_SHOPS = "http://fans."+getMainUrl()+"/mo_fans/m2/shopfans/getallfollowshops";
	//店铺
	public static final String SERCH_MERCHANT = "http://fans."+getMainUrl()+"/mo_fans/m2/fansShop/nomerchant/searchShopByName";
	//喜欢= 点赞
	public static final String WHOLIKE = "http://moment."+getMainUrl()+"/mo_moment/api/moment/star/%d";
	//首页热门话题
	public static final String HOT_TOPIC = "http://moment."+getMainUrl()+"/mo_moment/api/topic/dynamic/choicenessTopicBo";
	//首页热门话题
	public static final String HOME_TOPIC = "http://moment."+getMainUrl()+"/mo_moment/api/topic/dynamic/home/topicBo";
	//话题关键字搜索
	public static final String TOPIC_NAMEID = "http://moment."+getMainUrl()+"/mo_moment/api/topic/dynamic/topic/name";
	//话题详情
	public static final String TOPIC_DETAILS = "http://moment."+getMainUrl()+"/mo_moment/api/topic/dynamic/topicDynamicBo";


	////////////////////////////聊天群组/////////////////////////////////////////////////
	//get 创建群
	//get 获取群列表
	public static final String	CHAT_GRUOP_CREATE =    "http://talk."+getMainUrl()+"/mo_talk/m2/chatrooms";
	/**
	 * Identical to CHAT_GRUOP_CREATE, so requests to the two are told apart by HTTP method and
	 * body, not by address.
	 */
	public static final String	CHAT_GRUOP_LIST =    "http://talk."+getMainUrl()+"/mo_talk/m2/chatrooms";
	//get 查询群列表
	public static final String	CHAT_GRUOP_SEARCH =    "http://talk."+getMainUrl()+"/mo_talk/m2/chatrooms?search=";
	//get 获取群(getroomForPhone)
	public static final String	CHAT_GRUOP_BASE =    "http://talk."+getMainUrl()+"/mo_talk/m2/chatrooms/%s";
	//get 获取群群成员详情
	public static final String	CHAT_GRUOP_INFO =    "http://talk."+getMainUrl()+"/mo_talk/m2/chatrooms/%s/participants";
	// put 修改群
	public static final String	CHAT_GRUOP_UPDATE =    "http://talk."+getMainUrl()+"/mo_talk/m2/chatrooms/%s";



	//post 添加群成员
	public static final String	CHAT_GRUOP_ADD_MEMBER =    "http://talk."+getMainUrl()+"/mo_talk/m2/chatrooms/%s/participants";
	//post 查询群二维码
	public static final String	CHAT_GRUOP_ADD_LINK =    "http://talk."+getMainUrl()+"/mo_talk/m2/chatrooms/%s/link";
	//del 移除群成员
	public static final String	CHAT_GRUOP_DELETE_MEMBER =    "http://talk."+getMainUrl()+"/mo_talk/m2/chatrooms/%s/participant";
	//POST 转移动改权限
	public static final String	CHAT_GROUP_SET_MANAGER =    "http://talk."+getMainUrl()+"/mo_talk/m2/chatrooms/%s/admin";
	//PUT 更新群成员昵称
	public static final String	CHAT_GROUP_SET_MY_NICKNAME =    "http://talk."+getMainUrl()+"/mo_talk/m2/chatrooms/%s/participants";
	//DELETE 解散群
	public static final String	CHAT_GROUP_DISSOLVE =    "http://talk."+getMainUrl()+"/mo_talk/m2/chatrooms/%s";
	//POST 重新生成群二维码
	public static final String	CHAT_GROUP_RESET_QRCODE =    "http://talk."+getMainUrl()+"/mo_talk/m2/chatrooms/%s/qrcode";
	//POST 投诉
	public static final String	CHAT_GROUP_REPORT =    "http://talk."+getMainUrl()+"/mo_talk/m2/chatrooms/%s/report";

	///---------------------------------我的卡包（卡券主页）-------------------------------------

	/**
	 * 卡券列表
	 */
	public static final String	CARD_LIST =    "http://order."+getMainUrl()+"/mo_order/m2/cardbag/%d?goodsType=%d";
	/**
	 * 卡券转赠记录（所有转赠/赠送）
	 */
	public static final String	CARD_RECORDS_LIST =    "http://order."+getMainUrl()+"/mo_order/m2/cardbag/cardbagWater";
	/**
	 * 兑换券（有赠送记录）
	 */
	public static final String	EXCHANGE_LIKE_LIST =    "http://order."+getMainUrl()+"/mo_order/m2/cardbag/likeExchangeCoupon";
	/**
	 * 普通券（有赠送记录）
	 */
	public static final String	COUPONS_LIKE_LIST =    "http://order."+getMainUrl()+"/mo_order/m2/cardbag/likeCoupon";
	/**
	 * 兑换券（详情）
	 */
	public static final String	EXCHANGE_DETAILS =    "http://order."+getMainUrl()+"/mo_order/m2/cardbag/exchangeCouponDetail";
	/**
	 * 赠送卡券
	 */
	public static final String	GIVE_CARD =    "http://order."+getMainUrl()+"/mo_order/m2/cardbag/coupon?accepterId=%s&couponId=%s";
	/**
	 * 赠送详情
	 */
	public static final String	GIFT_DETAILS =    "http://order."+getMainUrl()+"/mo_order/m2/cardbag/giftCouponDetail";
	/**
	 * 检查卡券状态
	 */
	public static final String	CHECK_COUPON_STATUS =    "http://goods."+getMainUrl()+"/mo_goods/m2/shopCoupon/nomerchant/checkCouponStatus";
	/**
	 * 赠送记录当中的  商品卡券使用
	 */
	public static final String	USE_CARD_GIFT =    "http://order."+ getMainUrl()+"/mo_order/m2/cardbag/goodsCoupon?couponId=";


    //摇一摇
    public static final String GET_SHAKING = "http://%s/mo_shake/m2/shake";
    //获取摇一摇微服务地址
    public static final String GET_SHAKING_DOMAIN = "http://deploy."+getMainUrl()+"/mo_deploy/m2/appserver/domain/%s";

    //摇一摇获取tocken
    public static final String GET_SHAKING_TOKEN = "https://%s/mo_shake/m2/shake/token";
    //查询推送用户
    public static final String GET_SHAKING_FRIENDS = "http://%s/mo_shake/m2/shake/friends";

    //查询摇一摇信息
    public static final String GET_SHAKING_PLAY_MESSAGE = "http://%s/mo_shake/m2/shake/message";
	//查询关键字搜索
	public static final String SEARCH_KEYWORDS = "http://"+getSearchUrl()+"/mo_search/m1/search/prefixAggregation";
	//搜索
	public static final String SEARCH_PREFIX = "http://"+getSearchUrl()+"/mo_search/m1/search/prefix";
	//注册验证身份证号和真实姓名检验
	public static final String WALLET_POST_VERIFICATION_REGISTER = "http://payment."+getMainUrl()+"/mo_payment/m2/walletMo/regVerification/%1$s";
	//获取手机验证码
	public static final String WALLET_GET_MOBILE_CAPTCHA = "http://payment."+getMainUrl()+"/mo_payment/m2/walletMo/mobileCaptcha";
	//注册
	public static final String WALLET_POST_REGISTER = "http://payment."+getMainUrl()+"/mo_payment/m2/walletMo";
	//重置支付密码
	public static final String WALLET_PUT_WALLETMO = "http://payment."+getMainUrl()+"/mo_payment/m2/walletMo/%s";
	//获取安全密保问题
	public static final String WALLET_GET_SECURITYQUESTIONS = "http://payment."+getMainUrl()+"/mo_payment/m2/securityQuestions";
	//获取钱包主页数据
	public static final String WALLET_GET_WALLETMAIN = "http://payment."+getMainUrl()+"/mo_payment/m2/walletMo/%s";

	//获取积分详情列表
	public static final String WALLET_GET_MOCOINPAY = "http://payment."+getMainUrl()+"/mo_payment/m2/moCoinPay/%1$s/%2$s/%3$s/%4$s";
	//获取所有积分列表
	public static final String WALLET_GET_ALL_MOCOINPAY = "http://payment."+getMainUrl()+"/mo_payment/m2/moCoinPay/%1$s/%2$s/%3$s";

	//获取用户积分列表
	public static final String WALLET_GET_USER_INTEGRALLIST = "http://payment."+getMainUrl()+"/mo_payment/m2/userMoPointDetail/%1$s/%2$d/%3$d";
	//get获取用户积分详情
	public static final String WALLET_GET_USER_INTEGARLDETAIL = "http://payment."+getMainUrl()+"/mo_payment/m2/txMoPoint/user/%1$s/%2$d/%3$d";
	//POST统一支付
	public static final String WALLET_POST_PAYMENTORDER = "http://payment."+getMainUrl()+"/mo_payment/m2/externalPaymentOrder";
	//搜索产品
	public static final String GET_NEW_SEARCH_DATA = "http://"+getSearchUrl()+"/mo_search/m1/search/common";
	//POST 密码校验
	public static final String WALLET_POST_PWDVERIFICATIONN = "http://payment."+getMainUrl()+"/mo_payment/m2/walletMo/pwdVerification";
	//POST 密码忘了时的密码验证
	public static final String WALLET_POST_PWDFORGETVERIFICATION = "http://payment."+getMainUrl()+"/mo_payment/m2/walletMo/pwdForgetVerification";
	//Post摩币转让
	public static final String WALLET_POST_TXMOCOIN = "http://payment."+getMainUrl()+"/mo_payment/m2/moCoinPay/txMoCoin";
	//摩币转让
	public static final String WALLET_POST_TRANSTER_MOCOIN = "http://payment."+getMainUrl()+"/mo_payment/m2/moCoinPay/txMoCoin";

	//请求wap地址
	public static final String WALLET_MERCHANTURL = "http://payment."+getMainUrl()+"/mo_payment/m2/unspayResponse/payRes";

	//计算手续费；POST 获取系统配置信息
	public static final String GET_SYSCONFIG = "http://payment."+getMainUrl()+"/mo_payment/m2/sysConfig/%s";
	//POST 用户订单
	public static final String WALLET_POST_ORDER = "http://order."+getMainUrl()+"/mo_order/m2/order";
	//口袋
	public static final String GET_POCKET_INFO = "http://profile."+getMainUrl()+"/mo_evsarex/m2/userprofile/unreadmsg";

	//获取所有活动
	public static final String GET_ACTIVITY = "http://activities."+getMainUrl()+"/mo_activities/m2/activityaddress/nomerchant/shop/%d/activity";
	//获取所有活动
	public static final String GET_ALLACTIVITY = "http://activities."+getMainUrl()+"/mo_activities/m2/activityaddress/nomerchant/shop/%d/activities?";

	//活动模块路径
	static String actFlag = "/mo_activities/m2/";
    //活动首页
	public static String ACTIVITY_MAIN_URL = "http://activities."+getMainUrl()+actFlag+"activitybase/nomerchant/activities/home";
    //获取活动类型
	public static String ACTIVITY_TYPE_URL =  "http://activities."+getMainUrl()+actFlag+"activitytype/nomerchant";
    //请求活动详情
	public static String ACTIVITY_INFO_URL =  "http://activities."+getMainUrl()+actFlag+"activitybase/nomerchant/activityinfo/";
    //发起活动
	public static String PUBLISH_ACTIVITY_URL = "http://activities."+getMainUrl()+actFlag+"activitybase/nomerchant";
    //活动详情
	public static String ACTIVITY_DETAILS_URL = "http://activities."+getMainUrl()+actFlag+"activitybase/nomerchant/activitydetail/";
    //通过二维码访问活动详情
	public static String QR_CODE_ACTIVITY_DETAILS_URL = "http://activities."+getMainUrl()+actFlag+"activitybase/nomerchant/activity/";
    //报名摩友
	public static String APPLYED_MO_FRIEND_URL = "http://activities."+getMainUrl()+actFlag+"activityjoin/nomerchant/activity/alljoins";

	//活动详情 评论列表
	public static String ACTIVITY_DETAILS_COMMENT_LIST_URL =  "http://activities."+getMainUrl()+actFlag+"activitycomment/nomerchant/commentaries";

    //评论活动
	public static String COMMENT_ACTIVITY_URL = "http://activities."+getMainUrl()+actFlag+"activitycomment/nomerchant";
    //举报
	public static String REPORT_ACTIVITY_URL = "http://activities."+getMainUrl()+actFlag+"activityreport/nomerchant";

    //取消报名
	public static String CANCEL_JOIN_ACTIVITY_URL = "http://activities."+getMainUrl()+actFlag+"activityjoin/nomerchant";
	
	//我发起的活动
	public static String MY_PUBLISH_ACTIVITY_URL = "http://activities."+getMainUrl()+actFlag+"activitybase/nomerchant/activities/allpublished";
	
	//我参与的活动
	public static String MY_PARTICIPATION_ACTIVITY_URL = "http://activities."+getMainUrl()+actFlag+"activitybase/nomerchant/activities/alljoined";
	
	//我发起的活动结束
	public static String FINISH_ACTIVITY_URL = "http://activities."+getMainUrl()+actFlag+"activitybase/nomerchant/ending";


    //活动详情浏览次数
	public static String ACTIVITY_BROWSE_COUNT_URL = "http://activities."+getMainUrl()+actFlag+"activitycount/nomerchant";
    //获取活动所在的商家信息
	public static String ACTIVITY_SHOP_URL = "http://activities."+getMainUrl()+actFlag+"activityaddress/nomerchant/activityshops/";
    //首页搜索
	public static String ACTIVITY_SEARCH_URL = "http://activities."+getMainUrl()+actFlag+"activitybase/nomerchant/activities/bytheme";
	//主题(分类)列表
	public static String SUBJECT_LIST_URL = "http://activities."+getMainUrl()+"/mo_activities/m2/activitysubject/nomerchant/";
	/**
	 * Copies the value of GET_MARKET_BANNER at class load; reassigning HOME_BANNERS later does not
	 * change GET_MARKET_BANNER, and the reverse cannot happen because that field is final.
	 */
	public static String HOME_BANNERS = GET_MARKET_BANNER;


	////////////////////////////////getmo币
	public static String Z_MO_COIN = "http://payment."+getMainUrl()+"/mo_payment/m2/moCoinPay/index";
    //首页
	public static String HOME_ACTIVITY = "http://activities."+getMainUrl()+actFlag+"activitybase/nomerchant/activities/byhot";


	/**
	 * The %d placeholder takes an integral argument in String.format; passing a String shop id
	 * would throw IllegalFormatConversionException, so callers must pass a number.
	 */
	public static String SHOP_HOME_SHARE = "http://mobiz."+getMainUrl()+"/mo_biz/shop-preview.html?shopId=%d";

	//存储域名
	private static List<DomainBean.DomainData> mDomainDatas = null;
	/**
	 * 按文件类型获取资源域名，缓存中没有时使用默认图片域名
	 * @param fileType
	 * @return
	 */
	public static String getDomainUrl(String fileType) {
		// Stays empty unless a matching entry is found, which sends the method to the image-host
		// fallback at the end.
		String domain = "";
		// A null or empty file type skips the lookup entirely and goes straight to the fallback.
		if(fileType != null && fileType.length() > 0) {
			// Creates the list on first use, or after setmDomainDatas(null), so the size check
			// below cannot fail on null.
			if (mDomainDatas == null) mDomainDatas = new ArrayList<DomainBean.DomainData>();
			// Loads from the cache file only while the list is empty; if the cache is also empty,
			// the file is read again on every later call until data appears.
			if (mDomainDatas.size() <= 0) {
				// Reads and converts the cache file through getDomainDatasForCache; a null or
				// empty result leaves the list unchanged.
				List<DomainBean.DomainData> mDomainDatas2 = getDomainDatasForCache();
				if (mDomainDatas2 != null && mDomainDatas2.size() > 0) mDomainDatas.addAll(mDomainDatas2);
			}
			// After the lines above the list is always non-null, so this check only matters if
			// another thread sets it to null in between.
			if (mDomainDatas != null) {
				// Linear scan in list order; the first entry whose file type equals the argument
				// wins, so duplicates further on are ignored.
				Iterator<DomainBean.DomainData> iterator = mDomainDatas.iterator();
				while (iterator.hasNext()) {
					DomainBean.DomainData mDomainData = iterator.next();
					// The comparison is case-sensitive through String.equals, so "IMG" does not
					// match "img".
					if (mDomainData.getFileType().equals(fileType)) {
						// The stored domain may be null or empty; either case is treated as a miss
						// by the check after the loop.
						domain = mDomainData.getDomain();
						break;
					}
				}
			}
		}

		if(domain != null && domain.length() > 0) {
			if (domain.indexOf("http://") == -1) domain = "http://" + domain;
			// Ensures a trailing slash so callers can append a file path directly.
			if (!domain.endsWith("/")) domain = domain + "/";
		} else {
			domain = "http://image." + URLConfig.getMainUrl()+ "/";
		}
		// The result always starts with a scheme text and ends with "/" on both paths.
		return domain;
	}

	/**
	 * 获取缓存下来获的Domain
	 * @return
	 */
	public static List<DomainBean.DomainData> getDomainDatasForCache() {
		// Reads whatever object was serialised to the domain cache file; the converter below turns
		// it into a list, and may yield null or an empty list.
		Object obj = FileOpreation.readObjectFromFile(Constant.CACHE_EVSAREX_DOMAIN);
		// A new converter is made on each call and needs the application instance to exist, so
		// this must not run before BaseApplication is set up.
		MXDomainNameCtrl mNameCtrl = new MXDomainNameCtrl(BaseApplication.getInstance().getApplicationContext());
		// The returned list comes straight from the converter; getDomainUrl and resetDomainDatas
		// copy its elements into mDomainDatas with addAll rather than keeping this list.
		return mNameCtrl.getDomainForCache(obj);
	}

	/**
	 * 重置Domain数据
	 */
	public static void resetDomainDatas() {
		// Reads a fresh copy from the cache file before touching the shared list.
		List<DomainBean.DomainData> temps = getDomainDatasForCache();
		// Only a non-empty result replaces the list; when the cache is null or empty, the previous
		// entries stay in use.
		if(temps != null && temps.size() > 0) {
			// Creates the list if it was never set or was cleared to null through the setter.
			if (mDomainDatas == null) mDomainDatas = new ArrayList<DomainBean.DomainData>();
			// Clears, then refills, the same list object, so any caller holding the reference from
			// getmDomainDatas sees the new contents.
			mDomainDatas.clear();
			mDomainDatas.addAll(temps);
		}
		// Requests a garbage collection run; the JVM is free to ignore the request.
		System.gc();
	}

	/**
	 * Returns the live shared list, not a copy, and may return null before the first lookup;
	 * changes made by the caller affect getDomainUrl(String) directly.
	 */
	public static List<DomainBean.DomainData> getmDomainDatas() {
		return mDomainDatas;
	}
	/**
	 * Replaces the shared list reference; passing null or an empty list makes the next
	 * getDomainUrl(String) call reload from the cache file.
	 */
	public static void setmDomainDatas(List<DomainBean.DomainData> mDomainDatas) {
		// Assigned through the class name because the parameter has the same name as the static
		// field.
		URLConfig.mDomainDatas = mDomainDatas;
	}
}
