/*
 * Holds process-wide state for the app: the logged-in user, user and wallet beans, the chosen
 * language, the current city and coordinates, the stack of open activities and the shared image
 * loader. onCreate restores the language, registers a location receiver, starts an AMap location
 * request and configures the image loader, and installs a crash handler only when
 * URLConfig.conditionFlag is nonzero. The location callback fills the city and coordinates, looks
 * up a city code in a local database, broadcasts success or failure, starts DrasarelService and
 * stops location updates. City code and city names come first from fields, then from preferences,
 * then from fixed defaults. On a crash, a dated log file is written that skips repeated stack
 * traces, and the session is logged out before the previous handler gets the crash.
 */
package com.evsarex.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.LocationSource;
import com.drasarel.areacity.AreaCity;
import com.drasarel.chat.service.XmppServerManager;
import com.drasarel.login.LoginEntity;
import com.drasarel.personal.bean.AvatarBean;
import com.drasarel.personal.bean.UserBean;
import com.drasarel.register.RegistEntity;
import com.drasarel.shopping.city.OpenCityBean;
import com.drasarel.wallet.bean.WalletBean;
import com.evsarex.config.Constant;
import com.evsarex.config.URLConfig;
import com.evsarex.db.DBCityMobileManager;
import com.evsarex.db.DBHelper;
import com.evsarex.lib.activity.LibApplication;
import com.evsarex.lib.assist.PreferencesHelper;
import com.evsarex.lib.log.EvsaRexLog;
import com.evsarex.lib.log.WriteTextUtil;
import com.evsarex.lib.utils.AndroidUtil;
import com.evsarex.lib.volley.UserInfo;
import com.evsarex.receiver.EvsaRexLocationReceiver;
import com.evsarex.server.DrasarelService;
import com.evsarex.utils.FileOpreation;
import com.evsarex.utils.TextUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.vellarex.evsarex.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 
 * 类名: BaseApplication
 * 功能: 公共配置，如缓存目录，等等
 *	
 */
@SuppressWarnings("deprecation")
public class BaseApplication extends LibApplication implements AMapLocationListener, LocationSource{
	// 声明对象
	public static final String TAG = "drasarel_BaseApplication";
	/**
	 * Fallback code that getCityCode returns when neither the fields nor the preferences hold a
	 * city code; it is also the value that makes getCityCode try a database lookup by the located
	 * city name.
	 */
	public static final int DEFAULT_CITY_CODE = 440300;
	/**
	 * At class load getInstance runs while instance is still null, so this holds an object built
	 * with new until onCreate assigns the instance the framework created.
	 */
	public static BaseApplication instance = getInstance();
	public DisplayImageOptions options;
	/**
	 * getTimeoutHandler creates this lazily, so it is bound to the Looper of whichever thread
	 * calls that method first.
	 */
	public Handler msgTimoutHandler;
	/**
	 * 通过应用获取图片
	 */
	public static MxImageLoader sImageLoader = new MxImageLoader();
	public static boolean isAppRunningBackground = false;//应用是否在后台运行
	/**
	 * 判断是否在聊天页面
	 */
	public static boolean isChatPage = false;
	
	/**
	 * SmartBar 高度
	 */
	public static int smartBarHeight=0;
	public static boolean isGroupChange = false;//当前群组是否发生改变
	
	public static String CACHE_PATH = null; 
	public static boolean isChatting=false;
	/**
	 * 版本信息
	 */
	public int versionCode;
	public String versionName = null;
	

    public RegistEntity registEntity = new RegistEntity();
    /**
     * Valid range is 1 to 3; setmLanguage turns any other value into 1 and stores it under the
     * preference key "mlanguage".
     */
    private int mLanguage = 1; // 1、中文简体, 2、中文繁体，3、英文
    
