/*
 * Edits the user's favorite place: the current value arrives in the "favoritePlace" extra, is
 * shown in an EditText, and the edited text is posted to the user-detail endpoint. The TextWatcher
 * keeps newStr, the GBK byte count mCurrent and the confirm button's enabled state in step with
 * the text. onClick checks the 100-byte limit and then sends the request. A successful reply
 * returns the new value to the caller with RESULT_OK; back, by icon or key, finishes at once only
 * when the text is unchanged and otherwise asks first.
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
 * 设置经常出没地
 *
 *
 */
public class SetFavoritePlaceActivity extends DrasarelBaseActivity implements View.OnClickListener ,TextWatcher {

	private ImageView mBack;
	private TextView mTitle;
	private TextView mNext;
	private TextView mCount;
	private EditText mEdit;
	/**
	 * Length in GBK bytes, not characters: each Chinese character counts 2 and each ASCII
	 * character 1, so "北京abc" gives 7 and 50 Chinese characters reach the limit of 100.
	 */
	private int mCurrent;
	private BaseDialog mBackDialog;
	/**
	 * oldStr is the value on entry and is not changed after onCreate; newStr follows the text box
	 * and is what gets sent.
	 */
	private String oldStr, newStr;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_per_options_mood);
		oldStr = getIntent().getStringExtra("favoritePlace");
		if (oldStr == null) {
			// Normalized so the later equals and getBytes calls on oldStr cannot hit null.
			oldStr = "";
		}
		// initEvents runs while newStr is still null; its setText fires afterTextChanged, which
		// overwrites newStr, so the next line resets newStr to oldStr.
		initEvents();
		newStr = oldStr;
		try {
			// If GBK is unsupported, the exception is only logged and mCurrent keeps its previous
			// value.
			mCurrent = newStr.getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mCount.setText(mCurrent + "/100");
		// This setText fires afterTextChanged again, recomputing mCurrent and the button state
		// from oldStr.
		mEdit.setText(oldStr);
		if(oldStr != null){
			mEdit.setSelection(oldStr.length());
		}
		mEdit.setHint(R.string.personal_favoritePlace_textview_hint_1);
		// Forced off last: the text now equals oldStr, so nothing can be saved until the user
		// edits it.
		mNext.setEnabled(false);
		mNext.setTextColor(getResources().getColor(R.color.text_color_no_click));
	}

	@Override
	protected void initView() {
		mNext = (TextView) findViewById(R.id.next);
		mNext.setText(R.string.personal_ok);
		mEdit = (EditText) findViewById(R.id.edit);
		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText(R.string.personal_favoritePlace_textview_title_1);
		mCount = (TextView) findViewById(R.id.current_count);
		mBack = (ImageView) findViewById(R.id.back);
	}

	@Override
	protected void initEvents() {
		mEdit.addTextChangedListener(this);
		mEdit.setText(newStr);
		mNext.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.next:
			// The button can be enabled while the text is over the limit, so the check happens
			// here; for example, 101 bytes shows a toast and sends nothing.
			if(mCurrent>100){
				mToastor.showToast(R.string.personal_favoritePlace_textview_toast_1);
				return;
			}
			mLoadingDialog.show();
			Map<String, Object> mParams = new HashMap<String, Object>();
			// The same EDIT_USERDETAIL endpoint is used by the other editors with a different type
			// value (10 for major, 5 for mood).
			mParams.put("type", 8);
			mParams.put("favoritePlace", newStr==null?"":newStr);
			mParams.put("userId", mApplication.getmLoginBean().getData().getUserId());
			getData(mParams, spliceURL(URLConfig.EDIT_USERDETAIL),
					new MXRequestCallBack() {
						@Override
						public void receive(int statusCode, Object obj) {
							if(mLoadingDialog.isShowing()){
								mLoadingDialog.diss();
							}
							// A zero status or a reply that is not an MXBaseBean leaves the screen
							// open with only the loading dialog closed; a bean with a false result
							// shows the message for its code.
							if (statusCode != 0) {
								if (obj != null && obj instanceof MXBaseBean) {
									MXBaseBean mMxBaseBean = (MXBaseBean) obj;
									if (mMxBaseBean.isResult()){
										Intent intent = new Intent();
										// The caller reads the saved value back from the same
										// "favoritePlace" key.
										intent.putExtra("favoritePlace", newStr);
										setResult(RESULT_OK,intent);
										finish();
									}else{
										showResutToast(mMxBaseBean.getCode());
									}
								}
							}
						}
					});
			break;
		case R.id.back:
			// oldStr is never null here. Any difference, including clearing a non-empty value,
			// goes to the confirm dialog instead of finishing.
			if(newStr.equals(oldStr)){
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
		// A new model is created for each call and is typed to parse the reply as MXBaseBean for
		// the callback.
		MXBaseModel mModel = new MXBaseModel(this, MXBaseBean.class);
		mModel.httpJsonRequest(2,
				reqUrl, mParams, callback);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Hardware back runs the same unsaved-change check as the back icon and is consumed
			// here.
			onClick(mBack);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Shows the count from before the edit; afterTextChanged then replaces it with the new
		// value.
		mCount.setText(mCurrent + "/100");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		newStr = s.toString();
		try {
			mCurrent = s.toString().getBytes("GBK").length;
			mCount.setText(mCurrent + "/100");
			if (mCurrent > 100) {// 字数超过100，改变mCount颜色
				// Colors only the part before the slash; for "105/100" that is the range 0 to 3.
				TextUtils.setTextColor(mCount, 0, mCount.getText().toString().indexOf("/"), getApplicationContext().getResources().getColor(R.color.color_1));
			} else {
				// Falling back to 100 bytes or fewer restores the normal color.
				mCount.setTextColor(getResources().getColor(R.color.text_color_no_click));
			}

			// With a non-empty original, the button is on only when the text differs, so clearing
			// the box to "" also enables saving.
			if (oldStr!=null && oldStr.length() > 0) {
				if (oldStr.equals(newStr)) {
					mNext.setEnabled(false);
					mNext.setTextColor(getResources()
							.getColor(R.color.text_color_no_click));
				} else {
					mNext.setEnabled(true);

					mNext.setTextColor(getResources().getColor(
							R.color.text_color_title));
				}
			} else {
				// With an empty original, any non-empty text enables the button and an empty box
				// disables it.
				if (newStr.length() != 0) {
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
	
	private void showEditBackDialog() {
		// Built once and then reused; its continue action finishes without saving or setting a
		// result.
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
