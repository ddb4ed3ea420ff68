/*
 * Edits the user's major with the same flow as the favorite-place editor. The "major" extra seeds
 * the EditText, a TextWatcher tracks newStr, the GBK byte count and the confirm button, and
 * onClick posts the value to the user-detail endpoint. Here initEvents itself fills the box,
 * places the cursor and disables the button, so it must run after oldStr is normalized. A
 * successful reply returns the value under "major" with RESULT_OK; back finishes at once only when
 * nothing changed.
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
 * 设置专业
 * 
 *
 */
public class SetMajorActivity extends DrasarelBaseActivity implements View.OnClickListener ,TextWatcher {

	private ImageView mBack;
	private TextView mTitle;
	private TextView mNext;
	private TextView mCount;
	private EditText mEdit;
	/**
	 * GBK byte length of the text: Chinese characters count 2 and ASCII characters 1, so 50
	 * Chinese characters hit the limit of 100.
	 */
	private int mCurrent;
	/**
	 * oldStr stays the value on entry; newStr follows the text box and is what gets posted.
	 */
	private String oldStr, newStr;
	private BaseDialog mBackDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_per_options_mood);
		oldStr = getIntent().getStringExtra("major");
		if (oldStr == null) {
			// Must come before initEvents, which calls setText and length on oldStr.
			oldStr = "";
		}
		initEvents();
		// Repeats what the watcher already set during initEvents, so newStr equals oldStr at the
		// start.
		newStr = oldStr;
		try {
			// On UnsupportedEncodingException the error is only logged and the count keeps its
			// last value.
			mCurrent = newStr.getBytes("GBK").length;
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
		mTitle.setText(R.string.options_major_textview_title_1);
		mCount = (TextView) findViewById(R.id.current_count);
		mBack = (ImageView) findViewById(R.id.back);
	}

	@Override
	protected void initEvents() {
		mEdit.addTextChangedListener(this);
		// Fires afterTextChanged, which sets newStr and the count; the button is disabled further
		// down in this method.
		mEdit.setText(oldStr);
		if(oldStr != null){
			mEdit.setSelection(oldStr.length());
		}
		mEdit.setHint(R.string.options_major_textview_hint_1);
		mNext.setOnClickListener(this);
		mBack.setOnClickListener(this);
		// Runs after setText, so it overrides the watcher's result: the unchanged text cannot be
		// saved.
		mNext.setEnabled(false);
		mNext.setTextColor(getResources().getColor(R.color.text_color_no_click));
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.next:
			// The limit is enforced on click, because typing past 100 does not disable the button;
			// for example, 120 bytes shows a toast and sends nothing.
			if(mCurrent>100){
				mToastor.showToast(R.string.personal_favoritePlace_textview_toast_1);
				return;
			}
			mLoadingDialog.show();
			Map<String, Object> mParams = new HashMap<String, Object>();
			// Same EDIT_USERDETAIL endpoint as the other editors, here with type 10.
			mParams.put("type", 10);
			mParams.put("major", newStr);
			mParams.put("userId", mApplication.getmLoginBean().getData().getUserId());
			getData(mParams, spliceURL(URLConfig.EDIT_USERDETAIL),
					new MXRequestCallBack() {
						@Override
						public void receive(int statusCode, Object obj) {
							// Dismissed without checking isShowing first, unlike in the
							// favorite-place editor.
							mLoadingDialog.diss();
							// A zero status or a reply that is not an MXBaseBean keeps the screen
							// open; a false result shows the message for its code.
							if (statusCode != 0) {
								if (obj != null && obj instanceof MXBaseBean) {
									MXBaseBean mMxBaseBean = (MXBaseBean) obj;
									if (mMxBaseBean.isResult()){
										Intent intent = new Intent();
										intent.putExtra("major", newStr);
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
			// Any difference, including clearing a non-empty value, leads to the confirm dialog
			// rather than finishing.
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
		// Each request builds its own model, which parses the reply as MXBaseBean.
		MXBaseModel mModel = new MXBaseModel(this, MXBaseBean.class);
		mModel.httpJsonRequest(2,
				reqUrl, mParams, callback);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Hardware back goes through the same changed-text check and is consumed here.
			onClick(mBack);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Briefly shows the count from before the edit; afterTextChanged overwrites it.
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
				// Highlights only the number before the slash, for example the range 0 to 3 in
				// "120/100".
				TextUtils.setTextColor(mCount, 0, mCount.getText().toString().indexOf("/"), getApplicationContext().getResources().getColor(R.color.color_1));
			} else {
				mCount.setTextColor(getResources().getColor(R.color.text_color_no_click));
			}
			
			// With a non-empty original, the button is on only when the text has changed; with an
			// empty original, it is on only when the text is non-empty.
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
		// Created on first use and then reused; continuing finishes without a result, so the
		// caller keeps its old value.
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
