/*
 * Publishes queued posts in the background, one at a time. Each start intent adds a MoxinInfoItem,
 * and checkMeaageQueue picks the next item not yet sending. That item's local files are uploaded
 * one by one until every entry has a URL, and then a hand-built JSON body is posted. The shared
 * curItem field tracks the post in flight: success deletes its draft, failure saves it back as a
 * failed draft, and either way a broadcast and a notification report the outcome. Three seconds
 * later the notification is cancelled and the queue is checked again, and the service stops itself
 * when nothing is picked.
 */
package com.drasarel.community;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.drasarel.community.moxin.db.MoxinDBOperator;
import com.drasarel.community.moxin.db.MoxinInfoItem;
import com.evsarex.base.BaseApplication;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.uploadFile.UploadBean;
import com.evsarex.uploadFile.UploadFileTasks;
import com.evsarex.utils.JsonUtil;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SendDynamicService extends Service {

	/**
	 * Values of postType; TYPE_ACTIVITY posts are not saved to drafts on failure, and they add a
	 * msg extra to the broadcast.
	 */
	public static final int TYPE_DYNAMIC = 1;
	public static final int TYPE_TOPIC = 2;
	public static final int TYPE_ACTIVITY = 3;
	/**
	 * States sent as the broadcast's type extra and used to choose the notification text.
	 */
	public static final int SEND_FAILED = -1112;
	public static final int SEND_SUCCESS = -1111;
	public static final int SEND_ING = -1110;
	private static final int DELAY_TIME = 3000;
	/**
	 * The post now uploading or sending. It is cleared in sendNoifyMessage once a final state has
	 * been reported, and that is what lets the next item start.
	 */
	private MoxinInfoItem curItem = null;
	private ArrayList<MoxinInfoItem> sendMeaageQueue = new ArrayList<MoxinInfoItem>();
	private MXBaseModel<MXBaseBean> model = null;
	private NotificationManager manager = null;
	private Handler hanller = new Handler();
	private SparseArray<Notification> notifs = new SparseArray<Notification>();
	/**
	 * Runs the file uploads; onDestroy shuts it down and nulls it, and onStart rebuilds it when it
	 * is null.
	 */
	private ExecutorService pool = Executors.newFixedThreadPool(5);

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		System.out.println("---------onStart");
		super.onStart(intent, startId);
		if (intent != null) {
			if (pool == null) {
				pool = Executors.newFixedThreadPool(5);
			}
			// A start intent without an item still triggers a queue check, which can stop the
			// service when nothing is waiting.
			MoxinInfoItem item = (MoxinInfoItem) intent.getSerializableExtra("item");
			if (item != null) {
				sendMeaageQueue.add(item);
			}
			checkMeaageQueue();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sendMeaageQueue.clear();
		// Removing pending callbacks keeps a delayed SendMoxinRunnable from re-checking the queue
		// after the service is gone.
		hanller.removeCallbacksAndMessages(null);
		for (int i = 0; i < notifs.size(); i++) {
			int key = notifs.keyAt(0);
			manager.cancel(key);
		}
		notifs.clear();
		if (pool != null) {
			pool.shutdownNow();
		}
		pool = null;
		System.gc();
		System.out.println("---------onDestroy");
	}

	/**
	 * 通知service 发送失败
	 */
	private void sendFailed() {
		System.out.println("---------sendFailed");
		if (curItem != null) {
			// 保存到草稿箱
			saveToDraft();
			sendMeaageQueue.remove(curItem);

		}

		sendBroadcast(SEND_FAILED);
	}

	private void saveToDraft() {
		// 如果是从草稿箱直接发送的 直接删除
		if (curItem.fromDraft) {
			MoxinDBOperator.getInstance(this, BaseApplication.getInstance().getSSOUserId()).deleteMoxin(curItem.uid);
		}

		// TYPE_ACTIVITY posts are not kept. Others are stored with failureType 1, which the draft
		// list shows as a failed send.
		if (curItem.postType != TYPE_ACTIVITY) {
			// 保存到统一stirng的数据
			curItem.changeFromat();
			curItem.failureType = 1;
			MoxinDBOperator.getInstance(this, BaseApplication.getInstance().getSSOUserId()).saveMoxin(curItem);
		}
	}

	private void sendSuccess() {
		System.out.println("---------sendSuccess");
		if (curItem != null) {
			// A null uid means there is no stored draft to remove.
			if (curItem.uid != null) {
				MoxinDBOperator.getInstance(this, BaseApplication.getInstance().getSSOUserId()).deleteMoxin(curItem.uid);
			}
			// Removed from the queue but left in curItem, since sendBroadcast and sendNoifyMessage
			// still need it.
			sendMeaageQueue.remove(curItem);
		}

		sendBroadcast(SEND_SUCCESS);

	}

	/**
	 * 遍历队列 判断是否有数据要发送
	 */
	private void checkMeaageQueue() {
		// A new item is chosen only when no post is in flight; items that arrive through onStart
		// during a send wait in the queue until SendMoxinRunnable calls this again.
		if (curItem == null || !curItem.sending) {
			if (sendMeaageQueue.size() > 0) {
				// The first queued item not yet marked sending is taken; if none qualifies,
				// curItem keeps its earlier value.
				for (int i = 0; i < sendMeaageQueue.size(); i++) {
					if (!sendMeaageQueue.get(i).sending) {
						curItem = sendMeaageQueue.get(i);
						break;
					}
				}
			} else {
				curItem = null;
			}

			if (curItem != null) {
				senMessage();
			} else {
				stopSelf();
			}
		}
	}

	private void senMessage() {
		// Marking the item as sending stops checkMeaageQueue from picking it again; its files are
		// uploaded before the post itself is sent.
		curItem.sending = true;
		System.out.println("---------sendMoxin");
		sendNoifyMessage(SEND_ING);
		uploadFile();
		// 先附加图片
	}

	/**
	 * Builds the request body by string concatenation: content, address and topic name go through
	 * JsonUtil.escapeJson, and the other values are inserted as they are. It also changes
	 * curItem.postType, which later decides draft saving and the broadcast extra.
	 */
	private String getStringParams() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("{");
		sBuffer.append("\"content\":\"");
		sBuffer.append(curItem.content != null ? JsonUtil.escapeJson(curItem.content) : "");
		sBuffer.append("\",");
		sBuffer.append("\"type\":\"");
		sBuffer.append(curItem.type);
		sBuffer.append("\",");
		int type = curItem.type;
		// type 2 sends the open value under gids and type 3 sends it under fids, both unquoted.
		if (type == 2) {
			sBuffer.append("\"gids\":");
			sBuffer.append(curItem.open);
			sBuffer.append(",");
		}
		if (type == 3) {
			sBuffer.append("\"fids\":");
			sBuffer.append(curItem.open);
			sBuffer.append(",");
		}
		sBuffer.append("\"latitude\":\"");
		sBuffer.append(curItem.lat != null ? curItem.lat : "");
		sBuffer.append("\",");
		sBuffer.append("\"longitude\":\"");
		sBuffer.append(curItem.lng != null ? curItem.lng : "");
		sBuffer.append("\",");
		sBuffer.append("\"address\":\"");
		sBuffer.append(curItem.addr != null ? JsonUtil.escapeJson(curItem.addr) : "");
		sBuffer.append("\",");
		sBuffer.append("\"area\":\"");
		sBuffer.append(BaseApplication.getInstance().getCityCode());
		sBuffer.append("\",");
		// A non-empty topic name forces postType to 2 and sends topicId as "0".
		if (TextUtils.isEmpty(curItem.topicName)) {
			sBuffer.append("\"topicName\":\"");
			sBuffer.append("");
			sBuffer.append("\",");
			sBuffer.append("\"topicId\":\"");
			sBuffer.append("");
			sBuffer.append("\",");
		} else {
			curItem.postType = 2;
			sBuffer.append("\"topicName\":\"");
			sBuffer.append(JsonUtil.escapeJson(curItem.topicName));
			sBuffer.append("\",");
			sBuffer.append("\"topicId\":\"");
			sBuffer.append("0");
			sBuffer.append("\",");
		}

		// A positive forwardId is written as a number; otherwise it is written as the string "0".
		if (curItem.forwardId > 0) {
			sBuffer.append("\"forwardId\":");
			sBuffer.append(curItem.forwardId);
			sBuffer.append(",");
		} else {
			sBuffer.append("\"forwardId\":\"0\",");
		}

		// Worked example: postType 0 with topic "x" became 2 above and stays 2; with no topic it
		// becomes 1.
		if (curItem.postType == 0) {
			curItem.postType = 1;
		}

		sBuffer.append("\"postType\":\"");
		sBuffer.append(curItem.postType);
		sBuffer.append("\",");
		// Only files that have an uploaded URL contribute a resourceValue entry, in list order.
		if (curItem.fileDatas.size() > 0) {
			sBuffer.append("\"postResourceVo\":[");
			for (int i = 0; i < curItem.fileDatas.size(); i++) {
				MoxinInfoItem.MXFileItem item = curItem.fileDatas.get(i);
				if (item.url != null && item.url.length() > 0) {
					sBuffer.append("{\"resourceValue\":\"");
					sBuffer.append(item.url);
					sBuffer.append("\"}");
				}
				if (i < curItem.fileDatas.size() - 1) {
					sBuffer.append(",");
				}
			}
			sBuffer.append("]");
		} else {
			sBuffer.append("\"postResourceVo\":[]");
		}
		sBuffer.append("}");
		return sBuffer.toString();
	}

	private void doSendMessage() {
		System.out.println("---------sendMoxinBody");
		// The model is created once and reused for later posts.
		if (model == null) {
			model = new MXBaseModel<MXBaseBean>(getApplicationContext(), MXBaseBean.class);
		}
		String params = getStringParams();

		// Any open compose or draft screen is finished before the request goes out, so the result
		// is reported only through the broadcast and the notification.
		colseActivity();

		model.httpPostRequest(1, URLConfig.SEND_MOXIN, params, new MXRequestCallBack() {

			@Override
			public void receive(int httpStatusCode, Object data) {
				// Success needs HTTP 200, an MXBaseBean body and isResult true; any other outcome
				// goes to sendFailed.
				if (httpStatusCode == 200) {
					if (data != null && data instanceof MXBaseBean) {
						MXBaseBean bean = (MXBaseBean) data;
						if (bean.isResult()) {
							sendSuccess();
						} else {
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

	private void colseActivity() {
		if (SendMoxinActivity.getInstance() != null) {
			SendMoxinActivity.getInstance().finish();
		}
		if (MoxinDraftActivity.getInstance() != null) {
			MoxinDraftActivity.getInstance().finish();
		}
	}

	private void uploadFile() {
		// Called again after each upload finishes. While any file lacks a URL, the next one is
		// uploaded; once all have URLs, or there are no files, the post body is sent.
		if (curItem == null || isUploadFinied(curItem.fileDatas)) {
			doSendMessage();
		} else {
			String filePath = getUnUploadFile(curItem.fileDatas);
			// No upload starts when the first file without a URL has no local path.
			if (filePath != null) {
				uploadFile(filePath);
			}
		}

	}

	/**
	 * Returns the local path of the first entry whose url is null, or null when every entry has
	 * one.
	 */
	private String getUnUploadFile(List<MoxinInfoItem.MXFileItem> list) {
		String result = null;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).url == null) {
				result = list.get(i).locPath;
				break;
			}
		}

		return result;
	}

	/**
	 * A null or empty list counts as fully uploaded.
	 */
	private boolean isUploadFinied(List<MoxinInfoItem.MXFileItem> list) {
		boolean result = true;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).url == null) {
					result = false;
					break;
				}
			}
		}

		return result;
	}

	private void uploadFile(String filePath) {
		System.out.println("---------uploadFile");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", BaseApplication.getInstance().getSSOUserId());
		params.put("fileType", 0);
		params.put("fileClassfycation", 10);

		MxUploadFileTasks uploadFileTasks = new MxUploadFileTasks(params, "uploadFile", filePath, URLConfig.UP_LOAD);
		// Each upload is its own task on pool; only one file per post is in flight, because the
		// next upload starts from onPostExecute.
		uploadFileTasks.executeOnExecutor(pool, new String[0]);

	}

	class MxUploadFileTasks extends UploadFileTasks {

		private String filePath;

		public MxUploadFileTasks(Map<String, Object> params, String fileKey, String filePath, String url) {
			super(null, params, fileKey, filePath, url);
			this.filePath = filePath;
		}

		@Override
		protected void onPostExecute(UploadBean bean) {
			super.onPostExecute(bean);
			// bean.getData() holds the uploaded file's URL. Every entry with the same local path
			// receives it, so a file attached twice is uploaded once, and uploadFile then moves on
			// to the next file.
			if (bean.isResult()) {
				String imageUrl = bean.getData();
				if (curItem != null) {
					for (int i = 0; i < curItem.fileDatas.size(); i++) {
						if (filePath.equals(curItem.fileDatas.get(i).locPath)) {
							curItem.fileDatas.get(i).url = imageUrl;
						}
					}
					uploadFile();
				}
			} else {
				// A failed upload abandons the post and saves it as a failed draft.
				sendFailed();
			}
		}

	}

	private void sendBroadcast(int state) {
		Intent itent = new Intent();
		itent.setAction("com.vellarex.evsarex.receiver.sendmessage");
		itent.putExtra("type", state);
		// The msg extra is added only for TYPE_ACTIVITY posts.
		if (curItem != null && curItem.postType == TYPE_ACTIVITY) {
			itent.putExtra("msg", "moxin");
		}
		sendBroadcast(itent);
		sendNoifyMessage(state);
	}

	public void sendNoifyMessage(int state) {
		if (manager == null) {
			manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}

		if (curItem != null) {
			// Notifications are keyed by curItem.time cast to int, so each post keeps one
			// notification id across its sending, success and failure updates.
			Notification notification = notifs.get((int) curItem.time);
			if (notification == null) {
				String msg = getString(R.string.send_dynamic_ing);
				notification = new Notification(R.drawable.drasarel_logo, msg, System.currentTimeMillis());
				notification.flags = Notification.FLAG_AUTO_CANCEL;

				// 自定义通知栏显示内容
				RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_nofity_content);
				remoteViews.setImageViewResource(R.id.notify_avatar, R.drawable.drasarel_logo);
				remoteViews.setTextViewText(R.id.notify_title, getString(R.string.dynamic_info));
				remoteViews.setTextViewText(R.id.notify_content, msg);
				remoteViews.setTextViewText(R.id.notify_time, "");
				notification.contentView = remoteViews;

				notification.icon = R.drawable.drasarel_logo;
				notification.contentIntent = null;
			}
			if (SEND_SUCCESS == state) {
				notification.contentView.setTextViewText(R.id.notify_content, getString(R.string.moxin_send_succ));
				manager.notify((int) curItem.time, notification);
				// After DELAY_TIME (3 s) the runnable cancels this notification and moves on to
				// the next queued item, unless a post queued meanwhile is already being sent.
				hanller.postDelayed(new SendMoxinRunnable((int) curItem.time), DELAY_TIME);
				// Clearing curItem lets checkMeaageQueue pick a new item.
				curItem = null;

			} else if (SEND_ING == state) {
				notification.contentView.setTextViewText(R.id.notify_content, getString(R.string.send_dynamic_ing));
				manager.notify((int) curItem.time, notification);
			} else {
				// Failure takes the same path as success: a delayed cancel and queue check are
				// scheduled, and curItem is cleared.
				notification.contentView.setTextViewText(R.id.notify_content, getString(R.string.moxin_send_failed));
				hanller.postDelayed(new SendMoxinRunnable((int) curItem.time), DELAY_TIME);
				manager.notify((int) curItem.time, notification);
				curItem = null;

			}
		}
	}

	private class SendMoxinRunnable implements Runnable {
		int id;

		public SendMoxinRunnable(int id) {
			this.id = id;
		}

		@Override
		public void run() {
			// Runs on the service's handler after DELAY_TIME; checkMeaageQueue then starts the
			// next post or stops the service.
			manager.cancel(id);
			notifs.remove(id);
			checkMeaageQueue();
		}
	}

}
