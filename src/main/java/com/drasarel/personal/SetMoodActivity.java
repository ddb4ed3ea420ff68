/*
 * Edits the user's daily mood text. The "lastDailyMood" extra seeds the EditText, and each
 * keystroke updates mNextDailyMood, the GBK byte count and the confirm button in onTextChanged.
 * Tapping confirm posts the new text to the user-detail endpoint only when it differs from the
 * original, and a successful reply returns it under "lastDailyMood" with RESULT_OK. Back, by icon
 * or key, finishes at once when the text is unchanged and otherwise shows a confirm dialog.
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

/**
 * 设置心情
 * 
 *
 */
public class SetMoodActivity extends DrasarelBaseActivity implements View.OnClickListener ,TextWatcher {

	private ImageView mBack;
	private TextView mTitle;
	private TextView mNext;
	private TextView mCount;
	private EditText mEdit;
	/**
	 * GBK byte length; for example, "心情ok" is 2+2+1+1 = 6, shown as "6/100".
	 */
	private int mCurrent;
	private BaseDialog mBackDialog;
	/**
	 * The value on entry, never reassigned after onCreate's null check.
	 */
	private String mLastDailyMood;
	/**
	 * The current text; it is compared with mLastDailyMood for both the button state and the back
	 * handling.
	 */
	private String mNextDailyMood;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_per_options_mood);
		mLastDailyMood = getIntent().getStringExtra("lastDailyMood");
		// Normalized before initEvents, which calls setText and length on it.
		if (mLastDailyMood == null) mLastDailyMood = "";
		initEvents();
		// Repeats what the watcher set while initEvents filled the box, so both strings start out
		// equal.
		mNextDailyMood = mLastDailyMood;
		try {
			mCurrent = mLastDailyMood.getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mCount.setText(mCurrent + "/100");
	}

	@Override
	protected void initView() {
		mNext = (TextView) findViewById(R.id.next);
		mNext.setText(R.string.personal_ok);
		mEdit = (EditText) findViewById(R.id.edit);
		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText(R.string.personal_options_mood);
		mCount = (TextView) findViewById(R.id.current_count);
		mBack = (ImageView) findViewById(R.id.back);
	}

	@Override
	protected void initEvents() {
		mEdit.addTextChangedListener(this);
		// Fires onTextChanged, which sets mNextDailyMood and the count; the button is then forced
		// off after the listeners are attached.
		mEdit.setText(mLastDailyMood);
		if(mLastDailyMood != null){
			mEdit.setSelection(mLastDailyMood.length());
		}
		mNext.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mNext.setEnabled(false);
		mNext.setTextColor(getResources().getColor(R.color.text_color_no_click));
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.next:
			if(mCurrent>100){
				mToastor.showToast(R.string.personal_favoritePlace_textview_toast_1);
				return;
			}
			// Unchanged text sends nothing and leaves the screen open; the watcher also disables
			// the button whenever the two strings are equal.
			if (!mLastDailyMood.equals(mNextDailyMood)){
				Map<String, Object> mParams = new HashMap<String, Object>();
				// Same endpoint as the major and favorite-place editors, here with type 5.
				mParams.put("type", 5);
				mParams.put("lastDailyMood", mNextDailyMood);
				mParams.put("userId", mApplication.getmLoginBean().getData().getUserId());
				// Shown only when a request goes out; the callback dismisses it before checking
				// the reply.
				showLoadingDialog();
				getData(mParams,spliceURL( URLConfig.EDIT_USERDETAIL),new MXRequestCallBack() {
					@Override
					public void receive(int statusCode, Object obj) {
						dismissLoadingDialog();
						// A zero status or a reply that is not an MXBaseBean keeps the screen
						// open; a false result shows the message for its code.
						if (statusCode != 0) {
							if (obj != null && obj instanceof MXBaseBean){
								MXBaseBean mMxBaseBean = (MXBaseBean) obj;
								if (mMxBaseBean.isResult()) {
									Intent intent = new Intent();
									intent.putExtra("lastDailyMood",mNextDailyMood);
									setResult(RESULT_OK, intent);
									finish();
								} else {
									showResutToast(mMxBaseBean.getCode());
								}

							}
						}
					}
				});
			}
			break;
		case R.id.back:
			// Clearing a non-empty mood counts as a change and leads to the dialog.
			if(mLastDailyMood.equals(mNextDailyMood)){
				finish();
			}else{
				this.showEditBackDialog();
			}
			break;
		default:
			break;
		}

	}

	public void getData(Map<String, Object> mParams, String reqUrl,
			MXRequestCallBack callback) {
		// A fresh model for each request, which parses the reply as MXBaseBean.
		MXBaseModel mModel = new MXBaseModel(this, MXBaseBean.class);
		mModel.httpJsonRequest(2,
				reqUrl, mParams, callback);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Hardware back runs the same changed-mood check, and the key is consumed here.
			onClick(mBack);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Shows the count from before the change; onTextChanged replaces it right after.
		mCount.setText(mCurrent + "/100");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Unlike the other editors, the tracking happens here rather than in afterTextChanged; s
		// already holds the new text at this point.
		mNextDailyMood = s.toString();
		try {
			mCurrent = s.toString().getBytes("GBK").length;
			mCount.setText(mCurrent + "/100");
			if (mCurrent > 100) {// 字数超过100，改变mCount颜色
				// Colors the digits before the slash, for example the range 0 to 3 in "104/100".
				TextUtils.setTextColor(mCount, 0, mCount.getText().toString().indexOf("/"), getApplicationContext().getResources().getColor(R.color.color_1));
			} else {
				mCount.setTextColor(getResources().getColor(R.color.text_color_no_click));
			}
			
			// With a non-empty original, the button is on only when the text has changed; with an
			// empty original, it is on only when the text is non-empty.
			if (mLastDailyMood!=null && mLastDailyMood.length() > 0) {
				if (mLastDailyMood.equals(mNextDailyMood)) {
					mNext.setEnabled(false);
					mNext.setTextColor(getResources()
							.getColor(R.color.text_color_no_click));
				} else {
					mNext.setEnabled(true);
	
					mNext.setTextColor(getResources().getColor(
							R.color.text_color_title));
				}
			} else {
				if (mNextDailyMood.length() != 0) {
					mNext.setEnabled(true);
					mNext.setTextColor(getResources().getColor(
							R.color.text_color_title));
				} else {
					mNext.setEnabled(false);
					mNext.setTextColor(getResources().getColor(
							R.color.text_color_no_click));
				}
	
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
	private void showEditBackDialog() {
		// Built once on first use; continuing finishes without setting a result.
		if (mBackDialog == null) {
			mBackDialog = BaseDialog
					.getMXEditbackDialog(this, new BaseDialog.OnEditContinueListener() {
						
						@Override
						public void onEditContinue() {
							finish();
						}
					});

		}
		mBackDialog.show();
	}
}
