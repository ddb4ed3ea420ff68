/*
 * Searches the user's fans by a typed condition. Text edits only record the key, toggle the clear
 * icon and reset the list when emptied; the request is sent when the keyboard's search, go or done
 * action fires. The request carries the condition plus a country code taken from
 * ToolsUtils.getCountryZipCode, defaulting to "+86", with "+" removed. Results replace the
 * contents of mDatas, the list backing the adapter, and a tapped row opens FriendsCenterActivity
 * for that fan. onDestroy cancels the model's request and clears the handler's callbacks.
 */
package com.drasarel.friend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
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

import com.drasarel.areacode.AreaCodeBean;
import com.drasarel.personal.FriendsCenterActivity;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.lib.volley.UserInfo;
import com.evsarex.utils.EditTextUtils;
import com.evsarex.utils.ToolsUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Pattern;

public class SearchFansActivity extends DrasarelBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText mComment;
    private TextView mCancel;
    private ListView mListView;
    /**
     * Wraps mDatas, so each change to that list is followed by notifyDataSetChanged.
     */
    private FansAdapter mAdapter;
    private Handler handler = new Handler();
    private final int delayMillis = 800;
    private UserInfo userInfo;
    /**
     * Holds the raw, untrimmed text from the latest edit; the editor action reads it rather than
     * the view.
     */
    private String searchKey = "";
    private ArrayList<FansBean> mDatas;
    private ImageView clear_chat_search;
    private RelativeLayout search_no_data;
    private TextView no_data_tip;

    /**
     * Created lazily on the first non-empty search with the application context and reused
     * afterwards.
     */
    private MXBaseModel<FansListBean1> model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_fans);
        initEvents();
        initData();
    }

    private void initData() {
        userInfo = new UserInfo();
    }

    @Override
    protected void initView() {
        mComment = (EditText) findViewById(R.id.search_friend_comment);
        mComment.requestFocus();
        mCancel = (TextView) findViewById(R.id.search_friend_cancel);
        mListView = (ListView) findViewById(R.id.search_friend_listview);
        clear_chat_search = (ImageView) findViewById(R.id.clear_chat_search);
        search_no_data = (RelativeLayout) findViewById(R.id.search_no_data);
        no_data_tip = (TextView) findViewById(R.id.no_data_tip);

        // Created here, before the adapter, because the text watcher and the search callback clear
        // and refill this same instance.
        mDatas = new ArrayList<>();

        mAdapter = new FansAdapter(this, mDatas);
        mListView.setAdapter(mAdapter);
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
                clear_chat_search.setVisibility(searchKey.length() > 0 ? View.VISIBLE : View.GONE);
                // Emptying the field hides the no-data tip and empties the list without any
                // request.
                if(searchKey.length() == 0){
                    search_no_data.setVisibility(View.GONE);
                    mDatas.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        mComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Any of three IME actions triggers the search; returning true consumes the action
                // so the editor does not handle it further.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    System.out.println("------------------onEditorAction");
                    // Only a zero-length key is rejected, so a key of spaces is still sent.
                    serverFansSearchCondition(searchKey);
                    return true;
                }
                return false;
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
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reads searchKey when it runs, not when it is posted, so it searches the latest text.
     */
    private Runnable searchRunable = new Runnable() {
        @Override
        public void run() {
            serverFansSearchCondition(searchKey);
        }
    };

    /**
     * 从服务器查找好友
     */
    private void serverFansSearchCondition(String key) {
        // Returns before creating the model or changing any view.
        if (key == null || key.length() <= 0) {
            return;
        }
        if (model == null) {
            model = new MXBaseModel<FansListBean1>(getApplicationContext(), FansListBean1.class);
        }

        String code = "+86";
        AreaCodeBean areaCode = ToolsUtils.getCountryZipCode(this);
        if (null != areaCode && !TextUtils.isEmpty(areaCode.getCode())) {
            code = areaCode.getCode();
        }
        // For example, the default "+86" becomes "86".
        code = code.replace("+", "");
        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put("condition", key);
        hm.put("countryCode", code);
        model.httpJsonRequest(0, URLConfig.FANS_SEARCH_CONDITION, hm, new MXRequestCallBack() {
            @Override
            public void receive(int httpStatusCode, Object data) {
                // An unsuccessful result with any code other than mx1103018 leaves the previous
                // results in place.
                if (data != null && data instanceof FansListBean1) {
                    FansListBean1 friendList = (FansListBean1) data;
                    if (friendList.isResult()) {
                        mDatas.clear();
                        mDatas.addAll(friendList.getData().getFriends());
                        mAdapter.notifyDataSetChanged();
                    } else if (friendList.getCode().equals("mx1103018")) {
                        mDatas.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }
                dissmisLoading();

                // The empty-state view follows the list size after the update, so a failed search
                // that leaves old results keeps them visible.
                if (mDatas.size() > 0) {
                    search_no_data.setVisibility(View.GONE);
                } else {
                    search_no_data.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            // Setting the text to empty also fires the watcher, which repeats the list clearing.
            case R.id.clear_chat_search:
                clear_chat_search.setVisibility(View.GONE);
                search_no_data.setVisibility(View.GONE);
                mComment.setText("");
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.search_friend_cancel:
                // The keyboard is hidden before finish so it does not stay open over the previous
                // screen.
                hideSoftKeyboard();
                finish();
                break;
        }
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        EditTextUtils.hideSoftKeyboard(this, imm);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getApplicationContext(), FriendsCenterActivity.class);
        // position indexes mDatas directly, and the id is turned into a string by concatenation.
        intent.putExtra("SSO_userid", mDatas.get(position).getId() + "");
        startActivity(intent);
    }

    /**
     * matches() requires the whole string to fit the pattern, so "123" is true and "12a" is false.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Orders fans by catalog using String.compareTo, e.g. "A" before "B"; a null catalog on the
     * left side throws NullPointerException.
     */
    Comparator<FansBean> comparator = new Comparator<FansBean>() {
        @Override
        public int compare(FansBean lhs, FansBean rhs) {
            String catalog1 = lhs.getCatalog();
            String catalog2 = rhs.getCatalog();
            int flag = catalog1.compareTo(catalog2);
            if (flag == 0) {
                return catalog1.compareTo(catalog2);
            } else {
                return flag;
            }
        }
    };
}
