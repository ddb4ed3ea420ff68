/*
 * Lets the user pick up to ten tags, starting from a "|"-separated "tagStr" extra and a suggestion
 * list fetched from the server. Chosen tags live in changeList and suggestions in getTagList.
 * Every add or remove changes the setChenge/setCheckable flags and then redraws both
 * InviteFrientView rows through showChangeView and showGetTagsView. Tag edits send
 * handle_setbtn_clickable, which enables the next button and sets haveChange. submitData posts the
 * chosen names joined by "|" and hands the same string back as the "tagStr" result.
 */
package com.drasarel.tag;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.areacode.AreaCodeBean;
import com.drasarel.startpage.StartPageBean;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.interfaces.HandleCallBack;
import com.evsarex.lib.utils.StringUtils;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.EditTextUtils;
import com.evsarex.utils.TextUtils;
import com.evsarex.utils.ToolsUtils;
import com.evsarex.view.InviteFrientView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置标签
 * 
 */
public class SetTagActivity extends DrasarelBaseActivity implements HandleCallBack{
	/**
	 * Message code handled in handleMessage; it makes the next button clickable and marks the tags
	 * as changed.
	 */
	private static final int handle_setbtn_clickable = 0;
	private ImageView backBtn;
	private TextView next;
	private EditText editTags;
	private TextView textEditTagsNO;
	private TextView textTagsNO;
	private TextView btnTagOK;
	private InviteFrientView tagChange;
	private InviteFrientView tagNoChange;
	private StartPageBean mStartPageBean = new StartPageBean();
	/**
	 * Tags chosen so far, kept in display and submit order; the click handlers refuse to add once
	 * it holds ten.
	 */
	private List<ItemBean> changeList = new ArrayList<ItemBean>();
	/**
	 * Suggestions from the server; a view's tag holds its index here, so indices must match the
	 * last redraw.
	 */
	private List<ItemBean> getTagList = new ArrayList<ItemBean>();
	//标签是否有改动
	private boolean  haveChange = false;
	
