/*
 * Account security screen with rows for changing the password, the bound phone and the bound
 * email. onResume reloads phone and email from the application's user bean on every resume, so
 * values changed on the binding screens show up when the user returns. Tapping the phone or email
 * row opens a modify screen with a bind_type extra when a value is already bound, or a bind-new
 * screen when none is. A static reference to the live instance is set in onCreate and cleared in
 * onDestroy for getInstance.
 */
package com.drasarel.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.setting.bind.SetBindEmailActivity;
import com.drasarel.setting.bind.SetBindPhoneActivity;
import com.drasarel.setting.bind.SetBindingPhoneEmailActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.view.SettingItemView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

public class SafeInfoActivity extends DrasarelBaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView title;
    private SettingItemView mChangePswView, mMobilPhoneView, mEmailView;

    private static final int BIND_EMAIL = 10;
    /**
     * Holds the current activity between onCreate and onDestroy; outside that window getInstance
     * returns null.
     */
    private static SafeInfoActivity instance = null;

    /**
     * Set by initData and read by onClick to choose between the modify screen and the bind-new
     * screen.
     */
    private String userPhone, userEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety);
        instance = this;
    }

    @Override
    protected void initView() {
        mBack = (ImageView) this.findViewById(R.id.back);
        title = (TextView) this.findViewById(R.id.titleText);
        title.setText(R.string.setting_account_protect);
        mChangePswView = (SettingItemView) this.findViewById(R.id.safe_cgpwd_siv);
        mMobilPhoneView = (SettingItemView) this.findViewById(R.id.safe_mobile_siv);
        mEmailView = (SettingItemView) this.findViewById(R.id.safe_email_siv);
        // initView calls initEvents itself to register the click listeners.
        initEvents();
    }

    @Override
    protected void onResume() {
        // initData runs before super.onResume, and on every resume rather than only the first.
        initData();
        super.onResume();
    }

    @Override
    protected void initEvents() {
        mChangePswView.setOnClickListener(this);
        mMobilPhoneView.setOnClickListener(this);
        mEmailView.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }


    public static SafeInfoActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    // 初始化数据
    private void initData() {
        // Both values are read fresh from the application's user bean data on each call.
        userPhone = BaseApplication.getInstance().getmUserBean().getData().getPhoneNo();
        userEmail = BaseApplication.getInstance().getmUserBean().getData().getEmail();

        if (userPhone != null && !userPhone.equals("")) {
            // The stored number is shown with a leading '+'; a null or empty number shows the
            // not-bound text instead.
            mMobilPhoneView.setRight("+" + userPhone);
        } else {
            mMobilPhoneView.setRight(getString(R.string.setting_no_bind));
        }

        if (userEmail != null && !userEmail.equals("")) {
            mEmailView.setRight(userEmail);
        } else {
            mEmailView.setRight(getString(R.string.setting_no_set));
        }
        mMobilPhoneView.setItemTextGravity(Gravity.RIGHT);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // 修改密码
            case R.id.safe_cgpwd_siv:
                Intent safe;
                // No extras are passed to the password change screen.
                safe = new Intent(SafeInfoActivity.this, SetChangePswActivity.class);
                startActivity(safe);
                break;

            // 绑定手机
            case R.id.safe_mobile_siv:
                Intent safeMobile;
                // TextUtils.isEmpty accepts the same null-or-empty values that initData checks, so
                // the row label and the screen opened always agree.
                if (!TextUtils.isEmpty(userPhone)) { // 绑定修改手机号
                    safeMobile = new Intent(SafeInfoActivity.this, SetBindingPhoneEmailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("bind_type", 1);
                    safeMobile.putExtras(mBundle);
                } else {
                    // 绑定新手机号
                    safeMobile = new Intent(SafeInfoActivity.this, SetBindPhoneActivity.class);
                }
                startActivity(safeMobile);
                break;

            // 绑定邮箱
            case R.id.safe_email_siv:
                Intent safeEmail;
                // Same null-or-empty test as initData, so an unbound email opens
                // SetBindEmailActivity.
                if (userEmail != null && !userEmail.equals("")) {
                    safeEmail = new Intent(SafeInfoActivity.this, SetBindingPhoneEmailActivity.class);
                    Bundle mBundle = new Bundle();
                    // 手机||邮箱修改是通过bind_type=1手机/bind_type=2邮箱来确定
                    mBundle.putInt("bind_type", 2);
                    safeEmail.putExtras(mBundle);
                } else {
                    safeEmail = new Intent(SafeInfoActivity.this, SetBindEmailActivity.class);
                }

                startActivity(safeEmail);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
