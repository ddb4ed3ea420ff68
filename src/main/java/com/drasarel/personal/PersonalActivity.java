/*
 * Shows and edits the signed-in user's profile. The user data comes from the bean cached in
 * BaseApplication or, when that is absent, from a detail request, and setDatas fills the screen
 * from it. Taps open editor activities with startActivityForResult, and onActivityResult copies
 * each returned value into the view and into mData. City, hometown and occupation changes are then
 * posted by commitOccupationToServer, while birthday and age visibility are saved by
 * EDIT_USERDETAIL requests of their own. Area codes become names through a city database, and the
 * occupation id becomes a job name through a profession database that stays open until onDestroy.
 */
package com.drasarel.personal;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.areacity.AreaCity;
import com.drasarel.areacity.ChoiceAreaCityActivity;
import com.drasarel.personal.bean.UserBean;
import com.drasarel.professional.ProfesSionalActivity;
import com.drasarel.tag.SetTagActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.db.DBCityMobileManager;
import com.evsarex.db.DBProfessionManager;
import com.evsarex.lib.log.EvsaRexLog;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.DatePickDialog;
import com.evsarex.utils.DateUtils;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener and checkbox listener, so every tap on the screen is dispatched
 * through onClick and onCheckedChanged by view id.
 */
public class PersonalActivity extends DrasarelBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request codes for startActivityForResult; each value is distinct so onActivityResult can
     * tell which editor returned.
     */
    private static final int          PER_NICKNAME = 100, PER_MOOD = 101, CITY_MOOD = 103;
    public static final int           TAGS_MOOD    = 102;
    /**
     * HOME_TYPE serves twice: as the request code of the hometown picker and as the list selector
     * in setCountryCode, where AREA_TYPE is the other choice.
     */
    private static final int          HOME_TYPE    = 2, AREA_TYPE = 1, PLACE_MOOD = 104, EXPERTISE_MOOD = 105;
    private static final int          SCHOOL_MOOD  = 106;
    private ImageView                 mBack;
    private TextView                  title;
    private TextView                  mNickName, register_date;
    private TextView                  mGender, occupation_tv;
    public TextView                   mCity, mHomeTown;
    private TextView                  mBirthdayContent;
    private TextView                  mAgeContent;
    private String                    dateStr;
    private CheckBox                  mShowAge;
    private RelativeLayout            options_tags, options_hometwon, occupation_rl, birthday_container_rl;
    private TextView                  mConstellation;
    private TextView                  mMoodContent, mFavoritePlace, mSchool;
    private LinearLayout              mOptions_birthday;
    private LinearLayout              tagsLoy;
    /**
     * Start empty so the nickname and mood editors get a non-null extra even before the user data
     * has loaded.
     */
    private String                    currentNickName = "", currentMood = "";
    /**
     * Birthday in milliseconds; the server value is in seconds and is multiplied by 1000 in
     * setDatas, and the date dialog starts from it.
     */
    private long                      currentTime;

    private static final int          CODE_OCCUPATION = 500;
    private int                       mAge;
    private String                    mConstellation_txt;
    private TextView                  mRegisterDate, mCount_down;
    /**
     * Captured once when the activity object is built, so every countdown in getCountDay is
     * measured from that moment rather than from the time of the call.
     */
    private long                      mTime           = new Date().getTime();
    private DBCityMobileManager       manager;
    private SQLiteDatabase            database;

    /**
     * Filled by setCountryCode with the city rows found for the area code and the hometown code
     * respectively.
     */
    public ArrayList<AreaCity>        mOriginalAreaDataTemp  = new ArrayList<AreaCity>();
    public ArrayList<AreaCity>        mOriginalHomeDataTemp  = new ArrayList<AreaCity>();
    private MXBaseModel<MXBaseBean>   occupationModel;
    private static PersonalActivity   instance               = null;
    private DBProfessionManager       dbManager;
    public UserBean.User              mData;
    /**
     * 0 while the age checkbox is checked and 1 while it is unchecked; it is sent as
     * birthdayViableType.
     */
    private int                       birthdayViableType;
    /**
     * Whole days until the next birthday, computed in getCountDay.
     */
    private long                      countDay;
    private String                    TAG                    = "PersonalActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        // City database helper; setCountryCode opens it for each lookup.
        manager = new DBCityMobileManager(this);
        // Static handle to the latest created instance; getInstance returns null until the first
        // onCreate and after that instance is destroyed.
        instance = this;
        // 打开数据库
        dbManager = new DBProfessionManager(this);
        // Profession database kept open for the job-name lookup in setDatas and closed in
        // onDestroy.
        database = dbManager.openDatabase();
        // A cached bean is shown at once; without one getUserBean fetches it, and its callback
        // calls setDatas later.
        UserBean mBean = BaseApplication.getInstance().getmUserBean();
        if (mBean != null) {
            setDatas(mBean);
        } else {
            getUserBean();
        }
        // setDatas and initEvents both use the view fields, so they depend on initView having run
        // before this point.
        initEvents();
    }

    public static PersonalActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still points here, so a newer instance that was created before this
        // one was destroyed keeps its handle.
        if (instance == this) {
            instance = null;
        }
        if (database != null) {
            database.close();
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // Binds every view field; all other methods assume these lookups have already happened.
        mBack = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.titleText);
        mNickName = (TextView) findViewById(R.id.option_nickname);
        mGender = (TextView) findViewById(R.id.option_gender);
        mCity = (TextView) findViewById(R.id.option_city);
        mOptions_birthday = (LinearLayout) findViewById(R.id.option_birthday);
        mBirthdayContent = (TextView) findViewById(R.id.birthady);
        mCount_down = (TextView) findViewById(R.id.count_down);
        mAgeContent = (TextView) findViewById(R.id.age);
        mShowAge = (CheckBox) findViewById(R.id.per_checkBox);
        mConstellation = (TextView) findViewById(R.id.constellation);
        mMoodContent = (TextView) findViewById(R.id.option_mood);
        tagsLoy = (LinearLayout) findViewById(R.id.tagsLoy);
        mHomeTown = (TextView) findViewById(R.id.option_home);
        mFavoritePlace = (TextView) findViewById(R.id.option_favoritePlace);
        mSchool = (TextView) findViewById(R.id.option_school);
        options_tags = (RelativeLayout) findViewById(R.id.options_tags);
        options_hometwon = (RelativeLayout) findViewById(R.id.options_hometwon);
        register_date = (TextView) findViewById(R.id.register_date);
        // 职位
        occupation_rl = (RelativeLayout) findViewById(R.id.occupation_rl);
        occupation_tv = (TextView) findViewById(R.id.option_occupation);
        // birthday_container
        birthday_container_rl = (RelativeLayout) findViewById(R.id.birthday_container);
    }

    /**
     * Sets the title and attaches this activity as the listener to each tappable view.
     */
    @Override
    protected void initEvents() {
        title.setText(R.string.personal_info);
        mBack.setOnClickListener(this);
        mNickName.setOnClickListener(this);
        mShowAge.setOnCheckedChangeListener(this);
        // 我的生日
        mOptions_birthday.setOnClickListener(this);
        mMoodContent.setOnClickListener(this);
        mFavoritePlace.setOnClickListener(this);
        mCity.setOnClickListener(this);
        tagsLoy.setOnClickListener(this);
        options_hometwon.setOnClickListener(this);
        mSchool.setOnClickListener(this);
        options_tags.setOnClickListener(this);
        occupation_rl.setOnClickListener(this);
        birthday_container_rl.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Reports the click to the instrumentation agent before the switch handles it.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.back:
                // RESULT_OK tells the caller the profile may have changed; the back key does the
                // same in onKeyDown.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.option_nickname_lay:
            case R.id.option_nickname:
                // The current nickname lets the editor start prefilled; the answer returns under
                // PER_NICKNAME.
                Intent intent = new Intent(this, SetNicknameActivity.class);
                intent.putExtra("nickname", currentNickName);
                startActivityForResult(intent, PER_NICKNAME);
                break;
            case R.id.option_city_lay:
            case R.id.option_city:
                // The picker's choice is not read from the result intent; onActivityResult takes
                // it from BaseApplication.areaCity under CITY_MOOD.
                Intent option_city = new Intent(this, ChoiceAreaCityActivity.class);
                option_city.putExtra("register_select_home", true);// 设置
                startActivityForResult(option_city, CITY_MOOD);
                break;
            case R.id.birthday_container:
            case R.id.option_birthday:
                // Opens the date dialog at the stored birthday; on confirm it updates the local
                // state and sends a type 3 request.
                new DatePickDialog(this, currentTime, getString(R.string.rig_option_time), getString(R.string.rig_sure), getString(com.evsarex.lib.R.string.cancel), new DatePickDialog.DataCallback() {

                    @Override
                    public void getData(String dateStrs, long time) {
                        // Stored in fields because the server callback below reads dateStr and
                        // currentTime after this method has returned.
                        dateStr = dateStrs;
                        currentTime = time;
                        // Age, constellation and countdown are refreshed before the server
                        // answers; only the date text and mData wait for success.
                        getCountDay(time);
                        showLoading();
                        MXBaseModel<MXBaseBean> model = new MXBaseModel<>(PersonalActivity.this, MXBaseBean.class);
                        Map<String, Object> mParams = new HashMap<String, Object>();
                        mParams.put("type", 3);
                        // The server takes seconds, so 1,500,000,000,000 ms is sent as
                        // 1,500,000,000.
                        mParams.put("birthday", currentTime / 1000);
                        mParams.put("userId", mApplication.getmLoginBean().getData().getUserId());

                        model.httpJsonRequest(2, URLConfig.EDIT_USERDETAIL, mParams, new MXRequestCallBack() {
                            @Override
                            public void receive(int httpStatusCode, Object data) {
                                dismissLoadingDialog();
                                // A status of -1 is treated as a failed request and shows the
                                // server-error toast.
                                if (httpStatusCode != -1) {
                                    if (data != null && data instanceof MXBaseBean) {
                                        MXBaseBean bean = (MXBaseBean) data;
                                        if (bean.isResult()) {
                                            mBirthdayContent.setText(dateStr);
                                            if (mData != null) {
                                                mData.setBirthday(currentTime / 1000);
                                            }
                                            dissmisLoading();
                                        } else {
                                            showResutToast(bean.getCode());
                                        }
                                    } else {
                                        ShowUtil.showToast(PersonalActivity.this, R.string.mx_server_string_null);
                                    }
                                } else {
                                    ShowUtil.showResutToast(PersonalActivity.this, "mx_server_error");
                                }
                            }
                        });
                    }
                }).show();

                break;
            case R.id.option_mood_lay:
            case R.id.option_mood:
                Intent intent2 = new Intent(this, SetMoodActivity.class);
                intent2.putExtra("lastDailyMood", currentMood);
                startActivityForResult(intent2, PER_MOOD);
                break;
            case R.id.options_tags:
            case R.id.tagsLoy:
                // The tags, favourite place and school editors open only once mData is loaded,
                // because they are prefilled from it.
                if (mData != null) {
                    Intent intent3 = new Intent(this, SetTagActivity.class);
                    intent3.putExtra("userId", mApplication.getmLoginBean().getData().getUserId());
                    intent3.putExtra("tagStr", mData.getTags());// 设置
                    startActivityForResult(intent3, TAGS_MOOD);
                }
                break;
            case R.id.occupation_rl:// 职位
                // This editor replies with resultCode CODE_OCCUPATION rather than RESULT_OK, so
                // onActivityResult handles it outside the RESULT_OK switch.
                Intent occupationIntent = new Intent(this, ProfesSionalActivity.class);
                startActivityForResult(occupationIntent, CODE_OCCUPATION);
                break;

            case R.id.options_hometwon:// 家乡
                // The extra select_home sets this apart from the city picker, which sends only
                // register_select_home; the result returns under HOME_TYPE.
                Intent option_home = new Intent(this, ChoiceAreaCityActivity.class);
                option_home.putExtra("register_select_home", true);// 注册标记
                option_home.putExtra("select_home", true);
                startActivityForResult(option_home, HOME_TYPE);

                break;
            case R.id.option_favoritePlace_lay:
            case R.id.option_favoritePlace:
                if (mData != null) {
                    Intent intent4 = new Intent(this, SetFavoritePlaceActivity.class);
                    intent4.putExtra("userId", mApplication.getmLoginBean().getData().getUserId());
                    intent4.putExtra("favoritePlace", mData.getFavoritePlace());// 设置
                    startActivityForResult(intent4, PLACE_MOOD);
                }
                break;
            case R.id.option_school_lay:
            case R.id.option_school:
                if (mData != null) {
                    Intent intent6 = new Intent(this, SetSchoolActivity.class);
                    intent6.putExtra("userId", mApplication.getmLoginBean().getData().getUserId());
                    intent6.putExtra("school", mData.getSchool());
                    intent6.putExtra("expertise", mData.getExpertise());
                    startActivityForResult(intent6, SCHOOL_MOOD);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with RESULT_OK, the same as the title-bar back button; all other
        // keys go to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            setResult(RESULT_OK);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only RESULT_OK replies are applied; a cancelled editor leaves the screen and mData
        // unchanged.
        if (resultCode == RESULT_OK) {
            // The tag, place and school branches assume mData was set by setDatas; those pickers
            // are only opened when it is.
            switch (requestCode) {
                case PER_MOOD:// 当前心情
                    // The mood text is kept in currentMood so the next edit starts from it.
                    currentMood = intent.getStringExtra("lastDailyMood");
                    mMoodContent.setText(currentMood);
                    if (mData != null) {
                        mData.setLastDailyMood(currentMood);
                    }
                    break;
                case TAGS_MOOD:// 标签
                    String tagStr = intent.getStringExtra("tagStr");
                    mData.setTags(tagStr);
                    setTagView(tagStr);
                    break;
                case PER_NICKNAME:// 昵称
                    currentNickName = intent.getStringExtra("nickname");
                    mNickName.setText(currentNickName);
                    if (mData != null) {
                        mData.setNickName(currentNickName);
                    }
                    break;
                case HOME_TYPE:// 家乡
                    // Type 7 saves the choice as homeTown and type 2 saves it as areaCode;
                    // setCityAndHome both displays and posts the value.
                    setCityAndHome(mHomeTown, 7);
                    break;
                case CITY_MOOD:// 所居城市
                    setCityAndHome(mCity, 2);
                    break;
                case PLACE_MOOD:// 最喜爱的地方
                    String favoritePlace = intent.getStringExtra("favoritePlace");
                    mData.setFavoritePlace(favoritePlace);
                    mFavoritePlace.setText(favoritePlace);
                    break;
                case SCHOOL_MOOD:
                    String school = intent.getStringExtra("school");// 学校
                    String expertise = intent.getStringExtra("expertise");// 专业
                    mData.setSchool(school);
                    mData.setExpertise(expertise);
                    mSchool.setText(school + "\n" + expertise);
                    break;
                default:
                    break;
            }

        }

        // 职位 请求码
        if (resultCode == CODE_OCCUPATION && requestCode == CODE_OCCUPATION) {
            String occupation = intent.getStringExtra("pro");
            String occupationId = intent.getStringExtra("proid");
            if (mData != null) {
                mData.setJobName(occupation);
                mData.setOccupation(Integer.parseInt(occupationId));
            }
            occupation_tv.setText(occupation);
            commitOccupationToServer(10, occupationId);

        }

    }

    /**
     * 设置居住城市和家乡
     */
    private void setCityAndHome(TextView tv, int type) {
        // Reads the last chosen area from BaseApplication.areaCity rather than from the result
        // intent.
        AreaCity areaCity = BaseApplication.getInstance().areaCity;
        String cs_name = areaCity.getCs_name();
        String en_name = areaCity.getEn_name();
        // 根据选择的语言选择文字
        if (BaseApplication.getInstance().getmLanguage() == 3) {
            tv.setText(en_name);
        } else {
            tv.setText(cs_name);
        }
        // Also written into the cached user bean, so later reads of that bean see the new code
        // without another fetch.
        String areaCode = areaCity.getCity_apend_id();
        if (type == 2 && BaseApplication.getInstance().getmUserBean() != null) {
            BaseApplication.getInstance().getmUserBean().getData().setAreaCode(areaCode);
        }
        if (type == 7 && BaseApplication.getInstance().getmUserBean() != null) {
            BaseApplication.getInstance().getmUserBean().getData().setHomeTown(areaCode);
        }
        // Uses the same type code, so 2 is sent as areaCode and 7 as homeTown.
        commitOccupationToServer(type, areaCode);
    }

    /**
     * 提交数据到服务器
     */
    private void commitOccupationToServer(int type, String code) {
        // Sends one profile field for type 10 (occupation, parsed as a long), 2 (areaCode) or 7
        // (homeTown); other types send only type and userId. A response with result false shows
        // the error and reloads the user data; a missing or non-MXBaseBean body shows an error toast.
        occupationModel = new MXBaseModel<>(this, MXBaseBean.class);
        Map<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("type", type);
        mParams.put("userId", BaseApplication.getInstance().getmLoginBean().getData().getUserId());
        if (type == 10) {
            // Long.parseLong throws on a non-numeric id before any request is made.
            mParams.put("occupation", Long.parseLong(code));
        }
        if (type == 2) {
            mParams.put("areaCode", code);
        }
        if (type == 7) {
            mParams.put("homeTown", code);
        }
        occupationModel.httpJsonRequest(2, URLConfig.EDIT_USERDETAIL, mParams, new MXRequestCallBack() {

            @Override
            public void receive(int httpStatusCode, Object data) {
                if (data != null && data instanceof MXBaseBean) {
                    MXBaseBean bean = (MXBaseBean) data;
                    if (bean.isResult()) {
                        EvsaRexLog.i(TAG, "commit occupation success------------->");
                    } else {
                        showResutToast(bean.getCode());
                        // The reload fetches the user data again, so the screen returns to the
                        // values the server holds after a rejected change.
                        getUserBean();
                    }
                } else {
                    ShowUtil.showHttpRequestErrorResutToast(PersonalActivity.this, httpStatusCode, data);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked gives 1 and the title colour; checked gives 0 and the greyed colour, matching
        // setDatas.
        if (!isChecked) {
            birthdayViableType = 1;
            mAgeContent.setTextColor(getResources().getColor(R.color.text_color_title));
        } else {
            birthdayViableType = 0;
            mAgeContent.setTextColor(getResources().getColor(R.color.text_color_no_click));
        }

        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("type", 4);
        parmas.put("birthdayViableType", birthdayViableType);
        parmas.put("userId", mApplication.getmLoginBean().getData().getUserId());
        // The checkbox keeps its new state even if the request fails; only mData waits for
        // success.
        getData(parmas, spliceURL(URLConfig.EDIT_USERDETAIL), new MXRequestCallBack() {

            @Override
            public void receive(int httpStatusCode, Object data) {
                if (httpStatusCode != -1) {
                    if (data != null && data instanceof MXBaseBean) {
                        MXBaseBean bean = (MXBaseBean) data;
                        if (bean.isResult()) {
                            if (mData != null) {
                                mData.setBirthdayViableType(birthdayViableType);
                            }
                        } else {
                            showResutToast(bean.getCode());
                        }
                    }
                } else {
                    mToastor.showToast(R.string.mx_server_error);
                }
            }

        });
    }

    /**
     * Posts mParams to url and passes the MXBaseBean reply to callback.
     */
    public void getData(Map<String, Object> mParams, String url, MXRequestCallBack callback) {
        MXBaseModel<MXBaseBean> model = new MXBaseModel<>(this, MXBaseBean.class);

        model.httpJsonRequest(2, url, mParams, callback);
    }

    /**
     * Loads the user detail, stores it in BaseApplication, fills the screen with setDatas and
     * refreshes the avatar list of the login bean.
     */
    public void getUserBean() {
        showLoading();
        MXBaseModel<UserBean> model = new MXBaseModel<>(this, UserBean.class);
        Map<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("userId", mApplication.getmLoginBean().getData().getUserId());

        // Runs after initEvents when called from onCreate, so setChecked in setDatas can reach
        // onCheckedChanged when it changes the checkbox state.
        model.httpJsonRequest(0, spliceURL(URLConfig.USERDETAIL), mParams, new MXRequestCallBack() {

            @Override
            public void receive(int httpStatusCode, Object data) {
                dismissLoadingDialog();
                if (httpStatusCode != -1) {
                    if (data != null && data instanceof UserBean) {
                        UserBean bean = (UserBean) data;
                        BaseApplication.getInstance().setmUserBean(bean);
                        setDatas(BaseApplication.getInstance().getmUserBean());
                        BaseApplication.getInstance().upDateLoginBeanAvatar(bean.getData().getUserAvatarList());
                    }
                } else {
                    mToastor.showToast(R.string.mx_server_error);
                }
            }
        });
    }

    /**
     * Rebuilds the tag chips from a string joined with '|'. Empty pieces are skipped, so "a||b"
     * gives two chips. A null string throws inside the try and leaves the layout empty.
     */
    protected void setTagView(String tagStr) {
        try {
            tagsLoy.removeAllViews();

            String[] tags = tagStr.split("\\|");
            for (String tag : tags) {

                if (tag.length() != 0) {
                    View view = mInflater.inflate(R.layout.button_nocheck_item, null);
                    TextView tagTextView = (TextView) view.findViewById(R.id.tagTextView);
                    tagTextView.setText(tag);
                    // The label itself is not made to take the tap.
                    tagTextView.setClickable(false);
                    tagsLoy.addView(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a '|'-joined list of numeric ids into names joined with '-', so "12|345" gives the
     * names of ids 12 and 345 as "A-B". A non-numeric id makes Integer.valueOf throw, and setDatas
     * catches that.
     */
    public void setCountryCode(int type, TextView mTextView, String mCountryCode) {
        String[] countryCode = mCountryCode.split("\\|");
        ArrayList<AreaCity> mCitiess = new ArrayList<AreaCity>();
        for (String code : countryCode) {
            AreaCity mAreaCity = new AreaCity();
            mAreaCity.setId(Integer.valueOf(code));
            mCitiess.add(mAreaCity);
        }
        // A local handle to the city database, separate from the profession database field.
        SQLiteDatabase database = manager.openDatabase();
        ArrayList<AreaCity> mCities = manager.queryAddressCityNameByID(database, mCitiess);
        if (mCities != null && mCities.size() > 0) {
            switch (type) {
                case AREA_TYPE:
                    mOriginalAreaDataTemp.clear();
                    // The cleared list is replaced by a shallow copy of the query result.
                    mOriginalAreaDataTemp = (ArrayList<AreaCity>) mCities.clone();
                    break;
                case HOME_TYPE:
                    mOriginalHomeDataTemp.clear();
                    mOriginalHomeDataTemp = (ArrayList<AreaCity>) mCities.clone();
                    break;

                default:
                    break;
            }
            String area = "";
            for (int i = 0; i < mCities.size(); i++) {
                // Language 1 selects cs_name; every other language selects en_name.
                if (BaseApplication.getInstance().getmLanguage() == 1) {
                    area = area + mCities.get(i).getCs_name() + "-";
                } else {
                    area = area + mCities.get(i).getEn_name() + "-";
                }
            }
            // Drops the final '-'; the size check above guarantees area is not empty here.
            mTextView.setText(area.substring(0, area.length() - 1));
        }
    }

    /**
     * 设置倒数天数
     * 
     * @param time
     */
    private void getCountDay(long time) {
        // Derives age, constellation and days to the next birthday from a millisecond time and
        // writes all three to the views.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date(time));
        // Age is the year difference, lowered by one when this year's birthday (month, then day
        // of month) is still ahead.
        mAge = cal.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
        // 当前时间 月-出生日期月 小于 0
        if (cal.get(Calendar.MONTH) < cal2.get(Calendar.MONTH)
                || (cal.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) && cal.get(Calendar.DAY_OF_MONTH) < cal2.get(Calendar.DAY_OF_MONTH))) {
            mAge = mAge - 1;
        }
        mAgeContent.setText(mAge + "");
        // Calendar.MONTH starts at 0, so one is added before the constellation lookup.
        mConstellation_txt = DateUtils.getConstellation(this, cal2.get(Calendar.MONTH) + 1, cal2.get(Calendar.DAY_OF_MONTH));
        mConstellation.setText(mConstellation_txt);
        int month = cal2.get(Calendar.MONTH);
        int day = cal2.get(Calendar.DAY_OF_MONTH);
        int year = cal.get(Calendar.YEAR);
        // The current time of day is kept, so this is this year's birthday at the current clock
        // time. In a year without 29 February, the lenient Calendar rolls that birthday to 1
        // March.
        cal.set(year, month, day);
        long current = cal.getTimeInMillis();
        if (current < mTime) {
            // If this year's birthday is already before mTime, the next one is counted instead.
            cal.set(year + 1, month, day);
            current = cal.getTimeInMillis();
        }
        // Integer division floors the result, so 36 hours left gives 1 day.
        countDay = (current - mTime) / 24 / 60 / 60 / 1000;
        String ss = getApplication().getResources().getString(R.string.personal_countDay);
        String s = String.format(ss, countDay);
        mCount_down.setText(s);
        // A count of 0 means the birthday is today, and a dedicated text replaces the countdown.
        if (countDay == 0) {
            mCount_down.setText(getApplication().getResources().getString(R.string.personal_textview_title_11));
        }
    }

    /**
     * Expects "Y-M-D h:m:s" and formats the first three dash parts of the date. A value without a
     * space is shown as it is. A date part with fewer than three dashes pieces throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void getRegTime(Context context, String regTime, TextView tv) {
        if (!android.text.TextUtils.isEmpty(regTime) && regTime.contains(" ")) {
            String[] time = regTime.split(" ");
            String[] date = time[0].split("-");
            String dateFormatString = com.evsarex.utils.TextUtils.getStringFormat3(context, R.string.personal_textview_reg_time, date[0], date[1], date[2]);
            tv.setText(dateFormatString);
        } else {
            tv.setText(regTime);
        }
    }

    /**
     * 设置用户数据
     * 
     * @param bean
     */
    private void setDatas(UserBean bean) {
        mData = bean.getData();
        currentNickName = mData.getNickName();
        currentMood = mData.getLastDailyMood();
        mNickName.setText(currentNickName);
        mMoodContent.setText(currentMood);
        // Sex 1 shows the man string; any other value shows the woman string.
        mGender.setText(mData.getSex() == 1 ? getString(R.string.personal_man) : getString(R.string.personal_woman));
        if (mData.getCountryCode() != null) {
            // The country code is shown first and is overwritten when the area-code lookup below
            // finds names.
            mCity.setText(mData.getCountryCode() + "");
        }
        EvsaRexLog.i(TAG, "(mData.getCountryCode() + )" + mData.getCountryCode());
        // 设置居住城市
        try {
            // Each lookup has its own catch, so a failure on the area code, such as a null value,
            // does not skip the hometown.
            if (mData.getAreaCode().length() > 0) {
                setCountryCode(AREA_TYPE, mCity, mData.getAreaCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // 设置家乡地点
            if (mData.getHomeTown().length() > 0) {
                setCountryCode(HOME_TYPE, mHomeTown, mData.getHomeTown());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getRegTime(this, mData.getRegTime(), register_date);
        // Converts the server's seconds to milliseconds for the date text, the dialog and
        // getCountDay.
        currentTime = mData.getBirthday() * 1000;
        mBirthdayContent.setText(DateUtils.formatDate2(new Date(currentTime)));
        getCountDay(mData.getBirthday() * 1000);
        // Checked exactly when the type is 0. When this runs from onCreate, the listener is not
        // yet attached, so no request is sent.
        mShowAge.setChecked(mData.getBirthdayViableType() == 0);
        if (mShowAge.isChecked())
            mAgeContent.setTextColor(getResources().getColor(R.color.text_color_no_click));
        else
            mAgeContent.setTextColor(getResources().getColor(R.color.text_color_title));
        setTagView(mData.getTags());
        // String concatenation shows a null place or school as the text null.
        mFavoritePlace.setText(mData.getFavoritePlace() + "");
        mSchool.setText(mData.getSchool() + "\n" + mData.getExpertise());
        int occupation = mData.getOccupation();
        // 根据ID查询
        String jobName = dbManager.SelectJobName(database, mApplication.getmLanguage(), occupation);
        // 当前的职位
        BaseApplication.getInstance().getmUserBean().getData().setJobName(jobName);
        if (!TextUtils.isEmpty(jobName)) {
            occupation_tv.setText(jobName);
        }
    }

    /**
     * Concatenating with "" shows a null value as the text null instead of throwing.
     */
    public void changeValues(TextView mView, String values) {
        mView.setText(values + "");
    }
}
