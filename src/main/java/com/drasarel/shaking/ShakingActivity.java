/*
 * Runs the shake-to-win screen. MXShakeBallView reports a shake through shakingEnough, which
 * throttles it and sends a location request signed with an MD5 MAC. On a prize, the result becomes
 * a gift, coupon or topic dialog, or it opens ShakingContentActivity. A scrolling ticker shows up
 * to ten play messages, kept as one separator-joined preference string and filled from the server
 * or from broadcasts. Two flags gate shakes: requestPrize blocks them while a request is in
 * flight, and isShowDialog blocks them while a dialog or the content page is up. The ball view's
 * listener is registered in onResume and removed in onPause, and onDestroy cancels requests and
 * releases sounds and images.
 */
package com.drasarel.shaking;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.card.CardActivity;
import com.drasarel.shaking.ball.MXShakeBallView;
import com.drasarel.shaking.bean.PlayMessageBean;
import com.drasarel.shaking.bean.ShakingGiftsBean;
import com.drasarel.shaking.bean.ShakingPeopleBean;
import com.drasarel.shaking.bean.ShakingTokenBean;
import com.drasarel.shaking.db.ShakingDBOperator;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.common.ui.imageProcess.utils.MXImageLoader;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.log.EvsaRexLog;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.MD5Util;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 摇一摇画面
 * 
 */
public class ShakingActivity extends DrasarelBaseActivity implements View.OnClickListener, MXShakeBallView.OnShakingEnoughtListener {

	/**
	 * Log tag used for every EvsaRexLog call in this class.
	 */
	private static final String TAG= "ShakingActivity";
	/**********注意：每次发消息和接收消息都要分割字符串   以便单独获取消息数据 **********/
	private static final String splitString = "    ";//4个空格

	/**摇一摇请求间隔的时间**/
	public static final long REQUEST_INTERVAL_TIME = 3000;
	
	/**
	 * Request code for ShakingContentActivity; onActivityResult clears isShowDialog when that page
	 * returns, whatever its result code.
	 */
	private final static int REQUEST_CODE_SHAKING_CONTENT = 0;
	
	/**
	 * Broadcast action the receiver is registered for in initEvents.
	 */
	public static final String ACTION_UPDATE_PLAY_MESSAGE = "action_update_play_message";
	/**
	 * Intent extra holding the new ticker text; the receiver prepends it through saveMessage.
	 */
	public static final String NEW_PLAY_MESSAGE="new_play_message";

	/**
	 * Type stamped on every friend entry before it is saved in goToShakingContentActivity.
	 */
	public static final int TYPE_PEOPLE = 3;

	/**返回**/
	private ImageView mBack;
	
	/**摇到礼品记录**/
	private TextView mShakeRecord;
	
	/**新消息通知**/
	private AutoScrollTextView mPlayMsgTv;
	
	/**口袋**/
	private TextView mShakingPocket; 
	/**
	 * Holds the ball view, which is built in code in initEvents rather than inflated from the
	 * layout.
	 */
	private LinearLayout mBallContainer;
	/**
	 * Shake detector that calls shakingEnough on this activity; its thread is stopped before
	 * leaving for another screen, and its listener is unregistered on pause.
	 */
	private MXShakeBallView mBallView;
	
	/**
	 * Plays the start sound on an accepted shake and the end sound when a prize result is handled;
	 * released in onDestroy.
	 */
	private SoundPool soundPool;
	private int startSoundId;
	private int endSoundId;
	/**
	 * System-stream volume and its maximum, read once in initEvents; their ratio is the playback
	 * volume, so volume changes made later are not picked up here.
	 */
	private int currentVol;
	private int maxVol;
	/**
	 * Vibrates 500 ms on each accepted shake; cancelled in onDestroy.
	 */
	private Vibrator vibrator;
	
	/**
	 * Database for the current SSO user; gifts, coupons and friend entries are stored here before
	 * they are shown.
	 */
	private ShakingDBOperator mDbHelper;
	
