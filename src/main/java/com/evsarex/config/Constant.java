/*
 * Gathers the app's shared constants: string keys and int codes that let screens and storage agree
 * on names, plus folder and cache-file paths on external storage. The folder and cache paths are
 * built from SDCARD_PATH, which is read once when the class is first loaded, then BASE_DIR and a
 * sub-folder name. Folder paths built this way end with a separator, so file names are appended to
 * them directly. Keys and codes are plain literals, and some share the same text or number, so a
 * value alone does not always say which constant produced it. Only enableEncryption and
 * CACHE_VALID_TIME are not final and can be changed at run time.
 */
package com.evsarex.config;

import android.os.Environment;

import java.io.File;

/**
 * Declares only static members and no constructor, so Java supplies a public no-argument one;
 * nothing here creates an instance.
 */
public class Constant {
	
	/**
	 * Root folder name joined after SDCARD_PATH in each built path. DOWNLOAD_FOLD_NAME and
	 * LOGINAPPTYPE spell the same text as their own literals, so renaming this folder does not
	 * move them.
	 */
	private static final String BASE_DIR = "evsarex";
	
	/** 是否启用加密 */
	public static boolean enableEncryption=true;
	
	public static final int DEVICE_TYPE = 1;
	
	public static final String SP_TIME = "SP_TIME";
	
	public static final String ERROR = "mx_server_error";
	
	//bind type
	public static final String SET_BIND_PHONE_EMAIL_TYPE = "bind_type";
	//bind phone
	public static final int BIND_PHONE = 1;
	//bind email
	public static final int BIND_EMAIL = 2;
	
	/**
	 * These share the numbers 101 and 102 with AREA_REQUEST_CODE and CHOICE_AREA_REQUEST_CODE, but
	 * the constants are separate, so a stored 101 or 102 does not by itself tell which meaning was
	 * used.
	 */
	public static final int VALUES_TRANSFER_TO_MERCHANT = 101;
	public static final int VALUES_TRANSFER_TO_USER = 102;
	public static final String KEY_TRANSFER_TYPE = "transfer_to_type";
	public static final String KEY_BOOLEAN_WALLET_RESULT = "wallet_result";
	public static final String KEY_STRING_WALLET_VALUES = "result_values";
	public static final String KEY_WALLET_MOCOIN = "wallet_mocoin";
	public static final String KEY_WALLET_MOPOINT = "wallet_mopoint";
	public static final String KEY_WALLET_UPDATE_PSW = "psw_update";
	public static final String KEY_USER_NAME = "user_name";
	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_USER_LOGO = "user_logo";
	public static final String KEY_USER_BEAN = "user_bean";
	public static final String KEY_WALLET_BILL_BEAN = "bill_bean";
	public static final String KEY_WALLET_BEAN = "wallet_bean";
	public static final String KEY_INT_WALLET_INTEGRAL = "integral_type";
	public static final String KEY_BEAN_WALLET_INTEGRAL = "integral_bean";
	public static final String KEY_INT_WALLET_SETTING = "setting_type";
	public static final String KEY_WALLET_ID = "walletId";
	public static final int TIME_GET_CODE = 60;
	
	public static final String WEIXIN_APPID = "YOUR_WEIXIN_APPID";
	public static final String WEIXIN_APPSECRET = "YOUR_WEIXIN_APPSECRET";
	
	public static final String URL_SEARCH_SHOP = "shopId";
	
	public static final String GROUP_USERNAME = "item_groups";
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

	public static final String WALKINFO_ACTIVITY_DAZHONGDIANPING_DATA = "walkinfo_activity_dazhongdianping_data";
	public static final String WALKINFO_ACTIVITY_PAGETYPE = "walkinfo_activity_pagetype";
	public static final String	MERCHANT_ACTIVITY_DAZHONGDIANPING_DATA = "merchant_activity_dazhongdianping_data";
	public static final String	MERCHANT_ACTIVITY_PAGETYPE = "merchant_activity_pagetype";

