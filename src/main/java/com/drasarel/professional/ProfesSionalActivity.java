/*
 * Lets the user pick a profession from two linked lists. The left list shows parent kinds read
 * from a local database for the app's language, and choosing one fills the right list with that
 * kind's children. Tapping a child returns its name and id with result code 500 and closes the
 * screen. Lists, adapters and the database handle sit in fields shared by the click handlers.
 */
package com.drasarel.professional;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.db.DBProfessionManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.List;

public class ProfesSionalActivity extends DrasarelBaseActivity implements View.OnClickListener{

	private RelativeLayout mLayout;
	private TextView mTitleText;
	private ImageView bg_back;
	
	private MyListView listView,subListView;
	private MyAdapter myAdapter;
	private SubAdapter  subAdapter;
	
	private List<ProfesEntity.ProeEntity>prolist = null;//parentId
	private List<ProfesEntity.ProeEntity>childlist = null;//childId
	
	private DBProfessionManager manager;
	SQLiteDatabase database ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profes_sional);
	}
	@Override
	protected void initView() {
		manager = new DBProfessionManager(this);
		
		listView = (MyListView)findViewById(R.id.listView);
		subListView = (MyListView)findViewById(R.id.subListView);
		
		mLayout = (RelativeLayout) findViewById(R.id.titleLoy);
		mTitleText = (TextView) mLayout.findViewById(R.id.titleText);
		bg_back = (ImageView) mLayout.findViewById(R.id.back);
		mTitleText.setText(R.string.pro_select);
		
		// Handlers are attached before any adapter exists; the parent click only runs on a tap, by
		// which time SetlistAdapter has set myAdapter.
		initEvents();
		
		database = manager.openDatabase();
		prolist = manager.queryKindJobName(database,mApplication.getmLanguage());
		SetlistAdapter();
	}
	
	@Override
	protected void initEvents() {
		bg_back.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Marks the tapped row and invalidates the list so it redraws with the new
				// highlight before the children are replaced.
				myAdapter.setSelectedPosition(position);
				myAdapter.notifyDataSetInvalidated();
				database = manager.openDatabase();
				// The position indexes prolist because the left adapter was built from that same
				// list.
				childlist = manager.queryChildJobName(database, mApplication.getmLanguage(), prolist.get(position).getParentId());

				subAdapter = new SubAdapter( getApplicationContext(), childlist);
				subListView.setAdapter(subAdapter);
				
				subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent();
						// Reads the field childlist at tap time, so it matches the rows the
						// current SubAdapter shows; the id becomes a String by concatenation.
						intent.putExtra("pro", childlist.get(position).getName());
						intent.putExtra("proid", childlist.get(position).getId() + "");
						setResult(500, intent);
						ProfesSionalActivity.this.finish();
						
					}
				});
			}
		});
	}
	
	public void SetlistAdapter(){
		
		myAdapter = new MyAdapter( getApplicationContext(), prolist);
		listView.setAdapter(myAdapter);
		
		// With no parents the right list gets no adapter and stays empty; otherwise the first
		// parent is preselected so its children show without a tap.
		if(prolist.size()>0){
			database = manager.openDatabase();
			childlist = manager.queryChildJobName(database, mApplication.getmLanguage(), prolist.get(0).getParentId());

			myAdapter.setSelectedPosition(0);
			myAdapter.notifyDataSetInvalidated();
			subAdapter = new SubAdapter( getApplicationContext(), childlist);
			subListView.setAdapter(subAdapter);
			
			subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					intent.putExtra("pro", childlist.get(position).getName());
					intent.putExtra("proid", childlist.get(position).getId() + "");
					setResult(500, intent);
					ProfesSionalActivity.this.finish();
					
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

}
