/*
 * Lets the user edit one name, either their own nickname, which is saved to the server, or a
 * friend's remark, which is handed back to the caller as a result. The starting text comes from
 * the "nickname" extra, and the "isRemark" flag picks the mode. Two text watchers keep shared
 * state in step. One tracks the text and its GBK byte count against a limit of 40 and recolors the
 * counter; the other enables or greys out the confirm button. onClick checks length, format and
 * change before saving or returning the value, and both back paths finish at once only when the
 * text is unchanged.
 */
package com.drasarel.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.lib.volley.UserInfo;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.TextUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置昵称
 */
public class SetNicknameActivity extends DrasarelBaseActivity implements
        View.OnClickListener {

    private TextView mTitle;
    private TextView mNext;
    private ImageView mBack;
    private EditText mEdit;
    private TextView mCount;

    /**
     * GBK byte length of the current text, checked against the limit of 40. In GBK a Chinese
     * character takes 2 bytes and an ASCII character 1, so "张三ab" gives 6.
     */
    private int mCurrent;
    /**
     * Latest text of the field, updated by Watcher on each change and compared with mOldName to
     * tell whether anything was edited.
     */
    private String mNewName;
    /**
     * Value of the "nickname" extra; it is null when the extra is absent.
     */
    private String mOldName;
    /**
     * Set from the "isRemark" extra. When true, the title changes, an empty field does not disable
     * the confirm button, and a valid value is returned to the caller instead of being sent to the
     * server.
     */
    boolean isRemark;
    private String userId;
    /**
     * Created on first use by showEditBackDialog and reused on later back presses.
     */
    private BaseDialog mBackDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per_options_nickname);
        Intent intent = getIntent();
        mOldName = intent.getStringExtra("nickname");
        isRemark = intent.getBooleanExtra("isRemark", false);
        // Its setText runs before any watcher is attached, so it does not update mCurrent or
        // mNewName; the lines below set both by hand.
        initEvents();
        // The user id read once here is the one sent with the nickname update.
        userId = mApplication.getmLoginBean().getData().getUserId();
        try {
            // 初始化字符串 当前字符
            if (mOldName != null) {
                // Uses the same GBK count as Watcher so the counter starts right, for example
                // "6/40". With a null name the count stays 0.
                mCurrent = mOldName.getBytes("GBK").length;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (isRemark) {
            mTitle.setText(R.string.friends_text_remark);
        }
        mCount.setText(String.valueOf(mCurrent) + "/40");
        mNewName = mOldName;// 防止在没有改变输入框的时候点保存结束 导致报空指针
    }

    @Override
    protected void initView() {
        // These views must be assigned before initEvents runs, because it dereferences mNext,
        // mEdit and mBack.
        mNext = (TextView) findViewById(R.id.next);
        mNext.setText(R.string.personal_ok);
        mEdit = (EditText) findViewById(R.id.edit);
        mTitle = (TextView) findViewById(R.id.titleText);
        mTitle.setText(R.string.personal_options_nickname);
        mCount = (TextView) findViewById(R.id.current_count);
        mBack = (ImageView) findViewById(R.id.back);
    }

    @Override
    protected void initEvents() {
        mNext.setOnClickListener(this);
        // Filled before Watcher is attached, so this starting text does not fire it. The cursor is
        // then placed at the end.
        mEdit.setText(mOldName);
        if (mOldName != null) {
            mEdit.setSelection(mOldName.length());
        }
        mEdit.addTextChangedListener(new Watcher());
        mBack.setOnClickListener(this);
        // Adds a second watcher that sets the confirm button's state, so each edit reaches both
        // watchers.
        setEditTextStyle3(SetNicknameActivity.this, mEdit, mNext);
    }

    /**
     * 检测输入框style
     * 
     * @param currentcontext
     * @param mEdit
     * @param mNextpage
     */
    private void setEditTextStyle3(final Context currentcontext, EditText mEdit,
            final TextView mNextpage) {
        // Only afterTextChanged does any work; the other two callbacks are empty.
        if (mEdit != null) {
            mEdit.addTextChangedListener(new TextWatcher() {
                @SuppressLint("ResourceAsColor")
                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {

                }

                @SuppressLint("ResourceAsColor")
                @Override
                public void afterTextChanged(Editable s) {
                    // Whitespace-only text counts as empty, so "  " disables the button in
                    // nickname mode. In remark mode an empty field leaves the button's state
                    // unchanged.
                    String str = s.toString().trim();
                    if (str.length() != 0) {
                        mNextpage.setEnabled(true);
                        mNextpage.setTextColor(currentcontext.getResources()
                                .getColor(R.color.text_color_title));
                    } else {
                        if (!isRemark) {
                            mNextpage.setEnabled(false);
                            mNextpage.setTextColor(currentcontext.getResources()
                                    .getColor(R.color.text_color_no_click));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.back:
            // TextUtils.equals treats two nulls as equal, so an untouched screen with no starting
            // name also closes without the dialog.
            if (android.text.TextUtils.equals(mOldName, mNewName)) {
                finish();
            } else {
                showEditBackDialog();
            }
            break;
        case R.id.next:
            // The length check comes first, so an over-long name gets the length toast even if it
            // would also fail the format check. For example, 21 Chinese characters make 42 bytes
            // and are refused here.
            if (mCurrent > 40) {
                mToastor.showToast(R.string.personal_favoritePlace_textview_toast_1);
                return;
            }
            // matchNikeName returns 1 (empty) or 2 (a character not allowed), each with its own
            // toast. Any other value passes.
            if (com.evsarex.utils.TextUtils.matchNikeName(mNewName) == 1) {
                mToastor.showToast(R.string.register_textview_nanetoast_3);
                return;
            }
            if (com.evsarex.utils.TextUtils.matchNikeName(mNewName) == 2) {
                mToastor.showToast(R.string.register_textview_nanetoast_4);
                return;
            }
            // Unchanged text is refused with a toast instead of sending a request.
            if (mNewName.equals(mOldName)) {
                ShowUtil.showToast(this, R.string.register_nicknameisnochange);
                return;
            }
            // Remark mode needs no network: the new text goes back to the caller under "remark".
            if (isRemark) {
                Intent i = new Intent();
                i.putExtra("remark", mNewName);
                setResult(RESULT_OK, i);
                SetNicknameActivity.this.finish();
            } else {
                Map<String, Object> mParams = new HashMap<String, Object>();
                // The map carries type 1, the new nickName and the user id read in onCreate, and
                // goes through getData to the EDIT_USERDETAIL address.
                mParams.put("type", 1);
                mParams.put("nickName", mNewName);
                mParams.put("userId", userId);
                getData(mParams, spliceURL(URLConfig.EDIT_USERDETAIL),
                        new MXRequestCallBack() {
                            @Override
                            public void receive(int httpStatusCode, Object data) {
                                // A status of 0, a null body or a result of another type is
                                // ignored, and the screen stays open.
                                if (httpStatusCode != 0 && data != null) {
                                    if (data instanceof MXBaseBean) {
                                        final MXBaseBean b = (MXBaseBean) data;
                                        // The toast for the result code is shown for every parsed
                                        // response. Only a successful one returns the new name
                                        // under "nickname" and closes the screen.
                                        showResutToast(b.getCode());
                                        if (b.isResult()) {// 上传成功就回到个人资料页面-并显示设置的昵称
                                            UserInfo ui = new UserInfo();
                                            ui.setNickname(mNewName);
                                            Intent i = new Intent();
                                            i.putExtra("nickname", mNewName);
                                            setResult(RESULT_OK, i);
                                            SetNicknameActivity.this.finish();
                                        }
                                    }
                                }
                            }
                        });
            }
            break;
        }
    }

    public void getData(Map<String, Object> mParams, String url,
            MXRequestCallBack callBack) {
        // Responses are parsed as MXBaseBean, which is why the callback checks for that type.
        new MXBaseModel<MXBaseBean>(this, MXBaseBean.class).httpJsonRequest(
                2, url, mParams, callBack);
    }

    /**
     * Keeps mNewName and mCurrent in step with the field and redraws the counter; afterTextChanged
     * does nothing.
     */
    private class Watcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            // Redraws the counter from the previous count before the edit is applied;
            // onTextChanged then overwrites it with the new count.
            mCount.setText(String.valueOf(mCurrent) + "/40");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            mNewName = s.toString();
            try {
                // Recounts the whole text each time, not only the edited part, so pasting or
                // deleting several characters still gives the full total.
                mCurrent = s.toString().getBytes("GBK").length;
                mCount.setText(String.valueOf(mCurrent) + "/40");

                // Above 40, only the part before the slash gets the warning color, for example
                // "45" in "45/40" (range 0 to 2). At 40 or less the whole counter goes back to the
                // normal color.
                if (mCurrent > 40) {
                    // 字体变色,超过则改变字体颜色
                    TextUtils.setTextColor(mCount, 0, mCount.getText()
                            .toString().indexOf("/"),
                            SetNicknameActivity.this
                                    .getApplicationContext()
                                    .getResources()
                                    .getColor(R.color.color_1));
                } else {
                    mCount.setTextColor(SetNicknameActivity.this
                            .getApplicationContext().getResources()
                            .getColor(R.color.text_color_no_click));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key goes through the same unsaved-change check as the title bar
            // back button, and is consumed here.
            onClick(mBack);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showEditBackDialog() {
        // Built once and reused. Choosing to continue finishes without saving.
        if (mBackDialog == null) {
            mBackDialog = BaseDialog.getMXEditbackDialog(this,
                    new BaseDialog.OnEditContinueListener() {

                        @Override
                        public void onEditContinue() {
                            SetNicknameActivity.this.finish();
                        }
                    });
        }
        mBackDialog.show();
    }

}
