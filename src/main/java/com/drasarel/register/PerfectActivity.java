/*
 * Collects a newly registered user's profile (nickname, sex, birthday, profession and hometown),
 * submits it to the server and opens the home screen on success. initView reads the user id and
 * UserBean from the intent extras, wires the listeners and prefills the nickname and birthday.
 * Profession and hometown come back from two picker activities through onActivityResult, birthday
 * comes from a wheel dialog, and sex comes from clicks on the two avatar areas. The submit click
 * copies these values into registEntity through ClickVeluse and sends them with GetCode. The reply
 * arrives in receive, which either records the profile as completed or shows an error.
 */
package com.drasarel.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.areacity.ChoiceAreaCityActivity;
import com.drasarel.areacode.AreaCodeBean;
import com.drasarel.home.HomeActivity;
import com.drasarel.login.BackgroudControl;
import com.drasarel.login.ClearEditText;
import com.drasarel.login.LoginTools;
import com.drasarel.personal.bean.UserBean;
import com.drasarel.professional.ProfesSionalActivity;
import com.drasarel.selecttime.CustomShowExitDialog;
import com.drasarel.selecttime.ScreenInfo;
import com.drasarel.selecttime.WheelMain;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.db.DBHelper;
import com.evsarex.interfaces.HandleCallBack;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class PerfectActivity extends DrasarelBaseActivity implements View.OnClickListener, MXRequestCallBack,
        HandleCallBack {

    private String nickname, professi, birthday, hometown;// 姓名,职业,生日,家乡
    /**
     * Zero means no avatar has been chosen yet; both avatar clicks set it to 1, so it only flags
     * that a choice exists, while the chosen value goes into registEntity.
     */
    private int sex = 0;
    private LinearLayout inform_men_im, inform_women_im;// 男女头像区域
    private ClearEditText inform_nickname;// 昵称
    private EditText inform_birthday, inform_professi, inform_hometown;// 生日,职业,家乡
    private Button inform_button;// 提交按钮
    /**
     * Filled in two stages: sex on each avatar click, and the other fields in ClickVeluse just
     * before submission.
     */
    private RegistEntity registEntity = new RegistEntity();// 参数actity
    private String id;
    private MXBaseModel<MXBaseBean> entitymx;// 参数
    private DBHelper dbHelper;
    private LinearLayout breakim;// 退回按钮
    private WheelMain wheelMain;
    private TextView nikname_number, youis;// 字数统计,温馨提示
    /**
     * Set only in onActivityResult for request 500, from the "proid" extra.
     */
    private String Proid;// 职业id
    /**
     * Set only in onActivityResult for request 1000, from the shared areaCity selection.
     */
    private String Homeowid;// 家乡id
    private Map<String, Object> parameter = null;
    private AreaCodeBean mAreaCodeBean = null;
    private UserBean userBean;               //用户的基本信息
    /**
     * Holds the text captured in beforeTextChanged by each EditChangedListener.
     */
    private CharSequence temp;              //监听前的文本
    private BackgroudControl backgroudControl = null;
    private LinearLayout linearLayout;
    private int messageType;
    /**
     * Codes handled by handleMessage; receive posts LOGIN_FAIL when the reply is null or not an
     * MXBaseBean.
     */
    private static final int LOGIN_SUCC = 10010;// 登录成功
    private static final int LOGIN_FAIL = 10011;// 登录失败

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect);
        // Passes this activity as the HandleCallBack, so its handleMessage handles the LOGIN_FAIL
        // and LOGIN_SUCC codes.
        getHandler(this);
        /**初始化SQLITE**/
        dbHelper = DBHelper.getInstance(mApplication);
    }
    protected void initView() {
        inform_men_im = (LinearLayout) findViewById(R.id.inform_men);
        linearLayout = (LinearLayout)findViewById(R.id.text);
        youis = (TextView) findViewById(R.id.youis);
        // The launching intent must carry extras with "id" and a serialized "bean", because
        // initData dereferences userBean without a null check.
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
        userBean = (UserBean) bundle.getSerializable("bean");//用户的基本信息
        nikname_number = (TextView)findViewById(R.id.nikname_number);
        inform_women_im = (LinearLayout) findViewById(R.id.inform_women);
        inform_nickname = (ClearEditText) findViewById(R.id.inform_nickname);
        inform_birthday = (EditText) findViewById(R.id.inform_birthday);
        inform_professi = (EditText) findViewById(R.id.inform_professi);
        inform_hometown = (EditText) findViewById(R.id.inform_hometown);
        inform_button = (Button) findViewById(R.id.inform_button);
        breakim = (LinearLayout) findViewById(R.id.breakim);
        initEvents();
        // A single drawable is handed to BackgroudControl, which draws it as the background of
        // linearLayout; onDestroy releases it.
        int[] imgIdArray =  {R.drawable.welom_01};
        backgroudControl = new BackgroudControl(this, linearLayout, imgIdArray);
        backgroudControl.setBackgroudImage();
        initData();
    }
    /**
     * Prefills only a non-empty nickname and a positive birthday. The birthday is stored in
     * seconds and formatted by setTimeSecond. Setting the text fires the text watchers, so the
     * submit button state is recomputed.
     */
    public void initData(){
        //显示昵称
        if (!userBean.getData().getNickName().equals("")) {
            inform_nickname.setText(userBean.getData().getNickName());
        }
        //显示生日
        if(userBean.getData().getBirthday()>0){
            inform_birthday.setText(setTimeSecond(userBean.getData().getBirthday()));
        }
    }
    @Override
    protected void initEvents() {
        // All four text fields get their own EditChangedListener, and each one checks all four
        // fields, so an edit in any field updates the button state.
        inform_button.setOnClickListener(this);// 点击完成
        inform_men_im.setOnClickListener(this);// 点击男
        inform_women_im.setOnClickListener(this);// 点击女
        inform_professi.setOnClickListener(this);// 专业
        breakim.setOnClickListener(this);// 退回
        inform_hometown.setOnClickListener(this);// 家乡
        inform_birthday.setOnClickListener(this);// 生日
        inform_nickname.addTextChangedListener(new EditChangedListener());
        inform_birthday.addTextChangedListener(new EditChangedListener());
        inform_professi.addTextChangedListener(new EditChangedListener());
        inform_hometown.addTextChangedListener(new EditChangedListener());
    }

    public void setattribute() {
        // Runs on every click, so the nickname field is made focusable again and its clear icon is
        // hidden whichever view was tapped.
        inform_nickname.setFocusable(true);
        inform_nickname.setFocusableInTouchMode(true);
        inform_nickname.setClearIconVisible(false);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing and then dropping the reference releases the background image when the activity
        // is destroyed.
        if (backgroudControl != null) {
            backgroudControl.clearMemory();
        }
        backgroudControl = null;
    }
    /***
     * 提交完善的资料
     *
     */
    private void GetCode(PerfectActivity mActivity, RegistEntity registEntity) {
        // Shows the loading view, which receive dismisses. It builds the request map from
        // registEntity plus the user id and passes this activity as the callback, so the reply
        // lands in receive.
        mActivity.showLoading();
        entitymx = new MXBaseModel<MXBaseBean>(this, MXBaseBean.class);
        parameter = new HashMap<String, Object>();
        parameter.put("userId", id);                           // 用户id
        parameter.put("nickName", registEntity.getUserName()); // 用户名
        parameter.put("sex", registEntity.getUserSex());       // 性别
        parameter.put("birthday", registEntity.getBirthday()); // 生日
        parameter.put("occupation", registEntity.getProfessional());// 用户专业
        parameter.put("hometown", registEntity.getHometown()); // 用户家乡
        entitymx.httpJsonRequest(1, mActivity.spliceURL(URLConfig.Perfect_URL), parameter, this);
    }
    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        setattribute();
        switch (view.getId()) {
            case R.id.breakim: // 退回按钮
                finish();
                break;
            case R.id.inform_birthday: // 选择年龄
                ShowDialogSelsetTime();
                break;
            case R.id.inform_men:
                youis.setVisibility(View.GONE);
                // The first choice uses the One variants of the animation, and later switches use
                // the plain ones. Men are stored as "1" and women as "0".
                if (sex == 0) {
                    AnimationPerform.aninOne(inform_women_im, inform_men_im);
                } else {
                    AnimationPerform.anin(inform_women_im, inform_men_im);
                }
                registEntity.setUserSex("1");
                sex = 1;
                break;
            case R.id.inform_women:
                youis.setVisibility(View.GONE);
                if (sex == 0) {
                    AnimationPerform.anin2One(inform_women_im, inform_men_im);
                } else {
                    AnimationPerform.anin2(inform_women_im, inform_men_im);
                }
                registEntity.setUserSex("0");
                sex = 1;
                break;
            // Request code 500 is matched in onActivityResult to read the "pro" and "proid"
            // extras.
            case R.id.inform_professi: // 专业按钮
                Intent intent = new Intent();
                intent.setClass(this, ProfesSionalActivity.class);
                startActivityForResult(intent, 500);
                break;
            case R.id.inform_hometown:
                Intent option_home = new Intent(this, ChoiceAreaCityActivity.class);
                option_home.putExtra("register_select_home", true);
                // Request code 1000 is matched in onActivityResult, which reads the selection from
                // BaseApplication's areaCity rather than from the result intent.
                startActivityForResult(option_home, 1000);
                break;
            case R.id.inform_button:

                // The button is enabled only by the four text fields, so the sex choice is checked
                // here; break leaves the switch without submitting.
                if (sex == 0) {
                    ShowUtil.showToast(
                            PerfectActivity.this,
                            getResources().getString(
                                    R.string.sex_select));
                    break;
                }
                else{
                    try {
                        // Length is counted in GBK bytes, where a Chinese character takes 2 bytes
                        // and ASCII takes 1. The 40-byte cap therefore allows, for example, 20
                        // Chinese characters or 40 Latin letters.
                        int length = inform_nickname.getText().toString().getBytes("GBK").length;
                        if(length>40){
                            ShowUtil.showToast(PerfectActivity.this, getResources().getString(R.string.ceiling));
                            break;
                        }
                        // ClickVeluse must run first, because GetCode reads its values from
                        // registEntity.
                        ClickVeluse();
                        GetCode(PerfectActivity.this, registEntity);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);// 调用父类的方法
        // A null intent, as when a picker returns without data, leaves the fields unchanged.
        if (data != null) {
            if (requestCode == 1000) {
                if (!BaseApplication.getInstance().areaCity.equals("")) {
                    // Language 3 shows the English city name and any other language shows cs_name.
                    // Both branches clear the shared areaCity so that a later pick is not confused
                    // with this one.
                    if (getmApplication().getmLanguage() != 3) {
                        inform_hometown.setText(BaseApplication.getInstance().areaCity.getCs_name());
                        Homeowid = BaseApplication.getInstance().areaCity.getCity_apend_id();
                        BaseApplication.getInstance().areaCity = null;
                    } else {
                        inform_hometown.setText(BaseApplication.getInstance().areaCity.getEn_name());
                        Homeowid = BaseApplication.getInstance().areaCity.getCity_apend_id();
                        BaseApplication.getInstance().areaCity = null;
                    }
                }
            } else if (requestCode == 500) {
                String proName = data.getStringExtra("pro");
                Proid = data.getStringExtra("proid");
                inform_professi.setText(proName);
            }
        }
    }

    /**
     * The wheel opens at the current month and day eighteen years back. Calendar.MONTH is
     * zero-based, so the month is passed as Calendar returns it.
     */
    public void ShowDialogSelsetTime() {// 选择日期
        // 获取当前屏幕的高度,以便设置时间选择器(WHEEL)
        View timepickerview = LayoutInflater.from(this).inflate(R.layout.selecttime, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR) - 18;
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        wheelMain.initDateTimePicker(year, month, day);
        final CustomShowExitDialog dialog = new CustomShowExitDialog(this, R.style.mystyle, timepickerview);
        dialog.setTimeClick(new CustomShowExitDialog.onSelectTime() {
            @Override
            public void SelectTime() {
                // getTimeSecond later parses this text as yyyy-MM-dd; text in another shape turns
                // into a birthday of 0.
                inform_birthday.setText(wheelMain.getTime());
            }
        });
        dialog.show();
    }

    public void ClickVeluse() {
        // All values are trimmed. Birthday is sent as a seconds string, while profession and
        // hometown send the picker ids, not the text shown in the fields.
        nickname = inform_nickname.getText().toString().trim();
        birthday = inform_birthday.getText().toString().trim();
        professi = inform_professi.getText().toString().trim();
        hometown = inform_hometown.getText().toString().trim();
        registEntity.setUserName(nickname);
        registEntity.setBirthday(getTimeSecond(birthday) + "");
        registEntity.setProfessional(Proid);// 转id
        registEntity.setHometown(Homeowid + "");// 转id
    }

    /**
     * Parses in the default time zone and divides milliseconds by 1000. For example, "1970-01-02"
     * in UTC gives 86400000 ms and returns 86400. Empty or unparseable text leaves 0 and returns
     * 0.
     */
    public static long getTimeSecond(String time) {// 返回日期的秒数
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt2;
        long Minutus = 0;
        try {
            dt2 = sdf.parse(time);
            Minutus = dt2.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Minutus / 1000;
    }
    /**
     * Inverse of getTimeSecond: the seconds are multiplied as a long before formatting, so 86400
     * becomes "1970-01-02" in UTC.
     */
    public static String setTimeSecond(long seconds) {  // 秒数转为日期
        Date date = new Date(seconds * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case LOGIN_FAIL:    //登录失败
                /**
                 * 错误信息
                 */
                mToastor.showSingletonToast(R.string.warning_service_error);
                break;
            // Saves the user info to the local database, then opens HomeActivity with messageType
            // and closes this screen.
            case LOGIN_SUCC:    //登录成功
                LoginTools.saveUserInfo(mApplication, dbHelper);
                Bundle mBundle = new Bundle();
                mBundle.putInt("messageType", messageType);
                startActivity(HomeActivity.class, mBundle);
                finish();
                break;
        }
    }
    @Override
    public void receive(int httpStatusCode, Object data) {
        // There are three outcomes. A bean with a true result marks the profile completed and goes
        // home. A bean with a false result shows a toast for its code. Null or a non-bean reply
        // posts LOGIN_FAIL. Both failure paths save the profile as not completed, and the loading
        // view is dismissed after any of the three.
        if(data!=null && data instanceof MXBaseBean && ((MXBaseBean) data).isResult()){
            MXBaseBean baseBean = (MXBaseBean) data;
            // Only a result bean whose isResult is true records the profile as completed and moves
            // on to the home screen. A false result is handled by the next branch.
            if (baseBean.isResult()) {// 成功
                BaseApplication.getInstance().savePerfectInfo(id,true);
                Bundle mBundle = new Bundle();
                mBundle.putInt("messageType", messageType);
                startActivity(HomeActivity.class, mBundle);
                finish();
            }
        }else if(data!=null && data instanceof MXBaseBean){
            MXBaseBean info = (MXBaseBean) data;
            showResutToast(info.getCode());
            dissmisLoading();
            BaseApplication.getInstance().savePerfectInfo(id,false);
        } else{
            mHandler.sendEmptyMessage(LOGIN_FAIL);
            BaseApplication.getInstance().savePerfectInfo(id,false);
        }
        dissmisLoading();
    }
    /**
     * 监听输入框的事件
     */
    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Stores the pre-edit text in the outer field; every field's watcher writes to the
            // same field.
            temp = s;
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button is enabled only when all four fields hold non-blank text, and its
            // background is swapped to match the enabled state.
            if (!inform_nickname.getText().toString().trim().equals(
                    "")
                    && !inform_birthday.getText().toString().trim()
                    .equals("")
                    && !inform_professi.getText().toString()
                    .trim().equals("")
                    && !inform_hometown.getText().toString().trim()
                    .equals("")) {
                inform_button.setEnabled(true);
                inform_button.setBackgroundResource(R.drawable.button_bg);
            } else {
                inform_button.setEnabled(false);
                inform_button.setBackgroundResource(R.drawable.layout_bg);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Shows the nickname's GBK byte count against 40; for example, "ab" followed by one
            // Chinese character shows 4/40. If GBK is unsupported, the counter falls back to the
            // character count. It is refreshed after an edit in any of the four fields.
            int charsize = 0;
            try {
                charsize = inform_nickname.getText().toString().getBytes("GBK").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                charsize = inform_nickname.getText().length();
            } finally {
                if(charsize>40)
                    nikname_number.setText(new StringBuilder(charsize + "").append("/").append(40));
                else
                    nikname_number.setText(new StringBuilder(charsize + "").append("/").append(40));
            }
        }
    }
}