	private InputMethodManager mInputManager;
	protected int indexID;
	private BaseDialog mBackDialog;
	private String userId = "";
	/**
	 * Initial tag string from the caller, for example "run|jazz".
	 */
	private String tagStr = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setlable);
		AreaCodeBean areaCodeBean = ToolsUtils.getCountryZipCode(this);
		mInputManager = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		userId = this.getIntent().getStringExtra("userId");
		tagStr = this.getIntent().getStringExtra("tagStr");
		// The split pattern is escaped because a bare "|" is regex alternation; "run|jazz" yields
		// two chosen items, each flagged setChenge(true) and setCheckable(true).
		if(tagStr != null && tagStr.length() >0){
			try {
				String[] tags = tagStr.split("\\|");
				for(String tag : tags){
					ItemBean mInviteModel = new ItemBean();
					mInviteModel.setChenge(true);
					mInviteModel.setCheckable(true);
					mInviteModel.setTagName(tag);
					changeList.add(mInviteModel);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		// initEvents dereferences the views assigned in initView, so those fields must already be
		// set here.
		initEvents();
		getHandler(this);
		// The request is asynchronous, so the showGetTagsView call below first draws an empty
		// suggestion row; the callback redraws it once data arrives.
		getTagsData(areaCodeBean.getCode()==null?"":areaCodeBean.getCode());
		initBackDialog();
		showChangeView();
		showGetTagsView();
	}
	/**
	 * 获取标签的网络请求
	 */
	private void getTagsData(String codeStr){
		MXBaseModel<GetTagsBean> model = new MXBaseModel<GetTagsBean>(this,GetTagsBean.class);
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("countryCode", ToolsUtils.getCountryZipCode(this).getIn_code());
		model.httpJsonRequest(0,spliceURL(URLConfig.GETTAGS),parameter,new MXRequestCallBack() {
			@Override
			public void receive(int httpStatusCode, Object data) {
				// Each suggestion whose name already appears in changeList is flagged
				// setChenge(true) and setCheckable(false), so it is drawn greyed and without a
				// click listener. Results are appended, not replacing getTagList.
				if(data != null && data instanceof GetTagsBean){
					GetTagsBean tagsBean = ((GetTagsBean)data);
					for(int i=0;i<tagsBean.getData().size();i++){
						ItemBean mInviteModel = new ItemBean();
						String newtagStr = tagsBean.getData().get(i).getTagName();
						boolean isChange = false;
						if(newtagStr!=null&&changeList!=null&&changeList.size()>0){
							for(int j=0;j<changeList.size();j++){
								if(changeList.get(j).getTagName().equals(newtagStr)){
									isChange = true;
									break;
								}
							}
						}
						if(isChange){
							mInviteModel.setChenge(true);
							mInviteModel.setCheckable(false);
						}else{
							mInviteModel.setChenge(false);
							mInviteModel.setCheckable(true);
						}
						mInviteModel.setTagID(tagsBean.getData().get(i).getId());
						mInviteModel.setTagName(newtagStr);
						getTagList.add(mInviteModel);
					}
					showGetTagsView();
				}
			}
		});
	}
	/**
	 * Builds a leading-separator string and then drops the first character: [run, jazz] gives
	 * "|run|jazz" and then "run|jazz". An empty list stays "".
	 */
	private void submitData(){
		String tagsStr = "";
		if(changeList!=null & changeList.size() > 0){
			for (int i = 0; i < changeList.size(); i++) {
				tagsStr = tagsStr + "|" + changeList.get(i).getTagName() ;
            }
		}
		MXBaseModel<MXBaseBean> model = new MXBaseModel<MXBaseBean>(this,MXBaseBean.class);
		tagsStr = tagsStr.length()==0?"":tagsStr.trim().substring(1);
		// A final copy so the callback can return exactly the string that was sent.
		final String tagStr = tagsStr;
		Map<String, Object> mParams = new HashMap<String, Object>();
		mParams.put("userId", userId);
		mParams.put("type",6);
		mParams.put("tags", tagsStr);
		this.showLoadingDialog();
		model.httpJsonRequest(2,URLConfig.EDIT_USERDETAIL,mParams,new MXRequestCallBack() {
			@Override
			public void receive(int httpStatusCode, Object data) {
				SetTagActivity.this.dismissLoadingDialog();
				// Status -1 or a non-MXBaseBean reply shows a generic server error. A false result
				// shows a toast for its code. Success returns the tags with RESULT_OK and closes.
				if (httpStatusCode != -1 && data != null && data instanceof MXBaseBean) {
					MXBaseBean mBean = (MXBaseBean) data;
					if(mBean.isResult()){
						Intent intent = new Intent();
						intent.putExtra("tagStr", tagStr);
						SetTagActivity.this.setResult(RESULT_OK, intent);
						finish();
					}else{
						showResutToast(mBean.getCode());
					}
				}else{
					mToastor.showToast(R.string.mx_server_error);
				}
			}
		});
	}
	
	@Override
	protected void initView() {
		TextView title = (TextView) findViewById(R.id.titleText);
		title.setText(R.string.setlable_textview_title_1);
		next = (TextView) findViewById(R.id.next);
		next.setText(R.string.setlable_textview_title_2);
		// Stays disabled until handle_setbtn_clickable arrives.
		next.setClickable(false);
		editTags = (EditText) findViewById(R.id.editTags);
		textEditTagsNO = (TextView) findViewById(R.id.textEditTagsNO);
		textTagsNO = (TextView) findViewById(R.id.textTagsNO);
		btnTagOK = (TextView) findViewById(R.id.btnTagOK);
		tagChange = (InviteFrientView) findViewById(R.id.tagChange);
		tagNoChange = (InviteFrientView) findViewById(R.id.tagNoChange);
		backBtn = (ImageView) findViewById(R.id.back);
	}

	@Override
	protected void initEvents() {// 事件
		btnTagOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// All spaces and tabs are removed, not just the ends, so "new york" is stored as
				// "newyork".
				String editTagStr = editTags.getText().toString().trim().replace(" ", "").replace("\t", "");
    			 if(editTagStr.length()>0&&StringUtils.getLength(editTagStr)<=10){
    				 // Sent before the count and duplicate checks, so next becomes active even
    				 // when the tag is then rejected.
    				 mHandler.sendEmptyMessage(handle_setbtn_clickable);
    				 mInputManager.hideSoftInputFromWindow(editTags.getApplicationWindowToken(), 0);
    				 if(changeList.size()>=10){
        					mToastor.showToast(R.string.setlable_textview_toast_1);
        			 }else{
        				 // The duplicate check is an exact, case-sensitive match on name.
        				 // isNoChange then greys out any suggestion with the same name so it
        				 // cannot be added a second time. Tag ID -1 marks a typed tag rather than
        				 // a server one.
        				 if(!isChange(editTagStr)){
        					 editTags.setText("");
	        				 ItemBean mInviteModel = new ItemBean();
	        				 mInviteModel.setCheckable(true);
	        				 mInviteModel.setChenge(true);
	        				 mInviteModel.setTagID(-1);
	        				 mInviteModel.setTagName(editTagStr);
	        				 changeList.add(mInviteModel);
	        				 isNoChange(editTagStr);
							 haveChange = true;
	        				 showChangeView();
	        				 showGetTagsView();
        				 }else{
        					 mToastor.showToast(R.string.setlable_textview_toast_2);
        				 }
        			 }
    			 }else if(StringUtils.getLength(editTagStr)>10){
    				 mToastor.showToast(R.string.setlable_textview_toast_3);
    			 }
			}
		});

		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				submitData();
			}
		});
		next.setClickable(false);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// haveChange is set by any add or remove, even one that returns the list to its
				// start.
				if(haveChange){
					mBackDialog.show();
				}else{
					SetTagActivity.this.finish();
				}
			}
		});
		EditTextUtils.setEditTextStyle3(this,editTags,btnTagOK);
		editTags.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Shows "n/10". Above ten, only the count before "/" is recoloured.
				int len = StringUtils.getLength(s.toString().trim());
				textEditTagsNO.setText(len+"/10");
				if(len<=10){
					textEditTagsNO.setTextColor(SetTagActivity.this.getResources().getColor(R.color.text_color_no_click));
				}else{
					TextUtils.setTextColor(textEditTagsNO, 0, textEditTagsNO.getText().toString().indexOf("/"), getApplicationContext().getResources().getColor(R.color.color_1));
				}
			}
		});
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case handle_setbtn_clickable:
			haveChange = true;
			next.setTextColor(getResources().getColor(R.color.text_color_title));
			next.setClickable(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化已选标签栏
	 */
	protected void showChangeView() {
		// Rebuilt from scratch, so each view's tag index always matches the current changeList.
		tagChange.removeAllViews();
			if(changeList != null && changeList.size() >= 0){
				textTagsNO.setText(changeList.size()+"/10");
				for (int i=0;i<changeList.size();i++) {
		            View view = mInflater.inflate(R.layout.button_check_item, null);
		            TextView tagView = (TextView)view.findViewById(R.id.tagTextView);
		            tagView.setText(changeList.get(i).getTagName());
		            tagView.setTag(i);
		            tagChange.addView(view);
		            
		            tagView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSEventTrace.onClickEvent(v);
							// Unboxed to int so that remove below takes the remove(int index)
							// overload, not remove(Object).
							int indexID = (Integer)v.getTag();
							mHandler.sendEmptyMessage(handle_setbtn_clickable);
							ItemBean inviteModel = changeList.get(indexID);
							String tagStr = inviteModel.getTagName();
							// The matching suggestion, found by name, becomes clickable again
							// before the chosen item is removed.
							if(tagStr!=null&&getTagList!=null&&getTagList.size()>0){
								for(int j=0;j<getTagList.size();j++){
									if(getTagList.get(j).getTagName().equals(tagStr)){
										getTagList.get(j).setCheckable(true);
										getTagList.get(j).setChenge(false);
										break;
									}
								}
							}
							changeList.remove(indexID);
							showChangeView();
							showGetTagsView();
						}
					});
		        }
			}
	}
	
	/**
	 * 初始化标签栏
	 */
	protected void showGetTagsView() {
		// Already-chosen suggestions get the button_2_2 background and no listener. The rest can
		// be tapped to add.
		tagNoChange.removeAllViews();
		
			if(getTagList != null && getTagList.size()>0){
				for (int i=0;i<getTagList.size();i++) {
		            View view = mInflater.inflate(R.layout.button_nocheck_item, null);
		            TextView tagView = (TextView)view.findViewById(R.id.tagTextView);
		            tagView.setText(getTagList.get(i).getTagName());
		            tagView.setTag(i);
		            if(getTagList.get(i).isChenge()){
			            tagView.setBackgroundResource(R.drawable.button_2_2);
			            tagView.setClickable(false);
		            }else{
		            	
			            tagView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NBSEventTrace.onClickEvent(v);
								mHandler.sendEmptyMessage(handle_setbtn_clickable);
								int indexID = (Integer)v.getTag();
								// Same ten-item cap as typed tags.
								if(changeList.size()>=10){
		        					mToastor.showToast(R.string.setlable_textview_toast_1);
		        				}else{
		        					if(!isChange(getTagList.get(indexID).getTagName())){
		        						// The same ItemBean instance is placed in both lists, so
		        						// flag changes made through either list show up in the
		        						// other.
		        						changeList.add(getTagList.get(indexID));
		        						getTagList.get(indexID).setCheckable(false);
	        							getTagList.get(indexID).setChenge(true);
			        					showChangeView();
			        					showGetTagsView();
		        					}
		        				}
							}
						});
		            }
			        tagNoChange.addView(view);
		        }
		
			}
	}
	
	/**
	 * The first button discards the edits and closes the screen. The second only closes the
	 * dialog.
	 */
	private void initBackDialog() {
		mBackDialog = BaseDialog.getDialog(this, getString(R.string.setlable_textview_dialog_1), getString(R.string.setlable_textview_dialog_2), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SetTagActivity.this.finish();
			}
		}, getString(R.string.setlable_textview_dialog_3), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		mBackDialog.setButton1Background(R.drawable.bg_button_dialog_1);
		mBackDialog.setButton2Background(R.drawable.bg_button_dialog_2);
	}
	
	/**
	 * Linear search of changeList by exact name; it returns on the first match.
	 */
	private boolean isChange(String tagStr){
		boolean b = false;
		for(int i=0;i<changeList.size();i++){
			String name = changeList.get(i).getTagName();
			if(tagStr.equals(name)){
				b =  true;
				break;
			}
		}
		return b;
		
	}
	
	/**
	 * Marks the first suggestion with this exact name as chosen and reports whether one was found.
	 */
	private boolean isNoChange(String tagStr){
		boolean b = false;
		for(int i=0;i<getTagList.size();i++){
			String name = getTagList.get(i).getTagName();
			if(tagStr.equals(name)){
				getTagList.get(i).setCheckable(false);
				getTagList.get(i).setChenge(true);
				b =  true;
				break;
			}
		}
		return b;
		
	}
	
}
