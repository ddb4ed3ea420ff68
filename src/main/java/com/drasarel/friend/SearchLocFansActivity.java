/*
 * Searches the signed-in user's fans and followed merchants as the user types, then opens the
 * chosen person or shop. onCreate either takes a friend list from the caller (group-member mode)
 * or loads fans and merchants from per-user cache files. When a cache is missing or empty, it
 * falls back to server requests that refill the cache. Typed text is debounced through a Handler
 * and filtered against the in-memory lists fansDatas and shopDatas into mDatas, which backs the
 * list adapter. In group-member mode, picking a row returns its id to the caller instead of
 * opening a page.
 */
package com.drasarel.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.personal.FriendsCenterActivity;
import com.drasarel.shopping.Merchant.MerchantActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.Constant;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.EditTextUtils;
import com.evsarex.utils.FileOpreation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class SearchLocFansActivity extends DrasarelBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	// 布局控件
	private EditText mComment;// 搜索词
	private TextView mCancel;// 取消按钮
	private ListView mListView;// 列表
	// 列表适配器
	private FansAdapter mAdapter;
	/**
	 * Rows currently shown. Each search rebuilds it, with matching fans first and then matching
	 * shops wrapped as FansBean.
	 */
	private ArrayList<FansBean> mDatas;
	private MXBaseModel<FansListBean> model;
	private Handler handler = new Handler();
	// 任务时间间隔
	private final int delayMillis = 100;
	private String searchKey = "";
	
	private RelativeLayout search_no_data;
	private TextView no_data_tip;
	
	private String serachText = "";// 搜索框提示词
	private boolean isGroupMemberActivity;
	private ArrayList<FansBean> friendsDatas;
	/**
	 * Full fan list searched in memory. It is sorted by catalog after loading, and in group-member
	 * mode the caller's list replaces it wholesale.
	 */
	private List<FansBean> fansDatas = new ArrayList<FansBean>();
	private MXBaseModel<MerchantShopList> shopModel;
	/**
	 * Followed shops searched alongside fans. It stays empty in group-member mode because initData
	 * never runs there.
	 */
	private List<MerchantShopList.MerchantShopBean> shopDatas = new ArrayList<MerchantShopList.MerchantShopBean>();
	/**
	 * Cache file paths include loginID, so each signed-in account reads and writes its own files.
	 */
	private String cacheFriends;
	private String cacheMerchants;
	private String loginID;
	//清空搜索框
	private ImageView clear_chat_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent!= null){
			serachText =intent.getStringExtra("text");

			isGroupMemberActivity = intent.getBooleanExtra("groupMemberActivity", false);
			friendsDatas = (ArrayList<FansBean>) intent.getSerializableExtra("friendsData");
		}
		setContentView(R.layout.activity_search_fans);
		
		// initEvents attaches listeners to the views found in initView, so those fields must
		// already be set when it runs here.
		initEvents();
		if (isGroupMemberActivity) {
			// Group-member mode uses the caller's list as it is: no cache read, no removal of the
			// user's own or nameless entries, no sorting, and no shops.
			fansDatas = friendsDatas;
		} else {
			initData();
		}
	}

	private void initData() {
		loginID = BaseApplication.getInstance().getSSOUserId();
		cacheFriends = Constant.CACHE_COMMON_PATH + loginID
				+ "_friends.txt";
		cacheMerchants = Constant.CACHE_COMMON_PATH + loginID
				+ "_follow_merchant.txt";
		Object obj = FileOpreation.readObjectFromFile(cacheFriends);
		if (obj instanceof FansListBean) {
			FansListBean fansListBean = (FansListBean) obj;
			// Filtering runs before the emptiness check, so a cache holding only the user's own
			// entry or nameless entries counts as empty and triggers serverFans.
			checkFansList(fansListBean.getData());
			if(fansListBean.getData()== null || fansListBean.getData().size() <=0){
				serverFans();
			}else{
				ArrayList<FansBean> list = fansListBean.getData();
				fansDatas.clear();
				fansDatas.addAll(list);
				Collections.sort(fansDatas, comparator);
			}
		} else {
			serverFans();
		}
		// Shops load independently of the fans path, whichever source the fans came from.
		readShopCacheData();
	}

	private void readShopCacheData() {
		Object obj = FileOpreation.readObjectFromFile(cacheMerchants);
		if (obj instanceof MerchantShopList) {
			MerchantShopList shopList = (MerchantShopList) obj;
			// A cached shop list that is present but empty is still accepted; only a missing list
			// or an unreadable file triggers getShopData.
			if (shopList.getData() != null) {
				shopDatas.clear();
				shopDatas.addAll(shopList.getData());
			} else {
				getShopData();
			}
		} else {
			getShopData();
		}
	}

	private void getShopData() {
		if (shopModel == null) {
			shopModel = new MXBaseModel<MerchantShopList>(getApplicationContext(), MerchantShopList.class);
		}
		shopModel.httpJsonRequest(0, URLConfig.GET_ALL_FOLLOWS_SHOPS, null, new MXRequestCallBack() {
			@Override
			public void receive(int httpStatusCode, Object data) {
				if (data != null && data instanceof MerchantShopList) {
					MerchantShopList shopList = (MerchantShopList) data;
					// Only a successful, non-empty reply is timestamped and written to the cache,
					// so an empty server answer leaves the old cache file untouched.
					if (shopList.isResult() && shopList.getData() != null && shopList.getData().size() > 0) {
						shopList.setLongDate(System.currentTimeMillis());
						FileOpreation.writeObjectToFile(shopList,cacheMerchants);
						if (shopDatas != null) {
							shopDatas.clear();
							shopDatas.addAll(shopList.getData());
						}
					}
				}
			}
		});
	}

	private void serverFans() {
		if (model == null) {
			model = new MXBaseModel<FansListBean>(getApplicationContext(), FansListBean.class);
		}
		model.httpJsonRequest(0, spliceURL(URLConfig.FANS), null, new MXRequestCallBack() {
			@Override
			public void receive(int httpStatusCode, Object data) {
				if (data != null && data instanceof FansListBean) {
					FansListBean friendList = (FansListBean) data;
					if (friendList.isResult()) {
						if (friendList.getData() != null) {
							checkFansList(friendList.getData());
						}
						// The fetched list replaces fansDatas only if something remains after
						// filtering; otherwise the previous contents stay.
						if(friendList.getData()!= null && friendList.getData().size()>0){
							ArrayList<FansBean> list = friendList.getData();
							fansDatas.clear();
							fansDatas.addAll(list);
							Collections.sort(fansDatas, comparator);
						}
						// The cache is written after filtering, so it already excludes the user's
						// own entry and nameless fans.
						if (friendList.getData() != null && friendList.getData().size() > 0) {
							friendList.setLongDate(System.currentTimeMillis());
							FileOpreation.writeObjectToFile(friendList,cacheFriends);
						}
					}
				}
			}
		});
	}

	/**
	 * Removes, in place, the signed-in user's own entry and any entry with a null or empty name.
	 * Stepping i back after each removal keeps the next item from being skipped: with [self, B],
	 * removing index 0 shifts B there, i becomes -1, and the loop's increment rechecks index 0. It
	 * compares against loginID, so initData must set that first.
	 */
	private void checkFansList(ArrayList<FansBean> friendList) {
		for (int i = 0; i < friendList.size(); i++) {
			FansBean item = friendList.get(i);
			if (loginID.equals("" + item.getId()))
			{
				friendList.remove(i);
				i--;
			} else {
				if (item.getName() == null || item.getName().length() <= 0) {
					friendList.remove(i);
					i--;
				}
			}
		}
	}

	@Override
	protected void initView() {
		mComment = (EditText) findViewById(R.id.search_friend_comment);
		mCancel = (TextView) findViewById(R.id.search_friend_cancel);
		mListView = (ListView) findViewById(R.id.search_friend_listview);
		// A hint passed by the caller wins; a null or empty extra falls back to the default
		// string.
		if (serachText != null && serachText.length() > 0){
			mComment.setHint(serachText);
		}else{
			mComment.setHint(getString(R.string.chat_textview_title_3));
		}
		search_no_data = (RelativeLayout)findViewById(R.id.search_no_data);
		no_data_tip = (TextView)findViewById(R.id.no_data_tip);
		mDatas = new ArrayList<FansBean>();
		mAdapter = new FansAdapter(this, mDatas);
		mListView.setAdapter(mAdapter);
		no_data_tip.setText(getString(R.string.fans_not_exsit));
		clear_chat_search = (ImageView)findViewById(R.id.clear_chat_search);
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
				searchKey = s.toString().trim();
				search_no_data.setVisibility(View.GONE);
				// searchKey is trimmed, so whitespace-only input counts as empty and clears the
				// results.
				if(searchKey != null && searchKey.length() > 0){	
					// Cancelling the pending run before posting debounces input: typing "a" and
					// then "ab" within 100 ms searches only once, for "ab".
					handler.removeCallbacks(searchRunable);
					handler.postDelayed(searchRunable, delayMillis);
					clear_chat_search.setVisibility(View.VISIBLE);
				}else{
					clear_chat_search.setVisibility(View.GONE);
					mDatas.clear();
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		mCancel.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		clear_chat_search.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (model != null) {
			model.cancelRequest();
		}
		// Dropping queued callbacks stops a pending search from touching the lists that are nulled
		// just below.
		handler.removeCallbacksAndMessages(null);
		fansDatas.clear();
		shopDatas.clear();
		fansDatas = null;
		shopDatas = null;
		System.gc();
	}

	/**
	 * Reads searchKey when it fires, not when it is posted, so it searches the latest text.
	 */
	private Runnable searchRunable = new Runnable(){
		@Override
		public void run() {
			serverFansSearchCondition(searchKey);
		}
	};
	//从查询的本地结果中搜索
	private void serverFansSearchCondition(String condition) {
		// Fans match by name substring, remark substring or id prefix, so "12" finds id 1234 but
		// not 5123. Shops match by name substring or shop-id prefix. Each matching shop becomes a
		// FansBean carrying the shop id in extendedID and "companyId_customerSupportId" in
		// extended. The no-data panel appears when nothing matched.
		if (condition != null && condition.length()> 0) {
			mDatas.clear();
			for (int i = 0; i < fansDatas.size(); i++) {
				FansBean item = fansDatas.get(i);
				String id = String.valueOf(item.getId());
				if (item.getName().contains(condition)
						|| id.startsWith(condition)
						|| (item.getRemark() != null && item.getRemark()
								.contains(condition))) {
						mDatas.add(item);
				}
			}
			for (int i = 0; i < shopDatas.size(); i++) {
				MerchantShopList.MerchantShopBean item = shopDatas.get(i);
				String shopid = String.valueOf(item.getShopId());
				String shopName = item.getShopName();
				if (shopName.contains(condition) || shopid.startsWith(condition)) {
				FansBean itemF = new FansBean();
					itemF.extendedID = item.getShopId();
					itemF.extended = ""+ item.getCompanyId()+"_"+item.getCustomerSupportId();
					itemF.setName(shopName);
					itemF.setPhotoUrl(item.getLogoUrl());
					mDatas.add(itemF);
				}
			}
			mAdapter.notifyDataSetChanged();
			if(mDatas.size() > 0){
				search_no_data.setVisibility(View.GONE);
			}else{
				search_no_data.setVisibility(View.VISIBLE);
			}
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
		case R.id.clear_chat_search://清空搜索输入栏

			clear_chat_search.setVisibility(View.GONE);
			search_no_data.setVisibility(View.GONE);
			// Setting empty text also fires afterTextChanged, which clears the list too; clearing
			// here as well empties it straight away.
			mComment.setText("");
			mDatas.clear();
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.search_friend_cancel:
			hideSoftKeyboard();
			finish();
			break;
		default:
			break;
		}
	}

	//收起系统输入键盘
	private void hideSoftKeyboard() {
		InputMethodManager inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		EditTextUtils.hideSoftKeyboard(this, inputMethod);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isGroupMemberActivity) {
			// In group-member mode the tapped row's id is sent back with RESULT_OK and the screen
			// closes.
			Intent intent = new Intent();
			Long friendId = mDatas.get(position).getId();
			intent.putExtra("friendId", friendId);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			if (position < mDatas.size()) {
				FansBean item = mDatas.get(position);
				// A row with id 0 opens as a merchant page using its extendedID; any other id
				// opens that person's profile, passing the id as a string.
				if (item.getId() == 0) {
					// 商家链接
					Intent mIntent = new Intent(getApplicationContext(),MerchantActivity.class);
					mIntent.putExtra("shopId", item.extendedID);
					startActivity(mIntent);
				} else {
					Intent intent = new Intent(getApplicationContext(),
							FriendsCenterActivity.class);
					intent.putExtra("SSO_userid", String.valueOf(mDatas.get(position).getId()));
					startActivity(intent);
				}
			}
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
