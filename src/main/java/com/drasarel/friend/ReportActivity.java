/*
 * Lets the user report a friend, a post, an activity or a group. It reads the report kind and
 * target ids from the launching intent, loads the list of report reasons from the server and adds
 * one checkable row per reason. Row taps and text edits both re-evaluate the submit button, which
 * is enabled when at least one reason is selected or the text is not blank. On submit, the text
 * length is checked in GBK bytes, then the parameters and endpoint are chosen by report kind and
 * the response comes back to this activity's receive. onDestroy sets isDestroy and cancels both
 * requests, and both callbacks check the flag so late responses do not touch a finished screen.
 */
package com.drasarel.friend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.find.activity.ActivityDetails;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.EditTextUtils;
import com.evsarex.utils.ToolsUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportActivity extends DrasarelBaseActivity implements View.OnClickListener, MXRequestCallBack {

	/**
	 * Intent extra key whose int value selects one of the TYPE_ constants below; getIntentParams
	 * defaults it to -1 when absent.
	 */
	public static final String REPORT_TYPE = "report_type";
	public static final int TYPE_FRIEND = 0;
	public static final int TYPE_DYNAMIC = 1;
	public static final int TYPE_ACTIVITY = 2;
	public static final int TYPE_GROUP = 3;

	private ImageView mBack;
	private TextView mTitle;
	private TextView mCommitBt;
	private LinearLayout mReportListview;
	private EditText mReportEt;
	private TextView mReportTextCount;
	private ScrollView root_scrollview;
	private LinearLayout rootview;
	private ImageView clear_img;

	/**
	 * Decides in commitDataToServer which parameters and URL are sent, and in receive whether a
	 * result is set for the caller.
	 */
	private int mReportType;
	private static final int MAX_TEXT_COUNT = 100;
	private MXBaseModel<ReportBean> reportDataModel = null;
	private MXBaseModel<MXBaseBean> submitReportModel = null;
	/**
	 * Reasons returned by the server; each item's selected flag is the only record of which rows
	 * are checked, and getTypeIds reads it back.
	 */
	private List<ReportBean.ReportData> mReportDatas;
	/**
	 * Used as the target id for the dynamic and activity kinds, while mUserId serves the friend
	 * kind and roomId the group kind.
	 */
	private long mPostid;
	private long mUserId;
	private String roomId;
	/**
	 * Read by both response callbacks so that a response arriving after onDestroy is dropped.
	 */
	private boolean isDestroy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isDestroy = false;
		setContentView(R.layout.activity_report);
		getIntentParams();
		// initEvents dereferences views assigned in initView, so those fields must already be set
		// by this point.
		initEvents();
		getDataFromServer();
	}

	private void getIntentParams() {
		Intent intent = getIntent();
		if (intent != null) {
			mReportType = intent.getIntExtra(REPORT_TYPE, -1);
			mUserId = intent.getLongExtra("userid", -1);
			mPostid = intent.getLongExtra("postid", -1);
			roomId = intent.getStringExtra("roomId");
		}
	}

	@Override
	protected void initView() {
		mBack = (ImageView) findViewById(R.id.back);
		mTitle = (TextView) findViewById(R.id.titleText);
		mCommitBt = (TextView) findViewById(R.id.next);
		mTitle.setText(getString(R.string.friends_report));
		mCommitBt.setText(getString(R.string.submit));
		mReportListview = (LinearLayout) findViewById(R.id.report_type);
		mReportEt = (EditText) findViewById(R.id.report_edit);
		mReportTextCount = (TextView) findViewById(R.id.report_text_count);
		root_scrollview = (ScrollView) findViewById(R.id.root_scrollview);
		rootview = (LinearLayout)findViewById(R.id.rootview);
		clear_img = (ImageView) findViewById(R.id.report_clear_btn);
		EditTextUtils.setEditTextNumberTipStyle(mReportEt, mReportTextCount, MAX_TEXT_COUNT, getResources().getColor(R.color.text_color_no_click), getResources().getColor(R.color.color_1));
	}

	@Override
	protected void initEvents() {
		mBack.setOnClickListener(this);
		clear_img.setOnClickListener(this);
		// The submit button has a click listener only after this watcher or a row tap enables it,
		// so until then tapping it does nothing.
		mReportEt.addTextChangedListener(mReportTextWatcher);

		// 设置软键盘监听

		rootview.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// A shown soft keyboard shrinks this layout relative to the window root,
						// e.g. root 1920 px and layout 1100 px gives 820, above the 100 px
						// threshold.
						int rootInvisibleHeight = rootview.getRootView().getHeight() - rootview.getHeight();
						if (rootInvisibleHeight > 100) {// 如果大于100,说明软键盘显示，
							scrollToBottom();
						}
					}
				});
	}

	private void scrollToBottom() {
		// Delaying the scroll lets it run against the resized layout instead of inside the layout
		// callback itself.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				root_scrollview.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 100);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.back:
				reBack();
				break;
			case R.id.next:
				if (checkValidate()) {
					commitDataToServer();
				}
				break;
			case R.id.report_clear_btn:
				mReportEt.setText("");
				break;
			// Every reason row is inflated from the same item layout, so all rows share this id;
			// the row's tag tells which reason was tapped.
			case R.id.report_item:
				itemClickEvents(v);
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		reBack();
		super.onBackPressed();
	}

	private void reBack() {
		finish();
	}

	/**
	 * Flips the row's checkbox, copies the new state into the reason bean, and then applies the
	 * same enable rule as the text watcher.
	 */
	private void itemClickEvents(View v) {
		CheckBox typeBt = (CheckBox) v.findViewById(R.id.item_report_type_checked);
		typeBt.setChecked(!typeBt.isChecked());
		ReportBean.ReportData data = (ReportBean.ReportData) v.getTag();
		data.setSelected(typeBt.isChecked());
		List<Integer> ids = getTypeIds();

		if (ids.size() < 1 && TextUtils.isEmpty(mReportEt.getText().toString().trim())) {
			mCommitBt.setEnabled(false);
			mCommitBt.setTextColor(getResources().getColor(R.color.text_color_no_click));
		} else {
			mCommitBt.setEnabled(true);
			mCommitBt.setOnClickListener(this);
			mCommitBt.setTextColor(getResources().getColor(R.color.text_color_title));
		}

	}

	/**
	 * The model is created lazily and reused; this request sends no parameters and uses its own
	 * callback, separate from the activity's receive, which handles only the submit.
	 */
	private void getDataFromServer() {
		if (reportDataModel == null) {
			reportDataModel = new MXBaseModel<ReportBean>(this, ReportBean.class);
		}
		showLoading();
		reportDataModel.httpJsonRequest(0, URLConfig.GET_REPORT_INFO, null, new MXRequestCallBack() {
			@Override
			public void receive(int httpStatusCode, Object data) {
				if (!isDestroy) {
					dissmisLoading();
					// A status of -1 or a null body both count as a failure; a body of any other
					// type is ignored after the loading view is dismissed.
					if (httpStatusCode == -1 || data == null) {
						showResutToast("mx_server_error");
					} else {
						if (data instanceof ReportBean) {
							ReportBean bean = (ReportBean) data;
							if (bean.isResult()) {
								setReportTypeAdapter(bean);
							} else {
								showResutToast(bean.getCode());
							}
						}
					}
				}
			}
		});
	}

	/**
	 * A null bean or null data leaves mReportDatas unset, so getTypeIds then returns an empty
	 * list.
	 */
	protected void setReportTypeAdapter(ReportBean bean) {
		if (bean != null && bean.getData() != null) {
			mReportDatas = bean.getData();
			setReportTypeView(mReportDatas);
		}

	}

	/**
	 * Rows are appended to the container without clearing it first, in server order.
	 */
	private void setReportTypeView(List<ReportBean.ReportData> reportDatas) {
		if (reportDatas != null && reportDatas.size() > 0) {
			for (int i = 0; i < reportDatas.size(); i++) {
				View view = getView();
				ReportBean.ReportData data = reportDatas.get(i);
				TextView typeTv = (TextView) view.findViewById(R.id.item_report_type);
				typeTv.setText(data.getDesc());
				view.setTag(data);
				mReportListview.addView(view);
			}
		}
	}

	/**
	 * The row is inflated without a parent, so it is given explicit params of full width and 45 dp
	 * height; the activity is its click listener.
	 */
	private View getView() {
		View view = LayoutInflater.from(this).inflate(R.layout.item_report_type, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ToolsUtils.dip2px(this, 45));
		view.setLayoutParams(params);
		view.setOnClickListener(this);
		return view;
	}

	private void commitDataToServer() {
		if (submitReportModel == null) {
			submitReportModel = new MXBaseModel<MXBaseBean>(this, MXBaseBean.class);
		}
		String url = "";
		Map<String, Object> mParams = new HashMap<String, Object>();

		// Group reports put the room id into the URL template and always send the trimmed content,
		// even when it is empty.
		if (mReportType == TYPE_GROUP) {
			mParams.put("reportType", getIdStrings());
			mParams.put("content", mReportEt.getText().toString().trim());
			url = String.format(URLConfig.CHAT_GROUP_REPORT, roomId);
		} else if (mReportType == TYPE_ACTIVITY) {
			// Activity reports send a reason only when the trimmed text is not blank.
			mParams.put("activityId", mPostid);
			mParams.put("reportTypeIds", getIdStrings());
			if (!TextUtils.isEmpty(mReportEt.getText().toString().trim())) {
				mParams.put("reportReason", mReportEt.getText().toString().trim());
			}
			url = URLConfig.REPORT_ACTIVITY_URL;
		} else {
			// Friend and post reports share typeIds and content and differ only in the target
			// field and endpoint.
			mParams.put("typeIds", getIdStrings());
			mParams.put("content", mReportEt.getText().toString().trim());
			if (mReportType == TYPE_FRIEND) {
				mParams.put("user", mUserId);
				url = URLConfig.REPORT_USER;
			}
			if (mReportType == TYPE_DYNAMIC) {
				mParams.put("post", mPostid);
				url = URLConfig.REPORT;
			}
		}

		// Request kind 1 with this activity as the callback, so the result lands in receive.
		submitReportModel.httpJsonRequest(1, url, mParams, this);
	}

	/**
	 * Blank text passes; only over-long text fails, and the user is told by a toast.
	 */
	private boolean checkValidate() {
		boolean flag = true;
		String content = mReportEt.getText().toString().trim();

		// 获取长度要用GBK字符集，否则中文获取的长度都是1
		int contentLength = 0;
		try {
			// For example, 40 Chinese characters give 80 bytes and pass, while 60 give 120 and
			// exceed MAX_TEXT_COUNT.
			contentLength = content.getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			// If the charset is unavailable the length stays 0 and the check passes.
			e.printStackTrace();
		}
		if (contentLength > MAX_TEXT_COUNT) {
			Toast.makeText(this, getString(R.string.setlable_textview_toast_3), 0).show();
			flag = false;
		}
		return flag;
	}

	/**
	 * Returns the ids of selected reasons in list order, or an empty list before the reasons have
	 * loaded.
	 */
	private List<Integer> getTypeIds() {
		List<Integer> ids = new ArrayList<Integer>();
		if (mReportDatas != null) {
			for (int i = 0; i < mReportDatas.size(); i++) {
				ReportBean.ReportData data = mReportDatas.get(i);
				if (data.isSelected()) {
					ids.add(Integer.valueOf(data.getId()));
				}
			}
		}
		return ids;
	}

	/**
	 * Joins ids with "|", e.g. 2, 5 and 7 give "2|5|7"; when nothing is selected it sends 6
	 * instead of an empty string.
	 */
	private String getIdStrings() {
		List<Integer> ids = getTypeIds();
		StringBuffer buffer = new StringBuffer();
		if (ids.size() < 1) {
			buffer.append(6);
		} else {
			for (int j = 0; j < ids.size(); j++) {
				if (j != ids.size() - 1) {
					buffer.append(String.valueOf(ids.get(j)) + "|");
				} else {
					buffer.append(ids.get(j));
				}
			}
		}
		return buffer.toString();
	}

	/**
	 * Builds the same "|"-joined form by trimming the trailing separator, e.g. "3|4|" becomes
	 * "3|4", but returns null when nothing is selected or the list is missing.
	 */
	private String getReportTypeIds() {
		String types = null;
		StringBuffer sb = new StringBuffer();
		if (mReportDatas != null) {
			for (int i = 0; i < mReportDatas.size(); i++) {
				ReportBean.ReportData data = mReportDatas.get(i);
				if (data.isSelected()) {
					sb.append(data.getId() + "|");
				}
			}
			if (sb.toString().length() > 0) {
				types = sb.toString().substring(0, sb.toString().length() - 1);
			}
		}
		return types;
	}

	private TextWatcher mReportTextWatcher = new TextWatcher() {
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
			// Mirrors the row-tap rule: the button is disabled only when the text is blank and no
			// reason is selected.
			if (TextUtils.isEmpty(s.toString().trim()) && getTypeIds().size() < 1) {
				mCommitBt.setEnabled(false);
				mCommitBt.setTextColor(getResources().getColor(R.color.text_color_no_click));
			} else {
				mCommitBt.setEnabled(true);
				mCommitBt.setOnClickListener(ReportActivity.this);
				mCommitBt.setTextColor(getResources().getColor(R.color.text_color_title));
			}
		}
	};

	/**
	 * Handles only the submit response; the reason list has its own callback.
	 */
	@Override
	public void receive(int httpStatusCode, Object data) {
		if (!isDestroy) {
			if (httpStatusCode == -1 || data == null) {
				showResutToast("mx_server_error");
			} else {
				if (data instanceof MXBaseBean) {
					MXBaseBean bean = (MXBaseBean) data;
					if (bean.isResult()) {
						// For the activity kind (2), result code 2 is set with an intent naming
						// ActivityDetails before the screen finishes.
						if (mReportType == 2) {
							Intent iData = new Intent(ReportActivity.this, ActivityDetails.class);
							setResult(2, iData);
						}
						// The application context is used because the activity finishes
						// immediately afterwards.
						Toast.makeText(getApplicationContext(), getString(R.string.friends_report_success), 0).show();
						reBack();
					} else {
						showResutToast(bean.getCode());
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is set after the base teardown and before the models cancel their requests.
		isDestroy = true;
		if (reportDataModel != null) {
			reportDataModel.cancelRequest();
		}

		if (submitReportModel != null) {
			submitReportModel.cancelRequest();
		}
	}
}
