/*
 * Shows a welcome screen with an auto-advancing image carousel and dot indicators, and sends the
 * user to login, to registration, or into a third-party login through the Umeng social service.
 * onCreate picks the country code. initView builds the carousel through initViewPager and then
 * wires the buttons in initEvents. onClick stores which platform was chosen in the static
 * LoginIndex before starting a third-party login. Its result arrives in LoginThree, which either
 * opens registration with the raw account JSON or stores the session and posts LOGIN_SUCC to
 * mHandler. handleMessage reacts to that code by saving the user and opening the home screen.
 */
package com.drasarel.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.areacode.AreaCodeBean;
import com.drasarel.home.HomeActivity;
import com.drasarel.login.LoginActivity;
import com.drasarel.login.LoginEntity;
import com.drasarel.login.LoginInterface;
import com.drasarel.login.LoginTools;
import com.drasarel.login.ThreeLoginTools;
import com.drasarel.register.RegistEntity;
import com.drasarel.register.RegisterActivity;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.db.DBHelper;
import com.evsarex.interfaces.HandleCallBack;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.utils.CommonUtils;
import com.evsarex.utils.ToolsUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.vellarex.evsarex.R;

import org.json.JSONObject;

public class WelcomeActivity extends DrasarelBaseActivity implements View.OnClickListener, HandleCallBack, LoginInterface {

    /** 登录注册成功 **/
    private static final int LOGIN_SUCC = 10010;

    /** MSG_CHANGE_PHOTO=1 **/
    private static final int MSG_CHANGE_PHOTO = 1;

    /** PHOTO_CHANGE_TIME=5000 **/
    private static final int PHOTO_CHANGE_TIME = 5000;

    /** dots **/
    private ImageView[] imageViews = null;

    /** ViewPager **/
    private ViewPager advPager = null;

    /** 此标示<取值 1 微信 2 微博> **/
    private static int LoginIndex = 0;

    /** 消息类型 **/
    private int messageType;

    /** ONLY_ONE **/
    private static final int ONLY_ONE = 1;