	/**防止短时间多次请求**/
	private boolean requestPrize = false;
	
	/**提示框是否已显示**/
	private boolean isShowDialog = false;

	/**
	 * Last result dialog shown, kept so isDismissShowDialog and onDestroy can act on it.
	 */
	private Dialog mDialog;

	/**
	 * Time the last showing result dialog was handled by a shake; it starts at 0, so the first
	 * check always sees more than 3 seconds.
	 */
	private long lastShowTime = 0;
	/**
	 * Time of the last shake that passed the REQUEST_INTERVAL_TIME throttle; starting at 0 lets
	 * the first shake through.
	 */
	private long lastRequestTime = 0;

	/** 带token的摇一摇活动入口类 **/
	private MXBaseModel<ShakingGiftsBean> shakingModel;
	/**
	 * Request models are cancelled and cleared in onDestroy.
	 */
	private MXBaseModel<PlayMessageBean> messageModel;
	private MXBaseModel<ShakingTokenBean> tokenModel;

	/**
	 * Offers to open location settings when GPS is off; it is shown at start and on shakes while
	 * gpsEnabled is false.
	 */
	private BaseDialog gpsTipsDialog;
	private LocationManager mLocationManager;
	/**
	 * Cached GPS provider state, re-read in onResume and after returning from settings; while it
	 * is false, shakes send 0 for both coordinates.
	 */
	private boolean gpsEnabled;

	/**引导等待跳转到选择位置页面的tag**/
	protected static final int REQUEST_CODE_OPEN_GPS = 1;
	/**
	 * Loader handed to topic dialogs; its memory cache is cleared in onDestroy.
	 */
	private MXImageLoader imageLoader = null;
	
	/**
	 * Order matters here. initTipsDialog sets up the location manager, gpsEnabled and
	 * gpsTipsDialog that CheckGpsEnable reads. initPlayMessage needs mPlayMsgTv, which only
	 * initView assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shaking);
		imageLoader = new MXImageLoader();
		initPlayMessage();
		initTipsDialog();
		CheckGpsEnable();
		
		// initEvents creates mBallView, which the GPS dialog's open button stops; that button can
		// only be pressed after onCreate returns.
		initEvents();
	}

	/**
	 * A preference flag picks the source: when set, messages come from the server; otherwise the
	 * cached joined string is shown as it is.
	 */
	private void initPlayMessage() {
		boolean getFromServer = mHelper.getBoolean("if_get_shaking_play_message");
		if (getFromServer) {
			getPlayMessageFromServer();
		} else {
			String playMessage = mHelper.getString("shaking_play_message");
			resetMessage(playMessage);
		}
	}

	/**
	 * Replaces the whole ticker with the given joined string and restarts scrolling.
	 */
	private void resetMessage(String msg) {
		mPlayMsgTv.clearText();
		mPlayMsgTv.addText(msg);
		mPlayMsgTv.startScroll();
	}

	/**
	 * Posts the city code to the message endpoint on the host stored as the shaking domain. On
	 * success the list goes through saveMessages; on any other response the ticker is emptied and
	 * an error toast is shown.
	 */
	private void getPlayMessageFromServer() {
		messageModel = new MXBaseModel<PlayMessageBean>(this, PlayMessageBean.class);
		Map<String, Object> mParams = new HashMap<String, Object>();
		
		String cityCode = mHelper.getString("shaking_city_code");
		String domain = mHelper.getString("shaking_domain");
		mParams.put("cityInternalCode", cityCode);
		String url = String.format("http://%s/mo_shake/m2/shake/message", domain);
		messageModel.httpJsonRequest(0, url, mParams, new MXRequestCallBack() {
					@Override
					public void receive(int httpStatusCode, Object data) {
						if (data != null && data instanceof PlayMessageBean) {
							PlayMessageBean bean = (PlayMessageBean) data;
							List<String> playMessages = bean.getData();
							saveMessages(playMessages);
						} else {
							resetMessage("");
							ShowUtil.showHttpRequestErrorResutToast(ShakingActivity.this, httpStatusCode, data);
						}
					}

				});
	}

