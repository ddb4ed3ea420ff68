/*
 * Search screen that receives the full city list in the "all_city" extra and filters it as the
 * user types, showing the list only while the trimmed query is non-empty. The adapter's filter
 * does the matching. Cancel finishes the screen, which returns control to the fragment that
 * started it for a result.
 */
package com.drasarel.shopping.city;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.shopping.city.OpenCityBean.OpenCityData;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.view.EditTextWithDel;
import com.vellarex.evsarex.R;

import java.util.ArrayList;

/**
* 搜索城市
*/

public class MarketSearchCityActivity extends DrasarelBaseActivity implements OnClickListener {
	private static String TAG = MarketSearchCityActivity.class.getName();
	private EditTextWithDel mSearchEt;
	private TextView mCancelTv;
	private ListView mOpenCityLv;
	private ArrayList<OpenCityData> mAllOpenCityDatas = null;
	private MarketSearchCityAdapter mSearchCityAdapter = null;
	private MyTextWatcher myTextWatcher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_search_city);
		// Both calls use views found in initView, so they can only run after it has set them.
		initEvents();
		initData();
	}
	
    @Override
    protected void initView() {
    	mSearchEt = (EditTextWithDel) findViewById(R.id.market_search_et);
    	mSearchEt.setHint(getString(R.string.search_mocity_hint));
    	mCancelTv = (TextView) findViewById(R.id.market_cancle);
    	mOpenCityLv = (ListView) findViewById(R.id.base_list);
    	// The list stays hidden until a query is typed.
    	mOpenCityLv.setVisibility(View.GONE);
    }
    
    @Override
    protected void initEvents() {
    	mCancelTv.setOnClickListener(this);
    }
    
    private void initData(){
    	mAllOpenCityDatas = (ArrayList<OpenCityBean.OpenCityData>) getIntent().getExtras().getSerializable("all_city");
    	// Without a list, no adapter or watcher is set, so typing does nothing.
    	if(mAllOpenCityDatas != null){
    		mSearchCityAdapter =new MarketSearchCityAdapter(this, mAllOpenCityDatas);
    		mOpenCityLv.setAdapter(mSearchCityAdapter);
    		myTextWatcher=new MyTextWatcher();
    		mSearchEt.addTextChangedListener(myTextWatcher);
    	}
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.market_cancle:
			finish();
		break;
		}
	}
	
	class MyTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// The text is trimmed, so "  Par " searches for "Par" and spaces alone count as an
			// empty query.
			String str = null;
			if(s != null){
				str = s.toString().trim();
			}
			
			if(str == null || str.length() == 0){
				mOpenCityLv.setVisibility(View.GONE);
			}else{
				mOpenCityLv.setVisibility(View.VISIBLE);
			}
			
			if(mSearchCityAdapter != null
					&& str != null){
				// An empty query still reaches the filter, which restores the full list behind the
				// hidden view; Filter works in the background and the rows update later through
				// publishResults.
				mSearchCityAdapter.getFilter().filter(str);
			}
		}
	}
}
