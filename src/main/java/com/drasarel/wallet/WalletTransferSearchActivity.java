/*
 * Lets the user pick who to send a wallet transfer to, either a merchant (flag 101) or another
 * user (flag 102), with the mode read from the intent extras. Typing only records the search text.
 * Pressing the keyboard's search action sends one request, and its callback refills the list for
 * that mode, refreshes its adapter and switches between the result header and the no-data layout.
 * Tapping a row adds the chosen bean to the incoming bundle and opens WalletTransferAccActivity
 * with it. Intent parameters must be read before initData, because mSearchFlag decides which list,
 * adapter and model are used.
 */
package com.drasarel.wallet;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.areacode.AreaCodeBean;
import com.drasarel.friend.FansBean;
import com.drasarel.wallet.bean.FansListBean;
import com.drasarel.wallet.bean.SearchShopBean;
import com.drasarel.wallet.bean.SearchShopBean.SearchShopList.SearchShopData;
import com.drasarel.wallet.bean.WalletBean;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.assist.Check;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.EditTextUtils;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.TextUtils;
import com.evsarex.utils.ToolsUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * 类名：钱包-转账-查找转账对象界面
 * 功能： 1.支持查找转账对象
 * */
public class WalletTransferSearchActivity extends DrasarelBaseActivity
	implements View.OnClickListener , AdapterView.OnItemClickListener {

    /**
     * Merchant row adapter, built on the first setShopAdapter call over mArrayList.
     */
    private CommonAdapter<SearchShopData> mCommonAdapter2 = null;
    private EditText mComment;
    private TextView mCancel;
    private ListView mListView;
    /**
     * Nothing in this class changes it, so merchant searches send pageIndex 1.
     */
    private int pageIndex = 1;
    private TextView mSearchReultTv;
    private CommonAdapter<FansBean> mCommonAdapter = null;
    private final int delayMillis = 800;
    /**
     * Holds the full text after every edit; it is sent on the search action and copied as a phone
     * number in onItemClick.
     */
    private String searchKey = "";
    private WalletBean mWalletBean = null; // 钱包Bean
    /**
     * 101 selects merchants and 102 selects users; any other value leaves both lists null, so
     * searching and tapping do nothing.
     */
    private int mSearchFlag = 0; // 搜索转账对象类别标识
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to that same activity,
     * so an older instance being destroyed cannot clear a newer one.
     */
    private static WalletTransferSearchActivity instance = null; // Activity实例
    private AreaCodeBean mAreaCodeBean = null; // 区号Bean
    /**
     * Set from the last user search response when it carries data; onItemClick reads it to decide
     * whether to copy searchKey into the chosen bean.
     */
    private boolean phoneNoQuery; // 是否根据手机号搜索结果
    private RelativeLayout search_no_data; // 无数据布局
    private TextView no_data_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_search_fans);
	instance = this;
	// Must run before initData, which switches on the flag read here.
	getIntentParams();
	initEvents();
	initData();

    }

    public static WalletTransferSearchActivity getInstance() {
	return instance;
    }

    private Bundle mBundle = null;

    private void getIntentParams() {
	// The bundle is kept and later receives the selected bean, so wallet_bean travels on to the
	// next screen; without extras it stays null and row taps are ignored.
	mBundle = getIntent().getExtras();
	if (mBundle != null) {
	    mWalletBean = (WalletBean) mBundle
		    .getSerializable("wallet_bean");
	    mSearchFlag = mBundle
		    .getInt("transfer_to_type");
	}
    }

    @Override
    protected void initView() {
	mComment = (EditText) findViewById(R.id.search_friend_comment);
	mCancel = (TextView) findViewById(R.id.search_friend_cancel);
	mListView = (ListView) findViewById(R.id.search_friend_listview);
	mSearchReultTv = (TextView) findViewById(R.id.tv_wallet_search_result);
	search_no_data = (RelativeLayout) findViewById(R.id.search_no_data);
	no_data_tip = (TextView) findViewById(R.id.no_data_tip);
	no_data_tip.setText(getString(R.string.fans_not_exsit));
    }

    @Override
    protected void initEvents() {
	mComment.addTextChangedListener(new TextWatcher() {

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
		searchKey = s.toString();
	    }
	});
	mComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	    @Override
	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only the search action is consumed; returning false for other actions leaves them to
		// default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		    InputMethodManager imm = (InputMethodManager) v.getContext()
			    .getSystemService(Context.INPUT_METHOD_SERVICE);
		    if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
				0);
		    }
		    System.out.println("------------------onEditorAction");
		    serverSearchCondition(searchKey);
		    handled = true;
		}
		return handled;
	    }

	});
	mCancel.setOnClickListener(this);
	mListView.setOnItemClickListener(this);
    }

    /** 初始化数据 */
    private void initData() {
	// Creates only the list for the chosen mode and binds its adapter; the list for the other mode
	// stays null.
	switch (mSearchFlag) {
	case 101: // 转账给商户
	    mComment.setHint(getString(R.string.wallet_transfer_cho_merchant_hint));
	    mArrayList = new ArrayList<SearchShopBean.SearchShopList.SearchShopData>();
	    setShopAdapter();
	    break;

	case 102: // 转账给用户
	    // The area code is kept here because the user search sends its digits as countryCode.
	    mAreaCodeBean = ToolsUtils.getCountryZipCode(this); // 获取国家区号
	    mComment.setHint(getString(R.string.wallet_transfer_cho_user_hint));
	    mDatas = new ArrayList<FansBean>();
	    setUserAdapter();
	    break;

	default:
	    break;
	}

    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	if (instance == this) {
	    instance = null;
	}
	// Cancels any request still pending on either model when the screen goes away.
	if (model != null) {
	    model.cancelRequest();
	}

	if (model2 != null) {
	    model2.cancelRequest();
	}
    }

    private void serverSearchCondition(String condition) {
	// A null or empty key sends no request; the key is not trimmed, so a single space is still
	// searched.
	if ((condition == null) || (condition.length() <= 0)) return;
	HashMap<String, Object> hm = new HashMap<String, Object>();
	switch (mSearchFlag) {
	case 101:
	    // For merchants the keyword goes into the URL and the map carries only the page number.
	    hm.put("pageIndex", pageIndex);
	    if (null == model2) {
		model2 = new MXBaseModel<SearchShopBean>(this, SearchShopBean.class);
	    }

	    String conditionmString = null;
	    try {
		// Encoded so spaces and non-ASCII text can be appended to the URL, for example a space
		// becomes "+".
		conditionmString = URLEncoder.encode(condition, "utf-8");
	    } catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	    }
	    String mUrlString = URLConfig.FANS_SEARCH_SHOP + conditionmString;

	    // 发送网络请求,搜索商户
	    model2.httpJsonRequest(0, mUrlString, hm, new MXRequestCallBack() {
		@Override
		public void receive(int httpStatusCode, Object data) {
		    if (null != data && data instanceof SearchShopBean) {
			SearchShopBean mSearchShopBean = (SearchShopBean) data;
			// Cleared before filling so rows from an earlier search never remain.
			mArrayList.clear();
			if (mSearchShopBean.isResult()) {
			    if (mSearchShopBean.getData() != null) {
				mArrayList.addAll(mSearchShopBean.getData().getList());
			    }
			    setShopAdapter();
			} else {
			    showResutToast(mSearchShopBean.getCode());
			}
		    } else {
			ShowUtil.showHttpRequestErrorResutToast(WalletTransferSearchActivity.this,
				httpStatusCode,
				data);
		    }

		    dissmisLoading();

		    // An empty list shows the no-data layout and hides the result header; any rows reverse
		    // that.
		    if (mArrayList.size() > 0) {
			search_no_data.setVisibility(View.GONE);
			mSearchReultTv.setVisibility(View.VISIBLE);
		    } else {
			search_no_data.setVisibility(View.VISIBLE);
			mSearchReultTv.setVisibility(View.GONE);
		    }
		}
	    });

	    break;

	case 102:
	    hm.put("condition", condition);
	    // 获取区号的数字
	    hm.put("countryCode", mAreaCodeBean.getCode().replace("+", ""));
	    if (null == model) {
		model = new MXBaseModel<FansListBean>(this, FansListBean.class);
	    }

	    // 发送网络请求,按条件搜索用户
	    model.httpJsonRequest(0, spliceURL(URLConfig.FANS_SEARCH_CONDITION), hm, new MXRequestCallBack() {
		@Override
		public void receive(int httpStatusCode, Object data) {
		    if (null != data && data instanceof FansListBean) {
			FansListBean friendList = (FansListBean) data;
			mDatas.clear();
			if (friendList.isResult()) {
			    if (friendList.getData() != null) {
				mDatas.addAll(friendList.getData().getFriends());
				// Only updated when the response has data, so an earlier value can carry over.
				phoneNoQuery = friendList.getData().isPhoneNoQuery();
			    }

			    // 移走查找出来自己对应的对象
			    if ((mDatas != null) && (mDatas.size() > 0)) {
				// An iterator is used so the current user's own entry can be removed while looping
				// without a ConcurrentModificationException; the check is skipped when the stored
				// user id is empty.
				Iterator<FansBean> iterator = mDatas.iterator();
				while (iterator.hasNext()) {
				    FansBean i = iterator.next();
				    if ((!Check.isEmpty(mApplication.getSSOUserId()))
					    && (i.getId() == Long.valueOf(mApplication.getSSOUserId()))) {
					iterator.remove();
				    }
				}
			    }
			    setUserAdapter();
			} else {
			    showResutToast(friendList.getCode());
			}
		    } else {
			ShowUtil.showHttpRequestErrorResutToast(WalletTransferSearchActivity.this, httpStatusCode, data);
		    }

		    dissmisLoading();
		    if (mDatas.size() > 0) {
			search_no_data.setVisibility(View.GONE);
			mSearchReultTv.setVisibility(View.VISIBLE);
		    } else {
			search_no_data.setVisibility(View.VISIBLE);
			mSearchReultTv.setVisibility(View.GONE);
		    }
		}
	    });
	    break;
	default:
	    break;
	}
    }

    public static boolean isNumeric(String str) {
	Pattern pattern = Pattern.compile("[0-9]*");
	return pattern.matcher(str).matches();
    }

    /** 粉丝信息类 */
    private ArrayList<FansBean> mDatas;
    private ArrayList<SearchShopBean.SearchShopList.SearchShopData> mArrayList;

    /**
     * Orders fans by catalog string with String.compareTo, which compares UTF-16 code units, so
     * upper-case letters come before lower-case ones.
     */
    Comparator<FansBean> comparator = new Comparator<FansBean>() {
	@Override
	public int compare(FansBean lhs, FansBean rhs) {
	    String a = lhs.getCatalog();
	    String b = rhs.getCatalog();
	    // 按照a/b首字母的拼音顺序，由A-Z排序
	    int flag = a.compareTo(b);
	    if (flag == 0)
		flag = a.compareTo(b);
	    return flag;
	}
    };
    /** 访问后台Action */
    private MXBaseModel<SearchShopBean> model2;
    private MXBaseModel<FansListBean> model;

    /**
     * Builds the adapter on the first call and only notifies it afterwards; mArrayList is cleared
     * and refilled in place, never reassigned after initData, so the object handed to the adapter
     * is still the one being changed.
     */
    private void setShopAdapter() {
	if (null == mCommonAdapter2) {
	    mCommonAdapter2 = new CommonAdapter<SearchShopBean.SearchShopList.SearchShopData>(
		    this, mArrayList, R.layout.item_friend) {
		@Override
		public void convert(ViewHolder helper,
			SearchShopData item) {
		    // The row layout is shared with the friend list, so its letter index, chat button and
		    // divider are hidden here.
		    helper.getView(R.id.letterIndex).setVisibility(View.GONE);
		    helper.getView(R.id.line2_item_friend).setVisibility(View.VISIBLE);
		    helper.getView(R.id.chat).setVisibility(View.GONE);
		    helper.getView(R.id.img_line).setVisibility(View.GONE);

		    helper.setAvatarImageByUrl(R.id.avatar, item.getShopLogo());
		    helper.setText(R.id.name, item.getShopName());
		}
	    };
	    mListView.setAdapter(mCommonAdapter2);
	} else {
	    mCommonAdapter2.notifyDataSetChanged();
	}
    }

    private void setUserAdapter() {
	if (null == mCommonAdapter) {
	    mCommonAdapter = new CommonAdapter<FansBean>(this, mDatas,
		    R.layout.item_friend) {
		@Override
		public void convert(ViewHolder helper,
			final FansBean item) {
		    // 隐藏透明边,显示第二行
		    helper.getView(R.id.letterIndex).setVisibility(View.GONE);
		    helper.getView(R.id.line2_item_friend).setVisibility(View.VISIBLE);
		    helper.getView(R.id.chat).setVisibility(View.GONE);
		    helper.getView(R.id.img_line).setVisibility(View.GONE);
		    // 判断头像是否为空，头像为空，根据性别显示默认头像
		    if (item.getPhotoUrl() != null
			    && !item.getPhotoUrl().equals("null")
			    && item.getPhotoUrl().length() > 0) {
			// 设置头像
			helper.setAvatarImageByUrl(R.id.avatar,
				item.getPhotoUrl());
		    } else {
			// 根据性别设置默认头像
			if (item.getSex() == 1) {
			    helper.setImageResource(R.id.avatar,
				    R.drawable.default_head);
			} else {
			    helper.setImageResource(R.id.avatar,
				    R.drawable.default_head);
			}
		    }
		    // Shows the remark when it is non-empty and otherwise the name.
		    helper.setText(
			    R.id.name,
			    com.evsarex.utils.TextUtils.getString(
				    item.getRemark()).length() == 0 ? item
				    .getName() : item.getRemark());
		}
	    };
	    mListView.setAdapter(mCommonAdapter);
	} else {
	    mCommonAdapter.notifyDataSetChanged();
	}

    }

    @Override
    public void onClick(View view) {
	NBSEventTrace.onClickEvent(view);
	switch (view.getId()) {
	case R.id.search_friend_cancel:
	    hideSoftKeyboard();
	    finish();
	    break;

	default:
	    break;
	}
    }

    /** 隐藏键盘 */
    private void hideSoftKeyboard() {
	InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	EditTextUtils.hideSoftKeyboard(this, manager);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	// Without extras nothing happens; position indexes the list that belongs to the current mode.
	if (mBundle != null) switch (mSearchFlag) {
	case 101:
	    SearchShopData mSearchShopData = mArrayList.get(position);
	    mBundle.putSerializable("shop_bean", mSearchShopData); // 键入商户Bean
	    startActivity(WalletTransferAccActivity.class, mBundle);
	    break;

	case 102:
	    FansBean mFansBean = mDatas.get(position);
	    // When the server reports a phone-number match, the typed key becomes the bean's phone
	    // number before it is passed on.
	    if (phoneNoQuery) {
		mFansBean.setPhoneNo(searchKey);
	    }
	    // The same bundle is reused, so a later tap overwrites the bean stored under this key.
	    mBundle.putSerializable("user_bean", mFansBean); // 键入用户Bean
	    startActivity(WalletTransferAccActivity.class, mBundle);
	    break;

	default:
	    break;
	}
    }

}
