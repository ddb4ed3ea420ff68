/*
 * Posts a status bar notification with a custom layout; tapping it opens a screen chosen by the
 * push type. setPushType, and setActParams for activity pushes, must be called before
 * setNotifyDatas, because the target intent is built from these fields at that moment. When the
 * app has a running task, the tap goes straight to the matching screen; otherwise it goes to the
 * start page with the push data as extras. Every notification uses id 0, so each one replaces the
 * one before.
 */
package com.evsarex.find.custom;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.drasarel.startpage.StartPageActivity;
import com.drasarel.wallet.IntegralListActivity;
import com.drasarel.wallet.MyBillActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.find.activity.ActivityDetails;
import com.evsarex.lib.volley.UserInfo;
import com.evsarex.utils.DateUtils;
import com.vellarex.evsarex.R;

import java.util.List;

public class NotifyUtils {
	private Context mContext;
	private int pushType;//推送类型
	private int actId;//活动id
	private int actType;//活动类型
	
	
	
	public NotifyUtils(Context context) {
		this.mContext = context;
	}
	
	public void setPushType(int pushType) {
		this.pushType = pushType;
	}
	public void setActParams(int actId, int actType) {
		this.actId = actId;
		this.actType = actType;
	}
	/**
	 * 功能描述：准备跳转的参数
	 */
	private Intent setIntentDatas() {
		Intent intent = new Intent();
		// Types -1, 9, 10, 11 and 12 are handled; any other value returns an Intent with no
		// component set.
		if(pushType == -1){
			intent.setClass(mContext, StartPageActivity.class);
			intent.putExtra("pushType", pushType);
		}else if (pushType == 10) {
			//活动
			if(isRuning()){
				intent.setClass(mContext, ActivityDetails.class);
				intent.putExtra("activityId", actId);
				intent.putExtra("type", actType);
				if (actType == 2) {// 1 团体活动 2 商家活动 
					// -1 is the shop id that setActivityDetailsParams leaves out of its request.
					intent.putExtra("shopId", -1);// 只有商家活动有这个，初始化 生效
				}
			}else{
				intent.setClass(mContext, StartPageActivity.class);
				intent.putExtra("pushType", pushType);
				intent.putExtra("activityId", actId);
				intent.putExtra("type", actType);
			}
		} else if (pushType == 9) {
			//留言
			if(isRuning()){
				// intents is the same object as intent, so these settings go into the returned
				// intent; the target is named by package and class strings rather than by a class.
				Intent intents = intent;
				intents.setClassName("com.ionicframework.myapp327631", "com.ionicframework.myapp327631.MainActivity");
				intents.putExtra("token", UserInfo.getInstance(BaseApplication.getInstance()).getToken());
				intents.putExtra("userid", UserInfo.getInstance(BaseApplication.getInstance()).getUserId());
			}else{
				intent.setClass(mContext, StartPageActivity.class);
				intent.putExtra("pushType", pushType);
			}
			
		}else if (pushType == 11) {
			//账单
			if(isRuning()){
				intent.setClass(mContext, MyBillActivity.class);
			}else{
				intent.setClass(mContext, StartPageActivity.class);
				intent.putExtra("pushType", pushType);
			}
		}else if (pushType == 12) {
			//积分
			if(isRuning()){
				intent.setClass(mContext, IntegralListActivity.class);
			}else{
				intent.setClass(mContext, StartPageActivity.class);
				intent.putExtra("pushType", pushType);
			}
		}
		return intent;
	}
	
	
	/**
	 * 功能描述：判断app是否运行
	 */
	private boolean isRuning() {
		ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);  
        // Looks at up to 100 running tasks and reports true as soon as any task's top or base
        // activity belongs to this app's package.
        List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(100);  
        boolean isAppRunning = false;  
        String MY_PKG_NAME = mContext.getPackageName();  
        for (ActivityManager.RunningTaskInfo info : list) {  
            if (info.topActivity.getPackageName().equals(MY_PKG_NAME) || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {  
            	isAppRunning = true;  
                break;  
            }  
        }
       return isAppRunning;  
	}
	/**
	 * 功能描述：状态栏显示消息提醒
	 * type==-1的时候即使通知
	 * type==9 系统消息
	 * type==10 活动消息
	 */
	@SuppressLint("NewApi")
	public void setNotifyDatas(String content){
		
		Notification notification = new Notification(R.drawable.drasarel_logo, mContext.getString(R.string.notification_new_message), 0);
		
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_act);
		//兼容大图通知栏
		notification.bigContentView = contentView;
		contentView.setImageViewResource(R.id.tvLogo, R.drawable.drasarel_logo);
		contentView.setTextViewText(R.id.tvTitle, mContext.getString(R.string.app_name));
		// The time shown is when the notification was built, formatted by DateUtils.getStampTime.
		contentView.setTextViewText(com.pickerview.R.id.tvTime, DateUtils.getStampTime(System.currentTimeMillis()));
		contentView.setTextViewText(R.id.tvContent, content);
		
		notification.contentView=contentView;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Request code 0 with FLAG_UPDATE_CURRENT means a pending intent for the same target class
		// is reused with its extras replaced, so a tap carries the latest push's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, setIntentDatas(), PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		
		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// FLAG_AUTO_CANCEL, set above, removes the notification once it is tapped.
		mNotificationManager.notify(0, notification);
		
	
	}
	
}
