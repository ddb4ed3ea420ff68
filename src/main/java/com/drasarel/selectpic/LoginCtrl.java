/*
 * Validates login input, sends the login request and stores logged-in accounts locally. Login
 * first runs beforeLoginCheck, which shows a toast and stops when the account or password is
 * empty. Only then does it call startLogin, which normalizes the account with AccountFromat,
 * encrypts the password with RSAUtil and posts both to the login URL with the caller's callback.
 * saveUserInfo later takes the bean the application holds as logged in, stores it through the
 * shared DBHelper and caps how many accounts are kept. getLoginBean reads back the stored login
 * account.
 */
package com.drasarel.selectpic;

import android.content.Context;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;

import com.drasarel.areacode.AreaCodeBean;
import com.drasarel.login.LoginEntity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.common.secure.RSAUtil;
import com.evsarex.config.URLConfig;
import com.evsarex.db.DBCityMobileManager;
import com.evsarex.db.DBHelper;
import com.evsarex.lib.assist.Toastor;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.vellarex.evsarex.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginCtrl {

    private Context mContext = null;
    private BaseApplication mApplication = null;
    private Toastor mToastor = null;
    private DBCityMobileManager manager;
    /**
     * Only the five-argument constructor sets these input views and the avatar; the shorter
     * constructor leaves them null.
     */
    private EditText mAccEt,mPswEt;
    private ImageView mHeadImg;
    protected Map<String, Object> parameter = null;
    protected DBHelper mDbHelper = null;
    /**
     * Threshold for the saved account list: once the list holds this many entries or more,
     * saveUserInfo removes one before saving.
     */
    private static final int LIMITSIZE=3;
    
    public LoginCtrl(BaseApplication mApplication, Context context) {
        super();
        this.mApplication = mApplication;
        this.mContext = context;
        mToastor = new Toastor(context);
        mDbHelper = DBHelper.getInstance(mApplication);       
    }

    public LoginCtrl(BaseApplication mApplication, Context context, EditText etAcc, EditText etPsw, ImageView headImg) {
        super();
        this.mApplication = mApplication;
        this.mContext = context;
        mToastor = new Toastor(context);
        mDbHelper = DBHelper.getInstance(mApplication);   
        this.mAccEt=etAcc;
        this.mPswEt=etPsw;
        this.mHeadImg=headImg;
    }

    /**
     * @Description: 是否可以登录的处理
     */
    public void Login(DrasarelBaseActivity mActivity, MXRequestCallBack loginfct, AreaCodeBean mAreaCodeBean,
            String accountstr, String pswstr) {
        boolean ok = beforeLoginCheck(mActivity, loginfct, mAreaCodeBean, accountstr, pswstr);
        if (ok) {
            startLogin(accountstr, pswstr, mActivity, loginfct, mAreaCodeBean);
        }
    }

    /**
     * @Description: 登录校验信息
     */
    private boolean beforeLoginCheck(DrasarelBaseActivity mActivity, MXRequestCallBack loginfct,
            AreaCodeBean mAreaCodeBean, String mAccString, String mPswString) {
        boolean ok = false;
        // A non-empty account goes on to the password check, which shows the missing-password
        // toast. An empty account shows the account warning without looking at the password.
        if (!"".equals(mAccString) && mAccString.length() >= 1) {
            if ("".equals(mPswString) || mPswString.length() < 1) {
                mToastor.showSingletonToast(R.string.warning_no_input_password);
            } else {
                ok = true;
            }
        } else {
            mToastor.showSingletonToast(R.string.warning_no_input_account);
        }
        return ok;
    }

    /**
     * @Description: 真正的登录接口，异步登录
     */
    private void startLogin(String accountstr, String pswstr, DrasarelBaseActivity mActivity, MXRequestCallBack loginfct,
            AreaCodeBean mAreaCodeBean) {
        mActivity.showLoading();
        MXBaseModel<LoginEntity> mModel =
                new MXBaseModel<LoginEntity>(mContext, LoginEntity.class);
        parameter = new HashMap<String, Object>();
        // The account is rewritten before it is sent, so the server gets the area-code form rather
        // than what the user typed.
        accountstr = AccountFromat(accountstr, mAreaCodeBean);
        parameter.put("useraccount", accountstr);
        // Only the encrypted password goes into the body; the plain text never enters the map.
        pswstr = RSAUtil.encrypt(pswstr);
        parameter.put("userpass", pswstr);
        parameter.put("loginAppType", "evsarex");
        mModel.httpJsonRequest(1, mActivity.spliceURL(URLConfig.LOGIN_URL), parameter,
                loginfct);

    }

    /**
     * Any account containing '@' is returned unchanged. Otherwise the area code is put in front
     * when no '+' is present, and every '+' is then removed. For example, 12345 with code 852
     * gives 85212345; with a null bean or empty code it gives 8612345; +44123 gives 44123 with no
     * code added.
     */
    private String AccountFromat(String accountstr,AreaCodeBean mAreaCodeBean)
    {
        if (accountstr.indexOf("@") == -1) {
            if (accountstr.indexOf("+") == -1) {
                String acode = "86";
                if (mAreaCodeBean!=null&&mAreaCodeBean.getCode() != null && mAreaCodeBean.getCode().length() > 0) {
                    acode = mAreaCodeBean.getCode();
                }
                accountstr = acode + accountstr;
            }
            accountstr = accountstr.replace("+", "");
        }
        return accountstr;
    }
    /** 将账号保存到数据库  */

    public void saveUserInfo() {
        if (mApplication.getmLoginBean() != null) {
            LoginEntity mBean = mApplication.getmLoginBean();
            List<LoginEntity> loginBeanList = mDbHelper.getAllUserInfo();
            Log.i("data", "loginBeanList.size()-result:" + loginBeanList.size());
            // With three or more saved accounts, one row is dropped first: the row for the same
            // account if there is one, otherwise the first row returned. For example, with [A, B,
            // C] saved, a login as D deletes A, while a login as B deletes B.
            if (loginBeanList.size() >= LIMITSIZE) {
                boolean deleteFinish = false;
                for (LoginEntity loginBean : loginBeanList) {
                    if (mBean != null
                            && loginBean != null
                            && loginBean.getUserAccount() != null
                            && mBean.getUserAccount() != null
                            && loginBean.getUserAccount().equals(
                                    mBean.getUserAccount())) {
                        Boolean result = mDbHelper.deleteUserInfo(loginBean);
                        Log.i("data", "deleteUserInfo(mBean)-result:" + result);
                        deleteFinish = true;
                        break;
                    }
                }
                if (!deleteFinish) {
                    Boolean result = mDbHelper.deleteUserInfo(loginBeanList
                            .get(0));
                    Log.i("data", "deleteUserInfo(loginBeanList.get(0))-result:"
                            + result);
                }
            }
            // The bean is saved both to the saved-account list and to the current-login record
            // that getLoginBean reads.
            mDbHelper.saveListUserInfo(mBean);
            mDbHelper.saveLoginUserInfo(mBean);

        }

    }


    //获取保存的登陆账号
    public LoginEntity getLoginBean()
    {
        return  mDbHelper.getLoginUserInfo();
    }
}
