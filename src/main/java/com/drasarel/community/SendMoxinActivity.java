/*
 * Runs the screen for composing and sending a post: text limited to 500 GBK bytes, up to nine
 * photos, an optional topic, a location, an audience and five share-target flags. A new post, a
 * saved draft or a forward of another post can start it, as chosen by the intent extras read
 * before the layout is set. Text edits, photo results and topic picks all end in canSend, which
 * enables or disables the send button. The photo grid's list keeps selected photos followed by one
 * placeholder entry with a null path that acts as the add-photo cell. Sending builds a
 * MoxinInfoItem with createData, or refreshes the draft item with upDateContent, and hands it to
 * SendDynamicService. Going back with text or photos offers to save the item through
 * MoxinDBOperator.
 */
package com.drasarel.community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drasarel.community.bean.MoxinDynamicBean;
import com.drasarel.community.moxin.db.MoxinDBOperator;
import com.drasarel.community.moxin.db.MoxinInfoItem;
import com.drasarel.topic.TopicBean;
import com.drasarel.topic.TopicListBean;
import com.drasarel.topic.TopicNameIdBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.common.ui.imageProcess.MXImageFilterActivity;
import com.evsarex.common.ui.imageSelector.PhotoWallActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.MapUtil;
import com.evsarex.utils.ShowUtil;
import com.evsarex.view.FlowRadioGroup;
import com.evsarex.view.DrasaRelDisableScrollGridView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own click listener, dispatching on view id in onClick, and as the photo grid's
 * item listener, which tells the placeholder cell apart from real photos.
 */
