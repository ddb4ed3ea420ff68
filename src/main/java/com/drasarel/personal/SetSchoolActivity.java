/*
 * Edits two free-text values, school and expertise, and saves them together in one request.
 * Starting values come from the "school" and "expertise" extras, with empty strings when they are
 * missing. Each field has its own watcher that stores the text, counts its GBK bytes against a
 * limit of 100, recolors its counter and calls checkSave. checkSave enables the confirm button
 * only when both fields hold text and, if both started filled, something has changed. onClick
 * sends both values and, on success, returns them to the caller; back finishes at once only when
 * neither field changed.
 */
package com.drasarel.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.TextUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class SetSchoolActivity extends DrasarelBaseActivity implements
        View.OnClickListener {

    private TextView mTitle;
    private TextView mNext;
    private ImageView mBack;
    private EditText mEdit1;
    private EditText mEdit2;
    private TextView mCount1;
    private TextView mCount2;
    /**
     * GBK byte lengths of the two fields, each checked against 100 when saving.
     */
    private int mCurrent1;
    private int mCurrent2;
    /**
     * Current texts written by the watchers. checkSave and onClick compare them with oldStr1 and
     * oldStr2.
     */
    private String newStr1;
    private String newStr2;
    /**
     * Starting values. They are never null, because missing extras become "", so they can be
     * compared with equals.
     */
    private String oldStr1;
    private String oldStr2;
    private BaseDialog mBackDialog;
    private LinearLayout loy2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per_options_mood);
        Intent intent = getIntent();
        oldStr1 = intent.getStringExtra("school") != null ? intent.getStringExtra("school") : "";
        oldStr2 = intent.getStringExtra("expertise") != null ? intent.getStringExtra("expertise") : "";
        // The watchers are attached before setText, so filling the fields here already runs them
        // and checkSave. newStr2 is still null during the first field's callback, and checkSave
        // handles that.
        initEvents();
        // Reset to the starting values after the watcher callbacks, so both are non-null before
        // onClick compares them.
        newStr1 = oldStr1;
        newStr2 = oldStr2;
        try {
            // 初始化字符串 当前字符
            mCurrent1 = newStr1.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            mCurrent2 = newStr2.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mCount1.setText(String.valueOf(mCurrent1) + "/100");
        mCount2.setText(String.valueOf(mCurrent2) + "/100");
        // Starts disabled, whatever checkSave chose while the fields were filled, because nothing
        // has been edited yet.
        mNext.setEnabled(false);
        mNext.setTextColor(getResources().getColor(
                R.color.text_color_no_click));
    }

    @Override
    protected void initView() {
        mNext = (TextView) findViewById(R.id.next);
        mNext.setText(R.string.personal_ok);
        mEdit1 = (EditText) findViewById(R.id.edit);
        mEdit2 = (EditText) findViewById(R.id.edit2);
        mTitle = (TextView) findViewById(R.id.titleText);
        mTitle.setText(R.string.options_school_textview_title_1);
        mCount1 = (TextView) findViewById(R.id.current_count);
        mCount2 = (TextView) findViewById(R.id.current_count2);
        mBack = (ImageView) findViewById(R.id.back);
        loy2 = (LinearLayout) findViewById(R.id.loy2);
        loy2.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initEvents() {
        mEdit1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored before counting, so newStr1 is current even if the encoding step throws.
                newStr1 = s.toString();
                try {
                    mCurrent1 = s.toString().getBytes("GBK").length;
                    mCount1.setText(String.valueOf(mCurrent1) + "/100");

                    // Above 100, only the digits before the slash get the warning color, for
                    // example "120" in "120/100". Otherwise the counter uses the normal color.
                    if (mCurrent1 > 100) {
                        // 字体变色,超过则改变字体颜色
                        TextUtils.setTextColor(mCount1, 0, mCount1.getText()
                                .toString().indexOf("/"), SetSchoolActivity.this
                                .getApplicationContext().getResources()
                                .getColor(R.color.color_1));
                    } else {
                        mCount1.setTextColor(getResources().getColor(
                                R.color.text_color_no_click));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Runs after every edit, so the button reflects both fields together.
                checkSave();
            }
        });
        // Fires the watcher above, which sets newStr1, mCurrent1 and the counter from the starting
        // text.
        mEdit1.setText(oldStr1);
        if (oldStr1 != null) {
            mEdit1.setSelection(oldStr1.length());
        }
        mEdit1.setHint(R.string.options_school_textview_hint_1);
        // 第二个
        mEdit2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Works like the first watcher, for the expertise field and its counter.
                newStr2 = s.toString();
                try {
                    mCurrent2 = s.toString().getBytes("GBK").length;
                    mCount2.setText(String.valueOf(mCurrent2) + "/100");

                    if (mCurrent2 > 100) {
                        // 字体变色,超过则改变字体颜色
                        TextUtils.setTextColor(mCount2, 0, mCount2.getText()
                                .toString().indexOf("/"), SetSchoolActivity.this
                                .getApplicationContext().getResources()
                                .getColor(R.color.color_1));
                    } else {
                        mCount2.setTextColor(getResources().getColor(
                                R.color.text_color_no_click));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                checkSave();
            }
        });
        // Fills the second field, again through its watcher.
        mEdit2.setText(oldStr2);
        if (oldStr2 != null) {
            mEdit2.setSelection(oldStr2.length());
        }
        mEdit2.setHint(R.string.options_school_textview_hint_2);
        mNext.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    /**
     * 检查是否是发送还是不可点击
     */
    private void checkSave() {
        // When both starting values are non-empty, the button is enabled only if something changed
        // and neither field is now empty. From ("A","B"), the value ("A","C") enables it, while
        // ("A","") and ("A","B") disable it.
        if (oldStr1 != null && oldStr1.length() > 0 && oldStr2 != null
                && oldStr2.length() > 0) {
            if (oldStr1.equals(newStr1) && oldStr2.equals(newStr2)) {
                mNext.setEnabled(false);
                mNext.setTextColor(getResources().getColor(
                        R.color.text_color_no_click));
            } else {
                if (newStr1 == null || newStr1.length() <= 0 || newStr2 == null
                        || newStr2.length() <= 0) {
                    mNext.setEnabled(false);
                    mNext.setTextColor(getResources().getColor(
                            R.color.text_color_no_click));
                } else {
                    mNext.setEnabled(true);
                    mNext.setTextColor(getResources().getColor(
                            R.color.text_color_title));
                }

            }
        } else {
            // When either starting value is empty, both fields only need text. From ("A",""),
            // typing "C" into the second enables the button, and clearing the first disables it.
            if (newStr1 != null && newStr1.length() > 0 && newStr2 != null
                    && newStr2.length() > 0) {
                mNext.setEnabled(true);
                mNext.setTextColor(getResources().getColor(
                        R.color.text_color_title));
            } else {
                mNext.setEnabled(false);
                mNext.setTextColor(getResources().getColor(
                        R.color.text_color_no_click));
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.back:
            // Both new values are non-null here because onCreate set them.
            if (newStr1.equals(oldStr1) && newStr2.equals(oldStr2)) {
                finish();
            } else {
                showEditBackDialog();
            }
            break;
        case R.id.next:
            // checkSave does not look at length, so the 100-byte limit is enforced here with a
            // toast before any request.
            if (mCurrent1 > 100 || mCurrent2 > 100) {
                mToastor.showToast(R.string.personal_favoritePlace_textview_toast_1);
                return;
            }
            // The loading dialog is closed in the callback as soon as any response arrives.
            mLoadingDialog.show();
            Map<String, Object> mParams = new HashMap<String, Object>();
            // A single request carries type 9, both values and the user id, and is sent to
            // EDIT_USERDETAIL through getData.
            mParams.put("type", 9);
            mParams.put("school", newStr1);
            mParams.put("expertise", newStr2);
            mParams.put("userId", mApplication.getmLoginBean().getData()
                    .getUserId());
            getData(mParams, spliceURL(URLConfig.EDIT_USERDETAIL),
                    new MXRequestCallBack() {
                        @Override
                        public void receive(int httpStatusCode, Object data) {
                            mLoadingDialog.diss();
                            // A status of 0, null data or a result that is not an MXBaseBean only
                            // closes the loading dialog, and the screen stays open.
                            if (httpStatusCode != 0 && data != null) {
                                if (data instanceof MXBaseBean) {
                                    final MXBaseBean b = (MXBaseBean) data;
                                    // On success both values go back under their extra keys and
                                    // the screen closes. On failure the toast for the result code
                                    // is shown and the edits stay.
                                    if (b.isResult()) {// 上传成功就回到个人资料页面
                                        Intent i = new Intent();
                                        i.putExtra("school", newStr1);
                                        i.putExtra("expertise", newStr2);
                                        setResult(RESULT_OK, i);
                                        SetSchoolActivity.this.finish();
                                    } else {
                                        showResutToast(b.getCode());
                                    }
                                }
                            }
                        }
                    });
            break;
        }
    }

    public void getData(Map<String, Object> mParams, String url,
            MXRequestCallBack callBack) {
        // Responses are parsed as MXBaseBean, the type the callback checks for.
        new MXBaseModel<MXBaseBean>(this, MXBaseBean.class).httpJsonRequest(
                2, url, mParams, callBack);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key reuses the back button's unsaved-change check and is
            // consumed here.
            onClick(mBack);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showEditBackDialog() {
        if (mBackDialog == null) {
            // Built once on first use. Continuing finishes without saving.
            mBackDialog = BaseDialog.getMXEditbackDialog(this,
                    new BaseDialog.OnEditContinueListener() {

                        @Override
                        public void onEditContinue() {
                            SetSchoolActivity.this.finish();
                        }
                    });
        }
        mBackDialog.show();
    }
}