	/**
	 * writeErrorLog sets this to the AndroidUtil.printSystemInfo text just before it builds each
	 * crash record.
	 */
	public static String WE_NEED;
	/**
	 * This directory sits under the external storage root; writeErrorLog creates it when it is
	 * missing.
	 */
	private static final String LOG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/evsarex/log/";
	/**
	 * The name is computed once when the class loads, so all crashes in one process go to the same
	 * day's file, even after the date has changed while the process runs.
	 */
	private static final String LOG_NAME = "error_" + getCurrentDateString() + ".txt";
	/**
	 * onCreate creates this helper; setmLanguage, getCityCode and the city name getters all read
	 * it, so they must not run before onCreate.
	 */
	private PreferencesHelper mHelper;
	// 声明属性
	private LoginEntity mLoginBean = new LoginEntity();
    private UserBean mUserBean = new UserBean();
	/**
	 * initImageLoader assigns this cache; findInImageLoaderCache and clearImageLoaderCache work on
	 * the same object, so both depend on initImageLoader having run.
	 */
	private UnlimitedDiscCache discCache = null;
	private UnlimitedDiscCache discCaches = null;
	private WalletBean mWalletBean;
	/**
	 * Returns the file that the image loader's disk cache holds for this URL, looked up in the
	 * cache directory set up by initImageLoader.
	 */
	public File findInImageLoaderCache(String imgUrl) {
		return DiskCacheUtils.findInCache(imgUrl, discCache);
	}
	public void clearImageLoaderCache(String imgUrl) {
		 DiskCacheUtils.removeFromCache(imgUrl, discCache);
	}
	private boolean mLocationIsRequest = false;// 是否获取位置
	private LocationManagerProxy mLocationManagerProxy;
	public HashMap<String, String> hasCome = new HashMap<String, String>();
	/**
	 * These values are sent as the "type" extra of the location broadcast, one after a successful
	 * fix and the other after a failed one.
	 */
	public static final int GET_LOCATION_SUC = 10100;
	public static final int GET_LOCATION_FAIL = 10101;
	public AreaCity areaCity;
	public TextView mLocationResult;
	/**
	 * Raw city name from the last successful fix; getCityCode strips the R.string.city text from
	 * it and looks it up in the city database when only the default code is stored.
	 */
	public String mCity = "";//当前城市
	public String locationAddr = "";// 地址
	public String country = "";//国家
    /**
     * Zero means the code has not been resolved in this run, which makes getCityCode read
     * preferences and possibly the database.
     */
    private int cityCode = 0;//城市代码
    private String cityCsName = "";//城市中文名
    private String cityEnName = "";//城市英文名
	/**
	 * 999 is outside the valid range for both longitude and latitude, so it marks "no fix yet";
	 * getLongitude and getLatitude return fixed default coordinates while it is set.
	 */
	public double longitude = 999; // 经度
	public double latitude = 999; // 纬度
	/**
	 * Stays null until the first addActivity call; getSize, removeActivity and finishActivity
	 * check for null, while getActivity and getLastActivity catch the exception and return null.
	 */
	private ArrayList<FragmentActivity> activitys;// acitivity缓存

	/**
	 * Builds a new object only when the static field is empty; once onCreate has stored the
	 * framework instance, that instance is returned.
	 */
	public static BaseApplication getInstance() {
		if(instance == null){
			instance = new BaseApplication();
		}
		return instance;
	}
	
	public void reLoadLaucher(){
	}
	
