/*
 * Lets the user link a group to the activity being published, choosing either the system option or
 * one of the groups fetched from the chat group list. The choice lives in groupName and groupId,
 * with null and 0 meaning the system option, and ivIsCheck plus the adapter's selection mirror it
 * on screen. The back button returns both values to the caller with result code 1. When the
 * fetched list is empty, the system option is checked and its row disabled.
 */
package com.evsarex.find.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.find.activity.bean.RelevanceGroupBean;
import com.evsarex.find.adapter.RelevanceGroupAdapter;
import com.evsarex.find.custom.ParamsUtils;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.Map;

/**
 * 发布活动关联群组
 */
public class RelevanceGroupActivity extends DrasarelBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MXRequestCallBack {

    private ImageView ivIsCheck;
    private ListView groupLv;//我创建的群组
    private LinearLayout systemGroupLl;//系统关联
    
    private RelevanceGroupAdapter mAdapter;//群组列表适配器
    private MXBaseModel<RelevanceGroupBean> groupModel = null;//获取群组数据
    
    /**
     * Null name and 0 id stand for the system option and are what the back button returns if
     * nothing is picked.
     */
    private String groupName = null;//群组名称
    private int groupId = 0;//群组Id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relevance_group);
        // initAdapter needs groupLv from initView, and the adapter must exist before reqGroupDatas
        // so receive has an adapter to fill.
        initAdapter();
        reqGroupDatas();
        initEvents();
    }

    private void initAdapter() {
        mAdapter = new RelevanceGroupAdapter(this);
        groupLv.setAdapter(mAdapter);
    }

    @Override
    protected void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.titleText);
        tvTitle.setText(getResources().getString(R.string.relevance_group));
        systemGroupLl = (LinearLayout) findViewById(R.id.systemGroupLl);
        ivIsCheck = (ImageView) findViewById(R.id.ivIsCheck);
        
        groupLv = (ListView) findViewById(R.id.groupLv);
        
    }
  
    private void reqGroupDatas() {//获取群列表
        groupModel = new  MXBaseModel<RelevanceGroupBean>(RelevanceGroupActivity.this, RelevanceGroupBean.class);
        Map<String, Object> mParams = ParamsUtils.setGroupParams(null);
        groupModel.httpJsonRequest(0, URLConfig.CHAT_GRUOP_LIST,  mParams, this);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.back).setOnClickListener(this);
        systemGroupLl.setOnClickListener(this);
        groupLv.setOnItemClickListener(this);
    }
    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.back:
                // Only this button returns a result, carrying the current choice, which may be
                // null and 0.
                Intent intentData = new Intent(this, PublishActivityActivity.class);
                intentData.putExtra("groupName", groupName);
                intentData.putExtra("groupId", groupId);
                setResult(1, intentData);
                finish();
                break;
            case R.id.systemGroupLl:                
                ivIsCheck.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_checkbox_checked));
                // -1 clears the list selection so only the system option appears chosen.
                mAdapter.setSeclection(-1);
                groupName = null;
                groupId = 0;
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A list pick unchecks the system option and stores that group's name and id, replacing
        // any earlier choice.
        ivIsCheck.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_checkbox_unchecked));
        mAdapter.setSeclection(position);
        RelevanceGroupBean.GroupInfo data = (RelevanceGroupBean.GroupInfo) mAdapter.getItem(position);
        groupName = data.getRoomName(); 
        groupId = data.getId();
        Toast.makeText(this, data.getRoomName(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void receive(int httpStatusCode, Object data) {
        // Failed or other replies are ignored, leaving the list empty and the system row usable.
        if (httpStatusCode != -1 && data != null && data instanceof  RelevanceGroupBean) {
            RelevanceGroupBean  bean = (RelevanceGroupBean)data;
            if (bean.getData().size() > 0) {
                mAdapter.setDatas(bean.getData());
            } else {
                // With no groups the system option is the only choice, so it is checked and its
                // row disabled; groupName and groupId stay at null and 0.
                ivIsCheck.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_checkbox_checked));
                systemGroupLl.setEnabled(false);
            }
        }
    }
}
