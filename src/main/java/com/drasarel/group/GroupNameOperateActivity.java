/*
 * Edits an existing group name or takes a new one, and returns it under "groupName" with
 * RESULT_OK. A non-empty "groupName" extra switches to edit mode: the field is prefilled, the
 * title changes, the cursor moves to the end, and back asks for confirmation through mBackDialog.
 * Saving measures the trimmed text in GBK bytes against a 30-byte limit and then runs validate
 * before returning.
 */
package com.drasarel.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.lib.assist.Toastor;
import com.evsarex.utils.EditTextUtils;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.io.UnsupportedEncodingException;

/**
 * @description 群名称编辑、增加 
 */
public class GroupNameOperateActivity extends DrasarelBaseActivity implements
        View.OnClickListener {
    private EditText mGroupNameEt;
    private TextView mTitleText;
    private TextView mNext;
    private TextView mGroupNameLength;// 群名称长度
    private BaseDialog mBackDialog;
    private String mGroupName;// 群名称
    private int mGroupNameLenght = 0;// 群名称长度
    /**
     * The limit counts GBK bytes, not characters. An ASCII letter takes 1 byte and a Chinese
     * character takes 2, so either 15 Chinese characters or 30 letters fill it.
     */
    private final int MAXLenght = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_name_operate);
        initEvents();
        initData();
    }

    @Override
    protected void initView() {
        mGroupNameEt = (EditText) findViewById(R.id.group_name);
        mTitleText = (TextView) findViewById(R.id.titleText);
        mNext = (TextView) findViewById(R.id.next);
        mGroupNameLength = (TextView) findViewById(R.id.group_name_length);
        mTitleText.setText(R.string.friend_group_newGroup);
        mNext.setText(R.string.address_save);

        // The confirm button closes the dialog and leaves without a result; the cancel button only
        // closes the dialog.
        mBackDialog = BaseDialog.getDialog(GroupNameOperateActivity.this, getString(R.string.grout_name_edit_title), getString(R.string.grout_name_edit_ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }, getString(R.string.grout_name_edit_cancel), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        // Save starts grey and not clickable. EditTextUtils is given mNext along with the limit
        // and the two colours.
        mNext.setTextColor(getResources().getColor(R.color.text_color_no_click));
        mNext.setClickable(false);
        EditTextUtils.setOnMXEditContuntTipListener(this, mGroupNameEt, mGroupNameLength, MAXLenght, R.color.text_color_title, R.color.color_10, mNext);

    }

    private void initData() {
        mGroupName = getIntent().getStringExtra("groupName");
        if (!TextUtils.isEmpty(mGroupName)) {
            mGroupNameEt.setText(mGroupName);
            mTitleText.setText(R.string.friend_text_editGroupName);

            CharSequence text = mGroupNameEt.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                // Moves the cursor to just after the prefilled text.
                Selection.setSelection(spanText, mGroupName.length());
            }
        }

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.back:
                // Whether to ask depends on the name from the intent, not on whether the text was
                // changed; a new group leaves at once.
                if (!TextUtils.isEmpty(mGroupName)) {
                    mBackDialog.show();
                    break;
                }
                finish();
                break;
            case R.id.next:
                try {
                    // For example, "ab群" counts 1+1+2 = 4 bytes. Zero, or more than 30, stops with
                    // a toast. If GBK were unsupported, the exception is printed and validate
                    // still runs.
                    mGroupNameLenght = mGroupNameEt.getText().toString().trim().getBytes("GBK").length;
                    if (mGroupNameLenght > MAXLenght) {
                        ShowUtil.showToast(this, R.string.personal_favoritePlace_textview_toast_1);
                        break;
                    } else if (mGroupNameLenght == 0) {
                        ShowUtil.showToast(this, R.string.group_name_operate_group_name_can_not_empty);
                        break;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (validate()) {
                    Intent data = new Intent();
                    // Returns the untrimmed field text, while the checks above used the trimmed
                    // text.
                    data.putExtra("groupName", mGroupNameEt.getText().toString());
                    setResult(RESULT_OK, data);
                    finish();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Rejects the name only when matchNikeName returns 2; any other code is accepted.
     */
    private boolean validate() {
        boolean valid = true;
        String nikeName = mGroupNameEt.getText().toString().trim();
        int code = com.evsarex.utils.TextUtils.matchNikeName(nikeName);
        if (code == 2) {
            new Toastor(this).showToast(R.string.setlable_textview_toast_4);
            valid = false;
        }
        return valid;
    }

}