public class SendMoxinActivity extends DrasarelBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * 分享地点request_code
	 */
	public static final int REQUEST_CODE_SHARE_AREA = 0;
	/**
	 * Length of the current text in GBK bytes, not characters, so "ab" plus one Chinese character
	 * counts 1 + 1 + 2 = 4.
	 */
	private int mCurCount = 0;
	/**
	 * Byte limit for the text; a count above it keeps the send button disabled and colours the
	 * counter.
	 */
	private final int defaultLimitNums = 500;
	/**
	 * Most photos a post may carry; once nine are in the list the placeholder is removed, so the
	 * list never holds more than nine entries.
	 */
	private final int maxNumsImageLimit = 9;
	/**
	 * Request code for the photo viewer, whose result replaces the whole photo selection.
	 */
	private final int REQUEST_CODE_VIEW_PHOTO = 99;
	private CheckBox share_wechat, share_moments, share_facebook,
			share_twitter, share_weibo;
	private EditText mEdit;
	private TextView mInputNumsTip, object_text, topic_name_tv,topic_count_tv,ok_tv;
	private TextView send, loc_text, draft_nums, titleText;
	private String mInParamsContent;
	private ImageView close_iv ;
	private BaseDialog mBackDialog;
	private String mNewContent;
	private DrasaRelDisableScrollGridView gridview;
	private SendMoxinImageAdapter adapter;
	private View forward_regoin, gridview_line;
	private RelativeLayout topic_name_rl;


	/**
	 * Backing list of the grid adapter: photo items in order, then the null-path placeholder while
	 * fewer than nine photos are chosen.
	 */
	private List<MoxinInfoItem.MXFileItem> list = new ArrayList<MoxinInfoItem.MXFileItem>();
	/**
	 * Photos only, without the placeholder; createData and upDateContent copy the entries with a
	 * path from here into the item's fileDatas.
	 */
	private List<MoxinInfoItem.MXFileItem> tempList = new ArrayList<MoxinInfoItem.MXFileItem>();
	private boolean isForward = false;
	/**
	 * Set from the "from_draft" extra; when true, sending and saving reuse extData instead of
	 * building a new item.
	 */
	private boolean isFromDraft = false;
	private MoxinInfoItem extData; // 来自草稿箱的动态数据
	/**
	 * Stays null until a location result arrives; createData then falls back to the application's
	 * current coordinates.
	 */
	private String lat = null;
	private String lng = null;
	private String addr = null;
	private MapUtil mapUtil = null;
	/**
	 * Read only when shareType is 2; replaced as a whole by the share-area result.
	 */
	private ArrayList<Integer> mGroupsId = new ArrayList<Integer>(); // 分享组
	/**
	 * Read only when shareType is 3; replaced as a whole by the share-area result.
	 */
	private ArrayList<Integer> mFriendsId = new ArrayList<Integer>();// 分享朋友

	/**
	 * Audience chosen on the share-area screen: 0 public, 1 friends, 2 listed groups, 3 listed
	 * friends, following the labels set in onActivityResult.
	 */
	private int shareType = 0;
	

	private MoxinForwardBean forwardBean;
	private MoxinDynamicBean.MoxinDynamicData.ActivityBo activityBo;
	/**
	 * Static handle to the live screen, set at the end of onCreate and cleared in onDestroy only
	 * if no newer instance has replaced it.
	 */
	private static SendMoxinActivity instance = null;
	
	private PopupWindow mPopup;
	private View object_draft_line;
	private ImageView remove_topic_iv;
	//话题
	private FlowRadioGroup topic_rg;
	private EditText topic_et;
	private RadioButton topic_rb1;
	private RadioButton topic_rb2;
	private RadioButton topic_rb3;
	private RadioButton topic_rb4;
	private RadioButton topic_rb5;
	private RadioButton topic_rb6;
	private RadioButton topic_rb7;
	private RadioButton topic_rb8;
	private RadioButton topic_rb9;
	private RadioButton topic_rb10;
	/**
	 * Hot topics in server order; entry i belongs to the i-th radio button of the topic popup.
	 */
	private List<TopicBean> mDatas= new ArrayList<TopicBean>();
	private MXBaseModel<TopicListBean> mTopicListBeanModel = null;
	private MXBaseModel<TopicNameIdBean>mTopicNameIdBeanModel = null;
	private String mTopicName = "";
	/**
	 * Whether the topic counter is currently red, so its colour changes only when the length
	 * crosses 28 bytes.
	 */
	private Boolean isExceed = false;
	private Boolean hasTopic = false;
	/**
	 * 1 when the location result asked for the address to be shown; any other value stores an
	 * empty address.
	 */
	private int showLocation = 0;
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initDatas, which branches on the forward and draft flags read here.
		getIntentParams();
		setContentView(R.layout.activity_edit_moxin);
		// Relies on send, mEdit and the other views already found in initView.
		initEvents();
		initDatas();
		mapUtil = new MapUtil(this, SendMoxinActivity.this);
		
		//话题
		initTopic();
		
		instance = this;

	}

	/**
	 * May return null once the screen has been destroyed, so callers must check.
	 */
	public static SendMoxinActivity getInstance() {
		return instance;
	}

	/**
	 * 获取Intent传递过来的参数
	 */
	private void getIntentParams() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}

		Bundle bd = intent.getExtras();
		if (bd != null) {
			// Draft data arrives in the extras bundle; without one both draft fields keep their
			// defaults.
			isFromDraft = bd.getBoolean("from_draft", false);
			extData = (MoxinInfoItem) bd.getSerializable("item");
		}

		isForward = intent.getBooleanExtra("Forward", false);
		if (isForward) {
			forwardBean = (MoxinForwardBean) intent
					.getSerializableExtra("ForwardBean");
			// A postType of 3 marks a forwarded activity, which also carries its own "activityBo"
			// extra for the preview card.
			if(forwardBean.postType==3){
				activityBo = (MoxinDynamicBean.MoxinDynamicData.ActivityBo) intent.getSerializableExtra("activityBo");
			}
		}
	}
	
	
	/**
	 * Posts country, city and page 1 to the hot-topic URL; on a successful result it appends the
	 * topics to mDatas and labels each of the first ten radio buttons "#name#". A button whose
	 * topic is missing or has an empty name keeps its layout text, and unsuccessful or unexpected
	 * replies change nothing.
	 */
	private void getTopic(){
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("countryCode", BaseApplication.getInstance().getCountryCode());
		hm.put("cityId", BaseApplication.getInstance().getCityCode());
		hm.put("pageIndex", "1");
		if (mTopicListBeanModel == null) {
			mTopicListBeanModel = new MXBaseModel<TopicListBean>(this,
					TopicListBean.class);
		}

		mTopicListBeanModel.httpJsonRequest(0,
				String.format(URLConfig.HOT_TOPIC),
				hm, new MXRequestCallBack() {

					@Override
					public void receive(int httpStatusCode, Object data) {
						if (data != null && (data instanceof TopicListBean)) {
							TopicListBean topicList = (TopicListBean) data;
							if (topicList.isResult()) {
								mDatas.addAll(topicList.getData().getList());
								if(mDatas.size()>0&&mDatas.get(0).getTopicName()!=null&&!mDatas.get(0).getTopicName().equals("")){
									topic_rb1.setText("#"+mDatas.get(0).getTopicName()+"#");
								}
								if(mDatas.size()>1&&mDatas.get(1).getTopicName()!=null&&!mDatas.get(1).getTopicName().equals("")){
									topic_rb2.setText("#"+mDatas.get(1).getTopicName()+"#");
								}
								if(mDatas.size()>2&&mDatas.get(2).getTopicName()!=null&&!mDatas.get(2).getTopicName().equals("")){
									topic_rb3.setText("#"+mDatas.get(2).getTopicName()+"#");
								}
								if(mDatas.size()>3&&mDatas.get(3).getTopicName()!=null&&!mDatas.get(3).getTopicName().equals("")){
									topic_rb4.setText("#"+mDatas.get(3).getTopicName()+"#");
								}
								if(mDatas.size()>4&&mDatas.get(4).getTopicName()!=null&&!mDatas.get(4).getTopicName().equals("")){
									topic_rb5.setText("#"+mDatas.get(4).getTopicName()+"#");
								}
								if(mDatas.size()>5&&mDatas.get(5).getTopicName()!=null&&!mDatas.get(5).getTopicName().equals("")){
									topic_rb6.setText("#"+mDatas.get(5).getTopicName()+"#");
								}
								if(mDatas.size()>6&&mDatas.get(6).getTopicName()!=null&&!mDatas.get(6).getTopicName().equals("")){
									topic_rb7.setText("#"+mDatas.get(6).getTopicName()+"#");
								}
								if(mDatas.size()>7&&mDatas.get(7).getTopicName()!=null&&!mDatas.get(7).getTopicName().equals("")){
									topic_rb8.setText("#"+mDatas.get(7).getTopicName()+"#");
								}
								if(mDatas.size()>8&&mDatas.get(8).getTopicName()!=null&&!mDatas.get(8).getTopicName().equals("")){
									topic_rb9.setText("#"+mDatas.get(8).getTopicName()+"#");
								}
								if(mDatas.size()>9&&mDatas.get(9).getTopicName()!=null&&!mDatas.get(9).getTopicName().equals("")){
									topic_rb10.setText("#"+mDatas.get(9).getTopicName()+"#");
								}
							}
						} else if (data != null && data instanceof MXBaseBean) {
						}
					}
				});
	}
	
	
	
	/**
	 * <p>
	 * Description: monitor RadioButton ,EditText , get the value.
	 */

	private void initTopic(){
		// Builds the topic chooser: hot-topic radio buttons, a free-text field with a byte
		// counter, an OK button and a close icon.
		View v = LayoutInflater.from(this).inflate(
				R.layout.popup_choice_topic, null);
		
		mPopup = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		
		// Opening the popup dims the window to 0.7 alpha; every dismissal, however triggered,
		// restores full opacity here.
		mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}

			
		});
		// A background drawable together with outside touches lets a tap outside the popup dismiss
		// it.
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		mPopup.setOutsideTouchable(true);
		mPopup.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		topic_rg= (FlowRadioGroup) v.findViewById(R.id.topic_rg);
		topic_rb1= (RadioButton) v.findViewById(R.id.topic_rb1);
		topic_rb2= (RadioButton) v.findViewById(R.id.topic_rb2);
		topic_rb3= (RadioButton) v.findViewById(R.id.topic_rb3);
		topic_rb4= (RadioButton) v.findViewById(R.id.topic_rb4);
		topic_rb5= (RadioButton) v.findViewById(R.id.topic_rb5);
		topic_rb6= (RadioButton) v.findViewById(R.id.topic_rb6);
		topic_rb7= (RadioButton) v.findViewById(R.id.topic_rb7);
		topic_rb8= (RadioButton) v.findViewById(R.id.topic_rb8);
		topic_rb9= (RadioButton) v.findViewById(R.id.topic_rb9);
		topic_rb10= (RadioButton) v.findViewById(R.id.topic_rb10);
		topic_et=(EditText)v.findViewById(R.id.topic_et);
		topic_count_tv=(TextView)v.findViewById(R.id.topic_count_tv);
		ok_tv=(TextView)v.findViewById(R.id.ok_tv);
		close_iv=(ImageView)v.findViewById(R.id.close_iv);
		topic_rg.setOnCheckedChangeListener(onCheckedListener);
		topic_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					return true;
				}
				return false;
			}
		});
		topic_et.addTextChangedListener(mTextWatcher);
		// On the keyboard's Done action it hides the keyboard and accepts the text only if it is 1
		// to 28 GBK bytes; 14 Chinese characters (28 bytes) pass, 15 (30 bytes) leave the popup
		// open. The action is consumed either way.
		topic_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE){
					InputMethodManager imm=(InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					String topicTemp =topic_et.getText().toString();
					try {
						if(topicTemp.toString().getBytes("GBK").length > 0 && topicTemp.toString().getBytes("GBK").length <= 28 ){
							mTopicName = topicTemp;
							topic_name_tv.setText(mTopicName);
							mPopup.dismiss();
							 if(canSend()){
								 enableSendButton(true);
							 }else{
								 enableSendButton(false);
							 }
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					return true;
				}
				return false;
			}
		});
		
		// Applies the same 1 to 28 byte rule as the Done action, and on success also hides the
		// audience row and shows the remove-topic icon, since a topic post does not take an
		// audience choice here.
		ok_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				String topicTemp =topic_et.getText().toString();
				try {
					if(topicTemp.toString().getBytes("GBK").length > 0 && topicTemp.toString().getBytes("GBK").length <= 28 ){
						mTopicName = topicTemp;
						topic_name_tv.setText(mTopicName);
						mPopup.dismiss();
						findViewById(R.id.send_moxin_setting_object)
						.setVisibility(View.GONE);
						object_draft_line.setVisibility(View.GONE);
						remove_topic_iv.setVisibility(View.VISIBLE);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			
			}
		});
		
		// Closes the popup without changing the current topic.
		close_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				mPopup.dismiss();
				
			}
		});
		
		getTopic();
	}
	
	/**
	 * Finds the position of the checked button and takes the topic at that position in mDatas; a
	 * button past the loaded topics is ignored. The check is cleared after use so the button shows
	 * unselected the next time the popup opens.
	 */
	private FlowRadioGroup.OnCheckedChangeListener onCheckedListener = new FlowRadioGroup.OnCheckedChangeListener() {
		
		
		@Override
		public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
		
			for(int i = 0;i<group.getRadioButtonCount();i++){
				RadioButton rb = group.getRadioButton(i);
				if(checkedId==rb.getId()){
					System.out.println("checkedId========"+checkedId);
					System.out.println("i========"+i);
					if(i<mDatas.size()){
						mTopicName = mDatas.get(i).getTopicName();
						topic_name_tv.setText(mTopicName);
						mPopup.dismiss();
						rb.setChecked(false);
						 if(canSend()){
							 enableSendButton(true);
						 }else{
							 enableSendButton(false);
						 }
						 
						 findViewById(R.id.send_moxin_setting_object)
							.setVisibility(View.GONE);
							object_draft_line.setVisibility(View.GONE);
							remove_topic_iv.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
			
		}
	};
	
	/**
	 * Drives the topic input's counter and OK colour from its GBK byte length: the count turns red
	 * above 28 and grey again at or below it, and OK is purple only for 1 to 28 bytes.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			// Kept for afterTextChanged, which reads the latest text from here rather than from
			// its own argument.
			temp = s;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			System.out.println("afterTextChanged");
			try {
				topic_count_tv.setText(""+temp.toString().getBytes("GBK").length);
				if(temp.toString().getBytes("GBK").length>28){
					if(!isExceed){
						isExceed = true;
						topic_count_tv.setTextColor(Color.parseColor("#FF0000"));
						
					}
				}else{
					if(isExceed){
						isExceed = false;
						topic_count_tv.setTextColor(Color.parseColor("#CCCCCC"));
					}
				}
				//确定按钮颜色的改变
				if(temp.toString().getBytes("GBK").length<=28&&temp.toString().getBytes("GBK").length>0){
					ok_tv.setTextColor(Color.parseColor("#8963c8"));
				}else{
					ok_tv.setTextColor(Color.parseColor("#CCCCCC"));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	};
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Another instance may already have taken the static slot, so it is cleared only when it
		// still points here.
		if (instance == this) {
			instance = null;
		}
		adapter.clearMemory();
		// Cancels the hot-topic request if one was created.
		if(mTopicListBeanModel!=null){
			mTopicListBeanModel.cancelRequest();
		}
		System.gc();
	}

	@Override
	protected void initView() {
		send = (TextView) findViewById(R.id.next);
		loc_text = (TextView) findViewById(R.id.loc_text);
		object_text = (TextView) findViewById(R.id.object_text);
		draft_nums = (TextView) findViewById(R.id.draft_nums);
		mEdit = (EditText) findViewById(R.id.edit);
		mInputNumsTip = (TextView) findViewById(R.id.current_count);
		gridview = (DrasaRelDisableScrollGridView) findViewById(R.id.gridview);
		share_wechat = (CheckBox) findViewById(R.id.share_wechat);
		share_moments = (CheckBox) findViewById(R.id.share_moments);
		share_facebook = (CheckBox) findViewById(R.id.share_facebook);
		share_twitter = (CheckBox) findViewById(R.id.share_twitter);
		share_weibo = (CheckBox) findViewById(R.id.share_weibo);
		forward_regoin = findViewById(R.id.forward_regoin);
		gridview_line = findViewById(R.id.gridview_line);
		
		
		topic_name_rl = (RelativeLayout) findViewById(R.id.topic_name_rl);
		topic_name_tv = (TextView) findViewById(R.id.topic_name_tv);
		object_draft_line=findViewById(R.id.object_draft_line);
		remove_topic_iv = (ImageView) findViewById(R.id.remove_topic_iv);
		
		// Leave prompt: the confirm button saves the post as a draft and closes the screen; the
		// cancel button only closes the dialog.
		mBackDialog = BaseDialog.getDialog(this,
				getString(R.string.grout_name_edit_title),
				getString(R.string.grout_name_edit_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						saveToDraft();
						finish();
					}
				}, getString(R.string.grout_name_edit_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
	}

	@SuppressLint({"InlinedApi", "NewApi"})
	@Override
	protected void initEvents() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.send_moxin_setting_location).setOnClickListener(this);
		findViewById(R.id.send_moxin_setting_object).setOnClickListener(this);
		findViewById(R.id.send_moxin_setting_draft).setOnClickListener(this);
		send.setOnClickListener(this);
		// This watcher keeps mNewContent, mCurCount, the counter text and the send button in step
		// with the main text.
		mEdit.addTextChangedListener(new Watcher());
		topic_name_rl.setOnClickListener(this);
		gridview.setOnItemClickListener(this);
		remove_topic_iv.setOnClickListener(this);
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	private void initDatas() {
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(getString(R.string.send_moxin_dynamic));
		// Send starts disabled; it is enabled later by canSend or by a forward preview.
		send.setTextColor(getResources().getColor(R.color.text_color_no_click));
		send.setText(getString(R.string.send_dynamic));
		send.setEnabled(false);
		object_text.setText(getString(R.string.send_dynamic_to_public));

		 // The placeholder with no path, shown by the adapter as the add-photo cell.
		 MoxinInfoItem.MXFileItem item = new MoxinInfoItem.MXFileItem();
		 list.add(item);

		adapter = new SendMoxinImageAdapter(this, list);
		gridview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Seeds the counter from mInParamsContent when it is set, otherwise it reads "0/500".
		if (mInParamsContent != null) {
			try {
				mCurCount = mInParamsContent.getBytes("GBK").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		mInputNumsTip.setText(mCurCount + "/" + defaultLimitNums);
		
		if (isForward) {
			findViewById(R.id.send_moxin_setting_object).setVisibility(
					View.GONE); // 转发时候，不能设置动态分享到哪里
			findViewById(R.id.line_share_top).setVisibility(View.GONE);
			showFrowardContent(forwardBean);
		}

		// A draft restores its own topic in doDraftData; only a new post reads a topic passed in
		// the intent.
		if (isFromDraft) {
			doDraftData();
		}else {
			
	
		
		hasTopic = getIntent().getBooleanExtra("hasTopic",false);
		// A topic passed in is fixed for this post: no remove icon is shown, and onClick will not
		// open the chooser while hasTopic is true.
		if(hasTopic){
			mTopicName = getIntent().getStringExtra("topicName");
			topic_name_tv.setText(mTopicName);
			topic_name_rl.setBackgroundResource(R.drawable.bg_topic_2);
			findViewById(R.id.send_moxin_setting_object)
			.setVisibility(View.GONE);
			object_draft_line.setVisibility(View.GONE);
			remove_topic_iv.setVisibility(View.GONE);
			
		}
		
		}

	}

	/**
	 * Swaps the photo grid and draft entry for a preview of the forwarded post. postType 3 fills
	 * the activity card from activityBo; anything else fills the ordinary card from the bean's
	 * image, name and text. A non-null bean enables sending even with no text of its own.
	 */
	private void showFrowardContent(MoxinForwardBean forwardBean) {
		titleText.setText(getString(R.string.forward_moxin_dynamic));
		forward_regoin.setVisibility(View.VISIBLE);
		gridview_line.setVisibility(View.GONE);
		gridview.setVisibility(View.GONE);
		findViewById(R.id.draft_container).setVisibility(View.GONE);
		object_draft_line.setVisibility(View.GONE);
		if (forwardBean != null) {
			int postType=forwardBean.postType;
			if(postType==3){//动态转发活动
				findViewById(R.id.dynamic_review_container).setVisibility(View.GONE);
				findViewById(R.id.activity_review_container).setVisibility(View.VISIBLE);
				ImageView activity_image_iv = (ImageView) findViewById(R.id.activity_image);
				TextView activity_name_tv = (TextView) findViewById(R.id.activity_name);
				TextView activity_validity_time_tv = (TextView) findViewById(R.id.activity_validity_time);
				TextView activity_address_tv = (TextView) findViewById(R.id.acitivity_address);
				TextView activity_join_count =(TextView) findViewById(R.id.activity_join_count);
				if(activityBo!=null){
					String theme = activityBo.getTheme();
					// Keeps the first ten characters of each time, so a value shaped like
					// yyyy-MM-dd HH:mm is shown as yyyy-MM-dd.
					String startTime = activityBo.getStartTime().substring(0,10);
					String endTime = activityBo.getEndTime().substring(0,10);
					String address = activityBo.getAddress();
					String picture = activityBo.getPicture();
					int count = activityBo.getCount();
					if(!TextUtils.isEmpty(picture))
					BaseApplication.sImageLoader.displayImage(picture,activity_image_iv);
					activity_name_tv.setText(theme);
					activity_validity_time_tv.setText(startTime+"~"+endTime);
					activity_address_tv.setText(address);
					String countString = String.format(getResources().getString(R.string.dynamic_join_activity_count), count);
					activity_join_count.setText(countString);
				}
			}else{
				findViewById(R.id.dynamic_review_container).setVisibility(View.VISIBLE);
				findViewById(R.id.activity_review_container).setVisibility(View.GONE);
				if (forwardBean.image != null && forwardBean.image.length() > 0) {
					String mUrl = forwardBean.image;
					ImageView forward_image = (ImageView) findViewById(R.id.forward_image);

					BaseApplication.sImageLoader.displayImage(mUrl,
							forward_image);

				}
				TextView forward_name = (TextView) findViewById(R.id.forward_name);
				if (forwardBean.name != null && forwardBean.name.length() > 0) {
					forward_name.setText(forwardBean.name);
				} else {
					forward_name.setText("");
				}
				TextView forward_content = (TextView) findViewById(R.id.forward_content);
				if (forwardBean.content != null
						&& forwardBean.content.length() > 0) {
					forward_content.setText(forwardBean.content);
				} else {
					forward_content.setText("");
				}
			}
			enableSendButton(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Recounted on every resume, so the badge is current after returning from the draft list;
		// it is capped at 10, so 13 drafts show "10".
		List<MoxinInfoItem> datas = MoxinDBOperator.getInstance(this,
				BaseApplication.getInstance().getSSOUserId()).getMoxinList();
		if (datas != null) {

			int num = datas.size();
			if (num > 10) {
				num = 10;
			}
			draft_nums.setText("" + num);
		}
	}

	private void doDraftData() {
		if (extData == null) {
			return;
		}

		// Setting the text fires the main watcher, which updates mNewContent, the counter and the
		// send button.
		if (extData.content != null && extData.content.length() > 0) {
			mEdit.setText(extData.content);
		}

		if (extData.addr != null && extData.addr.length() > 0) {
			loc_text.setText(extData.addr);
		}

		// The flags are applied only when exactly five parts come back, in the order wechat,
		// moments, facebook, twitter, weibo that getShareTo writes.
		String[] shares = extData.analyzeShares();
		if (shares != null && shares.length == 5) {
			if (shares[0].equals("1")) {
				share_wechat.setChecked(true);
			}
			if (shares[1].equals("1")) {
				share_moments.setChecked(true);
			}
			if (shares[2].equals("1")) {
				share_facebook.setChecked(true);
			}
			if (shares[3].equals("1")) {
				share_twitter.setChecked(true);
			}
			if (shares[4].equals("1")) {
				share_weibo.setChecked(true);
			}
		}
		if(extData.topicName != null && extData.topicName.length() > 0 ){
			mTopicName = extData.topicName;
			topic_name_tv.setText(mTopicName);
			findViewById(R.id.send_moxin_setting_object).setVisibility(View.GONE);
			object_draft_line.setVisibility(View.GONE);
		}

		// A draft with no forward id restores its photos; each is inserted just before the
		// placeholder, stopping at nine. Three files give [f1, f2, f3, placeholder]; nine give ten
		// entries, and the trailing placeholder is then removed. tempList starts empty, so each
		// insert position equals its size and it ends up holding the same photos in the same
		// order.
		if (extData.forwardId <= 0) {// 非转发
			for (int i = 0; i < extData.fileDatas.size()
					&& getValidSize() < maxNumsImageLimit; i++) {
				int pos = list.size() - 1;
				list.add(pos, extData.fileDatas.get(i));
				tempList.add(pos, extData.fileDatas.get(i));
			}
			if (list.size() > maxNumsImageLimit) {
				list.remove(list.size() - 1);
			}
			adapter.notifyDataSetChanged();
			try {
				mCurCount = extData.content != null ? extData.content.getBytes("GBK").length : 0;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (canSend()) {
				enableSendButton(true);
			} else {
				enableSendButton(false);
			}
		} else {// 转发
			// A forwarded draft rebuilds a bean from its stored fields; its postType stays 0, so
			// the ordinary preview card is used.
			isForward = true;
			MoxinForwardBean item = new MoxinForwardBean();
			item.id = extData.forwardId;
			item.name = extData.frowardName;
			item.content = extData.frowardContent;
			item.image = extData.frowardImage;

			showFrowardContent(item);
		}
	}

	private void sendMoxin() {
		MoxinInfoItem item = null;
		// Reusing the draft item keeps its uid, and fromDraft marks it for the service.
		if (isFromDraft && extData != null) {
			item = extData;
			upDateContent(item);
			item.fromDraft = true;
		} else {
			item = createData();
		}
		Intent sendService = new Intent(this, SendDynamicService.class);
		sendService.putExtra("item", item);
		// Upload is left to the service with the item as an extra, so the screen can close at
		// once.
		startService(sendService);
		finish();
	}

	/**
	 * Refreshes a draft item in place with the screen's current state. Text and share flags are
	 * always overwritten; photos, topic and postType (1 without a topic, 2 with one) only for a
	 * non-forward item. Coordinates change only after a location was picked, and the address
	 * becomes empty unless showLocation is 1.
	 */
	private void upDateContent(MoxinInfoItem item) {
		item.content = mNewContent;
		item.fileDatas.clear();
		int i;
		if (item.forwardId <= 0) {
			for (i = 0; i < tempList.size(); i++) {
				if (tempList.get(i).locPath != null) {
					item.fileDatas.add(tempList.get(i));
				}
			}
			item.topicName = mTopicName;
			item.postType = TextUtils.isEmpty(mTopicName) ? 1 : 2;
			item.changeFromat();
		}
		if (lat != null) {
			item.lat = lat;
		}
		if (lng != null)
			item.lng = lng;
		if (lng != null)
			item.addr = showLocation != 1 ? "" : (addr != null ? addr : BaseApplication.getInstance().locationAddr);
		item.type = shareType;
		// The group ids become a bracketed list such as [3,7] for 3 and 7, or [] when the list is
		// empty; audiences 0 and 1 leave the item's open value untouched.
		if (shareType == 2) {
			StringBuilder builder = new StringBuilder();
			builder.append("[");
			if ((mGroupsId != null) && (mGroupsId.size() > 0)) {
				for (i = 0; i < mGroupsId.size(); i++) {
					if (i != mGroupsId.size() - 1) {
						builder.append(mGroupsId.get(i) + ",");
					} else {
						builder.append(mGroupsId.get(i));
					}
				}
			}
			builder.append("]");
			item.open = builder.toString();
		}
		// Same bracketed format as the group list, built from the friend ids.
		if (shareType == 3) {
			StringBuilder builder = new StringBuilder();
			builder.append("[");
			if ((mFriendsId != null) && (mFriendsId.size() > 0)) {
				for (i = 0; i < mFriendsId.size(); i++) {
					if (i != mFriendsId.size() - 1) {
						builder.append(mFriendsId.get(i) + ",");
					} else {
						builder.append(mFriendsId.get(i));
					}
				}
			}
			builder.append("]");
			item.open = builder.toString();
		}
		item.shares = getShareTo();
	}

	/**
	 * Builds a new item from the screen. The uid and time come from the current clock, and the
	 * audience list is written as in upDateContent. Missing coordinates fall back to the
	 * application's location, and the address is kept only when showLocation is 1. For a forward,
	 * the post type and topic are taken from the forwarded post.
	 */
	private MoxinInfoItem createData() {

		MoxinInfoItem item = new MoxinInfoItem();

		item.uid = "" + System.currentTimeMillis();

		item.time = System.currentTimeMillis();

		item.type = shareType;

		item.topicName= mTopicName;
		
		int i;
		if (shareType == 2) {

			StringBuilder builder = new StringBuilder();
			builder.append("[");
			if ((mGroupsId != null) && (mGroupsId.size() > 0)) {
				for (i = 0; i < mGroupsId.size(); i++) {
					if (i != mGroupsId.size() - 1) {
						builder.append(mGroupsId.get(i) + ",");
					} else {
						builder.append(mGroupsId.get(i));
					}
				}
			}
			builder.append("]");
			item.open = builder.toString();
		}

		if (shareType == 3) {
			StringBuilder builder = new StringBuilder();
			builder.append("[");
			if ((mFriendsId != null) && (mFriendsId.size() > 0)) {
				for (i = 0; i < mFriendsId.size(); i++) {
					if (i != mFriendsId.size() - 1) {
						builder.append(mFriendsId.get(i) + ",");
					} else {
						builder.append(mFriendsId.get(i));
					}
				}
			}
			builder.append("]");
			item.open = builder.toString();
		}

		if (lat != null) {
			item.lat = lat;
		} else {
			item.lat = "" + BaseApplication.getInstance().getLatitude();
		}
		if (lng != null) {
			item.lng = lng;
		} else {
			item.lng = "" + BaseApplication.getInstance().getLongitude();
		}
		if (showLocation == 1) {
			if (addr != null) {
				item.addr = addr;
			} else {
				item.addr = BaseApplication.getInstance().locationAddr;
			}
		} else {
			item.addr = "";
		}

		item.content = mNewContent;
		for (i = 0; i < tempList.size(); i++) {
			if (tempList.get(i).locPath != null) {
				item.fileDatas.add(tempList.get(i));
			}
		}

		// A plain post is type 1 and a topic post type 2; a forward below overrides this with the
		// forwarded post's type.
		if (TextUtils.isEmpty(mTopicName)) {
			item.postType = 1;
		} else {
			item.postType = 2;
		}

		if (isForward && forwardBean != null) {
			item.forwardId = forwardBean.id;
			item.postType = forwardBean.postType;
			item.topicName = forwardBean.topicName;
			// Stores the forwarded post as name, content and image joined by "|".
			item.fcontent = "";
			item.fcontent += forwardBean.name;
			item.fcontent += "|";
			item.fcontent += forwardBean.content;
			item.fcontent += "|";
			item.fcontent += forwardBean.image;
		}

		item.changeFromat();

		item.shares = getShareTo();

		return item;
	}

	private void saveToDraft() {
		String userid = BaseApplication.getInstance().getSSOUserId();
		MoxinDBOperator db = MoxinDBOperator.getInstance(this, userid);

		// An edited draft is rewritten only when its text changed or its photo count differs; it
		// is deleted and saved again under the same uid. A text never edited leaves mNewContent
		// null, so then only a change in photo count rewrites it.
		if (isFromDraft) {
			if (extData != null) {
				if ((mNewContent != null && !mNewContent.equals(extData.content))
						|| extData.fileDatas.size() != getValidSize()) {
					db.deleteMoxin(extData.uid);
					upDateContent(extData);
					db.saveMoxin(extData);
				}
			}
		} else {
			MoxinInfoItem item = createData();
			db.saveMoxin(item);
		}
	}

	/**
	 * Encodes the five share checkboxes as 1 or 0 joined by "|"; wechat and weibo checked gives
	 * "1|0|0|0|1", the format doDraftData parses back.
	 */
	private String getShareTo() {
		String shareTo = "";

		int wechat = share_wechat.isChecked() ? 1 : 0;
		shareTo += wechat + "|";

		int moments = share_moments.isChecked() ? 1 : 0;
		shareTo += moments + "|";

		int facebook = share_facebook.isChecked() ? 1 : 0;
		shareTo += facebook + "|";

		int twitter = share_twitter.isChecked() ? 1 : 0;
		shareTo += twitter + "|";

		int weibo = share_weibo.isChecked() ? 1 : 0;
		shareTo += weibo;

		return shareTo;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			doBackAction();
			break;
		case R.id.topic_name_rl:
			// With a fixed topic the chooser never opens; otherwise a second tap closes it.
			// Opening clears the old input, dims the window, and offsets the popup by the screen
			// height so it sits against the bottom edge.
			if(!hasTopic){
				mPopup.setFocusable(true);
				if (mPopup.isShowing()) {
					mPopup.dismiss();
					return;
				}
				topic_et.setText("");
				backgroundAlpha(0.7f);
				mPopup.showAtLocation(v,Gravity.NO_GRAVITY,0,ShowUtil.getScreenSize(this, ShowUtil.ScreenEnum.HEIGHT));
			}
			break;
		case R.id.remove_topic_iv:
			// Removing the topic restores the placeholder label and brings back the audience row,
			// except when forwarding, where no audience can be set.
			if(mTopicName != null && !mTopicName.equals("")){
				mTopicName="";
				topic_et.setText("");
				topic_name_tv.setText(getResources().getString(R.string.add_topic));
				remove_topic_iv.setVisibility(View.GONE);
				if (!isForward) {
					findViewById(R.id.send_moxin_setting_object)
					.setVisibility(View.VISIBLE);
					object_draft_line.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.send_moxin_setting_location:
			openMap();
			break;
		case R.id.send_moxin_setting_object:
			Intent intent = new Intent(this, ShareAreaActivity.class);
			// The chosen audience comes back in the REQUEST_CODE_SHARE_AREA branch of
			// onActivityResult.
			startActivityForResult(intent, REQUEST_CODE_SHARE_AREA);
			break;
		case R.id.send_moxin_setting_draft:
			startActivity(MoxinDraftActivity.class);
			break;
		case R.id.next:

			sendMoxin();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes the hardware back key through the same draft prompt as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			doBackAction();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void doBackAction() {
		// Prompts to save only when there is text or at least one photo; otherwise the screen just
		// closes.
		if (((mNewContent != null) && (mNewContent.length() > 0))
				|| getValidSize() > 0) {
			mBackDialog.show();
		} else {
			finish();
		}
	}
	/**
	 * Sets the alpha of the whole activity window: 0.7 while the topic popup is open, 1 to
	 * restore.
	 */
	public void backgroundAlpha(float bgAlpha){
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.alpha = bgAlpha; //0.0-1.0
     getWindow().setAttributes(lp);
}

	private class Watcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Repaints the counter with the count before the edit; onTextChanged then replaces it.
			mInputNumsTip.setText(mCurCount + "/" + defaultLimitNums);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			mNewContent = s.toString();
			try {
				mCurCount = s.toString().getBytes("GBK").length;
				mInputNumsTip.setText(mCurCount + "/" + defaultLimitNums);
				// Over the limit only the number before "/" is recoloured, so "512/500" shows
				// "512" in the warning colour.
				if (mCurCount > defaultLimitNums) {
					com.evsarex.utils.TextUtils.setTextColor(mInputNumsTip, 0, mInputNumsTip
							.getText().toString().indexOf("/"), SendMoxinActivity.this.getApplicationContext().getResources()
							.getColor(R.color.color_1));
				} else {
					mInputNumsTip.setTextColor(SendMoxinActivity.this.getApplicationContext().getResources()
							.getColor(R.color.text_color_no_click));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if (canSend()) {
				enableSendButton(true);
			} else {
				enableSendButton(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	private void openMap() {
		mapUtil.openMap(true);
	}

	private void startImageSelector() {
		Intent intent = new Intent(this, PhotoWallActivity.class);
		// Photo picker settings; the number still allowed is the limit minus the photos already
		// chosen.
		intent.putExtra("isShowRecently", true);
		intent.putExtra("maxRecentlyShowNum", 100);
		// The list here always ends with the placeholder, since the picker opens only from that
		// cell; [f1, f2, placeholder] allows 9 - 2 = 7 more.
		intent.putExtra("maxSelectedNum", maxNumsImageLimit
				- (list.size() - 1)); // 要减去发动态那个图片
		startActivityForResult(intent, 1001);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Guards against a grid position that no longer has a list entry.
		if (position < list.size()) {
			MoxinInfoItem.MXFileItem item = list.get(position);
			if (item.locPath == null) {
				startImageSelector();
			} else {
				startPhotoView(position);
			}
		}
	}

	private void startPhotoView(int pos) {
		ArrayList<String> data = new ArrayList<String>();
		// Photos always come before the placeholder, so the clicked grid position is also the
		// photo's index in this path list.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).locPath != null) {
				data.add(list.get(i).locPath);
			}
		}
		Intent intent = new Intent();
		intent.setClass(this, ShowDynamicPhoto.class);

		intent.putStringArrayListExtra("data", data);
		intent.putExtra("loc_photo", true);
		intent.putExtra("pos", pos);

		startActivityForResult(intent, REQUEST_CODE_VIEW_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch handles only accepted results; a cancelled screen changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SHARE_AREA://区域调换
				if (data != null) {
					// Stores the returned audience and relabels the audience row; a missing extra
					// means public.
					int areaType = data.getIntExtra("share_type", 0);
					shareType = areaType;
					switch (areaType) {
					case 0:
						object_text.setText(getString(R.string.send_dynamic_to_public));
						break;
					case 1:
						object_text.setText(getString(R.string.dynamic_to_friends));
						break;
					case 2:
						mGroupsId = data.getIntegerArrayListExtra("group_ids");
						object_text.setText(getString(R.string.dynamic_to_group_friends));
						break;
					case 3:
						mFriendsId = data
								.getIntegerArrayListExtra("friends_ids");
						object_text.setText(getString(R.string.dynamic_to_special_friends));
						break;
					}
				}
				break;
			case REQUEST_CODE_VIEW_PHOTO:
				if (data != null) {
					ArrayList<String> paths = data
							.getStringArrayListExtra("data");
					// The viewer returns the photos still kept, so both lists are rebuilt from
					// scratch, starting with a fresh placeholder and capped at nine as in
					// doDraftData.
					list.clear();
					tempList.clear();
					MoxinInfoItem.MXFileItem itemNull = new MoxinInfoItem.MXFileItem();
					list.add(itemNull);
					if (paths != null) {
						for (int i = 0; i < paths.size()
								&& getValidSize() < maxNumsImageLimit; i++) {
							MoxinInfoItem.MXFileItem item = new MoxinInfoItem.MXFileItem();
							item.locPath = paths.get(i);
							list.add(list.size() - 1, item);
							tempList.add(item);
						}
						if (list.size() > maxNumsImageLimit) {
							list.remove(list.size() - 1);
						}
						adapter.notifyDataSetChanged();
					}

					if (canSend()) {
						enableSendButton(true);
					} else {
						enableSendButton(false);
					}
				}
				break;
			// Photos picked in the selector are not added yet; they go to the image filter screen
			// first and return under 1101.
			case 1001:
				if (data != null) {
					ArrayList<String> paths = data
							.getStringArrayListExtra("photoPaths");
					if (paths != null) {
						for (int i = 0; i < paths.size(); i++) {
							System.out.println("Selected Photos:"
									+ paths.get(i));
						}
					}

					// 执行照片编辑
					Intent intent = new Intent(this,
							MXImageFilterActivity.class);
					intent.putStringArrayListExtra("photoPaths", paths);
					startActivityForResult(intent, 1101);
				}
				break;
			// Appends the edited photos before the placeholder until nine are reached; the
			// placeholder is dropped once the list is full.
			case 1101:
				if (data != null) {
					ArrayList<String> paths = data
							.getStringArrayListExtra("photoPaths");
					if (paths != null) {
						for (int i = 0; i < paths.size()
								&& getValidSize() < maxNumsImageLimit; i++) {
							MoxinInfoItem.MXFileItem item = new MoxinInfoItem.MXFileItem();
							item.locPath = paths.get(i);
							list.add(list.size() - 1, item);
							tempList.add(item);
							System.out.println("After Handle Photos:"
									+ paths.get(i));
						}

						if (list.size() > maxNumsImageLimit) {
							list.remove(list.size() - 1);
						}
						adapter.notifyDataSetChanged();
					}

					if (canSend()) {
						enableSendButton(true);
					} else {
						enableSendButton(false);
					}
				}
				break;

			// Location result: missing coordinates default to the application's current ones, and
			// the address label is shown only when it is non-empty and SHOW_LOC is 1.
			case 1111:
				if (data != null) {
					lat = ""
							+ data.getDoubleExtra("LOC_LAT", BaseApplication.getInstance().getLatitude());
					lng = ""
							+ data.getDoubleExtra("LOC_LON", BaseApplication.getInstance().getLongitude());
					addr = data.getStringExtra("LOC_ADDR");
					showLocation=data.getIntExtra("SHOW_LOC",0);
					if((addr !=null &&( addr.length() > 0) )&&  (showLocation == 1)){
					loc_text.setText(addr);
					}else{
					loc_text.setText("");
					}

				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sending needs the text within 500 bytes and either a photo or some text. Empty text and no
	 * photos gives false, 600 bytes with two photos gives false, and empty text with one photo
	 * gives true.
	 */
	private boolean canSend() {
		return !((mNewContent != null && mCurCount > defaultLimitNums) || (!(getValidSize() > 0) && !(mNewContent != null && mCurCount > 0)));
	}

	/**
	 * Counts real photos: the list length, less one when the last entry is the placeholder. [f1,
	 * placeholder] gives 1, nine photos with no placeholder give 9, and an empty list gives 0.
	 */
	private int getValidSize() {
		return list.size() > 0 ? (list.get(list.size() - 1).locPath == null ? (list
				.size() - 1) : list.size()) : 0;
	}

	/**
	 * Text colour and enabled state are always switched together, so a greyed button is also
	 * unclickable.
	 */
	private void enableSendButton(boolean enable) {
		if (enable) {
			send.setTextColor(getResources().getColor(R.color.text_color_title));
			send.setEnabled(true);
		} else {
			send.setTextColor(getResources().getColor(
					R.color.text_color_no_click));
			send.setEnabled(false);
		}
	}

	/**
	 * 从首页动态列表点击转发实体对象数据
	 * 
	 */
	public static class MoxinForwardBean implements Serializable {
		/**
		 * Fixed so a bean serialized into the "ForwardBean" extra reads back as the same class
		 * version.
		 */
		private static final long serialVersionUID = -5863277365784307346L;

		public int id;// 转发动态ID
		public String name;// 转发动态的原用户名
		public String content;// 转发动态的原内容（文本）
		public String image;// 转发动态中的图片如果有的话
		/**
		 * 3 marks a forwarded activity, which shows the activity card and needs the "activityBo"
		 * extra.
		 */
		public int postType;

		public String topicName;
	}
}