	public static final String CID = "client_id";
	
	//location
	public static final String LOCATION_CITY = "city";
	public static final String LOCATION_CITY_CODE = "city_code";
	public static final String LOCATION_CITY_CS_NAME = "city_cs_name";
	public static final String LOCATION_CITY_EN_NAME = "city_en_name";
	public static final String LOCATION_LATITUDE = "mLatitude";
	public static final String LOCATION_LONGITUDE = "mLongitude";
	
	//areaactivity
	public static final int AREA_REQUEST_CODE = 101;
	public static final String AREA_RESULT_CODE = "area_code";
	//address activity
	public static final int CHOICE_AREA_REQUEST_CODE = 102;
	/**
	 * Holds the same text, choice_area, as CHOICE_AREA_RESULT_CODE further down, so an extra
	 * written under either name is read back under the other.
	 */
	public static final String CHOICE_AREA_REQUEST_KEY = "choice_area";
	public static final String CHOICE_AREA_RESULT_KEY = "choice_area_result";
	public static final String CHOICE_AREA_SELECTED_KEY = "choice_area_selected";
	//harvest address
	public static final int HARVEST_ADDRESS_REQUEST_CODE = 102;
	/**
	 * HARVEST_ADDRESS_REQUEST_CODE just above has 102, equal to CHOICE_AREA_REQUEST_CODE, so
	 * results for those two requests cannot be split by request code alone; this code, 103,
	 * differs from the other request codes here.
	 */
	public static final int HARVEST_AREA_REQUEST_CODE = 103;
	//add address activity NO.1
	public static final String CHOICE_AREA_RESULT_CODE = "choice_area";
	public static final String CHOICE_AREA_SELECT_CITY_KEY = "select_city";
	public static final String CHOICE_Home_SELECT_CITY_KEY = "select_home";
	//register 
	public static final String CHOICE_Reiste_SELECT_CITY_KEY = "register_select_home";
	public static final String ADD_OR_EDIT_ADDRESS_KEY = "isEdit";
	public static final String EDIT_ADDRESS_VALUES = "edit_address";
	public static final String SHOP_COUPON_LIST = "shop_coupon_list";//优惠劵
	public static final String SHOP_DATA_TYPE = "shopBean";
	
	public static final String USER_LANGUAGE = "mlanguage";
	public static final String SSO_USERID = "SSO_userid";
	public static final String SSO_TOKEN = "SSO_token";
	
	//branch
	public static final String GOOD_STATUS = "goodStatus";
	
	//res
	public static final String FROM_TO_SHOP = "resourceType";
	
	//shakingplayer
	public static final String SHAKING_CITY_CODE = "shaking_city_code";
	public static final String SHAKING_DOMAIN = "shaking_domain";
	public static final String SHAKING_TOKEN = "shaking_token";
	public static final String DOMAIN_IMAGE_TYPE = "image";
	public static final String DOMAIN_MV_TYPE = "mv";
	public static final String DOMAIN_MEDIA_TYPE = "media";
	public static final String DOMAIN_QR_TYPE = "qr";
	public static final String DOMAIN_TEXT_TYPE = "text";
	public static final String FILE_STARTS = "file:";
	public static final String DRAWABLE_STARTS = "drawable://";
	public static final String DATA_TYPE = "goodsBean";
	
	//paging
	public static final int PAGE_LIMIT = 10;
	public static final int PAGE_LIMIT_FIVE = 5;
	/**
	 * PAGE_SIZE and PAGE_LIMIT both hold 10 as separate literals, so changing one does not change
	 * the other; PAGE_LIMIT_FIVE is the only smaller page value here.
	 */
	public static final int PAGE_SIZE = 10;

	//local
	public static final String LOGINAPPTYPE = "evsarex";
	public static final String LOGINER_COUNTRY_CODE = "loginer_country_code";
	