	/**
	 * Reverses the server list, keeps the first ten, joins them with four spaces, stores the
	 * result and shows it. For example, [a, b, c] becomes "c    b    a". With twelve items, the
	 * first two sent by the server are dropped after reversing. A null list leaves the stored and
	 * shown text unchanged.
	 */
	protected void saveMessages(List<String> playMessages) {
		if (playMessages != null) {
			List<String> msgLists = new ArrayList<String>();
			for (int i = 0; i < playMessages.size(); i++) {
				msgLists.add(0, playMessages.get(i));
			}
			if(msgLists.size()>10){
				msgLists=msgLists.subList(0, 10);
			}
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < msgLists.size(); i++) {
				if (i != msgLists.size() - 1) {
					builder.append(msgLists.get(i)).append(splitString);
				} else {
					builder.append(msgLists.get(i));
				}
			}
			String newMsgs = builder.toString();
			mHelper.put("shaking_play_message", newMsgs);
			resetMessage(newMsgs);
		}
	}

	/**
	 * Prepends one message to the stored list and keeps at most ten. For example, stored "x    y"
	 * plus z gives "z    x    y". If ten were already stored, the oldest, last entry falls off. An
	 * empty stored string yields just the new message.
	 */
	protected void saveMessage(String message) {
		String messages = mHelper.getString("shaking_play_message");
		List<String> msgLists = new ArrayList<String>();
		if (!TextUtils.isEmpty(messages)) {
			// String.split takes a regex, but four plain spaces match literally; a message that
			// itself contains four spaces in a row comes back as several entries.
			if (messages.contains(splitString)) {
				String[] msgs = messages.split(splitString);
				for (int i = 0; i < msgs.length; i++) {
					msgLists.add(msgs[i]);
				}
			} else {
				msgLists.add(messages);
			}
		}
		msgLists.add(0, message);
		if(msgLists.size()>10){
			msgLists=msgLists.subList(0, 10);
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < msgLists.size(); i++) {
			if (i != msgLists.size() - 1) {
				builder.append(msgLists.get(i)).append(splitString);
			} else {
				builder.append(msgLists.get(i));
			}
		}
		String newMsgs = builder.toString();
		mHelper.put("shaking_play_message", newMsgs);
		resetMessage(newMsgs);
	}

	/**
	 * Shows the first-run tips dialog only once, marking that in preferences, and builds the GPS
	 * prompt. It also reads the GPS provider state, so it must run before CheckGpsEnable.
	 */
	private void initTipsDialog() {
		boolean showProductPage = mHelper.getBoolean("show_product_page");
		if (!showProductPage) {
			ShakingTipsDialog dialog = new ShakingTipsDialog(ShakingActivity.this);
			dialog.show();
			// Blocks prize requests until the tips dialog is dismissed.
			isShowDialog = true;
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					isShowDialog = false;
				}
			});
			mHelper.put("show_product_page", true);

		}

		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		
		gpsTipsDialog = new BaseDialog(this);
		gpsTipsDialog.setTitle(getString(R.string.shaking_cannot_get_location));
		gpsTipsDialog.setMessage(getString(R.string.shaking_cannot_get_location_tips));
		gpsTipsDialog.setButton1(getString(R.string.shaking_location_next_time),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						gpsTipsDialog.dismiss();
					}
				});
		gpsTipsDialog.setButton2(getString(R.string.shaking_location_open),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stops the ball thread before leaving; when settings return with
						// REQUEST_CODE_OPEN_GPS, onActivityResult re-reads GPS state.
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						mBallView.stopThread();
						startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
						gpsTipsDialog.dismiss();
					}
				});
		// Any dismissal of the GPS prompt, including through either button, clears the flag so
		// shakes can request again.
		gpsTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				isShowDialog = false;
			}
		});
		gpsTipsDialog.setButton1Background(R.drawable.bg_button_dialog_1);
		gpsTipsDialog.setButton2Background(R.drawable.bg_button_dialog_2);
	}

	/**
	 * Called once from onCreate, after initTipsDialog has set gpsEnabled and created the dialog.
	 */
	private void CheckGpsEnable() {
		if (!gpsEnabled) {
			gpsTipsDialog.show();
		}
	}

	@Override
	protected void initView() {
		mBack = (ImageView) findViewById(R.id.back);
		mShakeRecord = (TextView) findViewById(R.id.next);
		mPlayMsgTv = (AutoScrollTextView) findViewById(R.id.shaking_play_msg_tv);
		mShakingPocket = (TextView) findViewById(R.id.shaking_pocket);
		mBallContainer = (LinearLayout) findViewById(R.id.shaking_ball_container);
	}

	@Override
	protected void initEvents() {
		IntentFilter filter = new IntentFilter(ACTION_UPDATE_PLAY_MESSAGE);
		registerReceiver(receiver, filter);
		String userId = BaseApplication.getInstance().getSSOUserId();
		mDbHelper = ShakingDBOperator.getInstance(ShakingActivity.this, userId);
		
		mBack.setOnClickListener(this);
		mShakeRecord.setOnClickListener(this);
		mShakingPocket.setOnClickListener(this);

		// The bitmap goes to the ball view, whose recycleBitmap is called in onDestroy.
		Bitmap ballBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.shaking_ball_08);
		mBallView = new MXShakeBallView(this, ballBitmap, this);
		mBallContainer.addView(mBallView);
				
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		vibrator= (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);//获得系统震动服务 
		// 第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
		/**
		 * 第一参数是Context 第二参数是资源Id 第三个参数是优先级
		 */
		startSoundId = soundPool.load(this, R.raw.shaking_01, 100);
		endSoundId = soundPool.load(this, R.raw.shaking_02, 100);
		// 返回当前AudioManager对象的音量值
		 currentVol = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
		 maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
		    if (mBallView != null) {
                mBallView.exit();
            }
			finish();
			break;
		case R.id.next:
			mBallView.stopThread();
			startActivity(ShakingRecordActivity.class);
			break;
		case R.id.shaking_pocket:
			 //我的钱包
			mBallView.stopThread();
			startActivity(CardActivity.class);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void shakingEnough() {
		long currentRequestTime = System.currentTimeMillis();
		
		if (currentRequestTime - lastRequestTime>= REQUEST_INTERVAL_TIME) {
			lastRequestTime=currentRequestTime;
			// A dialog handled here resets isShowDialog, so this same shake can send a new
			// request.
			isDismissShowDialog();
			double longitude=0;
			double latitude=0;
			// With GPS off, the coordinates stay 0 and the prompt is shown; setting isShowDialog
			// then skips the request below.
			if(!gpsEnabled){
				if (gpsTipsDialog != null && !gpsTipsDialog.isShowing()) {
					gpsTipsDialog.show();
					isShowDialog = true;
				}
			}else{
				longitude = BaseApplication.getInstance().getLongitude();
				latitude= BaseApplication.getInstance().getLatitude();
				EvsaRexLog.i(TAG, "ShakingActivity longitude: "+longitude+",  latitude"+latitude);
			}
			
			if(!requestPrize&&!isShowDialog){
				/** 调用摇一摇接口 **/
				EvsaRexLog.i(TAG, "调用摇一摇接口------------------>");
				// Volume is current over maximum system volume, cast to float first so 5 of 7
				// gives about 0.71 rather than integer 0; a rate of 1.5 plays the clip faster.
				soundPool.play(startSoundId, (float) currentVol / maxVol, (float) currentVol / maxVol, 1, 0, 1.5f);
				vibrator.vibrate(500);// 震动 （单位毫秒）
				// Set before sending and cleared first thing in the callback, so further shakes
				// during the request are ignored.
				requestPrize=true;
				
				if(shakingModel==null){
					shakingModel = new MXBaseModel<ShakingGiftsBean>(this,ShakingGiftsBean.class);
				}	
				String token = mHelper.getString("shaking_token");
				String cityCode = mHelper.getString("shaking_city_code");
				String userId = BaseApplication.getInstance().getSSOUserId();
				EvsaRexLog.i(TAG, "ShakingActivity  cityCode: "
						+ cityCode + ",  userId: " + userId);
				Map<String, Object> mParams = new HashMap<String, Object>();
				mParams.put("longitude", longitude);
				mParams.put("latitude", latitude);
				mParams.put("cityInternalCode", cityCode);

				// The MAC is the MD5 of city code, token and user id joined in that order;
				// changing the order or any part changes the digest.
				String mac = MD5Util.getMD5ofStr(cityCode + token +
				userId, false);
				mParams.put("mac", mac);

				String url = String.format(
						"http://%s/mo_shake/m2/shake",
						mHelper.getString("shaking_domain"));
				shakingModel.httpJsonRequest(1, url, mParams,new MXRequestCallBack() {
									@Override
									public void receive(int httpStatusCode, Object data) {
										// Cleared on every response, success or error, so the next
										// shake can request again.
										requestPrize=false;
										if (data != null&& data instanceof ShakingGiftsBean) {
											final ShakingGiftsBean bean = (ShakingGiftsBean) data;
											// This response code makes the screen fetch a new
											// token and show nothing; the user must shake again to
											// use that token.
											if("mx1126001".equalsIgnoreCase(bean.getCode())){
												getNewTocken();
											}else{
												if (bean.isResult()) {//判断有无抢到
													// Set at once so that shakes during the 1.5 s before
													// the dialog appears are blocked; setGiftDialog
													// decides the final value.
													isShowDialog = true;
													mShakingPocket.postDelayed(new Runnable() {
														
														@Override
														public void run() {
															setGiftDialog(bean);
														}
													}, 1500);
												}
											}
										} else {
											isShowDialog = false;
											ShowUtil.showHttpRequestErrorResutToast(ShakingActivity.this, httpStatusCode, data);
										}
									}
								});
			}
		}
	}

	/**
	 * Fetches a fresh shake token from the URLConfig template and stores it. Status -1, a response
	 * of another type or a false result leaves the stored token as it is.
	 */
	protected void getNewTocken() {
		if (tokenModel == null) {
			tokenModel = new MXBaseModel<ShakingTokenBean>(this, ShakingTokenBean.class);
		}

		String domain = mHelper.getString("shaking_domain");
		String url = String.format(URLConfig.GET_SHAKING_TOKEN, domain);
		tokenModel.httpJsonRequest(0, url, null, new MXRequestCallBack() {
			@Override
			public void receive(int httpStatusCode, Object data) {
				if (httpStatusCode != -1) {
					if (data != null && data instanceof ShakingTokenBean) {
						ShakingTokenBean bean = (ShakingTokenBean) data;
						if (bean.isResult()) {
							String shakeToken = bean.getData().getShakeToken();
							mHelper.put("shaking_token", shakeToken);
							EvsaRexLog.i(TAG, "ShakingDomainService"+" save token success");
						}
					}
				}
			}
		});
	}

	/**
	 * Acts only on a result dialog that is showing when more than 3 seconds have passed since
	 * lastShowTime. Gift and coupon dialogs run their animation, and other dialogs are dismissed.
	 * In each of these cases isShowDialog is cleared. It returns whether it acted, but
	 * shakingEnough ignores that value.
	 */
	private boolean isDismissShowDialog() {
		boolean isDismiss = false;
		long currentTime = System.currentTimeMillis();

		long time = currentTime - lastShowTime;
		if (mDialog != null && mDialog.isShowing() && time > 3 * 1000) {
			isDismiss = true;
			lastShowTime = currentTime;
			if (mDialog instanceof ShakingGiftDialog) {
				ShakingGiftDialog dialog = (ShakingGiftDialog) mDialog;
				dialog.starAnimation();
			} else if (mDialog instanceof ShakingCouponDialog) {
				ShakingCouponDialog dialog = (ShakingCouponDialog) mDialog;
				dialog.starAnimation();
			} else if(mDialog instanceof ShakingMocoinDialog) {
				ShakingMocoinDialog dialog = (ShakingMocoinDialog) mDialog;
				dialog.dismiss();
			}else{
				mDialog.dismiss();
			}
			isShowDialog = false;
		}
		return isDismiss;
	}

	/**
	 * Runs 1.5 s after a winning response, so it first checks that the activity is not finishing.
	 * It stores the response's token for the next MAC. It then opens the content page when friends
	 * are present, or otherwise shows a dialog, and plays the end sound in both cases.
	 */
	protected void setGiftDialog(ShakingGiftsBean bean) {
		if (!isFinishing()) {
			ShakingGiftsBean.ShakingGiftsData data = bean.getData();
			if (data != null) {
				String shakeToken = data.getShakeToken();
				EvsaRexLog.i(TAG, "ShakingActivity new token received");
				mHelper.put("shaking_token", shakeToken);
				int type = data.getType();//礼品类型
				List<ShakingPeopleBean.ShakingPeople> shakeFriends = data.getShakeFriends();//好友动态
				if (shakeFriends != null && shakeFriends.size() >= 1) {
					// 直接进入摇一摇内容页
					goToShakingContentActivity(data, type, shakeFriends);
				} else {
					try {
						showGiftDialogs(data, type);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reflects whether mDialog is showing after the attempt, so an unknown type, a
					// missing payload or an exception that leaves nothing showing unblocks shakes.
					isShowDialog = mDialog != null && mDialog.isShowing();
				}
				soundPool.play(endSoundId, (float) currentVol / maxVol, (float) currentVol / maxVol, 1, 0, 1.5f);
			} else {
				// Without data there is nothing to show, so shakes are unblocked.
				isShowDialog = false;
			}
		}
	}
	
	/**
	 * 弹出礼品对话框
	 *@param data   服务器返回数据
	 *@param type   礼品类型
	 */
	private void showGiftDialogs (ShakingGiftsBean.ShakingGiftsData data,int type) {
		// The pocket view's screen y goes to gift and coupon dialogs. Type 1 shows a gift or coin
		// dialog, type 2 a coupon and type 3 a topic; other types show nothing. Gifts and coupons
		// are saved to the database before showing, topics are not.
		int[] location = new int[2];
		mShakingPocket.getLocationOnScreen(location);
		int pocketPosY = location[1];
		
		switch (type) {
		case 1:
			 ShakingGiftsBean.ShakingGiftsData.ShakingGift gift = data.getGift();
			if (gift != null) {
				int giftType = gift.getGiftType();
				// A giftType of 1 picks ShakingGiftDialog; any other value picks
				// ShakingMocoinDialog.
				mDbHelper.saveGiftInfo(gift);
				//值为1显示礼品详情
				Dialog dialog = giftType == 1 ? new ShakingGiftDialog(this,
						gift, pocketPosY) : new ShakingMocoinDialog(this, gift, pocketPosY);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						isShowDialog = false;
					}
				});
				// Kept so the next accepted shake can animate or dismiss it.
				mDialog=dialog;
				dialog.show();
			}
			break;
		case 2:
			ShakingGiftsBean.ShakingGiftsData.ShakingCoupon coupon = data.getCoupon();
			if(coupon!=null){
				mDbHelper.saveCouponInfo(coupon);
				ShakingCouponDialog couponDialog=new ShakingCouponDialog(this, coupon, pocketPosY);
				couponDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						isShowDialog = false;
					}
				});
				mDialog=couponDialog;
				couponDialog.show();
			}
			break;
		case 3:
			 ShakingGiftsBean.ShakingGiftsData.ShakingTopic topic = data.getTopic();
			if(topic!=null){
				ShakingTopicDialog topicDialog=new ShakingTopicDialog(this, topic,imageLoader);
				topicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						isShowDialog = false;
					}
				});
				mDialog=topicDialog;
				topicDialog.show();
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 进入摇一摇结果处理页
	 * @param data   服务器返回数据
	 * @param type   礼品类型
	 */
	private void goToShakingContentActivity(ShakingGiftsBean.ShakingGiftsData data, int type,
			List<ShakingPeopleBean.ShakingPeople> shakeFriends) {
		// Saves a gift for type 1 and a coupon for type 2, as showGiftDialogs does. It marks every
		// friend entry with TYPE_PEOPLE and saves it, then opens the content page with the type
		// and data. isShowDialog stays set until onActivityResult clears it.
		if (type == 1) {
			ShakingGiftsBean.ShakingGiftsData.ShakingGift gift = data.getGift();
			if (gift != null) {
				mDbHelper.saveGiftInfo(gift);
			}
		}
		if (type == 2) {
			ShakingGiftsBean.ShakingGiftsData.ShakingCoupon coupon = data.getCoupon();
			if (coupon != null) {
				mDbHelper.saveCouponInfo(coupon);
			}
		}

		for (int i = 0; i < shakeFriends.size(); i++) {
			ShakingPeopleBean.ShakingPeople shakingPeople = shakeFriends.get(i);
			shakingPeople.setType(ShakingActivity.TYPE_PEOPLE);
			mDbHelper.saveShakingPeopleInfo(shakingPeople);
		}
		Intent intent = new Intent(this, ShakingContentActivity.class);
		intent.putExtra("gift_type", type);
		intent.putExtra("shaking_datas", data);

		// Stops the ball thread before this screen is covered.
		mBallView.stopThread();
		startActivityForResult(intent, REQUEST_CODE_SHAKING_CONTENT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from the content page unblocks shakes; returning from location settings
		// refreshes the app's location and the cached GPS state.
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUEST_CODE_SHAKING_CONTENT){
			//从礼物详情返回的
			isShowDialog = false;
		}
		if (requestCode == REQUEST_CODE_OPEN_GPS) {
			BaseApplication.getInstance().refreshLocationCode();
			gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads GPS in case it changed while paused, and re-registers the ball view listener
		// that onPause removes.
		gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		 if (mBallView != null) {
				mBallView.registerListener();
			}
	}

	@Override
	protected void onPause() {
		super.onPause();
		 if (mBallView != null) {
				mBallView.unRegisterListener();
			}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in initEvents. The remaining steps cancel pending requests,
		// release sounds, the ball bitmap and image memory, and dismiss mDialog only if it is
		// showing.
		unregisterReceiver(receiver);
		if(vibrator!=null){
			vibrator.cancel();
		}
		if(shakingModel!=null){
			shakingModel.cancelRequest();
			shakingModel=null;
		}
		
		if(messageModel!=null){
			messageModel.cancelRequest();
			messageModel=null;
		}
		if(tokenModel!=null){
			tokenModel.cancelRequest();
			tokenModel=null;
		}
		if(gpsTipsDialog!=null){
			gpsTipsDialog.dismiss();
			gpsTipsDialog=null;
		}
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (soundPool != null) {
			soundPool.release();
		}
		if(mBallView!=null){
			mBallView.recycleBitmap();
		}
		if (imageLoader != null) {
			imageLoader.clearMemory();
		}
		mDbHelper=null;
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key-down is consumed whenever it arrives; the activity finishes only after
		// mBallView.exit, as with the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
		    if (mBallView != null) {
                mBallView.exit();
                finish();
            }
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Prepends each broadcast message to the ticker through saveMessage, which also stores it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String message = intent.getStringExtra(NEW_PLAY_MESSAGE);
				saveMessage(message);
			}
		}
		
	};
}
