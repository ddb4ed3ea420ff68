package com.drasarel.areacity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.db.DBCityMobileManager;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 国家/省/市逐级选择页。
 * <ul>
 * <li>register_select_home：选到最末一级后，把整条路径合成一个 AreaCity 放到
 * BaseApplication.areaCity（city_apend_id 为 "国家id|省id|市id"，名称用 "-" 连接），返回 RESULT_OK。</li>
 * <li>isCountry：只选国家，extra "choice_area_result" 返回 [国家]；若选的就是 originCountry，
 * 则原样返回 choice_area_selected，保留已选的下级地区。</li>
 * <li>isAddress：从 choice_area 的前 currentPage 个节点往下选，返回整条路径（含国家）。</li>
 * </ul>
 * choice_area_selected 还用来把每一级列表滚动到上次选中的那一项。
 */
public class ChoiceAreaCityActivity extends DrasarelBaseActivity implements View.OnClickListener {

	private ImageView mBack;

	private TextView mTitleText;

	private ListView mListView;

	private AreaCityAdapter mAdapter;

	private DBCityMobileManager mManager;

	private boolean isRegisterHome;

	private boolean isCountry;

	private String originCountry;

	/** 上次选中的路径，可能为 null */
	private ArrayList<AreaCity> mSelected;

	/** 当前已选的路径，最后一项是当前列表的上一级 */
	private ArrayList<AreaCity> mPath = new ArrayList<AreaCity>();

	/** 调用者传入的起始层级，返回到这一级再按返回就关闭页面 */
	private int mStartPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_area_city);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void initView() {
		mBack = (ImageView) findViewById(R.id.back);
		mTitleText = (TextView) findViewById(R.id.titleText);
		mListView = (ListView) findViewById(R.id.area_city_list);
		mManager = new DBCityMobileManager(this);

		Intent intent = getIntent();
		isRegisterHome = intent.getBooleanExtra("register_select_home", false);
		isCountry = intent.getBooleanExtra("isCountry", false);
		originCountry = intent.getStringExtra("originCountry");
		mSelected = (ArrayList<AreaCity>) intent.getSerializableExtra("choice_area_selected");
		ArrayList<AreaCity> area = (ArrayList<AreaCity>) intent.getSerializableExtra("choice_area");
		if (intent.getBooleanExtra("isAddress", false) && area != null) {
			mStartPage = Math.min(intent.getIntExtra("currentPage", 0), area.size());
			mPath.addAll(area.subList(0, mStartPage));
		}

		if (intent.getBooleanExtra("select_home", false)) {
			mTitleText.setText(R.string.choice_area_hometown);
		} else if (isCountry) {
			mTitleText.setText(R.string.choice_area_country);
		} else {
			mTitleText.setText(R.string.choice_area_title);
		}

		initEvents();
		showList();
	}

	@Override
	protected void initEvents() {
		mBack.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AreaCity city = (AreaCity) mAdapter.getItem(position);
				if (isCountry) {
					choiceCountry(city);
					return;
				}
				mPath.add(city);
				if (city.getIs_next() == 1) {
					showList();
				} else {
					choiceDone();
				}
			}
		});
	}

	/**
	 * 列出当前路径最后一项的下级（路径为空时列出国家，pid 为 0），按首字母分组
	 */
	private void showList() {
		int pid = mPath.isEmpty() ? 0 : mPath.get(mPath.size() - 1).getId();
		List<AreaCity> datas = mManager.queryAreaCity(mManager.openDatabase(),
				DBCityMobileManager.CITY_PID + " = ?", new String[] { pid + "" });
		Collections.sort(datas, new Comparator<AreaCity>() {
			@Override
			public int compare(AreaCity lhs, AreaCity rhs) {
				return lhs.getCatalog().compareTo(rhs.getCatalog());
			}
		});
		mAdapter = new AreaCityAdapter(this, datas);
		mListView.setAdapter(mAdapter);

		// 滚动到上次在这一级选中的项
		int level = mPath.size();
		if (mSelected != null && mSelected.size() > level) {
			for (int i = 0; i < datas.size(); i++) {
				if (datas.get(i).getId() == mSelected.get(level).getId()) {
					mListView.setSelection(i);
					break;
				}
			}
		}
	}

	private void choiceCountry(AreaCity country) {
		String name = BaseApplication.getInstance().getmLanguage() == 1 ? country.getCs_name()
				: country.getEn_name();
		ArrayList<AreaCity> result;
		if (name != null && name.equals(originCountry) && mSelected != null && !mSelected.isEmpty()) {
			result = mSelected;
		} else {
			result = new ArrayList<AreaCity>();
			result.add(country);
		}
		Intent intent = new Intent();
		intent.putExtra("choice_area_result", result);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void choiceDone() {
		Intent intent = new Intent();
		if (isRegisterHome) {
			// 从末级往上查到国家（两种名称都有），倒过来拼成一条
			AreaCity leaf = mPath.get(mPath.size() - 1);
			ArrayList<AreaCity> chain = mManager.queryAddressCityByID(mManager.openDatabase(),
					leaf.getId() + "");
			String ids = "";
			String csName = "";
			String enName = "";
			for (int i = chain.size() - 1; i >= 0; i--) {
				ids += chain.get(i).getId() + (i > 0 ? "|" : "");
				csName += chain.get(i).getCs_name() + (i > 0 ? "-" : "");
				enName += chain.get(i).getEn_name() + (i > 0 ? "-" : "");
			}
			AreaCity home = new AreaCity();
			home.setId(leaf.getId());
			home.setCity_apend_id(ids);
			home.setCs_name(csName);
			home.setEn_name(enName);
			BaseApplication.getInstance().areaCity = home;
		} else {
			intent.putExtra("choice_area_result", mPath);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// 返回上一级，已在起始层级时关闭页面
		if (mPath.size() > mStartPage) {
			mPath.remove(mPath.size() - 1);
			showList();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			onBackPressed();
		}
	}

}