	//mxserver
	public static final String APP_TYPE = "1";
	
	//externalStoragePath
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().toString();
	/**
	 * This starts with a hard-coded "/" rather than File.separator, so it is meant to follow
	 * SDCARD_PATH directly, giving .../evsarex/apk.
	 */
	public static final String DOWNLOAD_FOLD_NAME = "/evsarex/apk";
	
	//start 公用图片路径
	public static final String STARTPAGE_PATH = SDCARD_PATH + File.separator + BASE_DIR + File.separator + "initpage" + File.separator;
	
	//path
	public static final String VOICES_FOLDER = SDCARD_PATH + File.separator + BASE_DIR + File.separator + "voices" + File.separator;
	/**
	 * Like STARTPAGE_PATH and VOICES_FOLDER, this joins SDCARD_PATH, BASE_DIR and a sub-folder
	 * with File.separator and ends with one, e.g. images gives .../evsarex/images/. Because
	 * SDCARD_PATH is resolved during class initialisation, these strings do not follow later
	 * changes of external storage while the process lives.
	 */
	public static final String IMAGES_FOLDER = SDCARD_PATH + File.separator + BASE_DIR + File.separator + "images" + File.separator;
	public static final String CAMERA_PATH = SDCARD_PATH + File.separator + BASE_DIR + File.separator + "camera" + File.separator;
	public static final String GIF_FOLDER = SDCARD_PATH + File.separator + BASE_DIR + File.separator + "gif" + File.separator;
	//end 公用图片路径
	public static final String CACHE_COMMON_PATH = SDCARD_PATH + File.separator + BASE_DIR + File.separator + "common" + File.separator;
	/**
	 * Each cache file is CACHE_COMMON_PATH plus a file name, e.g. WALLET_DATA_CACHE becomes
	 * .../evsarex/common/wallet_bean.txt; none of these constants creates the folder or the file.
	 */
	public static final String MARKET_SHOP_CLASSIFY_CACHE = CACHE_COMMON_PATH + "shop_classify_Bean.txt";			//一级菜单分类
	public static final String MARKET_SHOP_ACTIVITY_CACHE = CACHE_COMMON_PATH + "shop_activity_Bean.txt";				//广告活动数据
	public static final String MARKET_SHOP_BANNER_CACHE = CACHE_COMMON_PATH + "shop_banner_Bean.txt";
	public static final String MARKET_SHOP_RECOMMEND_CACHE = CACHE_COMMON_PATH + "shop_recommend_Bean.txt";			//首页商品广告
	public static final String SHOP_ALL_CLASSIFYSHOP_CACHE =  CACHE_COMMON_PATH + "shop_all_classify.txt";				//所有分类下的商品
	public static final String CACHE_EVSAREX_DOMAIN = CACHE_COMMON_PATH + "evsarex_domain.txt";
	public static final String WALLET_DATA_CACHE = CACHE_COMMON_PATH + "wallet_bean.txt";
	/**
	 * 30 * 60 = 1800. Unlike the constants around it this field is not final, so any code can
	 * replace the value at run time and later readers see the new one.
	 */
	public static int CACHE_VALID_TIME = 30 * 60;
	
	//message
	public static final String	GET_MESSAGEREMIND_ONCE = "once_messageremind";

	
	//personalpreference
	public static final String SHOW_PRODUCT_PAGE = "show_product_page";
	
	
	
	//shakingplayer
	public static final String SHAKING_PLAY_MESSAGE = "shaking_play_message";

	//messagefragment
	public static final String DYNAMIC_UNREAD_MESSAGE = "dynamic_unread_message";
	
	//app preference
	public static final String MOPAI_PREF = "drasarel2.0pref";
	/**
	 * Holds the int 1, as DEVICE_TYPE does, while APP_TYPE is the String "1"; an Integer 1 and the
	 * String "1" are not equal under equals, so compare each with a value of its own type.
	 */
	public static final int EVSAREX_TYPE = 1;
	//first in
	public static final String FIRST_USE_KEY = "first_use";
	
