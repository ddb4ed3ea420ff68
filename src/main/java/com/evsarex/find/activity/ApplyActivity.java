/*
 * Signs the user up for an event. The screen takes the event passed in the launching intent,
 * collects a phone number and a note, and sends them to the server. Typing in the phone field
 * turns the submit button on or off, and a Watcher on the note field keeps the character counter
 * and a length flag current. A tap on submit checks that flag and the phone format before sending.
 * On success, receive opens the success screen with the same event, posts a refresh event and
 * closes this screen.
 */
package com.evsarex.find.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.find.activity.bean.ActivityDetailsBean;
import com.evsarex.find.activity.bean.ApplyActivityBean;
import com.evsarex.find.custom.ParamsUtils;
import com.evsarex.find.custom.RefreshEvent;
import com.evsarex.find.custom.Watcher;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 报名活动页面
 *
 */
public class ApplyActivity extends DrasarelBaseActivity implements
		View.OnClickListener, MXRequestCallBack {

	private EditText etMoblie, etContent;
	private TextView submit, tvCurrentNumber;
	private ActivityDetailsBean.DataListBean actInfo = null;
	/**
	 * Set by the note field's Watcher through textExceed, and onClick refuses to submit while it
	 * is false. It starts true, so an untouched note does not block submitting.
	 */
	private boolean isExc = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_activity_apply);
		// initData writes to tvCurrentNumber, so initView must already have found the views by
		// this point. initEvents also needs submit and both text fields.
		initData();
		initEvents();
	}

	@Override
	protected void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.titleText);
		tvTitle.setText(getResources().getString(R.string.apply));
		submit = (TextView) findViewById(R.id.next);
		submit.setText(getString(R.string.join_submit));
		// Submit stays off until the phone field has text, and the phone watcher in initEvents
		// turns it on.
		submit.setEnabled(false);
		submit.setTextColor(getResources().getColor(R.color.color_dark_gray));

		etMoblie = (EditText) findViewById(R.id.etMoblie);
		etContent = (EditText) findViewById(R.id.etContent);
		tvCurrentNumber = (TextView) findViewById(R.id.tvCurrentNumber);

	}

	private void initData() {
		// The event chosen on the previous screen. Its id goes into the request, and the same
		// object is handed on to the success screen.
		actInfo = (ActivityDetailsBean.DataListBean) getIntent().getExtras()
				.getSerializable("actInfo");
		// The 30 matches the limit given to the Watcher in initEvents.
		tvCurrentNumber.setText("0/30");
	}

	private void requestApplyOrCancelApplyDatas() {
		MXBaseModel<ApplyActivityBean> model = new MXBaseModel<ApplyActivityBean>(
				this, ApplyActivityBean.class);
		// Both fields are trimmed, so spaces around the phone number neither fail the format check
		// in onClick nor reach the server.
		Map<String, Object> mParams = ParamsUtils.setApplyActivityParams(
				actInfo.getActivityId(), etMoblie.getText().toString().trim(),
				etContent.getText().toString().trim());
		// Sent with request code 1, and the reply comes back through receive on this activity.
		model.httpJsonRequest(1,
				URLConfig.CANCEL_JOIN_ACTIVITY_URL, mParams, this);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.back).setOnClickListener(this);
		submit.setOnClickListener(this);

		etMoblie.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
				try {
					// Any character gives at least one byte, so this only tests for a non-empty
					// field. If the encoding is missing, the exception is printed and the button
					// keeps its state.
					if (arg0.toString().getBytes("GBK").length > 0) {
						submit.setEnabled(true);
						submit.setTextColor(getResources().getColor(
								R.color.color_black));
					} else {
						submit.setEnabled(false);
						submit.setTextColor(getResources().getColor(
								R.color.color_dark_gray));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {
			}

			public void afterTextChanged(Editable arg0) {
			}
		});

		etContent.addTextChangedListener(new Watcher(this, tvCurrentNumber, 0,
				30, new Watcher.TextChandedCallBack() {

			@Override
			public void textIsNone(boolean isNone) {
			}

			@Override
			public void textExceed(boolean isExc) {
				ApplyActivity.this.isExc = isExc;
			}

		}));
	}

	/**
	 * 验证手机号码
	 *
	 * @param mobiles
	 * @return true:验证通过 false:验证不通过
	 */
	public static boolean isMobileNO(String mobiles) {
		// Eleven digits: a 1, then a digit from 3 to 9, then nine more. matches() needs the whole
		// string, so "13812345678" passes and "12812345678" or a longer string fails.
		String telRegex = "[1][3-9]\\d{9}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.next:
				if (!isExc) {// 超过最大长度
					ShowUtil.showToast(this, getString(R.string.publish_toast_7));
					return;
				}

				// The format check runs only on tap, because enabling the button only required
				// some text.
				if (!isMobileNO(etMoblie.getText().toString().trim())) {
					ShowUtil.showToast(this, getString(R.string.publish_toast_8));
					return;
				}
				requestApplyOrCancelApplyDatas();
				break;
		}
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		// A status of -1 or null data is dropped with no message, which leaves the user on this
		// form.
		if (httpStatusCode != -1 && data != null) {
			if (data instanceof ApplyActivityBean) {
				ApplyActivityBean bean = (ApplyActivityBean) data;
				if (bean.isResult()) {
					Intent intent = new Intent(this, ApplyActivitySuccess.class);
					Bundle bundler = new Bundle();
					// Only actInfo is passed, so the success screen reads isType as 0 and shows
					// the event details rather than a coupon.
					bundler.putSerializable("actInfo", actInfo);
					intent.putExtras(bundler);
					startActivity(intent);
					EventBus.getDefault().post(new RefreshEvent(true, true, true));
					finish();

				} else {
					// A failed result shows the server's code as the message and keeps the form
					// open for another try.
					Toast.makeText(this, bean.getCode(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

}
