/*
 * Lets the user turn sharing authorization for Sina Weibo, Facebook and Twitter on and off with
 * three check boxes. Checking a box starts authorization through AuthorizUtil. Unchecking opens a
 * shared confirmation dialog, and authorization is revoked only if the user confirms. The platform
 * callbacks post codes to the handler, which then re-reads stored authorization, applies a
 * completed authorization, or resets one box to its in-memory state. The flag isCallBack and the
 * per-platform "first" flags each absorb one change event, so a programmatic setChecked does not
 * start a new authorization.
 */
package com.drasarel.setting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;

import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.lib.utils.TelephoneUtil;
import com.evsarex.utils.AuthorizUtil;
import com.evsarex.utils.MapUtil;
import com.evsarex.utils.ShareUtil;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.HashMap;

public class SetAuthorizedActivity extends DrasarelBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, PlatformActionListener {

    public static final String RECORDID = "recordId";

    private ImageView mBack;
    private TextView title;
    private CheckBox sinaOnOff, faceBookOnOff, twitterOnOff;
    private AuthorizUtil authorizUtil;
    private BaseDialog backDialog;

    /**
     * 是否是回调的CheckBox状态控制
     */
    private boolean isCallBack = false;
    private ShareUtil shareUtil;
    /**
     * 是否对APP已经有授权
     */
    private boolean isSinaOn = false, isFaceBookOn = false, isTwitterOn = false;

    /**
     * While true, the next checked event for that box is absorbed instead of starting
     * authorization. For Facebook and Twitter, an event in either direction is absorbed when the
     * platform is also marked on. initAuthorizeView sets each flag to the stored authorization
     * state.
     */
    private boolean isSinaFirst = true, isFacebookFirst = true, isTwitterFirst = true;

    /**
     * Set only by the dialog's confirm button and read by its dismiss listener to choose between
     * revoking and re-checking the box. Every check change and every showDialog call clears it
     * first.
     */
    private boolean isCancalAuthoriz = false;

    /** The box and platform the confirmation dialog is about. */
    private CheckBox dialogOnOff;
    private String dialogShareName;

    /**
     * Built with no Looper argument, so it is bound to the thread that constructs the activity,
     * and the platform callbacks that post here get their UI work run on that thread. Codes other
     * than 0, 1 and 2 match no case and do nothing, and any exception thrown while handling is
     * swallowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                Platform platform;
                // 0: 取消, 1: 授权完成, 2: 回调（obj 为分享平台名）
                switch (msg.what) {
                    // Re-reads stored authorization and resets all three boxes to it.
                    case 0:
                        initAuthorizeView();
                        break;
                    case 1:
                        platform = (Platform) msg.obj;
                        if (platform != null) {
                            doComplete(platform);
                        }
                        break;
                    // The obj here is a platform name; callBack resets that box to its in-memory
                    // flag.
                    case 2:
                        String shareName = (String) msg.obj;
                        callBack(shareName);
                        break;
                }
            } catch (Exception e) {
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setauthorized);
        // initEvents dereferences the views that initView finds, so initView must already have run
        // by this point.
        initEvents();
        initData();
    }

    private void initData() {
        shareUtil = new ShareUtil(this);
        // The handler is passed to AuthorizUtil too, and this activity is registered as its
        // platform listener, so onComplete, onCancel and onError below receive the results.
        authorizUtil = new AuthorizUtil(this, handler, true);
        authorizUtil.setPlatformActionListener(this);
    }

    /**
     * Reads each platform's stored authorization from ShareUtil, then aligns the in-memory flags
     * and the boxes with it.
     */
    private void initAuthorizeView() {
        isSinaOn = shareUtil.getAuthoruz(SinaWeibo.NAME);
        isFaceBookOn = shareUtil.getAuthoruz(Facebook.NAME);
        isTwitterOn = shareUtil.getAuthoruz(Twitter.NAME);

        // Setting each "first" flag to the stored state makes the listener absorb exactly the
        // event raised when a checked state is restored. Example: Weibo is stored as authorized
        // and its box is unchecked, so isSinaFirst becomes true and setChecked(true) fires
        // onCheckedChanged(true), which only clears the flag. If Weibo is stored as not
        // authorized, setChecked(false) on an unchecked box fires nothing, the flag is already
        // false, and the next user check authorizes.
        isSinaFirst = isSinaOn;
        isFacebookFirst = isFaceBookOn;
        isTwitterFirst = isTwitterOn;

        sinaOnOff.setChecked(isSinaOn);
        faceBookOnOff.setChecked(isFaceBookOn);
        twitterOnOff.setChecked(isTwitterOn);
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.titleText);