	/**
	 * The preferences helper must exist before setmLanguage reads and saves the language. The
	 * previous default handler is saved before the new handler is installed so that crashes still
	 * reach it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mHelper = new PreferencesHelper(this);
		// Uses 1 on first launch; setmLanguage then saves the value back and applies the matching
		// Locale.
		mLanguage = mHelper.getInt("mlanguage", 1);
		System.out.println("mLanguage");
		/**
		 * 初始化语言
		 */
		setmLanguage(mLanguage);
		// The receiver object is not kept in any field, so this class cannot unregister it later;
		// it stays registered for the life of the process.
		registerReceiver(new EvsaRexLocationReceiver(), new IntentFilter(EvsaRexLocationReceiver.ACTION));
		init();
		initImageLoader(getApplicationContext());
		if (URLConfig.conditionFlag != 0){
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(handler);  
		}
	}

	/**
	 * The default handler that was in place before the crash handler was installed; the crash
	 * handler passes every crash on to it.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler(){
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			// The crash is logged, the session is cleared, activities are finished, location
			// and the chat service are stopped, then the previous handler gets the crash.
			try {
				writeErrorLog(ex);
				loginOut();
			} finally {
				// The call sits in finally, so the previous handler still gets the crash even when
				// logging or logout throws.
				if (defaultHandler != null) {
					defaultHandler.uncaughtException(thread, ex);
				}
			}
		}
		
	};
	
	/**
	 * Replaces the login and user beans with new empty ones, removes the SSO token, finishes every
	 * tracked activity, stops location updates and exits the XMPP chat service; the crash handler
	 * calls this as well.
	 */
	public void loginOut(){
		setmLoginBean(new LoginEntity());
		setmUserBean(new UserBean());
		removeSSOLoginInfo();
		finishActivity();
		deactivate();
		XmppServerManager.ExitService();
	}


	/*获取图片是附加选项 */
	private static BitmapFactory.Options GetBitmapFactoryOptions(){
		// RGB_565 uses two bytes per pixel instead of the four bytes of ARGB_8888, and the
		// purgeable and input-shareable flags let older Android versions reclaim the decoded pixel
		// memory.
		BitmapFactory.Options options =new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
        options.inInputShareable = true;
		return options;
	}
	
	/**
	 * Builds a new options object on every call; initImageLoader uses it as the loader's default
	 * display options.
	 */
	public static DisplayImageOptions getDisplayImageOptions(){
		DisplayImageOptions mPhotoOptionsoptions = new DisplayImageOptions.Builder()
									.cacheOnDisk(true)//启用硬盘缓存
									.decodingOptions(GetBitmapFactoryOptions()) //新增位图工厂参数
									.bitmapConfig(Bitmap.Config.RGB_565)
									.cacheInMemory(true)//启用内存缓存
									.imageScaleType(ImageScaleType.IN_SAMPLE_INT) //自适应缩放类型 ， It takes into account real dimensions of View. 
									.build(); 
		return mPhotoOptionsoptions;
	}
	
	
	  private void initImageLoader(Context context) {  
		    // This configuration tuning is custom. You can tune every option, you may tune some of them, 
		    // or you can create default configuration by//  ImageLoaderConfiguration.createDefault(this);
		    // method.  
		  long maxMemory=Runtime.getRuntime().maxMemory();  
          int cacheSize=(int) (maxMemory/5);  
          int maxsize=(int) (maxMemory/2);
          int minSize = 50 * 1024 * 1024;
          if (cacheSize < minSize) {
              cacheSize = minSize;
          }

          // Image files go into the Constant.IMAGES_FOLDER directory given by StorageUtils; the
          // same UnlimitedDiscCache object is kept in discCache so that later lookups and removals
          // use this directory.
          File cacheDir = StorageUtils.getOwnCacheDirectory(context,  
                  Constant.IMAGES_FOLDER);  
          discCache = new UnlimitedDiscCache(cacheDir);  
          // The loader uses two threads at reduced priority, takes tasks in LIFO order so the
          // newest request loads first, keeps weak references with one size per image in memory,
          // names disk files by MD5, and uses connect and read timeouts of 5 s and 30 s.
          ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(  
                  context)  
	          .memoryCacheExtraOptions(480, 640)   //左边缩放的最大宽度和高度 480 x 640   内存缓存文件 
	          .threadPoolSize(2) //线程池内加载的数量  
	          .threadPriority(Thread.NORM_PRIORITY - 2)  
	          .denyCacheImageMultipleSizesInMemory()
	          .memoryCache(new WeakMemoryCache())
	          .diskCacheSize(200 * 1024 * 1024) //磁盘缓存大小 200M
	          .diskCacheFileNameGenerator(new Md5FileNameGenerator())  
	          .tasksProcessingOrder(QueueProcessingType.LIFO)  
	          .diskCache(discCache) //自定义缓存路径  
	          .defaultDisplayImageOptions(getDisplayImageOptions())
	          .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间  
	          .build();			
		  // The loader must be set up here before sImageLoader displays any image; onLowMemory
		  // clears its memory cache.
		  sImageLoader.init(config);
		  }  

	public Handler getTimeoutHandler() {
		if(msgTimoutHandler == null)
			msgTimoutHandler = new Handler();
		return msgTimoutHandler;
	}
	

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.out.println("------------onLowMemory--------------");
		// This clears only the decoded bitmaps held in memory; the files in the disk cache stay,
		// so images can be decoded again without a new download.
		sImageLoader.clearMemoryCache();
		System.gc();
	}
	/**
	 * The broadcast is sent from a new thread with the action
	 * "com.vellarex.evsarex.receiver.location.message"; receivers read "type" to tell
	 * GET_LOCATION_SUC from GET_LOCATION_FAIL.
	 */
	private void sendLocationBroadcast(final int type){
		EvsaRexLog.e(TAG, "--------sendLocationBroadcast");
		final Intent itent = new Intent();
		itent.setAction("com.vellarex.evsarex.receiver.location.message");
		itent.putExtra("type", type);
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendBroadcast(itent);
			}
		}).start();
		
	}
	
	/**
	 * Starts DrasarelService with the "action" extra set to 100; onLocationChanged calls this
	 * after each successful fix.
	 */
	public void startGetCityCode(){
		Intent service = new Intent(this, DrasarelService.class);
		service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.putExtra("action", 100);
          startService(service);
	}
	
	public LoginEntity getmLoginBean() {
		return mLoginBean;
	}


	public void setmLoginBean(LoginEntity mLoginBean) {
		this.mLoginBean = mLoginBean;
	}
	/**
	 * The in-memory bean is used while it has a non-empty nickname. Otherwise the bean is read
	 * from CACHE_COMMON_PATH + SSO user id + "_userInfo.txt", and its first avatar URL is copied
	 * into the login bean. If the file holds no UserBean, the current bean is returned as it is.
	 */
	public UserBean getmUserBean() {
		if(mUserBean.getData() != null && mUserBean.getData().getNickName() != null && mUserBean.getData().getNickName().length() > 0){
			//内存中有数据 则返回
		}else{
			//内存中没有数据则从本地获取
			String fileName = Constant.CACHE_COMMON_PATH + getSSOUserId() + "_userInfo.txt";
		    Object obj = FileOpreation.readObjectFromFile(fileName);
		    if(obj instanceof UserBean){
		    	mUserBean = (UserBean)obj;
		    	if(mUserBean.getData().getUserAvatarList() != null
			    		&& mUserBean.getData().getUserAvatarList().size () > 0){
			    	getmLoginBean().setAvatarUrl(mUserBean.getData().getUserAvatarList().get(0).getAvatarUrl());
			    }
		    }
		    
		}
		return mUserBean;
	}
	public void setmUserBean(UserBean mUserBean) {
		this.mUserBean = mUserBean;
		if(mUserBean != null)
		saveUserInfo(mUserBean);
	}
	
	/**
	 * The file name is built from the current SSO user id, the same way getmUserBean builds it, so
	 * the id must already be set or the data is saved under another user's name. A bean without a
	 * nickname is not written.
	 */
	private void saveUserInfo(UserBean mUserBean){
		if(mUserBean.getData() != null 
				&& mUserBean.getData().getNickName() != null 
				&& mUserBean.getData().getNickName().length() > 0){
			String fileName = Constant.CACHE_COMMON_PATH + getSSOUserId() + "_userInfo.txt";
			FileOpreation.writeObjectToFile(mUserBean, fileName);
		}
	}
	/**
	 * <p>Title: upDateLoginBeanAvatar</p>
	 * <p>Description: 通知登陆用户更新的头像</p>
	 * @param userAvatarList
	 */
    public void upDateLoginBeanAvatar(List<AvatarBean> userAvatarList){
    	// Only the first avatar with isAvatar == 1 counts. When the list is null or no avatar has
    	// that flag, the URL stays empty and nothing is saved.
    	String avatarUrl = "";
		for (int i = 0 ; userAvatarList != null && i < userAvatarList.size() ; i++){
			if(userAvatarList.get(i).getIsAvatar() == 1){
				avatarUrl = userAvatarList.get(i).getAvatarUrl();
				break;
			}
		}
    	if(avatarUrl.length() > 0){
			mLoginBean.setAvatarUrl(avatarUrl);
			DBHelper mDbHelper = DBHelper.getInstance(this);
			mDbHelper.saveListUserInfo(mLoginBean);
			//存本地（当前用户的信息）
			mDbHelper.saveLoginUserInfo(mLoginBean);
		}
    }
	
    /**
     * Unlike upDateLoginBeanAvatar, this falls back to the avatar at index 0 when no entry has
     * isAvatar == 1. For example, flags [0,0,1] give index 2 and flags [0,0] give index 0. With no
     * list the result is an empty string.
     */
    public String getmUserAvarar(){
    	String userAvatar = "";
    	if(mUserBean != null  && mUserBean.getData() != null 
    			&& mUserBean.getData().getUserAvatarList() != null
    			&& mUserBean.getData().getUserAvatarList().size() > 0) {
            List<AvatarBean> userAvatarList = mUserBean.getData().getUserAvatarList();
            int currentAvatarIndex = 0;
            for (int i = 0 ; i < userAvatarList.size() ; i++){
            	if(userAvatarList.get(i).getIsAvatar() == 1){
            		currentAvatarIndex = i;
            		break;
            	}
            }
    		userAvatar = mUserBean.getData().getUserAvatarList().get(currentAvatarIndex).getAvatarUrl();
    	}
    	return userAvatar;
    }
    
    public int getmLanguage() {
		return mLanguage;
	}
    
	/**
	 * For example, 5 becomes 1 (simplified Chinese), 2 selects Locale.CHINESE and 3 selects
	 * English. The value is saved to preferences before the locale is applied.
	 */
	public void setmLanguage(int mLanguage) {
		if(mLanguage > 3 || mLanguage < 1){
			mLanguage = 1;
		}
		this.mLanguage = mLanguage;
		mHelper.put("mlanguage", mLanguage);
		if(mLanguage == 1){
			updateLanguageConfig(Locale.SIMPLIFIED_CHINESE);
		}else if(mLanguage == 2){
			updateLanguageConfig(Locale.CHINESE);
		}else if(mLanguage == 3){
			updateLanguageConfig(Locale.ENGLISH);
		}
	}
	/**
	 * 系统的多国语言
	 * @param locale
	 */
	 @SuppressWarnings("deprecation")
	private void updateLanguageConfig(Locale locale){
		 // Changes the locale of the application's Resources in place through the deprecated
		 // updateConfiguration call.
		 Resources res = getResources();
		Configuration config = res.getConfiguration();
		DisplayMetrics dm = res.getDisplayMetrics();
		config.locale=locale;
		res.updateConfiguration(config, dm);	 
	 }
	 
	 /**
	  * The lookup order is the positive field, then the "city_code" preference with
	  * DEFAULT_CITY_CODE as the fallback, then, if that fallback is still in effect and a located
	  * city name exists, the local city database. Each result is kept in the field. If the query
	  * throws SQLiteException or the database does not open, the default is kept.
	  */
	 public int getCityCode(){
		 if (cityCode > 0){
			 return cityCode;
		 }else{
			 cityCode = mHelper.getInt("city_code", DEFAULT_CITY_CODE); 
			 if (cityCode == DEFAULT_CITY_CODE && mCity != null && mCity.length() > 1){
				 String mLocationString = mCity.replace(getString(R.string.city),"");
				 DBCityMobileManager dbCityMobileManager = new DBCityMobileManager(this);
				 SQLiteDatabase mDatabase = dbCityMobileManager.openDatabase(); 
				 if (null != mDatabase) {
					
					try {
						 //按城市名查询城市编码
						 cityCode = dbCityMobileManager.querCityCodeByCityName(mDatabase, mLocationString);
					} catch (SQLiteException e) {
						e.printStackTrace();
						cityCode = DEFAULT_CITY_CODE;
					}
					 finally{
						 // The database is closed whether the lookup succeeds or throws.
						 mDatabase.close();
					 }
				 }
			 }
			 return cityCode;
		 }
	 }
	/**
	 * 简体中文时返回中文名，否则返回英文名
	 */
	 public String getCityName(){
		 // Only simplified Chinese (1) gets the Chinese name; traditional Chinese (2) and English
		 // (3) both get the English name.
		 return mLanguage==1?getCityCsName():getCityEnName();
	 }
	 
	 /**
	  * Runs init again after 500 ms to restart location requests; the Handler is created on the
	  * calling thread, which needs a Looper.
	  */
	 public void refreshLocationCode(){
		 new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				init();
			}
		}, 500);
	 }
	 
	 /**
	  * Checks the field first, then the "city_cs_name" preference, then the city_name_shenzhen
	  * string resource; the result is kept in the field so later calls skip the preference read.
	  */
	 public String getCityCsName(){//城市名称（中文）
		 String mtempString = "";
		 String city_cs_name = "";
		 if(cityCsName != null && cityCsName.length() > 0){
			 //本次运行内存中已经获取过定位 则返回
			 return cityCsName;
		 }else{
			 mtempString = getResources().getString(R.string.city_name_shenzhen);
		 }
		  city_cs_name = mHelper.getString("city_cs_name",mtempString);
		  //返回上次存储的城市中文名
		  cityCsName = city_cs_name;
		  return city_cs_name;
	}
	 
	/**
	 * Follows the same order as getCityCsName, using the "city_en_name" preference and the literal
	 * "Shenzhen" as the fallback.
	 */
	public String getCityEnName(){//城市名称（英文）
		 String mtempString = "";
		 String city_en_name = "";
		 if(cityEnName != null && cityEnName.length() > 0){
			 return cityEnName;
		 }else{
			 mtempString = "Shenzhen";
		 }
		  city_en_name = mHelper.getString("city_en_name",mtempString);
		  cityEnName = city_en_name;
		  return city_en_name;
	}
	/**
	 * 保存城市编码和城市名
	 * @param mCityData
	 */
	public void setCityCode(OpenCityBean.OpenCityData mCityData){
		// Updates the three fields and their preferences together; a null argument leaves all of
		// them unchanged.
		if(mCityData != null){
			cityCode = mCityData.getCityCode();
			cityCsName = mCityData.getCsName();
			cityEnName = mCityData.getEnName();
			//放到公共SharedPreferences
			mHelper.remove("city_code");
			mHelper.put("city_code",mCityData.getCityCode());
			mHelper.remove("city_cs_name");
			mHelper.put("city_cs_name",mCityData.getCsName());
			mHelper.remove("city_en_name");
			mHelper.put("city_en_name",mCityData.getEnName());
		 }
	}
	
	/***定位信息**/
	public double getLongitude(){ //获取经度坐标，未获取到数据时采用默认坐标
		// Returns the fixed default coordinates while the 999 sentinel shows that no fix has
		// arrived yet.
		return longitude == 999?114.068634:longitude;
	}
    public double getLatitude(){  //获取纬度坐标
    	return latitude == 999?22.531464:latitude;
	}
    /**
     * Returns "cn" no matter which country the location callback stored in the country field.
     */
    public String getCountryCode(){ //获取国家代码
    	return "cn";
    }
	
	/**
	 * 定位
	 */
	private void init() {
		// Asks the "lbs" provider for fixes with 10000 and 1000 as its time and distance arguments
		// and enables GPS. deactivate destroys this proxy and clears the field, so each refresh
		// creates a new one here.
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.requestLocationData(
				"lbs", 10000, 1000, this);
		mLocationManagerProxy.setGpsEnable(true);
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String statusStr, int status, Bundle arg2) {

	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onProviderDisabled(String statusStr) {
	}

	/**
	 * 高德地图定位回调
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix counts as successful only when it is not null and its AMap error code is 0.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			EvsaRexLog.e(TAG,"-----------amapLocation="+amapLocation.toString());
			mCity = amapLocation.getCity();	
			cityCsName = mCity;
			DBCityMobileManager dbCityMobileManager = new DBCityMobileManager(this);
			 SQLiteDatabase mDatabase = dbCityMobileManager.openDatabase(); 
			 // Strips the "市" suffix so the name matches the database entries, for example "深圳市"
			 // becomes "深圳".
			 if(cityCsName.contains("市"))//去掉城市名中的“市”
			 cityCsName = cityCsName.replace("市", "");
			 // This overwrites the cached code, so getCityCode then returns it without reading
			 // preferences.
			 cityCode = dbCityMobileManager.querCityCodeByCityName(mDatabase,cityCsName);
			 if (mDatabase != null) {
				 mDatabase.close();
			 }
			longitude = amapLocation.getLongitude();
			latitude = amapLocation.getLatitude();
			locationAddr = amapLocation.getDistrict() + amapLocation.getStreet();
			country = TextUtils.getString(amapLocation.getCountry());
			
			// Listeners are notified first, then the city-code service is started, and then
			// updates stop, so each init call yields only one successful fix.
			sendLocationBroadcast(GET_LOCATION_SUC);
			
			startGetCityCode();
			deactivate();
		}else{
			// On failure the request is sent again on the same proxy with a 20 s interval, and a
			// failure broadcast is sent for every failed callback.
			mLocationManagerProxy.requestLocationData(
					"lbs", 20 * 1000, 1000, this);
			EvsaRexLog.e(TAG,"-----------getAMapException="+(amapLocation != null ? amapLocation.getAMapException().toString() : "null"));
			sendLocationBroadcast(GET_LOCATION_FAIL);
		}
		
	}

	/**
	 * 停止定位
	 */
	@Override
	public  void deactivate() {
		// After the first call the field is null, so repeated calls do nothing further.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		mLocationManagerProxy = null;
	}
	@Override
	public void activate(LocationSource.OnLocationChangedListener arg0) {
		
	}
	/**
	 * 加入acitivity缓存
	 * 
	 * 
	 * @param activity
	 *            当前activity
	 */
	public void addActivity(FragmentActivity activity) {
		// The list is created on first use, and an activity already in it is not added again, so
		// each activity appears at most once, in the order it was added.
		if (null == activitys) {
			activitys = new ArrayList<FragmentActivity>();
		}
		if(!activitys.contains(activity)){
			activitys.add(activity);
		}
	}

	/**
	 * 根据index获取AC
	 * 
	 * @param index
	 * @return
	 */
	public FragmentActivity getActivity(int index) {
		// Returns null when the index is out of range or no activity was ever added; the exception
		// is printed and not rethrown.
		FragmentActivity activity = null;
		try {
			activity = activitys.get(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return activity;
	}

	/**
	 * 获取最后一个acitivity
	 * 
	 * @return
	 */
	public DrasarelBaseActivity getLastActivity() {
		DrasarelBaseActivity activity = null;
		try {
			// An empty list, a null list or a last entry that is not a DrasarelBaseActivity all
			// return null.
			activity = (DrasarelBaseActivity) activitys.get(activitys
					.size() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return activity;
	}
	
	/**
	 * Returns the live list itself, which is null before the first addActivity call.
	 */
	public ArrayList<FragmentActivity> getActivitys() {
		return activitys;
	}
	
	public int getSize() {
		return activitys != null ? activitys.size() : 0;
	}

	public void removeActivity(FragmentActivity activity) {
		if (null != activitys && activitys.contains(activity)) {
			activitys.remove(activity);
		}
	}

	/**
	 * 清除acitivity缓存信息
	 */
	public void finishActivity() {
		// Calls finish on every tracked activity and then empties the list here, because finish
		// only schedules destruction.
		if (null != activitys) {
			for (FragmentActivity activity : activitys) {
				if (activity != null) {
					activity.finish();
				}
			}
			activitys.clear();
		}
	}
	
	/**
	 * Both values go into the UserInfo singleton; getSSOUserId later supplies the user id for the
	 * per-user cache file name.
	 */
	public void saveSSOLoginInfo(String useId, String token) {
		UserInfo.getInstance(instance).setUserId(useId);
		UserInfo.getInstance(instance).setToken(token);
	}

	/**
	 * Only removeToken is called; this method does not reset the stored user id.
	 */
	public void removeSSOLoginInfo() {
		UserInfo.getInstance(instance).removeToken();
	}
	
	/**
	 * 获取临时身份标识
	 * @return
	 */
	public String getSSOUserId(){
	    return UserInfo.getInstance(instance).getUserId();
	}
	
	/**
	 * 获取临时帐号token
	 * @return
	 */
	public String getSSOToken(){
	     return UserInfo.getInstance(instance).getToken();
	}
	
	/*** 日志 ***/
	/*** 
	 * 获得当前日期的字符串格式 
	 * **/
	private static String getCurrentDateString() {
		// Gives the date part of file names of the form error_yyyy-MM-dd.txt.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Date nowDate = new Date();
		String dateString = sdf.format(nowDate);
		return dateString;
	}
	/**
	 * The stack trace becomes text, the time is taken to the minute, and the user name is read
	 * from "drasarel2.0pref" before a record framed by start and end markers is built. Today's
	 * file is then read in full: a stack trace already in it gets only a short time entry, and a
	 * new one is written in full.
	 */
	protected void writeErrorLog(Throwable ex){
		/**
		 * 在此先获取错误
		 */
		String errorString = null;
    	ByteArrayOutputStream baos = null;
    	PrintStream printStream = null;
    	try {
			baos = new ByteArrayOutputStream();
			printStream = new PrintStream(baos);
			// Prints the stack trace into an in-memory buffer; new String then decodes the bytes
			// with the platform default charset.
			ex.printStackTrace(printStream);
			byte[] data = baos.toByteArray();
			errorString = new String(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			try {
				if (printStream != null){
					printStream.close();
				}
				if (baos != null){
					baos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		 
		/**
		 * 在此先获取时间
		 */
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());
		Date nowDate = new Date();
		String errorTime = sdf.format(nowDate);
		String username="";
		// If the preferences are missing or reading them fails, the user name stays empty in the
		// record.
		try {
			SharedPreferences settings = getApplicationContext()
					.getSharedPreferences("drasarel2.0pref", Context.MODE_PRIVATE);
			username = settings.getString("username", "");
		} catch (Exception ignored) {
		}
		
		/**
		 * 获取一些需要的参数
		 */
		WE_NEED = AndroidUtil.printSystemInfo();
		/**
		 * 拼接内容
		 */
		String txtString = "<---start--->\n" +
                            errorTime+"\n"+
                            "mobile_info="+WE_NEED+"用户名："+username+"\n\n";
		StringBuffer sb = new StringBuffer(txtString);
		sb.append(errorString);
		sb.append("<---end--->\n\n");
		final String logString =new String(sb);
		/**
		 * 执行开始log
		 */
		File dir = new File(LOG_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// temp.txt is opened without append, so it only ever holds the most recent new crash
		// record.
		File temp = new File(dir, "temp.txt");
		File file = new File(dir, LOG_NAME);
		/**
		 * 检测是否同一类型的错误
		 */
		String readString="";
	    // On the first crash of the day the file does not exist, so readString stays empty and the
	    // trace is treated as new.
	    try{
	        InputStream instream = new FileInputStream(file); 
	        if (instream != null) 
	        { 
	          InputStreamReader inputreader = new InputStreamReader(instream); 
	          BufferedReader buffreader = new BufferedReader(inputreader); 
	             String line = ""; 
	           
	             while (( line = buffreader.readLine()) != null) { 
	            	 readString = readString + line+"\n"; 
	           } 
	             instream.close();
	        } 
	    } 
	    catch (java.io.FileNotFoundException e) { 
	        Log.d("TestFile", "The File doesn't not exist."); 
	    } 
	    catch (IOException e) { 
	        Log.d("TestFile", e.getMessage()); 
	    } 
	    
	    // A trace that already appears in the file is a repeat. Its time entry is appended only
	    // when that minute is not yet in the file, and all activities are then finished.
	    if (readString.indexOf(errorString) != -1){
			/**
	    	 * 已经存在这样的错误
	    	 * 检测是否有这样的错误时间
	    	 * 如果没有，直接写进该文件,只在此写入报错时间
	    	 */
	    	try {
	    		  if (readString.indexOf(errorTime) == -1){
	    			  FileOutputStream fileOutputStreamfile= new FileOutputStream(file,true);  
	    			  String timeLog = "<---start--->"+errorTime+"<---end--->\n\n";
	    			  fileOutputStreamfile.write(timeLog.getBytes());  
	    			  fileOutputStreamfile.close();
		    		  WriteTextUtil.writeLogTxt(this, "崩溃_ERROR", timeLog);
	    		  }
			  } catch (Exception e) {
			   }
	    	
	    	/**
	    	 * 关闭所有界面
	    	 */
			finishActivity();
	    }else{
	    	// The full record goes to WriteTextUtil first, and is then appended to the daily file
	    	// and written over temp.txt.
	    	WriteTextUtil.writeLogTxt(this, "崩溃_ERROR", logString);
		    try {
		        FileOutputStream fileOutputStreamfile= new FileOutputStream(file,true);  
		        fileOutputStreamfile.write(logString.getBytes());  
	            fileOutputStreamfile.close();  
	            
	            FileOutputStream fileOutputStreamtemp = new FileOutputStream(temp,false);  
	            fileOutputStreamtemp.write(logString.getBytes());  
	            fileOutputStreamtemp.close();  
	        } catch (FileNotFoundException e) {  
	            e.printStackTrace();  
	        }  
	        catch (IOException e) {  
	            e.printStackTrace(); 
	        }
    		try {
    			 new Thread(new Runnable() {
						@Override
						public void run() {
						}
				}).start();
 			} catch (Exception ignored) {
 			} 
	    }
	}
	
	/**
	 * Returns 1 or 0 as saved by savePerfectInfo, or -1 for a name that was never saved; the
	 * initial value of 1 is always overwritten.
	 */
	public int getPerfectInfoFlag(String usename){
		int perfectInfoFlag = 1;
		SharedPreferences mSharedPreferences = getSharedPreferences("com.evsarex.acount.info", Context.MODE_APPEND);
		perfectInfoFlag = mSharedPreferences.getInt(usename, -1);
		return perfectInfoFlag;
	}
	/**
	 * Stores at most 10 names: once 10 or more exist, all are cleared before this one is added, so
	 * the eleventh name ends up as the only entry.
	 */
	public void savePerfectInfo(String usename,boolean isPerfectInfo){
		SharedPreferences mSharedPreferences = getSharedPreferences("com.evsarex.acount.info", Context.MODE_APPEND);
		Map<String,?> mpas = mSharedPreferences.getAll();
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		if(mpas != null && mpas.size() >= 10){//最多存储10个 超过10个时清除
			editor.clear();
		}
		editor.putInt(usename, isPerfectInfo?1:0);
		// commit writes to disk at once, on the calling thread.
		editor.commit();
	}

	/**
	 * The field has no initial value, so this returns null until setmWalletBean is called.
	 */
	public WalletBean getmWalletBean() {
		return mWalletBean;
	}

	public void setmWalletBean(WalletBean mWalletBean) {
		this.mWalletBean = mWalletBean;
	}
}