    /** 图片数组 **/
    private int[] imgIdArray;
    /** 国家区号实体类 **/
    private AreaCodeBean mAreaCodeBean = null;
    /** 注册 **/
    private Button welcome_btn_register;
    /** 登录 **/
    private Button welcome_btn_login;
    /** 描述文字 **/
    private TextView describe;
    /** 点所在的组 **/
    private ViewGroup group;
    /** 第三方登录 **/
    private ThreeLoginTools sinaThreeLogin;
    /** 新浪 **/
    private ImageView tvWeibo;
    /** 微信 **/
    private ImageView tvWeixi;
    /** 数据库 **/
    private DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        mAreaCodeBean = new AreaCodeBean();
        dbHelper = DBHelper.getInstance(mApplication);
        getHandler(this);
        // Must run after mAreaCodeBean is created, because the no-SIM branch writes into that
        // existing object.
        GetCountryCode();
    }

    /**
     * GetCountryCode
     **/
    public void GetCountryCode() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // With no SIM card, +86 is written into the bean made in onCreate; in every other SIM
        // state the bean is replaced by the one ToolsUtils builds.
        switch (tm.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                mAreaCodeBean.setCode("+86");
                break;
            default:
                mAreaCodeBean = ToolsUtils.getCountryZipCode(this);
                break;
        }
    }

    @Override
    protected void initView() {
        // The length of this array sets the number of dots, the modulo used for page indexes, the
        // start page and whether autoplay runs.
        imgIdArray = new int[] {R.drawable.welom_01,  R.drawable.welom_02, R.drawable.welom_03};

        // 初始化UI
        welcome_btn_register = (Button) findViewById(R.id.welcome_btn_register);
        welcome_btn_login = (Button) findViewById(R.id.welcome_btn_login);
        describe = (TextView) findViewById(R.id.describe);

        tvWeixi = (ImageView) findViewById(R.id.tvWeixin);
        tvWeibo = (ImageView) findViewById(R.id.tvWeibo);
        advPager = (ViewPager) findViewById(R.id.adv_pager);
        group = (ViewGroup) findViewById(com.evsarex.lib.R.id.viewGroup);

        // Needs imgIdArray, group, advPager and describe to be assigned first, since the carousel
        // setup reads all of them.
        initViewPager();
        // 初始化数据
        initEvents();
    }

    @Override
    protected void initEvents() {

        // 初始化微信数据
        UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        wxHandler.setRefreshTokenAvailable(false);
        wxHandler.addToSocialSDK();
        /** 注册 **/
        welcome_btn_register.setOnClickListener(this);
        /** 登录 **/
        welcome_btn_login.setOnClickListener(this);
        /** 微信 **/
        tvWeixi.setOnClickListener(this);
        /** 微博 **/
        tvWeibo.setOnClickListener(this);

        // 检测是否安装了微信；
        if (CommonUtils.checkAppIsInstall(this, "com.tencent.mm")) {
            // The WEIXIN button shows only when the app with that package is installed; otherwise
            // it is GONE and that login cannot start.
            tvWeixi.setVisibility(View.VISIBLE);
        } else {
            tvWeixi.setVisibility(View.GONE);
        }
    }

    /**
     * The same service object is used by both third-party logins and by onActivityResult, so the
     * SSO result is routed back to the service that started it.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.welcome_btn_login:// 登录
                startActivity(LoginActivity.class);
                break;
            case R.id.welcome_btn_register:// 注册
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                RegistEntity registEntity = new RegistEntity();
                // A plain registration is flagged as not coming from a third-party login.
                registEntity.setThreelogin(false);
                bundle.putSerializable("user", registEntity);
                intent.putExtras(bundle);
                intent.setClass(this, RegisterActivity.class);
                startActivity(intent);
                break;
            // 微信登录
            case R.id.tvWeixin:
                // LoginIndex has to be set before login() runs, because LoginThree reads it once
                // the callback arrives.
                LoginIndex = 1;
                sinaThreeLogin = new ThreeLoginTools(this);
                sinaThreeLogin.login(this, SHARE_MEDIA.WEIXIN, mController, LoginIndex);

                break;
            // 微博登录
            case R.id.tvWeibo:
                LoginIndex = 2;
                sinaThreeLogin = new ThreeLoginTools(this);
                sinaThreeLogin.login(this, SHARE_MEDIA.SINA, mController, LoginIndex);
                break;
        }
    }

    /**
     * 
     * initViewPager:初始化自动循环
     */
    private void initViewPager() {
        // One dot per image.
        imageViews = new ImageView[imgIdArray.length];
        // With one image or none, the dot row is hidden.
        if (imgIdArray.length <= ONLY_ONE) {
            group.setVisibility(View.GONE);
        }
        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = new ImageView(this);
            // Each dot is 25 by 25 pixels with equal weight and a 10-pixel margin on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25, 25, 1.0f);
            params.setMargins(10, 0, 10, 0);
            imageView.setLayoutParams(params);
            imageViews[i] = imageView;

            // The first dot starts highlighted, matching the start page: 3 images × 50 = 150, and
            // 150 % 3 = 0.
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.circle_maincolor);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.circle_white);
            }

            group.addView(imageView);
        }

        advPager.setAdapter(new ViewPageAdpter(imgIdArray, this));
        advPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Pager positions run far past the image count, so the modulo maps them back to an
                // image; for example position 151 gives 151 % 3 = 1, which highlights the second
                // dot and shows welom_two.
                setImageBackground(position % imgIdArray.length);

                int code = position % (imgIdArray.length);
                if (code == 0) {
                    describe.setText(R.string.welom_one);
                } else if (code == 1) {
                    describe.setText(R.string.welom_two);
                } else {
                    // Any remainder of 2 or more gets the third text.
                    describe.setText(R.string.welom_free);
                }

            }

            // 当滑动状态改变时调用
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            // 当前页面被滑动时调用
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        });

        // 图片无或者只有一张时拦截触摸事件，禁止滑动
        advPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                // Returning true consumes the touch, so swiping is blocked with 0 or 1 images;
                // with 3 images it returns false and the pager scrolls normally.
                return imgIdArray.length == 0 || imgIdArray.length == 1;
            }
        });

        // 从中间位置开始，便于左右循环滑动
        advPager.setCurrentItem(imgIdArray.length * 50);

        // 多于一张图片时才开启自动轮播
        if (imgIdArray.length <= 1)
            return;
        // Starts the loop in mHandlerPhoto that advances one page every 5000 ms.
        mHandlerPhoto.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up the SSO handler registered under this resultCode; when one exists it receives
        // the result so the SDK can complete the pending authorization.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(resultCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 
     * setImageBackground:改变点的背景
     * 
     * @param selectItems
     */
    private void setImageBackground(int selectItems) {
        // Exactly one dot gets the main color when selectItems is within range; an out-of-range
        // value leaves every dot white.
        for (int i = 0; i < imageViews.length; i++) {
            if (i == selectItems) {
                imageViews[i].setBackgroundResource(R.drawable.circle_maincolor);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.circle_white);
            }
        }
    }

    /**
     * 自动播放handler
     */
    private Handler mHandlerPhoto = new Handler() {
        // Each MSG_CHANGE_PHOTO moves forward one page and queues the next message, so the
        // carousel keeps turning every 5 seconds until onDestroy clears the queue.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHANGE_PHOTO:
                    int currentItem = advPager.getCurrentItem();
                    currentItem++;
                    advPager.setCurrentItem(currentItem);
                    mHandlerPhoto.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
                    break;
                default:
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Removing every pending message ends the autoplay loop, so the handler no longer touches
        // advPager after the activity is gone.
        mHandlerPhoto.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            // 登录成功
            case LOGIN_SUCC:
                // User info is saved before the home screen starts, and finish() then takes the
                // welcome screen off the back stack.
                LoginTools.saveUserInfo(mApplication, dbHelper);
                // 跳转到首页
                Bundle mBundle = new Bundle();
                mBundle.putInt("messageType", messageType);
                startActivity(HomeActivity.class, mBundle);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void LoginThree(LoginEntity entity, JSONObject json) {

        // A response with no data sends the user to registration: a RegistEntity flagged as
        // third-party, tagged with LoginIndex and holding the raw JSON as its account is kept on
        // mApplication and passed to RegisterActivity.
        if (entity.getData() == null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            mApplication.registEntity = new RegistEntity();
            mApplication.registEntity.setThreelogin(true);
            mApplication.registEntity.setThreeloginindex(LoginIndex);
            // The JSON is turned into a string through the NetworkBench instrumentation wrapper
            // before it is stored as the account.
            mApplication.registEntity.setAccount(((json instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString(json) : json.toString()));
            mApplication.registEntity.setIndex(1);
            bundle.putSerializable("user", mApplication.registEntity);
            intent.putExtras(bundle);
            intent.setClass(this, RegisterActivity.class);
            startActivity(intent);
        } else {
            // 设置当前区号
            entity.setAreaCodeBean(mAreaCodeBean);
            // 全局设置当前用户所有信息
            mApplication.setmLoginBean(entity);
            String userid = entity.getData().getUserId();
            String token = entity.getData().getToken();
            // User id and token are stored as the SSO login; LOGIN_SUCC then finishes the flow in
            // handleMessage.
            mApplication.saveSSOLoginInfo(userid, token);
            // 登录成功
            mHandler.sendEmptyMessage(LOGIN_SUCC);
        }

    }
    /**
     * Empty; on this screen only LoginThree acts on a login result.
     */
    @Override
    public void AuthorizationData(MXBaseBean mxBaseBean, LoginEntity loginEntity) {

    }
}
