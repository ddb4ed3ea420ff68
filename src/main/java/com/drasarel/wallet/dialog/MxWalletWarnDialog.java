/*
 * Shows one of four wallet warnings chosen by the type given at construction: insufficient
 * balance, a wrong password, a wrong password with the attempts left, or a lockout with a
 * countdown. onCreate fills the title, the optional time line and two button labels for that type,
 * and both buttons report the type back through WarningDialogListener. In the lockout case a
 * PswWrongLimitTimeCtrl drives the countdown and calls countdownEnd on this dialog when it
 * finishes. countdownEnd hands empty times to a PswErrorTimeLimitCtrl for the signed-in SSO user,
 * resets the dialog's state and closes it, and onStop stops any running countdown.
 */
package com.drasarel.wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.drasarel.wallet.ctrl.PswErrorTimeLimitCtrl;
import com.drasarel.wallet.ctrl.PswWrongLimitTimeCtrl;
import com.evsarex.base.BaseApplication;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

/**
 * 类描述：转账的密码错误
 */
public class MxWalletWarnDialog extends Dialog implements PswWrongLimitTimeCtrl.PswErrorCountDownListener, View.OnClickListener
{
    private WarningDialogListener  mDialogListener;

    private Button confirmBtn;
    private Button cancelBtn;
    private TextView mWarningTitleTv;
    private TextView mWarningTimeTv;

    private Context context;
    private int warningType;

    public static final int INT_WARNING_TYPE_ONE = 1;  //钱包余额不足
    public static final int INT_WARNING_TYPE_TWO = 2;  //钱包支付中，密码错误
    public static final int INT_WARNING_TYPE_THREE = 3; //钱包支付中，输入的密码错误
    public static final int INT_WARNING_TYPE_FOUR = 4;  //钱包支付中，输入的密码错误导致的锁定操作

    /**
     * Attempt cap used only by type three: the title shows ERROR_COUNT minus mPwsErrorCount, so 3
     * errors so far gives 2 left.
     */
    private int ERROR_COUNT = 5;
    /**
     * Set from the constructor's errorTime or startTime argument; countdownEnd resets it to 0.
     */
    private int mPwsErrorCount = 0; //密码输入错误的次数

    /**
     * Read only by type four; when it is null or empty, no countdown controller is built and the
     * visible time line shows whatever the layout holds.
     */
    private String mCountDown;   //锁定的倒计时

    private PswWrongLimitTimeCtrl mWrongLimitTimeCtrl = null;
    /**
     * Built lazily in countdownEnd for the current SSO user.
     */
    private PswErrorTimeLimitCtrl mPswErroTimeLimitCtrl = null;

    public MxWalletWarnDialog(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * Constructors without a String leave mCountDown null, so a type four dialog built with them
     * runs no countdown.
     */
    public MxWalletWarnDialog(Context context, int warningType, int errorTime)
    {
        super(context, R.style.dialog_password);
        this.context = context;
        this.warningType = warningType;
        this.mPwsErrorCount = errorTime;
    }
    public MxWalletWarnDialog(Context context, int theme, int warningType, int errorTime)
    {
        super(context, theme);
        this.context = context;
        this.warningType = warningType;
        this.mPwsErrorCount = errorTime;
    }
    /**
     * The only constructor that supplies a countdown string, which makes it the one that lets type
     * four count down.
     */
    public MxWalletWarnDialog(Context context, int type, int startTime, String countDown)
    {
        super(context, R.style.dialog_password);
        this.context = context;
        this.warningType = type;
        this.mPwsErrorCount = startTime;
        this.mCountDown = countDown;
    }
    /**
     * Leaves warningType at 0, which matches no case, so onCreate sets no title or labels in code.
     */
    public MxWalletWarnDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public void  setWarningDialogListener(WarningDialogListener  inputDialogListener)
    {
        this.mDialogListener = inputDialogListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_password_warning);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mWarningTitleTv = (TextView)findViewById(R.id.tv_dialog_title);
        mWarningTimeTv = (TextView)findViewById(R.id.tv_dialog_need_num);

        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);


        cancelBtn.setTextColor(context.getResources().getColor(R.color.color_2));