        sinaOnOff = (CheckBox) findViewById(R.id.autherized_weibo_onoff_cb);
        faceBookOnOff = (CheckBox) findViewById(R.id.autherized_facebook_onoff_cb);
        twitterOnOff = (CheckBox) findViewById(R.id.autherized_twitter_onoff_cb);


        title.setText(R.string.setting_share_setting);

        String countryID = TelephoneUtil.GetCountryID(this);

        // The Facebook and Twitter rows and their divider lines are hidden when
        // MapUtil.checkState() returns 1 or the country ID is "CN". The null check keeps a missing
        // country ID from throwing.
        if (1 == MapUtil.checkState() || (null != countryID && countryID.equals("CN"))) {
            hideView(R.id.autherized_facebook_ll, R.id.autherized_facebook_line,
                    R.id.autherized_twitter_ll, R.id.autherized_twitter_line);
        }
    }

    /**
     * GONE removes each view from layout. Every id must exist in the current layout, because a
     * null from findViewById would throw here.
     */
    private void hideView(int... viewId) {
        for (int id : viewId) {
            findViewById(id).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvents() {
        mBack.setOnClickListener(this);
        sinaOnOff.setOnCheckedChangeListener(this);
        faceBookOnOff.setOnCheckedChangeListener(this);
        twitterOnOff.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        // Reports the click to the event tracing agent first; only the back button is handled.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
        // Cleared on every change, so a confirmation from an earlier dialog cannot carry over to a
        // later dismissal.
        isCancalAuthoriz = false;
        // A programmatic setChecked from callBack or the dismiss listener sets isCallBack first.
        // The event it raises is consumed here and the flag is reset, without starting or revoking
        // anything.
        if (isCallBack) {
            isCallBack = false;
        } else {
            switch (buttonView.getId()) {
                case R.id.autherized_weibo_onoff_cb:
                    if (isCheck) {
                        // Weibo's first checked event is absorbed whatever the stored state.
                        // Unchecking always goes to the confirmation dialog.
                        if (isSinaFirst) {
                            isSinaFirst = false;
                        } else {
                            authorizUtil.doAuthoriz(SinaWeibo.NAME, isCheck);
                        }

                    } else {
                        // The box is already unchecked here; the dialog either revokes
                        // authorization or re-checks the box when it is dismissed.
                        showDialog(sinaOnOff, SinaWeibo.NAME);
                    }
                    break;
                case R.id.autherized_facebook_onoff_cb:
                    // Absorbs one event of either direction while the box is being restored to an
                    // authorized state. Otherwise the Weibo rules apply.
                    if (isFacebookFirst && isFaceBookOn) {
                        isFacebookFirst = false;
                    } else {
                        if (isCheck) {
                            if (isFacebookFirst) {
                                isFacebookFirst = false;
                            } else {
                                authorizUtil.doAuthoriz(Facebook.NAME, isCheck);
                            }
                        } else {
                            showDialog(faceBookOnOff, Facebook.NAME);
                        }
                    }
                    break;
                case R.id.autherized_twitter_onoff_cb:
                    // Same handling as Facebook, using the Twitter flags.
                    if (isTwitterFirst && isTwitterOn) {
                        isTwitterFirst = false;
                    } else {
                        if (isCheck) {
                            if (isTwitterFirst) {
                                isTwitterFirst = false;
                            } else {
                                authorizUtil.doAuthoriz(Twitter.NAME, isCheck);
                            }
                        } else {
                            showDialog(twitterOnOff, Twitter.NAME);
                        }
                    }
                    break;
            }

        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Platform callbacks are not handled in place; they post to the handler, so the UI changes
        // that follow run on the handler's thread.
        Message msg = handler.obtainMessage();
        msg.what = 0;
        // Code 0 makes the handler reload stored state and reset all boxes. When the platform
        // reports 10, the message carries 10, which no handler case matches.
        if (i == 10) {
            msg.what = 10;
        }
        msg.obj = platform;
        handler.sendMessage(msg);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Message msg = handler.obtainMessage();
        // Code 1 makes the handler pass the platform to doComplete.
        msg.what = 1;
        msg.obj = platform;
        handler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Message msg = handler.obtainMessage();
        // Code -1 has no case in the handler, so an error changes nothing on screen.
        msg.what = -1;
        msg.obj = platform;
        handler.sendMessage(msg);
    }

    /**
     * Sets isCallBack before resetting a box to its in-memory flag, so the listener ignores the
     * event that setChecked raises. For Weibo the returned name is the localized display string;
     * other names come back unchanged, and the handler does not use the result.
     */
    private String callBack(String shareName) {
        isCallBack = true;
        if (shareName.equals(SinaWeibo.NAME)) {
            shareName = getResources().getString(R.string.authorized_weibo);
            sinaOnOff.setChecked(isSinaOn);
        } else if (shareName.equals(Facebook.NAME)) {
            faceBookOnOff.setChecked(isFaceBookOn);
        } else if (shareName.equals(Twitter.NAME)) {
            twitterOnOff.setChecked(isTwitterOn);
        }
        return shareName;
    }

    /**
     * The dialog and its listeners are built on the first call; later calls only show it again,
     * about the box and platform they name.
     */
    public void showDialog(final CheckBox onOff, final String shareName) {
        // Cleared so that only a confirm click made during this showing can count.
        isCancalAuthoriz = false;
        dialogOnOff = onOff;
        dialogShareName = shareName;
        if (backDialog != null) {
            backDialog.show();
        } else {
            backDialog = BaseDialog.getDialog(this,
                    getString(R.string.authorized_cancal_toast),
                    getString(R.string.rig_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // dismiss() delivers the dismiss listener through a posted message.
                            // The listener therefore runs after this method returns and sees the
                            // flag set on the next line.
                            dialog.dismiss();
                            isCancalAuthoriz = true;
                        }
                    }, getString(com.evsarex.lib.R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling also dismisses, with isCancalAuthoriz left false, so the
                            // dismiss listener puts the box back to checked.
                            dialog.cancel();
                        }
                    });
            backDialog.setButton1Background(R.drawable.bg_button_dialog_1);
            backDialog.setButton2Background(R.drawable.bg_button_dialog_2);
            // Every way of closing the dialog passes through here. It reads the dialog fields
            // rather than the first call's parameters, so the reused dialog acts on the latest box
            // and platform.
            backDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface dialog) {
                    if (isCancalAuthoriz) {
                        // Confirmed: revokes authorization for the platform named in the latest
                        // showDialog call.
                        authorizUtil.doAuthoriz(dialogShareName, false);
                    } else {
                        // Not confirmed: isCallBack is set so that re-checking the box is ignored
                        // by the listener instead of starting a fresh authorization.
                        isCallBack = true;
                        dialogOnOff.setChecked(true);
                    }
                }
            });
            backDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog window from outliving the activity.
        // Nulling the field means any later showDialog would build a new dialog.
        if (backDialog != null) {
            backDialog.dismiss();
            backDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Logs the platform account, then shows a toast of the platform name followed by the success
     * text, and marks that platform authorized.
     */
    protected void doComplete(Platform platform) {
        // Clears any pending isCallBack so the next user change to a box is handled normally.
        isCallBack = false;
        StringBuilder sb = new StringBuilder();
        PlatformDb platDB = platform.getDb(); //获取数平台数据DB
        //通过DB获取各种数据
        String userName = platDB.getUserName();
        String userID = platDB.getUserId();
        String platformNname = platDB.getPlatformNname();
        String s = "platformNname=" + platformNname + " usename=" + userName + " id=" + userID;
        sb.append(s);
        // Written to the app log through ShowUtil only; these values are not stored here.
        ShowUtil.log(this, sb.toString());

        String shareName = platform.getName();

        // The toast prefix is the platform's internal name from getName(), not a localized label.
        sb = new StringBuilder(shareName).append(getResources().getString(R.string.authorized_ok));
        ShowUtil.showToast(this, sb.toString());

        // Only the in-memory flags change here; callBack uses them later to reset a box.
        if (shareName.equals(SinaWeibo.NAME)) {
            isSinaOn = true;
        } else if (shareName.equals(Facebook.NAME)) {
            isFaceBookOn = true;
        } else if (shareName.equals(Twitter.NAME)) {
            isTwitterOn = true;
        }
    }
}
