package com.drasarel.areacode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.db.DBCityMobileManager;
import com.vellarex.evsarex.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 国际区号选择页：列出本地数据库中的国家/地区区号，点击一项后以结果码 1000 返回，
 * 所选 AreaCodeBean 放在 extra "area_code" 中（区号带 "+"）。
 */
public class AreaCodeActivity extends DrasarelBaseActivity implements View.OnClickListener {

	/** 返回给调用者的结果码 */
	public static final int RESULT_AREA_CODE = 1000;

	private ImageView mBack;

	private TextView mTitleText;

	private ListView mListView;

	private AreaCodeAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_code);
	}

	@Override
	protected void initView() {
		mBack = (ImageView) findViewById(R.id.back);
		mTitleText = (TextView) findViewById(R.id.titleText);
		mListView = (ListView) findViewById(R.id.area_code_list);
		mTitleText.setText(R.string.area_code_title);

		DBCityMobileManager manager = new DBCityMobileManager(this);
		List<AreaCodeBean> datas = manager.queryAllAreaCodeList(manager.openDatabase());
		// 热门在前，其余按首字母分组：适配器第一行显示“热门”，目录变化处显示字母
		Collections.sort(datas, new Comparator<AreaCodeBean>() {
			@Override
			public int compare(AreaCodeBean lhs, AreaCodeBean rhs) {
				if (lhs.getOften() != rhs.getOften()) {
					return rhs.getOften() - lhs.getOften();
				}
				return lhs.getCatalog().compareTo(rhs.getCatalog());
			}
		});
		mAdapter = new AreaCodeAdapter(this, datas);
		mListView.setAdapter(mAdapter);

		initEvents();
	}

	@Override
	protected void initEvents() {
		mBack.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("area_code", (AreaCodeBean) mAdapter.getItem(position));
				setResult(RESULT_AREA_CODE, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

}
