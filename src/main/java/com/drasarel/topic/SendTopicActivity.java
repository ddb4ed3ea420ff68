/*
 * Lets the user write a post of up to 500 GBK bytes, attach up to nine images, choose a location,
 * share targets and an optional topic name, and then publish it. Views are bound by initView and
 * wired by initEvents. initDatas adds a trailing placeholder slot to the image list that the grid
 * shows as an "add" cell. getTopic fills ten radio buttons in a popup with hot topic names.
 * Sending snapshots the form into curItem, uploads the files one at a time through
 * MxUploadFileTasks, and then posts a hand-built JSON body. Success broadcasts, returns RESULT_OK
 * and finishes.
 */
package com.drasarel.topic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.drasarel.community.MoxinDraftActivity;
import com.drasarel.community.SendMoxinImageAdapter;
import com.drasarel.community.ShareAreaActivity;
import com.drasarel.community.ShowDynamicPhoto;
import com.drasarel.community.moxin.db.MoxinDBOperator;
import com.drasarel.community.moxin.db.MoxinInfoItem;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.common.ui.imageProcess.MXImageFilterActivity;
import com.evsarex.common.ui.imageSelector.PhotoWallActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.uploadFile.UploadBean;
import com.evsarex.uploadFile.UploadFileTasks;
import com.evsarex.utils.JsonUtil;
import com.evsarex.utils.MapUtil;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.TextUtils;
import com.evsarex.view.FlowRadioGroup;
import com.evsarex.view.draggrid.MXDragGridView;
import com.vellarex.evsarex.R;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the title bar and the settings rows, and as the item-click
 * listener for the image grid.
 */
