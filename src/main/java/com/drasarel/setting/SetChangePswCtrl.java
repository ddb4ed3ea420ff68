/*
 * Holds the logic behind the change-password screen: validating its three fields, sending the
 * change request and updating the locally stored password. It reads input straight from the
 * activity's public fields and reports errors through the activity's toaster. The server reply is
 * delivered to the activity's receive method.
 */
package com.drasarel.setting;

import com.evsarex.base.BaseApplication;
import com.evsarex.common.secure.RSAUtil;
import com.evsarex.config.URLConfig;
import com.evsarex.db.DBHelper;
import com.evsarex.lib.assist.Toastor;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.vellarex.evsarex.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetChangePswCtrl {

    private SetChangePswActivity mActivity;
    private Toastor mToastor;
    private Map<String, Object> parameter;
    protected DBHelper mDbHelper = null;

    public SetChangePswCtrl(SetChangePswActivity setChangePswActivity) {
        mActivity = setChangePswActivity;
        // Copies the activity's toaster at construction, so the activity must have set it before
        // the controller is built.
        mToastor = mActivity.mToastor;
        mDbHelper = DBHelper.getInstance(setChangePswActivity.getApplication());
    }


    /**
     * 检查长度、一致性和字符格式
     */
    public boolean checkData() {
        boolean result = false;
        String mOldPsw = mActivity.mOldPswEt.getText().toString().trim();
        String mNewPsw = mActivity.mNewPswEt.getText().toString().trim();
        // mAgaOldPsw holds the text of the confirmation field.
        String mAgaOldPsw = mActivity.mAgaNewPswEt.getText().toString().trim();
        // Checks run in order and only the first failure is toasted. Each trimmed field must be 6
        // to 16 characters long: "abc12" fails with setting_error_2, while "abc123" passes.
        if (mOldPsw.length() < 6 || mOldPsw.length() > 16) {
            mToastor.showSingletonToast(R.string.setting_error_2);
        } else if (mNewPsw.length() < 6 || mNewPsw.length() > 16) {
            mToastor.showSingletonToast(R.string.setting_error_2);
        } else if (mAgaOldPsw.length() < 6 || mAgaOldPsw.length() > 16) {
            mToastor.showSingletonToast(R.string.setting_error_2);
        } else if (!mNewPsw.equals(mAgaOldPsw))
            mToastor.showSingletonToast(R.string.setting_error_3);
        else if (mNewPsw.equals(mOldPsw)) {
            mToastor.showSingletonToast(R.string.setting_error_4);
        } else {
            // Only ASCII letters and digits are allowed: "abc123" matches, but "abc_123" does not.
            Pattern p1 = Pattern.compile("^[a-zA-Z\\d]+$");//模式串
            Matcher m1 = p1.matcher(mNewPsw);//目标串
            boolean rs1 = m1.matches();//匹配
            if (!rs1)
                mToastor.showSingletonToast(R.string.setting_error_5);
            else
                result = true;
        }
        return result;
    }


    /**
     * 发起请求修改密码接口
     */
    public void requestChangePassword() {
        // Shows the loading dialog, which the activity closes in handleMessage when the reply
        // comes back.
        mActivity.showLoading();
        // Reads and trims the fields the same way checkData did, so what is sent matches what was
        // checked.
        String mOldPsw = mActivity.mOldPswEt.getText().toString().trim();
        String mNewPsw = mActivity.mNewPswEt.getText().toString().trim();
        MXBaseModel<MXBaseBean> model = new MXBaseModel<MXBaseBean>(mActivity, MXBaseBean.class);
        parameter = new HashMap<String, Object>();
        // Both passwords are RSA-encrypted before they go into the request parameters.
        parameter.put("password", RSAUtil.encrypt(mOldPsw));
        parameter.put("newPassword", RSAUtil.encrypt(mNewPsw));
        // mActivity is passed as the callback, so the reply arrives in
        // SetChangePswActivity.receive.
        model.httpJsonRequest(1, mActivity.spliceURL(URLConfig.UPDATE_USERPWD), parameter, mActivity);
    }

    /**
     * 更新本地密码
     */
    public void deleteUserPassword() {
        // Passes only the logged-in account to the database helper, not the new password.
        mDbHelper.updateUserPassWord(BaseApplication.getInstance().getmLoginBean().getUserAccount());
    }
}