	//uril
	public static final String HTTP_STARTS = "http://";
	public static final String HTTP_IMAGE_STRING = "http://image.";
	public static final String HTTP_SIGN = "/";
	
	//chat
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

	public static final String ID_GOOD = "goodsId";
	public static final String ID_DATA = "data";
	public static final String ID_TYPE = "goodsType";
	/**
	 * Same text, shopId, as URL_SEARCH_SHOP, and ID_GOOD shares goodsId with CARD_GOOD_ID, so each
	 * pair names one and the same key.
	 */
	public static final String ID_SHOP = "shopId";

	public static final String ACOUNT_INFO = "com.evsarex.acount.info";
	
	public static final String MX_GAME_VISSION_CODE = "9072";
	
	public static final int GOODS_PICTURE_SOURCE_TYPE_LOCAL = 1;
	
	public static final String PROID = "proid";
	public static final String PRO = "pro";
	
	public static final String WALKINFO_ACTIVITY_DAZHONGDIANPING_POSTION = "walkinfo_activity_dazhongdianping_postion";
	public static final String WALKINFO_ACTIVITY_PAGETYPE_DAZHONGDIANPING = "walkinfo_activity_pagetype_dazhongdianping";
	public static final String MERCHANT_ACTIVITY_PAGETYPE_DAZHONGDIANPING = "dazhongdianping";
	public static final String TIME_LIMIT_START = "time_limit_start"; //限时商品开始
	public static final String TIME_LIMIT_END = "time_limit_end";//限时商品结束
	
	public static final String SNAPSHOT_NO = "snapshotNo";//商品的快照id
	
	public static final String GOOGLE_SEARCH_KEY= "YOUR_GOOGLE_SEARCH_KEY";
	
	/**
	 * Returns a per-chat folder under IMAGES_FOLDER that ends in a separator, e.g. "abc" gives
	 * .../evsarex/images/abc/. A null chatName is concatenated as the text "null". Nothing here
	 * creates the folder on disk.
	 */
	public static String getChatDir(String chatName){
		return IMAGES_FOLDER + chatName + File.separator;
	}
	
	public static final String TOPIC_NAME = "topicName";
	public static final String TOPIC_ID = "topicId";
	public static final String TOPIC_DESC = "topicDesc";
	public static final String TOPIC_URL = "topicUrl";
	public static final String TOPIC_BACK_GROUD_URL = "topicBackGroudUrl";
	
	public static final String CARD_COUPONS_CODE ="couponCode";
	public static final String CARD_COUPONS_ID ="couponId";
	public static final String CARD_EXCHANGE ="cardExchange";
	public static final String CARD_EXCHANGE_ID ="cardExchangeId";
	public static final String CARD_GOOD_ID = "goodsId";
	public static final String CARD_GOOD_URL = "goodsImageUrl";
	
	public static final String IF_GET_SHAKING_PLAY_MESSAGE = "if_get_shaking_play_message";
	
	//banner codes
	public static final String BANNER_HOME_BANNER_CODE = "HOME_BANNER";
	public static final String BANNER_MARKET_BANNER_CODE = "MARKET_BANNER";
	public static final String BANNER_ONE_GO_BANNER_CODE = "ONE_GO_BANNER";
	public static final String BANNER_SHOPPING_FOLLOW_BANNER_CODE = "SHOPPING_FOLLOW_BANNER";
	public static final String BANNER_SHOPPING_DISCOVER_BANNER_CODE = "SHOPPING_DISCOVER_BANNER";
 	/**
 	 * Each banner code holds its field name without the leading BANNER_ and trailing _CODE, e.g.
 	 * BANNER_FAMOUS_BANNER_CODE is FAMOUS_BANNER.
 	 */
 	public static final String BANNER_FAMOUS_BANNER_CODE = "FAMOUS_BANNER";
}