        //根据warning type
        switch (warningType)
        {
            case INT_WARNING_TYPE_ONE:
                mWarningTitleTv.setText(context.getString(R.string.dialog_password_not_sufficient_funds));
                mWarningTimeTv.setVisibility(View.GONE);

                //余额不足，设置按钮：去购买
                cancelBtn.setText(context.getString(com.evsarex.lib.R.string.cancel));
                confirmBtn.setText(context.getString(R.string.purchase_mobi_title_tips));
                break;

            case INT_WARNING_TYPE_TWO:
                mWarningTitleTv.setText(context.getString(R.string.dialog_password_password_error));
                mWarningTimeTv.setVisibility(View.GONE);

                //设置按钮：重试；忘记密码
                cancelBtn.setText(context.getString(R.string.retry));
                confirmBtn.setText(context.getString(R.string.wallet_forget_password));
                break;

            case INT_WARNING_TYPE_THREE:
                // The remaining attempts are passed as a string; with the cap of 5 and
                // mPwsErrorCount of 4 the title carries 1.
                mWarningTitleTv.setText(context.getString(R.string.dialog_password_password_error_num,String.valueOf((ERROR_COUNT - mPwsErrorCount))));
                mWarningTimeTv.setVisibility(View.GONE);

                //设置按钮：重试；忘记密码
                cancelBtn.setText(context.getString(R.string.retry));
                confirmBtn.setText(context.getString(R.string.wallet_forget_password));
                break;

            case INT_WARNING_TYPE_FOUR:
                mWarningTitleTv.setText(context.getString(R.string.dialog_password_password_error_mxa));
                mWarningTimeTv.setVisibility(View.VISIBLE);

                // The controller is built at most once per dialog and only for a non-empty
                // countdown string. Registering this dialog as its listener routes the end of the
                // countdown to countdownEnd.
                if (mWrongLimitTimeCtrl == null && mCountDown != null && mCountDown.length() > 0) {
                    mWrongLimitTimeCtrl = new PswWrongLimitTimeCtrl(context, mCountDown, context.getString(R.string.dialog_password_count_down), mWarningTimeTv);
                    mWrongLimitTimeCtrl.setCountDownListener(this);
                }
                // Checked again because the creation above is skipped when there is no countdown
                // text.
                if (mWrongLimitTimeCtrl != null) {
                    mWrongLimitTimeCtrl.startLimitTime();
                }

                // In the lockout case the sides swap: cancel carries forget-password and confirm
                // is a plain OK, so callers must read the type to know what a button meant.
                cancelBtn.setText(context.getString(R.string.wallet_forget_password));
                confirmBtn.setText(context.getString(R.string.ok));
                break;

            default:
                break;
        }

        // Listeners are attached after the texts, so both buttons respond for every type,
        // including the default case with no labels set.
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each warning is a new dialog that is never shown again, so its countdown ends with it.
        if (mWrongLimitTimeCtrl != null) {
            mWrongLimitTimeCtrl.stopLimitTime();
        }
    }

    /**
     * Both callbacks receive the dialog's warning type, because what each button means depends on
     * it, as the type four case shows.
     */
    public interface WarningDialogListener
    {
        public void onWarningOK(int type);
        public void onWarningCancle(int type);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        int  view_id = v.getId();

        switch (view_id)
        {
            case R.id.confirm_btn:
                // Confirm closes the dialog only after notifying a listener; without one the
                // dialog stays open.
                if (mDialogListener != null) {
                    mDialogListener.onWarningOK(warningType);
                    dismiss();
                }
                break;

            case R.id.cancel_btn:
                //关闭此dialog
                if (mDialogListener != null) {
                    // Cancel notifies a listener if one is set and closes the dialog either way.
                    mDialogListener.onWarningCancle(warningType);
                    dismiss();
                }
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void countdownEnd(TextView mLimitTimeTv) {
        // Created only on the first countdown end, keyed by the SSO user id from BaseApplication.
        if (null == mPswErroTimeLimitCtrl) {
            mPswErroTimeLimitCtrl = new PswErrorTimeLimitCtrl(context, BaseApplication.getInstance().getSSOUserId());
        }
        // Passes two empty strings as the stored times for that user.
        mPswErroTimeLimitCtrl.setTime("", "");

        //重置错误次数，并且关闭当前的对话框
        mWrongLimitTimeCtrl = null;
        // Because the controller reference was just dropped, the onStop that follows dismiss skips
        // stopLimitTime for the countdown that has already finished.
        mPwsErrorCount = 0;
        mCountDown = "";
        dismiss();
    }
}
