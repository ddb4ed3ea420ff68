/*
 * Edits a remark, starting from the "remark" extra, and returns the edited text under the same key
 * with RESULT_OK when the confirm button is pressed. A text watcher keeps the confirm button
 * enabled only while the field is not empty and shows the length as "n/30".
 */
package com.drasarel.friend;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

@Deprecated
public class RemarkActivity extends DrasarelBaseActivity implements View.OnClickListener {
	private EditText mRemarkEt;
	private TextView mTitleText, mNext, mRemarkLength;
	private BaseDialog mBackDialog;
	private String mRemark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_friends_remark);
		// Events come first so the watcher is attached before initData puts in the passed remark,
		// which updates the counter and button state.
		initEvents();
		initData();
	}

	@Override
	protected void initView() {
		mRemarkEt = (EditText) findViewById(R.id.remark);
		mTitleText = (TextView) findViewById(R.id.titleText);
		mNext = (TextView) findViewById(R.id.next);
		mRemarkLength = (TextView) findViewById(R.id.remark_length);

		mTitleText.setText(R.string.userinfo_modify_remark);
		mNext.setText(R.string.personal_ok);

		// Its confirm button closes the dialog and the screen; its cancel button only closes the
		// dialog.
		mBackDialog = BaseDialog.getDialog(this, getString(R.string.grout_name_edit_title),
				getString(R.string.grout_name_edit_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}, getString(R.string.grout_name_edit_cancel), new DialogInterface.OnClickListener() {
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

		mRemarkEt.addTextChangedListener(addGroupTw);
		// Runs the watcher once with empty text, so the confirm button starts disabled.
		mRemarkEt.setText("");
	}

	private void initData() {
		mRemark = getIntent().getStringExtra("remark");

		if (!TextUtils.isEmpty(mRemark)) {
			mRemarkEt.setText(mRemark);
			mRemarkEt.setSelection(mRemark.length());
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {

			case R.id.back:
				// Asks for confirmation only when a remark was passed in; otherwise it leaves at
				// once, with no result set.
				if (!TextUtils.isEmpty(mRemark)) {
					mBackDialog.show();
				} else {
					finish();
				}
				break;

			case R.id.next:
				Intent data = new Intent();
				data.putExtra("remark", mRemarkEt.getText().toString());
				setResult(RESULT_OK, data);
				finish();
				break;
		}
	}

	private TextWatcher addGroupTw = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				mNext.setEnabled(true);
				mNext.setTextColor(mRe.getColor(R.color.text_color_title));
				mRemarkLength.setTextColor(mRe.getColor(R.color.text_color_title));
			} else {
				mNext.setEnabled(false);
				mNext.setTextColor(mRe.getColor(R.color.text_color_no_click));
				mRemarkLength.setTextColor(mRe.getColor(R.color.text_color_no_click));
			}
			// Only updates the "n/30" counter; the length is not limited here.
			mRemarkLength.setText(s.length() + "/30");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
}