public class SendTopicActivity extends DrasarelBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Length of the body text in GBK bytes, not characters: ASCII takes 1 byte and a Chinese
	 * character 2, so "ab中" counts as 4.
	 */
	private int mCurCount = 0;
    /**
     * Byte limit on the body text; canSend disables sending once mCurCount goes above it.
     */
    private final int defaultLimitNums = 500;
    /**
     * Image cap, used both as the selector's limit and as the stop condition when paths are added
     * to list.
     */
    private final int maxNumsImageLimit = 9;
    /**
     * Request code for the ShowDynamicPhoto viewer, which returns the paths that are left after
     * viewing.
     */
    private final int REQUEST_CODE_VIEW_PHOTO = 99;
    private EditText mEdit;
    private TextView mInputNumsTip;
    private TextView send;
    private SendMoxinImageAdapter adapter;
    /**
     * Image slots behind the grid; while fewer than nine images are held, the last entry is a
     * placeholder with null locPath, and getValidSize relies on that layout.
     */
    private List<MoxinInfoItem.MXFileItem> list = new ArrayList<MoxinInfoItem.MXFileItem>();
    
    private CheckBox share_wechat;
    private CheckBox share_moments;
    private CheckBox share_facebook;
    private CheckBox share_twitter;
    private CheckBox share_weibo;
    private TextView loc_text;
    private TextView object_text;
    private TextView draft_nums;
    private RelativeLayout send_moxin_setting_draft;
    private MXDragGridView gridview;
    private BaseDialog mBackDialog;
    /**
     * createData copies this into the post only when isForward is also true.
     */
    private MoxinForwardBean forwardBean;
    private View forward_regoin;
    private View gridview_line;
    private boolean isForward = false;
    /**
     * Location picked by the user under request code 1111; while null, createData falls back to
     * the application's current latitude, longitude and address.
     */
    private String lat = null;
    private String lng = null;
    private String addr = null;
    private MapUtil mapUtil = null;
    public static final int TYPE_DYNAMIC = 1;
	public static final int TYPE_TOPIC = 2;
    /**
     * The fields of this bean are joined with "|" into the post's fcontent by createData.
     */
    public static class MoxinForwardBean implements Serializable {
		private static final long serialVersionUID = -5863277365784307346L;

		public int id;
		public String name;
		public String content;
		public String image;
	}
    /**
     * Only read by initDatas to seed mCurCount; when null the counter starts at 0.
     */
    private String mInParamsContent;
    /**
     * Latest body text, written by Watcher on each edit; it stays null until the user first types.
     */
    private String mNewContent;
    private MXBaseModel<MXBaseBean> model = null;
    private MoxinInfoItem extData;
    private TextView titleText;

    /**
     * Snapshot of the post made at send time; upload callbacks write server URLs into its file
     * items, and getStringParams reads it.
     */
    private MoxinInfoItem curItem = null;

    /**
     * Hot topics from getTopic; entry i belongs to radio button i of topic_rg.
     */
    private List<TopicBean> mDatas = new ArrayList<TopicBean>();
	private RelativeLayout topic_name_rl;
	private TextView topic_name_tv;
    private MXBaseModel<TopicListBean> mTopicListBeanModel = null;
    private MXBaseModel<TopicNameIdBean> mTopicNameIdBeanModel = null;
	private FlowRadioGroup topic_rg;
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
	 * An empty value posts as TYPE_DYNAMIC; any other value posts as TYPE_TOPIC with this name.
	 */
	private String mTopicName = "";
	private PopupWindow mPopup;
	private EditText topic_et;
	private TextView topic_count_tv;
	private TextView ok_tv;
	private ImageView close_iv;
	/**
	 * Records whether the topic counter is currently red, so that its color changes only when the
	 * 28-byte line is crossed.
	 */
	private Boolean isExceed = false;
	/**
	 * Taken from the launching intent; when true the topic is fixed and the choice popup never
	 * opens.
	 */
	private Boolean hasTopic = false;
	
	public static final int REQUEST_CODE_SHARE_AREA = 0;
	/**
	 * Sent as the "type" extra of the success broadcast.
	 */
	public static final int SEND_SUCCESS = -1111;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_moxin);
        // initEvents runs before initDatas, and both use views that initView must already have
        // bound.
        initEvents();
        initDatas();
        mapUtil = new MapUtil(this, this);
        // 创建popupWindow
        View v = LayoutInflater.from(this).inflate(R.layout.popup_choice_topic, null);
        
		// The topic picker spans the full width and wraps its content in height.
		mPopup = new PopupWindow(v,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Undoes the 0.7 dimming that onClick applies when it opens the popup.
		mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		// 背景必须要有，否则无法点击外部时候消失，同时，不能使用setBackgroundColor。建议使用该方式
		mPopup.setBackgroundDrawable(new BitmapDrawable());

		mPopup.setOutsideTouchable(true); // 设置点击外部可以消失

		// Each setSoftInputMode call sets the single mode, so the value passed on the next line is
		// the one in effect.
		mPopup.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The ten buttons show the first ten hot topics once getTopic's response arrives; until
		// then they keep their layout text.
		topic_rg = (FlowRadioGroup) v.findViewById(R.id.topic_rg);
		topic_rb1 = (RadioButton) v.findViewById(R.id.topic_rb1);
		topic_rb2 = (RadioButton) v.findViewById(R.id.topic_rb2);
		topic_rb3 = (RadioButton) v.findViewById(R.id.topic_rb3);
		topic_rb4 = (RadioButton) v.findViewById(R.id.topic_rb4);
		topic_rb5 = (RadioButton) v.findViewById(R.id.topic_rb5);
		topic_rb6 = (RadioButton) v.findViewById(R.id.topic_rb6);
		topic_rb7 = (RadioButton) v.findViewById(R.id.topic_rb7);
		topic_rb8 = (RadioButton) v.findViewById(R.id.topic_rb8);
		topic_rb9 = (RadioButton) v.findViewById(R.id.topic_rb9);
		topic_rb10 = (RadioButton) v.findViewById(R.id.topic_rb10);
        topic_et = (EditText) v.findViewById(R.id.topic_et);
        topic_count_tv = (TextView) v.findViewById(R.id.topic_count_tv);
        ok_tv = (TextView) v.findViewById(R.id.ok_tv);
        close_iv = (ImageView) v.findViewById(R.id.close_iv);
         // 设置按钮的点击事件
        topic_rg.setOnCheckedChangeListener(onCheckedListener);
        
        topic_et.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (event.getKeyCode()==KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}});
        
        // Updates the byte counter and the OK color as the custom topic is typed.
        topic_et.addTextChangedListener(mTextWatcher);

        // On the keyboard's Done key, hides the keyboard and accepts the typed topic only if it is
        // 1 to 28 GBK bytes long, so 14 Chinese characters (28 bytes) pass and 15 (30 bytes) leave
        // the popup open.
        topic_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					
		        	InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
		        	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		        	
		        	String topicTemp = topic_et.getText().toString();
		            try {
						// The same 1 to 28 byte rule that mTextWatcher uses to color the OK
						// button.
						if (topicTemp.toString().getBytes("GBK").length > 0 && topicTemp.toString().getBytes("GBK").length <= 28) {
							mTopicName = topicTemp;
							topic_name_tv.setText(mTopicName);
							mPopup.dismiss();
			                // The topic is not part of canSend, so the button state here depends
			                // only on the text and the images.
			                if (canSend()) {
			                    enableSendButton(true);
			                } else {
			                    enableSendButton(false);
			                }
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Done is consumed even when the topic is rejected.
					return true;
				}
				return false;
			}
		});
        
        // Applies the same acceptance rule as the Done key, but leaves the keyboard as it is.
        ok_tv.setOnClickListener(new View.OnClickListener(){
        	
        	@Override
			public void onClick(View v) {
				String topicTemp = topic_et.getText().toString();
				try {
					if (topicTemp.toString().getBytes("GBK").length > 0 && topicTemp.toString().getBytes("GBK").length <= 28) {
						mTopicName = topicTemp;
						topic_name_tv.setText(mTopicName);
						mPopup.dismiss();
		                if (canSend()) {
		                    enableSendButton(true);
		                } else {
		                    enableSendButton(false);
		                }
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}});
        
        // Closing keeps the previous mTopicName.
        close_iv.setOnClickListener(new View.OnClickListener(){
        	
        	@Override
			public void onClick(View v) {
				mPopup.dismiss();
			}});
        
        // Asynchronous; the radio buttons are relabeled in the callback.
        getTopic();
        
	}
    
    /**
     * Dims the whole activity window behind the popup: 0.7 when it opens and 1 when it is
     * dismissed.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// adapter is assigned in initDatas during onCreate, so it is set by the time this runs.
    	adapter.clearMemory();
    }
    
    /**
	 * 初始化View
	 */
    @Override
	protected void initView() {
		// This screen always shows the topic row and hides the draft row.
		send = (TextView) findViewById(R.id.next);
        loc_text = (TextView) findViewById(R.id.loc_text);
        object_text = (TextView) findViewById(R.id.object_text);
        draft_nums = (TextView) findViewById(R.id.draft_nums);
		mEdit = (EditText) findViewById(R.id.edit);
        mInputNumsTip = (TextView) findViewById(R.id.current_count);
        gridview = (MXDragGridView)findViewById(R.id.gridview);
        share_wechat = (CheckBox) findViewById(R.id.share_wechat);
        share_moments = (CheckBox) findViewById(R.id.share_moments);
        share_facebook = (CheckBox) findViewById(R.id.share_facebook);
        share_twitter = (CheckBox) findViewById(R.id.share_twitter);
        share_weibo = (CheckBox) findViewById(R.id.share_weibo);
        forward_regoin = findViewById(R.id.forward_regoin);
        gridview_line = findViewById(R.id.gridview_line);
        topic_name_rl = (RelativeLayout) findViewById(R.id.topic_name_rl);
        topic_name_tv = (TextView) findViewById(R.id.topic_name_tv);
        send_moxin_setting_draft = (RelativeLayout) findViewById(R.id.send_moxin_setting_draft);

        topic_name_rl.setVisibility(View.VISIBLE);
        send_moxin_setting_draft.setVisibility(View.GONE);

        // Back confirmation: the positive button closes the activity and drops the input; the
        // negative button only closes the dialog.
        mBackDialog = BaseDialog.getDialog(SendTopicActivity.this, getString(R.string.grout_name_edit_title), getString(R.string.grout_name_edit_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }, getString(R.string.grout_name_edit_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
    @Override
    protected void initEvents() {
		// send, mEdit, topic_name_rl and gridview must already be bound by initView, or these
		// calls fail.
		findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.send_moxin_setting_location).setOnClickListener(this);
        findViewById(R.id.send_moxin_setting_object).setOnClickListener(this);
        findViewById(R.id.send_moxin_setting_draft).setOnClickListener(this);
        send.setOnClickListener(this);
        // Watcher keeps mNewContent, mCurCount and the send button in step with the body text.
        mEdit.addTextChangedListener(new Watcher());
        topic_name_rl.setOnClickListener(this);
        gridview.setOnItemClickListener(this);

        ((ScrollView) findViewById(R.id.scrollView)).setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void initDatas() {
        titleText = (TextView)findViewById(R.id.titleText);
        titleText.setText(getString(R.string.topic_send));
        send.setTextColor(getResources().getColor(R.color.text_color_no_click));
        send.setText(getString(R.string.send_dynamic));
        // The send button starts disabled and is only turned on through canSend.
        send.setEnabled(false);

        object_text.setText(getString(R.string.send_dynamic_to_public));
        
        // 添加一张默认图片
        MoxinInfoItem.MXFileItem item = new MoxinInfoItem.MXFileItem();
        // The placeholder has null locPath; onItemClick treats a tap on it as "add images".
        list.add(item);
        adapter = new SendMoxinImageAdapter(this, list);
        gridview.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        if (mInParamsContent != null) {
            try {
                // Counts in GBK bytes, the same unit Watcher uses.
                mCurCount = mInParamsContent.getBytes("GBK").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        mInputNumsTip.setText(mCurCount+"/"+defaultLimitNums);
        
        loc_text.setText(BaseApplication.getInstance().locationAddr);

        // When a topic is preset by the caller, its name is shown and used as is.
        hasTopic = getIntent().getBooleanExtra("hasTopic", false);
        if (hasTopic) {
            mTopicName = getIntent().getStringExtra("topicName");
            topic_name_tv.setText(mTopicName);
            topic_name_rl.setBackgroundResource(R.drawable.bg_topic_2);
        }
    }

    @Override
	protected void onResume() {
		super.onResume();
		
        // Refreshes the draft count each time the activity returns to the foreground.
        List<MoxinInfoItem> datas = MoxinDBOperator.getInstance(this, BaseApplication.getInstance().getSSOUserId()).getMoxinList();
        if (datas != null) {
            draft_nums.setText(""+datas.size());
        }
	}
	
	/**
	 * Shows the loading dialog, then hands off to the upload loop, which ends in sendSuccess or
	 * sendFailed.
	 */
	private void sendMoxin() {
		showLoading();

        // createData adds the entries of list themselves, not copies, to the snapshot's fileDatas.
        curItem = createData();
        uploadFile();
	}
	
	/**
	 * Leaves the activity open with its input intact, so the user can tap send again.
	 */
	private void sendFailed() {
		System.out.println("---------sendFailed");
		dismissLoadingDialog();
		mToastor.showLongToast(getResources().getString(R.string.topic_send_failed));
	}

	/**
	 * Tells listeners through the broadcast and the caller through the "sendSuccess" result extra,
	 * then closes.
	 */
	private void sendSuccess() {
		System.out.println("---------sendSuccess");
		dismissLoadingDialog();
		final Intent intent = new Intent();
		intent.putExtra("sendSuccess", true);
		sendBroadcast(SEND_SUCCESS);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * The broadcast carries the state as "type" and the fixed marker "moxin" as "msg".
	 */
	private void sendBroadcast(int state) {
        Intent itent = new Intent();
        itent.setAction("com.vellarex.evsarex.receiver.sendmessage");
        itent.putExtra("type", state);
        itent.putExtra("msg", "moxin");
        sendBroadcast(itent);
    }

	
	/**
	 * One step of a sequential upload loop: it starts an upload for the first file that has no
	 * URL, and the task's onPostExecute calls back here after each success; once no URL is
	 * missing, the body is posted.
	 */
	private void uploadFile() {
	    if(curItem!=null && !isUploadFinied(curItem.fileDatas)) {
	        String filePath = getUnUploadFile(curItem.fileDatas);
	        if(filePath!=null) {
	            uploadFile(filePath);
	        }
	    } else {
	        doSendMessage();
	    }
	}
	
	/**
	 * fileType and fileClassfycation are fixed values sent with every upload.
	 */
	private void uploadFile(String filePath) {
	    System.out.println("---------uploadFile");
	    Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", BaseApplication.getInstance().getSSOUserId());
        params.put("fileType",  0);
        params.put("fileClassfycation", 10);
        
        MxUploadFileTasks uploadFileTasks = new MxUploadFileTasks(params, "uploadFile", filePath, URLConfig.UP_LOAD);
		uploadFileTasks.execute();
	}

	/**
	 * Returns the local path of the first item whose url is still null, or null if every item has
	 * a URL.
	 */
	private String getUnUploadFile(List<MoxinInfoItem.MXFileItem> list) {
        for(int i=0;i<list.size();i++) {
            if(list.get(i).url==null) {
                return list.get(i).locPath;
            }
        }
        return null;
	}
	
	/**
	 * A null or empty list counts as finished, so a text-only post goes straight to doSendMessage.
	 */
	private boolean isUploadFinied(List<MoxinInfoItem.MXFileItem> list) {
        if(list!=null) {
            for(int i=0;i<list.size();i++) {
                if(list.get(i).url==null) {
                    return false;
                }
            }
            return true;
        }
        return true;
	}
	
    /**
     * Keeps the uploaded path so that the result can be matched back to curItem's file items by
     * locPath.
     */
    class MxUploadFileTasks extends UploadFileTasks {
        private String filePath;
        public MxUploadFileTasks(Map<String, Object> params, String fileKey, String filePath, String url) {
           super(null, params, fileKey, filePath, url);
           this.filePath = filePath;
        }
        
        @Override
        protected void onPostExecute(UploadBean bean) {
        	super.onPostExecute(bean);

        	// One failed upload aborts the whole send; files not yet uploaded stay without a URL.
        	if (bean.isResult()) {
	        	String imageUrl = bean.getData();
		        if (curItem != null) {
		            for(int i=0;i<curItem.fileDatas.size();i++) {
		                // Every item with this path gets the URL, so two entries with the same
		                // path share one upload.
		                if(filePath.equals(curItem.fileDatas.get(i).locPath)) {
		                    curItem.fileDatas.get(i).url = imageUrl;
		                }
		            }
		            // Continues the loop with the next file that has no URL.
		            uploadFile();
		        }
        	} else {
        		sendFailed();
        	}
        }
    }
	
	private void doSendMessage() {
	    System.out.println("---------sendMoxinBody");
	    
        // The model is created on first send and reused on later attempts.
        if(model==null) {
            model = new MXBaseModel<MXBaseBean>(getApplicationContext(), MXBaseBean.class);
        }
        String params = getStringParams();
        model.httpPostRequest(1, URLConfig.SEND_MOXIN, params, new MXRequestCallBack(){
            @Override
            public void receive(int httpStatusCode, Object data) {
                // Success needs HTTP 200, an MXBaseBean response and a true result; every other
                // outcome goes to sendFailed.
                if (httpStatusCode == HttpURLConnection.HTTP_OK) {
                    if (data != null && data instanceof MXBaseBean) {
                        MXBaseBean bean = (MXBaseBean) data;

                        if (bean.isResult()) {
                        	sendSuccess();
                        }
                        else {
                        	sendFailed();
                        }
                    } else {
                        sendFailed();
                    }

                } else {
                	sendFailed();
                }
            }
        });
	}
	
    /**
     * Builds the post body by hand. Content, address and topic name go through
     * JsonUtil.escapeJson, and all values are sent as JSON strings.
     */
    private String getStringParams() {
        // For text "hi" with no topic, forward or images, this yields
        // {"content":"hi","type":"0","latitude":"…","longitude":"…","address":"…","area":"…","postType":"1","topicName":"","topicId":"","forwardId":"0","postResourceVo":[]}.
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("{");

        sBuffer.append("\"content\":\"");
        sBuffer.append(curItem.content != null ? JsonUtil.escapeJson(curItem.content) : "");
        sBuffer.append("\",");
        
        // Each field before postResourceVo ends with a comma, because postResourceVo is always
        // emitted last.
        sBuffer.append("\"type\":\"0\",");
        
        sBuffer.append("\"latitude\":\"");
        sBuffer.append(curItem.lat!=null ? curItem.lat  : "");
        sBuffer.append("\",");
        
        sBuffer.append("\"longitude\":\"");
        sBuffer.append(curItem.lng!=null ? curItem.lng : "");
        sBuffer.append("\",");
        
        sBuffer.append("\"address\":\"");
        sBuffer.append(curItem.addr!=null ? JsonUtil.escapeJson(curItem.addr) : "");
        sBuffer.append("\",");
        
        sBuffer.append("\"area\":\"");
        sBuffer.append(BaseApplication.getInstance().getCityCode());
        sBuffer.append("\",");
        
        // A named topic is sent as postType 2 with topicId "0"; otherwise the post is postType 1
        // with an empty name and id.
        if (mTopicName != null && ! mTopicName.equals("")) {
        	sBuffer.append("\"postType\":\"");
        	sBuffer.append(TYPE_TOPIC);
        	sBuffer.append("\",");
        	sBuffer.append("\"topicName\":\"");
        	sBuffer.append(JsonUtil.escapeJson(mTopicName));
        	sBuffer.append("\",");
        	sBuffer.append("\"topicId\":\"");
        	sBuffer.append("0");
        	sBuffer.append("\",");
        } else {
        	sBuffer.append("\"postType\":\"");
        	sBuffer.append(TYPE_DYNAMIC);
        	sBuffer.append("\",");
        	sBuffer.append("\"topicName\":\"");
        	sBuffer.append("");
        	sBuffer.append("\",");
        	sBuffer.append("\"topicId\":\"");
        	sBuffer.append("");
        	sBuffer.append("\",");
        }
        
        // Only a positive forwardId is sent as is; anything else is sent as "0".
        if (curItem.forwardId>0) {
            sBuffer.append("\"forwardId\":\"");
            sBuffer.append(curItem.forwardId);
            sBuffer.append("\",");
        } else {
            sBuffer.append("\"forwardId\":\"0\",");
        }

        // Each uploaded URL becomes an object {"resourceValue": url} in the array.
        if(curItem.fileDatas.size()>0) {
            sBuffer.append("\"postResourceVo\":[");
            for (int i = 0; i < curItem.fileDatas.size(); i++) {
            	MoxinInfoItem.MXFileItem item = curItem.fileDatas.get(i);
                if(item.url!=null && item.url.length()>0) {
                    sBuffer.append("{\"resourceValue\":\"");
                    sBuffer.append(item.url);
                    sBuffer.append("\"}");
                }
                if(i<curItem.fileDatas.size()-1)
                    sBuffer.append(",");
            }
            sBuffer.append("]");
        } else {
            sBuffer.append("\"postResourceVo\":[]");
        }
        sBuffer.append("}");
        return sBuffer.toString();
    }
    
    private MoxinInfoItem createData() {
        MoxinInfoItem item = new MoxinInfoItem();
        // uid and time both come from the clock at send time.
        item.uid = ""+System.currentTimeMillis();
        item.time = System.currentTimeMillis();
        item.type = 0;
        if(lat!=null)
            item.lat = lat;
        else
            item.lat = ""+BaseApplication.getInstance().getLatitude();
        
        if(lng!=null)
            item.lng = lng;
        else
            item.lng = ""+BaseApplication.getInstance().getLongitude();
        
        if(addr!=null)
            item.addr = addr;
        else
            item.addr = BaseApplication.getInstance().locationAddr;
        
        item.content = mNewContent;
        // Only real images are taken; the placeholder has no locPath.
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).locPath!=null) {
                item.fileDatas.add(list.get(i));
            }
        }
        // The forward text is built as name|content|image.
        if (isForward && forwardBean!=null) {
            item.forwardId = forwardBean.id;
            item.fcontent += forwardBean.name;
            item.fcontent += "|";
            item.fcontent += forwardBean.content;
            item.fcontent += "|";
            item.fcontent += forwardBean.image;
        }
        item.changeFromat();
        // Share flags are set after changeFromat.
        item.shares = getShareTo();
        return item;
    }
    
    /**
     * Builds five 1/0 flags joined by "|" in the fixed order wechat, moments, facebook, twitter,
     * weibo; with only moments and weibo checked the result is "0|1|0|0|1".
     */
    private String getShareTo() {
        String shareTo = "";
        shareTo += (share_wechat.isChecked()? 1 : 0) + "|";
        shareTo += (share_moments.isChecked()? 1 : 0) + "|";
        shareTo += (share_facebook.isChecked()? 1 : 0) + "|";
        shareTo += (share_twitter.isChecked()? 1 : 0) + "|";
        shareTo += (share_weibo.isChecked()? 1 : 0);
        return shareTo;
    }
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
            // Asks for confirmation only when there is text or at least one image.
            if ((mNewContent!=null && mNewContent.length()>0) || getValidSize()>0) {
                mBackDialog.show();
            } else {
                finish();
            }
			break;
        case R.id.topic_name_rl:
        	// A preset topic cannot be changed; otherwise each tap toggles the popup.
        	if (!hasTopic) {
        		// Making the popup focusable lets its EditText receive keyboard input.
        		mPopup.setFocusable(true);
				if (mPopup.isShowing()) {
					mPopup.dismiss();
				} else {
					// Each opening starts with an empty custom topic.
					topic_et.setText("");
					backgroundAlpha(0.7f);
					// Offsets the popup by the full screen height, which pushes it to the bottom
					// of the window.
					mPopup.showAtLocation(view,
							Gravity.NO_GRAVITY, 0,
							ShowUtil.getScreenSize(this, ShowUtil.ScreenEnum.HEIGHT));
				}
        	}
            break;
        case R.id.send_moxin_setting_location:
            openMap();
            break;
        case R.id.send_moxin_setting_object:
            Intent intent = new Intent(this, ShareAreaActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SHARE_AREA);
            break;
        case R.id.send_moxin_setting_draft:
            startActivity(MoxinDraftActivity.class);
            break;
            
		case R.id.next:
            // This button is enabled only while canSend holds.
            sendMoxin();
			break;
		default:
			break;
		}
	}

    /**
     * Maps the checked button back to its index in the group and takes mDatas at that index as the
     * topic; a button with no loaded topic is unchecked and ignored.
     */
    private FlowRadioGroup.OnCheckedChangeListener onCheckedListener = new FlowRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(FlowRadioGroup group, int checkedId) {

            for (int i = 0; i < group.getRadioButtonCount(); i++) {
                final RadioButton rb = group.getRadioButton(i);
                if (checkedId == rb.getId()) {
                    System.out.println("checkedId========"+checkedId);
                    System.out.println("i========"+i);
                    if (i >= mDatas.size()) {
                        rb.setChecked(false);
                        return;
                    }
                    mTopicName = mDatas.get(i).getTopicName();
                    topic_name_tv.setText(mTopicName);
                    mPopup.dismiss();
                    // Unchecking right away lets the same button report a change on a later tap,
                    // since the group only reports changes.
                    rb.setChecked(false);
                    if (canSend()) {
                        enableSendButton(true);
                    } else {
                        enableSendButton(false);
                    }
                    return;
                }
            }
        }

    };
    
    /**
     * Requests page 1 of hot topics for the current country and city, appends them to mDatas, and
     * labels up to ten buttons as "#name#"; an entry with a null or empty name leaves its button's
     * text as it was.
     */
    private void getTopic() {
    	HashMap<String, Object> hm = new HashMap<String, Object>();
    	hm.put("countryCode", BaseApplication.getInstance().getCountryCode());
		hm.put("cityId", BaseApplication.getInstance().getCityCode());
		hm.put("pageIndex", "1");

		if (mTopicListBeanModel == null) {
			mTopicListBeanModel = new MXBaseModel<TopicListBean>(this,
					TopicListBean.class);
		}
		mTopicListBeanModel.httpJsonRequest(0,
				String.format(URLConfig.HOT_TOPIC), (Map) hm,
				new MXRequestCallBack() {

					@Override
					public void receive(int httpStatusCode, Object data) {
						if (data != null && data instanceof TopicListBean) {
							TopicListBean topicList = (TopicListBean) data;

							if (topicList.isResult()) {

								mDatas.addAll(topicList.getData().getList());
								if (mDatas.size()>0 && mDatas.get(0).getTopicName()!=null && !mDatas.get(0).getTopicName().equals("")) {
									topic_rb1.setText("#" + mDatas.get(0).getTopicName() + "#");
								}
								if (mDatas.size()>1 && mDatas.get(1).getTopicName()!=null && !mDatas.get(1).getTopicName().equals("")) {
									topic_rb2.setText("#" + mDatas.get(1).getTopicName() + "#");
								}
								if (mDatas.size()>2 && mDatas.get(2).getTopicName()!=null && !mDatas.get(2).getTopicName().equals("")) {
									topic_rb3.setText("#" + mDatas.get(2).getTopicName() + "#");
								}
								if (mDatas.size()>3 && mDatas.get(3).getTopicName()!=null && !mDatas.get(3).getTopicName().equals("")) {
									topic_rb4.setText("#" + mDatas.get(3).getTopicName() + "#");
								}
								if (mDatas.size()>4 && mDatas.get(4).getTopicName()!=null && !mDatas.get(4).getTopicName().equals("")) {
									topic_rb5.setText("#" + mDatas.get(4).getTopicName() + "#");
								}
								if (mDatas.size()>5 && mDatas.get(5).getTopicName()!=null && !mDatas.get(5).getTopicName().equals("")) {
									topic_rb6.setText("#" + mDatas.get(5).getTopicName() + "#");
								}
								if (mDatas.size()>6 && mDatas.get(6).getTopicName()!=null && !mDatas.get(6).getTopicName().equals("")) {
									topic_rb7.setText("#" + mDatas.get(6).getTopicName() + "#");
								}
								if (mDatas.size()>7 && mDatas.get(7).getTopicName()!=null && !mDatas.get(7).getTopicName().equals("")) {
									topic_rb8.setText("#" + mDatas.get(7).getTopicName() + "#");
								}
								if (mDatas.size()>8 && mDatas.get(8).getTopicName()!=null && !mDatas.get(8).getTopicName().equals("")) {
									topic_rb9.setText("#" + mDatas.get(8).getTopicName() + "#");
								}
								if (mDatas.size()>9 && mDatas.get(9).getTopicName()!=null && !mDatas.get(9).getTopicName().equals("")) {
									topic_rb10.setText("#" + mDatas.get(9).getTopicName() + "#");
								}
							    
							}

						} else {

							// A failure response is accepted but changes nothing on screen.
							if (data != null && data instanceof MXBaseBean) {


								}

						}
					}
				});
    }
    
    private void openMap() {
    	mapUtil.openMap();
    }
    
    /**
     * The selector is always allowed nine picks; the 1101 handler then stops adding once nine
     * images are held.
     */
    private void startImageSelector() {
    	Intent intent = new Intent(this, PhotoWallActivity.class);
    	intent.putExtra("isShowRecently", true);
    	intent.putExtra("maxRecentlyShowNum", 100);
    	intent.putExtra("maxSelectedNum", maxNumsImageLimit);
    	startActivityForResult(intent, 1001);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Because the placeholder is always last, a tapped image's position equals its index in
        // the path list that startPhotoView builds.
        if(position<list.size()) {
        	MoxinInfoItem.MXFileItem item = list.get(position);
            if(item.locPath==null) {
                startImageSelector();
            } else {
                startPhotoView(position);
            }
        }
    }
    
    /**
     * Collects the local paths in grid order and opens the viewer at pos.
     */
    private void startPhotoView(int pos) {
        ArrayList<String> data = new ArrayList<String>();
        for(int i=0;i<list.size();i++) {
            if(list.get(i).locPath!=null) {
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
        // Only results returned with RESULT_OK are handled.
        if(resultCode==RESULT_OK) {
            switch(requestCode) {
            // The viewer returns the paths that are left, so list is rebuilt from scratch: a
            // placeholder first, then each path inserted before it.
            case REQUEST_CODE_VIEW_PHOTO:
                if(data!=null) {
                    ArrayList<String> paths = data.getStringArrayListExtra("data");

                    list.clear();
                    MoxinInfoItem.MXFileItem itemNull = new MoxinInfoItem.MXFileItem();
                    list.add(itemNull);

                    if(paths!=null) {
                        // getValidSize is the number of images so far, so at most nine are added.
                        for(int i=0;i<paths.size() && getValidSize()<maxNumsImageLimit;i++) {
                            MoxinInfoItem.MXFileItem item = new MoxinInfoItem.MXFileItem();
                            item.locPath = paths.get(i);
                            list.add(list.size()-1, item);
                        }
                        // Reaching nine images makes the size 10, so the placeholder is dropped
                        // and the grid shows no add cell.
                        if(list.size()>maxNumsImageLimit) {
                            list.remove(list.size()-1);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            // Selected photos go on to the filter screen, whose result comes back as 1101.
            case 1001:
                if(data!=null) {
                    ArrayList<String> paths = data.getStringArrayListExtra("photoPaths");
                    if (paths!=null) {
                        for (int i=0;i<paths.size(); i++) {
                            System.out.println("Selected Photos:" + paths.get(i));
                        }
                    }
                    Intent intent = new Intent(this, MXImageFilterActivity.class);
                    intent.putStringArrayListExtra("photoPaths", paths);
                    startActivityForResult(intent, 1101);
                }
                break;
                
            case 1101:
                if(data!=null) {
                    ArrayList<String> paths = data.getStringArrayListExtra("photoPaths");
                    if(paths!=null) {
                        // Appends the edited paths before the placeholder; with 3 images held and
                        // 8 returned, 6 are added to reach nine, and the placeholder is then
                        // removed.
                        for(int i=0;i<paths.size() && getValidSize()<maxNumsImageLimit;i++) {
                            MoxinInfoItem.MXFileItem item = new MoxinInfoItem.MXFileItem();
                            item.locPath = paths.get(i);
                            list.add(list.size()-1, item);
                            System.out.println("After Handle Photos:" + paths.get(i));
                        }
                        if(list.size()>maxNumsImageLimit) {
                            list.remove(list.size()-1);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // New images can make an empty post sendable.
                    if (canSend()) {
                        enableSendButton(true);
                    } else {
                        enableSendButton(false);
                    }
                }
                break;
            // Location result; loc_text changes only when a non-empty address is returned.
            case 1111:
                if(data!=null) {
                    lat = data.getStringExtra("LOC_LAT");
                    lng = data.getStringExtra("LOC_LON");
                    addr = data.getStringExtra("LOC_ADDR");
                    if(addr!=null && addr.length()>0)
                        loc_text.setText(addr);
                }
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Tracks the body text: it saves the text and its GBK byte count, colors the count red when it
     * passes 500, and rechecks the send button.
     */
    private class Watcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Shows the count from before the edit; onTextChanged then replaces it.
            mInputNumsTip.setText(mCurCount + "/" + defaultLimitNums);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mNewContent = s.toString();

            try {
                // 250 Chinese characters give exactly 500 bytes and stay grey; 251 give 502 and
                // turn red.
                mCurCount = s.toString().getBytes("GBK").length;

                mInputNumsTip.setText(mCurCount + "/" + defaultLimitNums);
                if (mCurCount > defaultLimitNums) {
                    // Colors only the part before "/" in the counter.
                    TextUtils.setTextColor(mInputNumsTip, 0, mInputNumsTip.getText().toString().indexOf("/"), getApplicationContext().getResources().getColor(R.color.color_1));
                } else {
                    mInputNumsTip.setTextColor(getApplicationContext().getResources().getColor(R.color.text_color_no_click));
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

    }

    /**
     * Counter for the custom topic field: the text is captured in onTextChanged and measured in
     * afterTextChanged, which follows it for the same edit.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        	System.out.println("afterTextChanged");
            try {
            	topic_count_tv.setText(temp.toString().getBytes("GBK").length + "");
            	// More than 28 GBK bytes turns the counter red; going back under the limit
            	// restores grey, and isExceed prevents repeated recoloring.
            	if(temp.toString().getBytes("GBK").length > 28 ){
            		if (!isExceed) {
                    	isExceed = true;
                    	topic_count_tv.setTextColor(Color.parseColor("#FF0000"));
                    }
            	} else {
            		if (isExceed) {
                    	isExceed = false;
                    	topic_count_tv.setTextColor(Color.parseColor("#CCCCCC"));
                    }
            	}
            	// The OK button looks active only for 1 to 28 bytes, the same range its click
            	// handler accepts.
            	if(temp.toString().getBytes("GBK").length <= 28 && temp.toString().getBytes("GBK").length > 0){
            		ok_tv.setTextColor(Color.parseColor("#8963c8"));
            	} else {
            		ok_tv.setTextColor(Color.parseColor("#CCCCCC"));
            	}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        }
    };

    /**
     * Sending is blocked when the text is over 500 bytes, or when there are no images and no text.
     * With no images and empty text it returns false; with one image and no text it returns true;
     * at 600 bytes it returns false even with images.
     */
    private boolean canSend() {
        if ((mNewContent!=null && mCurCount>defaultLimitNums) ||
                (getValidSize()<=0 && (mNewContent==null || mCurCount<=0))) {
            return false;
        }
        return true;
    }
    
    /**
     * Counts real images by leaving out a trailing placeholder: [img, img, placeholder] gives 2,
     * nine images with no placeholder give 9, and an empty list gives 0.
     */
    private int getValidSize() {
        return list.size()>0 ? ((list.get(list.size()-1).locPath==null)?(list.size()-1) : list.size()) : 0;
    }

    /**
     * Sets the color and the clickable state of the send button together, so its look always
     * matches whether it can be used.
     */
    private void enableSendButton(boolean enable) {
        if (enable) {
            send.setTextColor(getResources().getColor(R.color.text_color_title));
            send.setEnabled(true);
        } else {
            send.setTextColor(getResources().getColor(R.color.text_color_no_click));
            send.setEnabled(false);
        }
    }

}
