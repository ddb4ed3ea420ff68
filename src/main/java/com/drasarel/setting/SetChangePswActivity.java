/*
 * Screen for changing the account password, with three password fields, a show-password toggle, a
 * submit button and a confirm-before-leaving dialog. Submit runs SetChangePswCtrl's checks and, if
 * they pass, its request. The server reply reaches receive, which stores the bean and sends a
 * success or failure code to mHandler for handleMessage. On a successful result the stored
 * password is updated, the user is logged out and sent to the login screen. Back and the back
 * arrow only open the leave dialog, and only its confirm button finishes the screen.
 */
package com.drasarel.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.login.LoginActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.interfaces.HandleCallBack;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.EditTextUtils;
import com.evsarex.view.EditTextWithDel;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

/**
 * 修改密码
 */

public class SetChangePswActivity extends DrasarelBaseActivity implements View.OnClickListener,
        MXRequestCallBack, HandleCallBack,
        CompoundButton.OnCheckedChangeListener {

    private ImageView mBack;
    private TextView title, next;
    /**
     * Public so that SetChangePswCtrl can read the entered text directly.
     */
    public EditTextWithDel mOldPswEt, mNewPswEt, mAgaNewPswEt;
    private CheckBox showPsw;
    private SetChangePswCtrl mSetChangePswCtrl = null;
    /**
     * Holds the reply between receive and handleMessage, because the message sent carries only a
     * code.
     */
    private MXBaseBean mBean;

    /**
     * 修改密码完成
     */
    private static final int SET_CHANGE_PSW_SUCC = 10011;

    /**
     * 修改密码失败
     */
    private static final int SET_CHANGE_PSW_FAIL = 10012;

    private BaseDialog mBackDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_change_psw);
        initView();
        // The controller keeps this activity and reads mToastor and the three fields from it.
        mSetChangePswCtrl = new SetChangePswCtrl(this);
        // Passes this activity, a HandleCallBack, to the base class. receive sends its codes to
        // mHandler, and handleMessage below acts on them.
        getHandler(this);
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        mOldPswEt = (EditTextWithDel) findViewById(R.id.set_et_old_psw);
        mNewPswEt = (EditTextWithDel) findViewById(R.id.set_et_new_psw);
        mAgaNewPswEt = (EditTextWithDel) findViewById(R.id.set_et_new_again_psw);
        showPsw = (CheckBox) findViewById(R.id.set_checkbox_showPwd);
        next = (TextView) findViewById(R.id.next);
        next.setText(getString(R.string.submit));
        title = (TextView) findViewById(R.id.titleText);
        title.setText(R.string.safe_cgpwd);
        EditTextUtils.setEditTextStyle3(this, mOldPswEt, mNewPswEt, mAgaNewPswEt, next);

        initEvents();
        initBackDialog();
    }

    @Override
    protected void initEvents() {
        // Submit starts out disabled.
        next.setEnabled(false);
        next.setOnClickListener(this);
        mBack.setOnClickListener(this);
        showPsw.setOnCheckedChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: it opens the leave dialog, and only that dialog's confirm
        // button finishes.
        mBackDialog.show();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.back:
                mBackDialog.show();
                break;
            case R.id.next:
                // The request is sent only when every local check passes; on failure, checkData
                // shows its own toast.
                if (mSetChangePswCtrl.checkData()) {
                    mSetChangePswCtrl.requestChangePassword();
                }
                break;
        }
    }

    @Override
    public void receive(int httpStatusCode, Object data) {
        // httpStatusCode is not used. Any data that is not an MXBaseBean, null included, counts as
        // failure.
        if (data != null && data instanceof MXBaseBean) {
            mBean = (MXBaseBean) data;
            mHandler.sendEmptyMessage(SET_CHANGE_PSW_SUCC);
        } else {
            mHandler.sendEmptyMessage(SET_CHANGE_PSW_FAIL);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        int code = msg.what;
        // Closes the loading dialog opened by requestChangePassword, whichever outcome arrived.
        dismissLoadingDialog();
        switch (code) {
            case SET_CHANGE_PSW_SUCC:
                // A reply can arrive yet report failure; in that case its code picks the toast
                // shown.
                if (mBean.isResult()) {
                    mToastor.showSingletonToast(getString(R.string.setting_tips_1));
                    // Runs before loginOut and looks up the account from the current login bean.
                    mSetChangePswCtrl.deleteUserPassword();//更新数据库中密码
                    // An open SafeInfoActivity is closed as well, so it is not left behind the
                    // login screen.
                    if (SafeInfoActivity.getInstance() != null) {
                        SafeInfoActivity.getInstance().finish();
                    }
                    BaseApplication.getInstance().loginOut();
                    startActivity(LoginActivity.class);
                    finish();
                } else {
                    showResutToast(mBean.getCode());
                }
                break;
            case SET_CHANGE_PSW_FAIL:
                // No usable reply arrived, so a fixed server-error code picks the toast.
                showResutToast("mx_server_error");
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.set_checkbox_showPwd:
                // HideReturnsTransformationMethod shows the text in plain form and
                // PasswordTransformationMethod masks it. The same state is applied to all three
                // fields.
                if (showPsw.isChecked()) {
                    mOldPswEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mNewPswEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mAgaNewPswEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mOldPswEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mNewPswEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mAgaNewPswEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
        }

    }

    private void initBackDialog() {
        // The first button cancels and keeps the user on the screen; the second confirms and
        // finishes the screen.
        mBackDialog = BaseDialog.getDialog(SetChangePswActivity.this,
                getString(R.string.abandon_modified_password),
                getString(com.evsarex.lib.R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                },
                getString(R.string.rig_sure),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        mBackDialog.setButton1Background(R.drawable.bg_button_dialog_1);
        mBackDialog.setButton2Background(R.drawable.bg_button_dialog_2);
    }
}
