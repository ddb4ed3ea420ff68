/*
 * Searches merchants by shop name on the server and opens the chosen shop. Typing only records the
 * text and shows the clear button; the request is sent when the keyboard's search, go or done
 * action fires. Each successful reply replaces mDatas, the list behind MerchantsAdapter, and the
 * no-data panel shows whenever mDatas ends up empty. Tapping a row opens MerchantActivity for that
 * shop's id.
 */
package com.drasarel.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.shopping.Merchant.MerchantActivity;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.EditTextUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Pattern;

public class SearchMerchantActivity extends DrasarelBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	// 布局控件
	private EditText mComment;// 搜索词
	private ImageView clear_chat_search;//清除按钮

	private TextView mCancel;// 取消按钮
	private ListView mListView;// 列表
	// 列表适配器
	private MerchantsAdapter mAdapter;
	/**
	 * Current results, filled only from the server reply in serverFansSearchCondition.
	 */
	private ArrayList<MerchantShopList.MerchantShopBean> mDatas;
	private MXBaseModel<SearchMerchantData> model;
	private Handler handler = new Handler();
	// 任务时间间隔
	private final int delayMillis = 800;
	private String searchKey = "";

	private RelativeLayout search_no_data;
	private TextView no_data_tip;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_fans);
		
		initEvents();
	}

	@Override
	protected void initView() {
		mComment = (EditText) findViewById(R.id.search_friend_comment);
		mComment.setHint(getString(R.string.search_merchant));
		mCancel = (TextView) findViewById(R.id.search_friend_cancel);
		mListView = (ListView) findViewById(R.id.search_friend_listview);
		clear_chat_search = (ImageView) findViewById(R.id.clear_chat_search);
		search_no_data = (RelativeLayout) findViewById(R.id.search_no_data);
		no_data_tip = (TextView) findViewById(R.id.no_data_tip);

		mDatas = new ArrayList<MerchantShopList.MerchantShopBean>();
		mAdapter = new MerchantsAdapter(this, mDatas);
		mListView.setAdapter(mAdapter);
		no_data_tip.setText(getString(R.string.merch_not_exsit));
	}

	@Override
	protected void initEvents() {
		mComment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The text is kept untrimmed, so leading or trailing spaces are sent as part of
				// the shop name.
				searchKey = s.toString();
				if (searchKey.length() > 0){
					clear_chat_search.setVisibility(searchKey.length() > 0 ? View.VISIBLE : View.GONE);
				}

			}
		});

		mComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any of the three actions triggers the same search. Returning true consumes the
				// action, so the editor does nothing further with it.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						// The keyboard is hidden before the request is sent, so it does not cover
						// the results.
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					System.out.println("------------------onEditorAction");
					serverFansSearchCondition(searchKey);
					return true;
				}
				return false;
			}
		});
		mCancel.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		clear_chat_search.setOnClickListener(this);//清空输入栏
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (model != null) {
			model.cancelRequest();
		}
		// Queued callbacks are dropped here, while any request still in flight is cancelled
		// through model just above.
		handler.removeCallbacksAndMessages(null);
	}

	private Runnable searchRunable = new Runnable(){
		@Override
		public void run() {
			serverFansSearchCondition(searchKey);
		}
	};
	//按店铺名向服务器搜索商家
	private void serverFansSearchCondition(String condition) {
		// A null or empty condition sends nothing, leaving the current results and the panel as
		// they are.
		if (condition != null && condition.length()> 0) {
			// The model is created once and reused, so onDestroy can cancel its request.
			if (model == null) {
				model = new MXBaseModel<SearchMerchantData>(getApplicationContext(), SearchMerchantData.class);
			}
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("shopName", condition);
			// Only the first page of results is ever requested.
			hm.put("pageIndex", 1);
			model.httpJsonRequest(0, URLConfig.SERCH_MERCHANT, hm, new MXRequestCallBack() {
				@Override
				public void receive(int httpStatusCode, Object data) {
					if (data != null && data instanceof SearchMerchantData) {
						SearchMerchantData friendList = (SearchMerchantData) data;
						// On failure or a missing payload the previous results stay. The loading
						// indicator is still dismissed, and the no-data panel reflects whatever
						// mDatas holds.
						if (friendList.isResult() && friendList.getData() != null) {
							mDatas.clear();
							mDatas.addAll(friendList.getData().getList());
							mAdapter.notifyDataSetChanged();
						}
					}
					dissmisLoading();
					if(mDatas.size() > 0){
						search_no_data.setVisibility(View.GONE);
					}else{
						search_no_data.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	Comparator<FansBean> comparator = new Comparator<FansBean>() {
		@Override
		public int compare(FansBean lhs, FansBean rhs) {
			String lCatalog = lhs.getCatalog();
			String rCatalog = rhs.getCatalog();

			int flag = lCatalog.compareTo(rCatalog);
			if (flag == 0) {
				flag = lCatalog.compareTo(rCatalog);
			}
			return flag;
		}
	};
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.clear_chat_search://清除输入搜索框

			clear_chat_search.setVisibility(View.GONE);
			mComment.setText("");
			// With an empty condition serverFansSearchCondition returns at once, so the results
			// shown stay in place.
			serverFansSearchCondition("");
			break;
		case R.id.search_friend_cancel:
			hideSoftKeyboard();
			finish();
			break;
		default:
			break;
		}
	}

	private void hideSoftKeyboard() {
		InputMethodManager inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		EditTextUtils.hideSoftKeyboard(this, inputMethod);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		System.out.println("----------position="+ position);
		// Positions outside mDatas are ignored.
		if (position >= 0 && position < mDatas.size()) {
			Intent mIntent = new Intent(getApplicationContext(), MerchantActivity.class);
			// The shop id is passed as a long extra.
			mIntent.putExtra("shopId",  (long)mDatas.get(position).getShopId());
			startActivity(mIntent);
		}
	}
	/**
	 * 判断是否为整数:正则表达式
	 */
	public static boolean isNumeric(String str) {
		// matches() needs the whole string to fit "[0-9]*", so only all-digit strings pass, and an
		// empty string also returns true.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
	
}
