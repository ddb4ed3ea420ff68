/*
 * Backs the chat screen's message list: each row is inflated fresh from a layout chosen by the
 * message's class string, direction and numeric type, and is then filled with text, GIF, image,
 * voice, location, coupon, invite or group-notice content. getView parses the class,
 * createViewByMessage picks the layout, a setHolderFor method collects the row's views into a
 * ChatHolder, and a per-class handler fills them and adds the time label, the avatar and a
 * long-press popup menu. Across rows the adapter shares a voice auto-play queue keyed by list
 * position, a map from message code to each row's status views, and a map of in-progress image
 * uploads. Callers use refresh after the data changes so the other party's avatar is re-read and
 * the play queue is emptied, and upDataMsgStatusUI(bean) to repaint a status without rebinding the
 * row.
 */
package com.drasarel.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.drasarel.card.CardBeanList;
import com.drasarel.card.CardCouponsDetailsActivity;
import com.drasarel.card.CardExchangeDetailsActivity;
import com.drasarel.card.CardGiftDetailsActivity;
import com.drasarel.card.CheckCouponStatusBean;
import com.drasarel.chat.ChatActivity;
import com.drasarel.chat.IMTypeUtil.MsgBaseClass;
import com.drasarel.chat.ShowBigPhoto;
import com.drasarel.chat.group.ChatGroupInviteActivity;
import com.drasarel.chat.listener.VoicePlayClickListener;
import com.drasarel.chat.single.bean.IMChatImageBody;
import com.drasarel.chat.single.bean.IMChatLocationBody;
import com.drasarel.chat.single.bean.IMRichCouponBody;
import com.drasarel.chat.single.bean.ImUserBean;
import com.drasarel.chat.single.bean.MessageBean;
import com.drasarel.chat.single.bean.MsgSInviteBody;
import com.drasarel.chat.single.bean.MxImageUploadEntity;
import com.drasarel.chat.util.ChatFaceUtils;
import com.drasarel.chat.util.ChatUtil;
import com.drasarel.chat.util.ImageUtils;
import com.drasarel.chat.util.MXVoiceControl;
import com.drasarel.personal.FriendsCenterActivity;
import com.drasarel.personal.PersonCenterActivity;
import com.drasarel.shopping.Merchant.MerchantActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.common.ui.imageProcess.utils.MXImageLoader;
import com.evsarex.config.Constant;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.DateUtils;
import com.evsarex.utils.DensityUtil;
import com.evsarex.utils.MapUtil;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.ToolsUtils;
import com.evsarex.view.CircleImageView;
import com.evsarex.view.MxProgressImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.vellarex.evsarex.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Most behaviour depends on the activity field, so the adapter expects a ChatActivity as its
 * context. Rows are never recycled, so the ChatHolder objects are only used while a row is being
 * bound and by the listeners that row installs.
 */
@SuppressLint("UseSparseArrays")
public class MessageAdapter extends BaseAdapter {

	/**
	 * View type codes. getItemViewType maps message classes onto codes 4, 5, 7 and 8. For the
	 * other classes it returns the raw message type, which can be the same number as one of these
	 * codes.
	 */
	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	private static final int MESSAGE_TYPE_SENT_TXT = 1;
	private static final int MESSAGE_TYPE_RECV_VOICE = 2;
	private static final int MESSAGE_TYPE_SENT_VOICE = 3;
	private static final int MESSAGE_TYPE_RECV_COUPON = 4;
	private static final int MESSAGE_TYPE_SEND_COUPON = 5;
	private static final int MESSAGE_TYPE_COUPON_NOTICE = 6;
	private static final int MESSAGE_TYPE_SGROUP = 7;
	private static final int MESSAGE_TYPE_SINVITE = 8;

	/**
	 * Replaced in the constructor by half the screen width. It is the widest a voice bubble may be
	 * in setVoiceLen.
	 */
	private int maxVoiceLen = 200;
	/**
	 * Starts at 30 and is passed through ToolsUtils.dip2px in the constructor. It becomes the
	 * narrowest a voice bubble may be.
	 */
	private int minVoiceLen = 30;
	/**
	 * Bounding box for chat images, set in the constructor to two fifths of the screen width and
	 * height. Cached images are scaled into it, and images still loading reserve the whole box.
	 */
	private ImageUtils.MXImageSize limitSize = new ImageUtils.MXImageSize();
	/**
	 * Positions of received voice messages not yet listened to, with playQueue mapping each such
	 * position to the listener of its row. handleVoice keeps the two in step, and playNext sorts
	 * the keys to find the next message. Because they are keyed by list position, refresh and
	 * clearCache empty both.
	 */
	private ArrayList<Integer> playQueueKeys = new ArrayList<Integer>();
	private HashMap<Integer, VoicePlayClickListener> playQueue = new HashMap<Integer, VoicePlayClickListener>();
	/**
	 * Read by stopVoice and playNext. Nothing in this class sets it to a listener; here it is only
	 * set back to null.
	 */
	public VoicePlayClickListener currentPlayListener = null;
	/**
	 * Holds the popup opened by the latest long press. PopMenuListener dismisses it after any menu
	 * click.
	 */
	private PopupWindow pop;

	/**
	 * Created on the first tap of a received coupon card and then reused for every coupon status
	 * check.
	 */
	private MXBaseModel<CheckCouponStatusBean> mModel = null;

	private HashMap<String, MxImageUploadEntity> uploadList;
	private List<MessageBean> ImBeans;
	private LayoutInflater inflater;
	private Context context;
	private ChatActivity activity;
	private MediaPlayer mediaPlayer;
	private ChatFaceUtils faceUtils;
	private AudioManager audioManager;
	private MXImageLoader imageLoader = null;
	/**
	 * Pixel size from R.dimen.chat_image_size, used when decoding the default head image.
	 */
	private int headImageWidth = 0;
	private Handler handler;
	/**
	 * When true, sent messages that reached status 1 show no delivered or read icon, just as in
	 * group chats.
	 */
	public boolean chatWithShop = false;
	/**
	 * Avatar URL of the other party in a one-to-one chat. It is set by findToNewUserInfo or
	 * updateToUserInfo, and setUserHeader uses it for every received message that is not in a
	 * group.
	 */
	private String toHeadUrl = null;

	/**
	 * The spinner and status icon of the row most recently bound for one message. They are kept so
	 * a later status change can be painted without rebinding the list.
	 */
	public class ChatMsgStatusUI {
		ProgressBar pb = null;
		ImageView iv_status = null;
	}

	/**
	 * Maps a message code to its ChatMsgStatusUI. Each bind overwrites the views with those of the
	 * new row, so the map always points at the latest row built for that message.
	 */
	private HashMap<String, ChatMsgStatusUI> msgStatusQueue = new HashMap<String, MessageAdapter.ChatMsgStatusUI>();

	/**
	 * The activity field stays null unless the context is a ChatActivity, and the click, menu and
	 * status code calls activity methods. Example: on a 1080x1920 screen maxVoiceLen becomes 540
	 * and limitSize becomes 432x768.
	 */
	public MessageAdapter(Context context, List<MessageBean> ImBeans, AudioManager audioManager,
			MediaPlayer mediaPlayer, Handler handler) {
		this.context = context;
		if (context instanceof ChatActivity) {
			this.activity = (ChatActivity) context;
		}
		this.ImBeans = ImBeans;
		this.handler = handler;
		this.audioManager = audioManager;
		inflater = LayoutInflater.from(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		maxVoiceLen = outMetrics.widthPixels / 2;
		int maxHeight = outMetrics.heightPixels;
		limitSize.width = 2 * outMetrics.widthPixels / 5;
		limitSize.height = 2 * maxHeight / 5;

		this.mediaPlayer = mediaPlayer;
		this.uploadList = new HashMap<String, MxImageUploadEntity>();
		faceUtils = new ChatFaceUtils();
		// Converts the 30 from the field's initializer, so the constructor must not run this line
		// twice.
		minVoiceLen = ToolsUtils.dip2px(context, minVoiceLen);
		imageLoader = new MXImageLoader(context);
		headImageWidth = (int) context.getResources().getDimension(R.dimen.chat_image_size);
	}

	@Override
	public int getCount() {
		return ImBeans.size();
	}

	/**
	 * The avatar lookup runs before notifyDataSetChanged so rows rebuilt on the next layout pass
	 * already use the new toHeadUrl. The play queue is cleared because its keys are old positions;
	 * handleVoice fills it again as rows are bound.
	 */
	public void refresh() {

		findToNewUserInfo();
		notifyDataSetChanged();
		clearPlayQueue();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Works out which view type the row has. Examples: a received RICH message gives 4 and a
		// sent one gives 5. An S message with type 1 gives 8 when received and 1 when sent. Any
		// NORMAL, GROUPCHAT or SGROUP message gives 7.
		MessageBean imBean = ImBeans.get(position);
		int type = imBean.getMsgType();
		int msgDirection = imBean.getMsgDirection();

		MsgBaseClass msgBaseClass = MsgBaseClass.NORMAL;
		try {
			// A null or unknown class string throws here. The exception is caught and the message
			// is treated as NORMAL. The same parse is repeated in createViewByMessage, getView,
			// handlerNormal and showMemu.
			msgBaseClass = MsgBaseClass.valueOf(imBean.getMsgClass().toUpperCase());
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (msgBaseClass) {
		case S:

			switch (type) {
			case 1:
				type = msgDirection == MessageBean.DIR_RECIVED ? MESSAGE_TYPE_SINVITE : type;
				break;
			default:
				break;
			}
			break;
		case NORMAL:
		//平民聊天
		case GROUPCHAT:
			//群聊
			// 与群通知共用同一视图类型
		case SGROUP:// 群通知
			type = MESSAGE_TYPE_SGROUP;
			break;
		case RICH:
			// 优惠券
			type = msgDirection == MessageBean.DIR_RECIVED ? MESSAGE_TYPE_RECV_COUPON : MESSAGE_TYPE_SEND_COUPON;
			break;
		default:
			break;
		}

		return type;
	}

	@Override
	public int getViewTypeCount() {
		// The list expects every value returned by getItemViewType to fall in the range 0 to 8.
		return 9;
	}

	/**
	 * 根据消息创建View视图
	 * 
	 * @param message
	 * @param position
	 */
	@SuppressLint("InflateParams")
	private View createViewByMessage(MessageBean message, int position) {

		// Picks the row layout. NORMAL and GROUPCHAT use voice rows for type 3 and text rows
		// otherwise. A received S message gets the invite row. RICH types 2 and 5 get coupon rows.
		// SGROUP gets the notice row. Every other class, SS included, gets text rows by direction.
		MsgBaseClass msgBaseClass = MsgBaseClass.NORMAL;
		try {
			msgBaseClass = MsgBaseClass.valueOf(message.getMsgClass().toUpperCase());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays null for S messages that are not received, and for RICH types other than 2 and 5.
		View convertView = null;
		int type = message.getMsgType();
		switch (msgBaseClass) {

		//平民聊天
		case NORMAL:
		//群聊
		case GROUPCHAT:
			switch (type) {
			case 3:
				if (message.getMsgDirection() == MessageBean.DIR_RECIVED) {
					convertView = inflater.inflate(R.layout.row_received_voice, null);
				} else {
					convertView = inflater.inflate(R.layout.row_sent_voice, null);
				}
				break;
			default:
				if (message.getMsgDirection() == MessageBean.DIR_RECIVED) {
					convertView = inflater.inflate(R.layout.row_received_message, null);
				} else {
					convertView = inflater.inflate(R.layout.row_sent_message, null);
				}
				break;
			}
			break;
		case S:
			if (message.getMsgDirection() == MessageBean.DIR_RECIVED) {
				convertView = inflater.inflate(R.layout.row_received_invite, null);
			}
			break;
		case RICH:
			switch (type) {
			case 2:
			case 5:
				if (message.getMsgDirection() == MessageBean.DIR_RECIVED) {
					convertView = inflater.inflate(R.layout.row_received_coupon, null);
				} else {
					convertView = inflater.inflate(R.layout.row_sent_coupon, null);
				}
				break;
			}

			break;

		case SGROUP:
			convertView = inflater.inflate(R.layout.row_chat_sgroup, null);
			break;
		default:

			if (message.getMsgDirection() == MessageBean.DIR_RECIVED) {
				convertView = inflater.inflate(R.layout.row_received_message, null);
			} else {
				convertView = inflater.inflate(R.layout.row_sent_message, null);
			}
			break;
		}
		return convertView;
	}

	@Override
	public MessageBean getItem(int position) {
		return ImBeans.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The final position and bean are captured by the click listeners that the handlers
		// install.
		final MessageBean bean = ImBeans.get(position);
		int type = bean.getMsgType();
		ChatHolder holder = null;

		MsgBaseClass msgBaseClass = MsgBaseClass.NORMAL;
		try {
			msgBaseClass = MsgBaseClass.valueOf(bean.getMsgClass().toUpperCase());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 每条消息都重新创建行视图，不复用 convertView
		switch (msgBaseClass) {
		//平民聊天
		case NORMAL:
			holder = new ChatHolder();
			convertView = createViewByMessage(bean, position);
			setHolderForNormal(holder, convertView);
			// Only handleVoice sets a listener on the holder. Clearing it here means
			// PopMenuListener receives null for rows that are not voice rows.
			holder.listener = null;
			handlerNormal(position, convertView, bean, type, holder);
			break;
		case S:
			holder = new ChatHolder();
			convertView = createViewByMessage(bean, position);
			setHolderForS(holder, convertView);
			setUserHeader(holder, bean);
			handlerS(position, holder);

			break;
		// createViewByMessage has no SS case, so this row uses the plain text layout. The lookups
		// of iv_avatar_group and tv_lookinfo then find nothing, and handlerSS does not use them.
		case SS:
			holder = new ChatHolder();
			convertView = createViewByMessage(bean, position);
			setHolderForS(holder, convertView);

			handlerSS(position, holder);
			break;
		case RICH:
			holder = new ChatHolder();

			convertView = createViewByMessage(bean, position);
			setHolderForRich(holder, convertView);
			handlerCouponNotify(position, holder);
			showTime(position, holder.tv_time, bean);

			setUserHeader(holder, bean);

			// On coupon rows the long-press menu is attached to the card view rather than to the
			// bubble layout.
			showMemu(type, holder, bean, position, holder.view_chat_coupon);
			break;
		case SGROUP://群通知
			holder = new ChatHolder();
			convertView = createViewByMessage(bean, position);
			setHolderForSGroup(holder, convertView);

			handlerSGroup(position, holder);

			break;
		default:
			holder = new ChatHolder();
			convertView = createViewByMessage(bean, position);
			setHolderForNormal(holder, convertView);
			holder.listener = null;

			handlerNormal(position, convertView, bean, type, holder);
			break;
		}
		return convertView;
	}

	private void setHolderForNormal(ChatHolder holder, View convertView) {
		// findViewById returns null for any id the inflated layout lacks. Handlers that run on
		// several layouts therefore null-check fields such as tv_nick, iv_reload_img,
		// tv_loading_img and iv_reload_voice.
		holder.iv_content = (MxProgressImageView) convertView.findViewById(R.id.iv_content);
		holder.pb = (ProgressBar) convertView.findViewById(R.id.pb);
		holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
		holder.iv_avatar = (CircleImageView) convertView.findViewById(R.id.iv_avatar);
		holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		holder.tv_nick = (TextView) convertView.findViewById(R.id.tv_nick);
		holder.gif_content = (GifImageView) convertView.findViewById(R.id.gif_content);
		holder.loy = (RelativeLayout) convertView.findViewById(R.id.loy);
		holder.pop = (TextView) convertView.findViewById(R.id.pop);
		holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		holder.iv_reload_voice = (ImageView) convertView.findViewById(R.id.iv_reload_voice);
		// 重新加载图片用的
		holder.view_loading_img = (LinearLayout) convertView.findViewById(R.id.view_loading_img);
		holder.iv_reload_img = (ImageView) convertView.findViewById(R.id.iv_reload_img);
		holder.iv_loading_img = (ImageView) convertView.findViewById(R.id.iv_loading_img);
		holder.tv_loading_img = (TextView) convertView.findViewById(R.id.tv_loading_img);
		// Stores the holder on the row. getView in this class never reads the tag back.
		convertView.setTag(holder);
	}

	private void setHolderForRich(ChatHolder holder, View convertView) {
		holder.view_chat_coupon = (RelativeLayout) convertView.findViewById(R.id.view_chat_coupon);
		holder.view_time_chat_coupon = (RelativeLayout) convertView.findViewById(R.id.view_time_chat_coupon);
		holder.title_chat_coupon = (TextView) convertView.findViewById(R.id.title_chat_coupon);
		holder.icon_chat_coupon = (ImageView) convertView.findViewById(R.id.icon_chat_coupon);
		holder.content_chat_coupon = (TextView) convertView.findViewById(R.id.content_chat_coupon);
		holder.num_chat_coupon = (TextView) convertView.findViewById(R.id.num_chat_coupon);
		holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
		holder.pb = (ProgressBar) convertView.findViewById(R.id.pb);
		holder.iv_avatar = (CircleImageView) convertView.findViewById(R.id.iv_avatar);
		holder.tv_nick = (TextView) convertView.findViewById(R.id.tv_nick);
		holder.loy = (RelativeLayout) convertView.findViewById(R.id.loy);
		holder.tv_validity = (TextView) convertView.findViewById(R.id.tv_validity);
		holder.tv_card_hint = (TextView) convertView.findViewById(R.id.tv_card_hint);
		holder.view_coupon = convertView.findViewById(R.id.view_coupon);
		convertView.setTag(holder);
	}

	private void setHolderForS(ChatHolder holder, View convertView) {
		// Invite rows have all the ids of a normal row plus a group avatar and an info label.
		setHolderForNormal(holder, convertView);
		holder.iv_avatar_group = (ImageView) convertView.findViewById(R.id.iv_avatar_group);
		holder.tv_lookinfo = (TextView) convertView.findViewById(R.id.tv_lookinfo);

		convertView.setTag(holder);
	}

	private void setHolderForSGroup(ChatHolder holder, View convertView) {
		holder.tv_content_sgroup = (TextView) convertView.findViewById(R.id.tv_content_sgroup);
		holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		convertView.setTag(holder);
	}

	/**
	 * 处理 SMD 消息
	 * 
	 * @param position
	 * @param convertView
	 * @param bean
	 * @param type
	 * @param holder
	 */
	private void handlerNormal(final int position, View convertView, final MessageBean bean, int type, ChatHolder holder) {

		// The nickname is shown only for received GROUPCHAT messages. In that case getUserBean
		// must be non-null.
		if (holder.tv_nick != null) {
			MsgBaseClass msgBaseClass = MsgBaseClass.NORMAL;
			try {
				msgBaseClass = MsgBaseClass.valueOf(bean.getMsgClass().toUpperCase());
			} catch (Exception e) {
				e.printStackTrace();
			}
			boolean showNickname = msgBaseClass == MsgBaseClass.GROUPCHAT && bean.getMsgDirection() == MessageBean.DIR_RECIVED ? true : false;
			holder.tv_nick.setVisibility(showNickname ? View.VISIBLE : View.GONE);
			holder.tv_nick.setSingleLine(true);
			if (showNickname) {
				String nickName = bean.getUserBean().getName();
				holder.tv_nick.setText(nickName);
			}
		}

		// The bubble background follows the direction. The text view gets the R.color.tm
		// background so that only the bubble drawable shows.
		holder.loy.setBackgroundResource(bean.getMsgDirection() == MessageBean.DIR_SEND ? R.drawable.chatto_bg : R.drawable.chatfrom_bg);
		holder.tv_content.setBackgroundResource(R.color.tm);
		// Type 1 is text and 5 is GIF, 2 is an image, 3 is voice and 4 is a location. Any other
		// type gets only the bubble, time, avatar and menu. The text branch clears loy's click
		// listener, while the image, voice and location handlers install their own.
		switch (type) {
		case 5:
		case 1:
			holder.loy.setOnClickListener(null);
			handleTextMsg(type, holder, bean, position);
			break;
		case 2:
			handleImgMsg(position, bean, holder);
			break;
		case 3:
			handleVoice(holder, bean, position);
			break;
		case 4:
			handleLocation(holder, bean, position);
			break;
		default:
			break;
		}
		// The time, avatar and menu are applied after the content for every normal type.
		showTime(position, holder.tv_time, bean);

		setUserHeader(holder, bean);
		showMemu(type, holder, bean, position, holder.loy);

	}

	/**
	 * 处理Coupon
	 * 
	 * @param position
	 * @param holder
	 */
	private void handlerCouponNotify(final int position, ChatHolder holder) {
		// Fills a coupon card from the rich body. field6 is the title (hidden when empty), field5
		// the icon URL, field2 the content, field4 the number, field3 the validity, and field1 a
		// comma-separated id list read by the click handler.
		final MessageBean bean = ImBeans.get(position);
		if (bean != null) {
			final IMRichCouponBody couponBody = bean.getMsgBody().getRichBody().getCouponBody();

			String title = bean.getMsgBody().getRichBody().getCouponBody().getField6();
			holder.title_chat_coupon.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
			holder.title_chat_coupon.setText(bean.getMsgBody().getRichBody().getCouponBody().getField6());

			BaseApplication.sImageLoader.displayImage(couponBody.getField5(), holder.icon_chat_coupon);
			holder.content_chat_coupon.setText(couponBody.getField2());
			holder.num_chat_coupon.setText(couponBody.getField4());
			holder.tv_validity.setText(couponBody.getField3());

			// Sent cards use the exchange background for type 2 and the coupon background
			// otherwise. Received cards use the received exchange background for type 2 and the
			// received coupon background otherwise.
			int bg = R.drawable.bg_coupon_send;

			if (bean.getMsgDirection() == MessageBean.DIR_SEND) {
				//发招
				if (bean.getMsgType() == 2) {
					bg = R.drawable.bg_exchange_send;
				} else {
					bg = R.drawable.bg_coupon_send;
				}

			} else if (bean.getMsgDirection() == MessageBean.DIR_RECIVED) {
				boolean isCoupon = bean.getMsgType() == 2;
				//收招
				if (isCoupon) {
					bg = R.drawable.bg_exchange_recived;
				} else {
					bg = R.drawable.bg_coupon_received;
				}
				//收到的优惠券卡片
				holder.tv_card_hint.setText(com.evsarex.utils.TextUtils.getStringFormat(activity, R.string.chat_card_recived_success,
						activity.getString(isCoupon ? R.string.chat_card_coupon : R.string.chat_card_exchange)));

			}

			holder.view_coupon.setBackgroundResource(bg);

			// Taps on sent cards do nothing. On received cards, type 5 opens a card details screen
			// directly, while type 2 first asks the server whether the coupon can be used.
			holder.view_chat_coupon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getMsgDirection() == MessageBean.DIR_SEND) {
						//发招
					} else {
						//收招
						if (bean.getMsgType() == 5) {
							//礼品卡
							Intent intent = new Intent();

							String field1 = couponBody.getField1();
							// An empty field1 ends the tap with no effect.
							if (com.evsarex.utils.TextUtils.getString(field1).length() == 0) {
								return;
							}

							// field1 needs at least five comma-separated parts. Example:
							// "11,22,33,5,44" opens CardGiftDetailsActivity with goodsId 11,
							// shopId 22, orderId 33, goodsType 5 and couponsId 44. A goods type
							// other than 5 or 6 opens CardExchangeDetailsActivity instead, and
							// fewer than five parts does nothing.
							String[] temp = field1.split(",");
							if (temp.length > 4) {
								//兑换卡
								if (temp[3].equals("5") || temp[3].equals("6")) {
									//代金券 | 礼品券
									intent.setClass(context, CardGiftDetailsActivity.class);
								} else
								{
									//实物卡
									intent.setClass(context, CardExchangeDetailsActivity.class);
								}
								CardBeanList.CardBean cardBean = new CardBeanList.CardBean();
								cardBean.setCouponsId(temp[4]);
								cardBean.setOrderId(temp[2]);
								cardBean.setGoodsId(temp[0]);
								cardBean.setShopId(temp[1]);
								cardBean.setGoodsType(temp[3]);
								intent.putExtra("cardExchange", cardBean);
								context.startActivity(intent);
							}

						} else if (bean.getMsgType() == 2) {
							//优惠卷
							//查询状态 2 可用
							String field1 = couponBody.getField1();
							if (com.evsarex.utils.TextUtils.getString(field1).length() == 0) {
								return;
							}

							// field1 needs at least four parts. Part 3 is sent as internalCode to
							// the status endpoint, and parts 0 to 3 become the details screen's
							// goodsId, shopId, couponId and couponCode.
							final String[] temp = field1.split(",");
							if (temp.length > 3) {
								HashMap<String, Object> hm = new HashMap<String, Object>();
								hm.put("internalCode", temp[3]);
								if (mModel == null) {
									mModel = new MXBaseModel<CheckCouponStatusBean>(activity.getApplicationContext(), CheckCouponStatusBean.class);
								}

								// The request runs asynchronously, so the details screen opens
								// only from the callback.
								mModel.httpJsonRequest(0, String.format(URLConfig.CHECK_COUPON_STATUS), hm, new MXRequestCallBack() {
									@Override
									public void receive(int httpStatusCode, Object data) {
										if (data != null && data instanceof CheckCouponStatusBean) {
											CheckCouponStatusBean checkCouponStatusBean = (CheckCouponStatusBean) data;
											// The screen opens only when the response reports
											// success and a coupon status of "2". A parsed
											// response with any other result does nothing, and a
											// missing or unparsed response shows an error toast.
											if (checkCouponStatusBean.isResult() && checkCouponStatusBean.getData().getCouponStatus().equals("2")) {
												//查询成功；并且可用
												Intent intent = new Intent(context, CardCouponsDetailsActivity.class);
												intent.putExtra("goodsId", temp[0]);
												intent.putExtra("shopId", temp[1]);
												intent.putExtra("goodsImageUrl", couponBody.getField5());
												intent.putExtra("couponId", temp[2]);
												intent.putExtra("couponCode", temp[3]);
												intent.putExtra("goodsName", couponBody.getField2());
												context.startActivity(intent);
											}
										} else {
											ShowUtil.showHttpRequestErrorResutToast(activity, httpStatusCode, data);
										}
									}
								});
							}

						}
					}
				}
			});

			// Registers and paints the send status views for the card.
			setMsgStaues(holder, bean);
		}
	}

	/**
	 * 处理群通知消息
	 * 
	 * @param position
	 * @param holder
	 */
	private void handlerSGroup(final int position, ChatHolder holder) {
		final MessageBean bean = ImBeans.get(position);
		// A group notice shows its session text as plain text, with no avatar or menu.
		holder.tv_content_sgroup.setText(bean.getSession());
		// showTime hides the label first and then decides the final visibility itself.
		holder.tv_time.setVisibility(View.VISIBLE);
		showTime(position, holder.tv_time, bean);
	}

	/**
	 * 处理S消息
	 * 
	 * @param position
	 * @param holder
	 */
	private void handlerS(final int position, ChatHolder holder) {
		final MessageBean bean = ImBeans.get(position);
		// Only type 1 (a group invite) fills the text, the avatar URL and the tap target. Other
		// types keep the empty text and the placeholder avatar.
		StringBuilder sb = new StringBuilder();
		String headUrl = "";
		switch (bean.getMsgType()) {
		case 1:
			final MsgSInviteBody inviteBody = bean.getMsgBody().getMsgSBody().getInviteBody();
			sb.append(ChatUtil.sessionText(context, bean));
			headUrl = inviteBody.getRoomIcon();
			// Tapping the invite opens ChatGroupInviteActivity with the invite key and the room
			// id.
			holder.loy.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ChatGroupInviteActivity.class);
					intent.putExtra("invite", inviteBody.getKey());
					intent.putExtra("roomid", inviteBody.getRoomId());
					context.startActivity(intent);
				}
			});
			break;
		default:
			break;
		}
		// The placeholder is drawn first. If the room icon URL is non-empty, the shared image
		// loader replaces it once the icon loads.
		holder.iv_avatar_group.setImageBitmap(imageLoader.decodeResource(context.getResources(), R.drawable.selector_empty_photo));
		if (headUrl != null && headUrl.length() > 0) {
			BaseApplication.sImageLoader.displayImage(headUrl, holder.iv_avatar_group);
		}
		holder.tv_content.setText(sb.toString());
		showTime(position, holder.tv_time, bean);
	}

	/**
	 * 处理SS消息
	 * 
	 * @param position
	 * @param holder
	 */
	private void handlerSS(final int position, ChatHolder holder) {
		final MessageBean bean = ImBeans.get(position);
		// SS rows show the session text in a normal bubble, with the same copy, forward and delete
		// menu as text messages.
		holder.tv_content.setText(bean.getSession());
		holder.loy.setBackgroundResource(bean.getMsgDirection() == MessageBean.DIR_SEND ? R.drawable.chatto_bg : R.drawable.chatfrom_bg);
		holder.tv_content.setBackgroundResource(R.color.tm);
		showTime(position, holder.tv_time, bean);
		setUserHeader(holder, bean);
		showMemu(bean.getMsgType(), holder, bean, position, holder.loy);
	}

	/**
	 * Decides the time label for a row. Row 0 always shows it. A later row shows it only when its
	 * time is not close enough to the previous message's. When it is close, the label is INVISIBLE
	 * so its space is kept, or GONE when the previous message is a group notice.
	 */
	private void showTime(int position, TextView tv_time, MessageBean bean) {
		Log.d("chatlog", "msg=" + bean.getSession() + "  bean.getMsgTime()=======" + bean.getMsgTime());
		tv_time.setVisibility(View.GONE);
		if (position == 0) {
			long msgTime = bean.getMsgTime();
			// Times with ten or fewer digits are taken as seconds and multiplied by 1000. Example:
			// 1700000000 has ten digits and becomes 1700000000000, while a 13-digit value is left
			// unchanged.
			msgTime = String.valueOf(msgTime).length() > 10 ? msgTime : msgTime * 1000;
			tv_time.setText(DateUtils.getTimesTampString(context, msgTime));
			tv_time.setVisibility(View.VISIBLE);
		} else {
			// isCloseEnough receives the raw stored values, not the normalized ones.
			if (DateUtils.isCloseEnough(bean.getMsgTime(), getItem(position - 1).getMsgTime())) {
				// This compares the class string exactly with "SGROUP". Unlike the parses
				// elsewhere in this class, it does not upper-case it first.
				boolean isSG = MsgBaseClass.SGROUP.name().equals(getItem(position - 1).getMsgClass());
				tv_time.setVisibility(isSG ? View.GONE : View.INVISIBLE);
			} else {
				long msgTime = bean.getMsgTime();
				msgTime = String.valueOf(msgTime).length() > 10 ? msgTime : msgTime * 1000;
				tv_time.setText(DateUtils.getTimesTampString(context, msgTime));
				tv_time.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 寻找最新用户资料更新
	 */
	private void findToNewUserInfo() {

		// Skips the search when the first message is in a group (box type 1). Otherwise it scans
		// from the newest message back and takes the avatar of the first message that was not sent
		// by the user and has one. If none is found, toHeadUrl keeps its old value.
		if (ImBeans != null && ImBeans.size() > 0) {

			if (ImBeans.get(0).getBoxType() == 1) {
				//群聊,无用
				return;
			}

			for (int i = ImBeans.size() - 1; i >= 0; i--) {
				MessageBean temp = ImBeans.get(i);
				if (temp.getMsgDirection() != MessageBean.DIR_SEND && temp.getUserBean() != null && temp.getUserBean().getAvatar() != null) {
					toHeadUrl = temp.getUserBean().getAvatar();
					break;
				}
			}
		}

	}

	public void updateToUserInfo(MessageBean temp) {
		// The single-message form of findToNewUserInfo. Group messages are ignored, and only
		// messages not sent by the user that carry an avatar change toHeadUrl.
		if (temp.getBoxType() == 1) {
			//群聊,无用
			return;
		}
		if (temp.getMsgDirection() != MessageBean.DIR_SEND && temp.getUserBean() != null && temp.getUserBean().getAvatar() != null) {
			//单聊
			toHeadUrl = temp.getUserBean().getAvatar();
		}
	}

	/**
	 * 设置用户头像与昵称等
	 * 
	 * @param holder
	 * @param bean
	 */
	private void setUserHeader(ChatHolder holder, final MessageBean bean) {

		String url = null;

		// Sent rows use the logged-in user's avatar, and tapping it opens the user's own profile.
		// Received group rows use the sender's own avatar. Received one-to-one rows use toHeadUrl,
		// and tapping opens the sender's page.
		if (bean.getMsgDirection() == MessageBean.DIR_SEND) {
			//发消息
			url = BaseApplication.getInstance().getmUserAvarar();
			showUserInfo(holder, bean.getChatWith(), true);

		} else {
			//收消息
			if (bean.getBoxType() == 1) {
				//群聊
				//收招
				ImUserBean userBean = bean.getUserBean();
				if (userBean != null) {
					url = userBean.getAvatar();
				}
			} else {
				url = toHeadUrl;
			}
			showUserInfo(holder, bean.getFrom(), false);
		}

		// A null, blank or literal "null" URL falls back to the default head, decoded at
		// headImageWidth.
		if (url != null && !url.equals("null") && url.trim().length() > 0) {
			BaseApplication.sImageLoader.displayThumbnailImage(url, holder.iv_avatar, DisplayImageConfig.userLoginItemImageOptions, DisplayImageConfig.headThumbnailSize,
					DisplayImageConfig.headThumbnailSize);
		} else {
			holder.iv_avatar.setImageBitmap(imageLoader.decodeResource(context.getResources(), R.drawable.default_head, headImageWidth, headImageWidth));
		}
	}

	private void showUserInfo(ChatHolder holder, final String userId, final boolean isSelf) {

		// Each bind installs a new click listener. The result comes back to the activity under
		// request code 24.
		holder.iv_avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (isSelf) {
					//自己
					intent.setClass(activity, PersonCenterActivity.class);
				} else {
					//陌生人
					Serializable value = userId;
					// Everything up to and including the first '@' is dropped. Example:
					// "shop_1@99" gives the value "99". Because the full id contains '_', it opens
					// MerchantActivity with shopId 99 as a Long. "u@456" has no underscore and
					// opens FriendsCenterActivity with SSO_userid "456".
					if (userId.contains("@")) {
						String temp = userId.substring(userId.indexOf("@") + 1);
						value = temp;
					}
					boolean isShopChat = userId.contains("_");
					intent.setClass(activity, isShopChat ? MerchantActivity.class : FriendsCenterActivity.class);
					intent.putExtra(isShopChat ? "shopId" : "SSO_userid", isShopChat ? Long.valueOf(value.toString()) : value);

				}
				activity.startActivityForResult(intent, 24);
			}
		});
	}

	/**
	 * 长按显示操作菜单
	 * 
	 * @param type
	 * @param holder
	 * @param bean
	 * @param position
	 */
	private void showMemu(final int type, final ChatHolder holder, final MessageBean bean, final int position, View view) {
		// Each long press builds a new popup. Its layout depends on the class, type and direction.
		// Its width is estimated by measuring the concatenated menu labels and adding padding, and
		// it is positioned over the bubble. Returning true consumes the long press.
		view.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				View contentView = null;

				int popupWindowWidth = 0;
				PopMenuListener popMenuListener = new PopMenuListener(bean, position, holder.listener);
				// dp45 is converted with dip2px for the vertical offset. textPadding is added to
				// the estimated width as raw pixels.
				final int dp45 = 45;
				final int textPadding = 40;

				MsgBaseClass msgBaseClass = MsgBaseClass.NORMAL;
				try {
					msgBaseClass = MsgBaseClass.valueOf(bean.getMsgClass().toUpperCase());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// One builder per long press; each case appends the labels of the items its layout
				// shows.
				StringBuilder sbr = new StringBuilder();
				switch (msgBaseClass) {
				//平民聊天
				case NORMAL:
				//群聊
				case GROUPCHAT:
					switch (type) {
					// Text rows get copy, forward and delete, and 80 pixels are added to the
					// measured label width.
					case 1:

						if (bean.getMsgDirection() == MessageBean.DIR_RECIVED) {
							contentView = inflater.inflate(R.layout.chat_popleft_c_t_d, null);
						} else {
							contentView = inflater.inflate(R.layout.chat_popright_c_t_d, null);
						}
						contentView.findViewById(R.id.chat_copy).setOnClickListener(popMenuListener);
						contentView.findViewById(R.id.chat_transpond).setOnClickListener(popMenuListener);
						String text = sbr.append(context.getString(R.string.chat_textview_menu_copy)).append(context.getString(R.string.chat_textview_menu_transpond))
								.append(context.getString(R.string.chat_textview_menu_delete)).toString();
						popupWindowWidth = (int) com.evsarex.utils.TextUtils.getTextViewLength(context, text);
						popupWindowWidth += 80;

						break;
					// Image rows get copy photo, save to album, forward and delete, with 120
					// pixels added.
					case 2:
						if (bean.getMsgDirection() == MessageBean.DIR_RECIVED) {
							contentView = inflater.inflate(R.layout.chat_popleft_c_s_t_d, null);
						} else {
							contentView = inflater.inflate(R.layout.chat_popright_c_s_t_d, null);
						}
						contentView.findViewById(R.id.chat_copyphoto).setOnClickListener(popMenuListener);
						contentView.findViewById(R.id.chat_saveforalbum).setOnClickListener(popMenuListener);
						contentView.findViewById(R.id.chat_transpond).setOnClickListener(popMenuListener);
						text = sbr.append(context.getString(R.string.chat_textview_menu_copyphoto)).append(context.getString(R.string.chat_textview_menu_saveforalbum))
								.append(context.getString(R.string.chat_textview_menu_transpond)).append(context.getString(R.string.chat_textview_menu_delete)).toString();
						popupWindowWidth = (int) com.evsarex.utils.TextUtils.getTextViewLength(context, text);
						popupWindowWidth += 120;
						break;
					case 3:
						// Voice rows with no local file get only delete. Otherwise they get a mode
						// toggle and delete. The toggle shows the earphone label while the
						// speakerphone is on and the normal-mode label while it is off.
						if (bean.getMsgBody().getChatBody().getVoiceBody().getLocalUrl() == null) {//语音未加载
							contentView = inflater.inflate(R.layout.chat_pop_d, null);
							contentView.findViewById(R.id.chat_delete).setOnClickListener(popMenuListener);

							text = context.getString(R.string.chat_textview_menu_delete);
							popupWindowWidth = (int) com.evsarex.utils.TextUtils.getTextViewLength(context, text);
							popupWindowWidth = textPadding + popupWindowWidth;
						} else {
							contentView = inflater.inflate(R.layout.chat_pop_e_d, null);
							contentView.findViewById(R.id.chat_modeofearphone).setOnClickListener(popMenuListener);
							TextView voice_mode = (TextView) contentView.findViewById(R.id.voice_mode);
							if (audioManager.isSpeakerphoneOn()) {
								text = context.getString(R.string.chat_textview_menu_modeofearphone);
								voice_mode.setText(text);
							} else {
								text = context.getString(R.string.chat_textview_menu_mode_normal);
								voice_mode.setText(text);
							}
							text = sbr.append(text).append(context.getString(R.string.chat_textview_menu_delete)).toString();
							popupWindowWidth = (int) com.evsarex.utils.TextUtils.getTextViewLength(context, text);
							popupWindowWidth = textPadding + popupWindowWidth;
						}
						break;
					// Location and GIF rows, like any other type, get forward and delete.
					case 4:
					case 5:
						contentView = inflater.inflate(R.layout.chat_pop_t_d, null);
						contentView.findViewById(R.id.chat_transpond).setOnClickListener(popMenuListener);
						text = sbr.append(context.getString(R.string.chat_textview_menu_transpond)).append(context.getString(R.string.chat_textview_menu_delete)).toString();
						popupWindowWidth = (int) com.evsarex.utils.TextUtils.getTextViewLength(context, text);
						popupWindowWidth = textPadding + popupWindowWidth;
						break;
					default:
						contentView = inflater.inflate(R.layout.chat_pop_t_d, null);
						contentView.findViewById(R.id.chat_transpond).setOnClickListener(popMenuListener);
						text = sbr.append(context.getString(R.string.chat_textview_menu_transpond)).append(context.getString(R.string.chat_textview_menu_delete)).toString();
						popupWindowWidth = (int) com.evsarex.utils.TextUtils.getTextViewLength(context, text);
						popupWindowWidth = textPadding + popupWindowWidth;

						break;
					}
					break;
				// Rich (coupon) messages offer only delete.
				case RICH:
					// 富媒体消息

					contentView = inflater.inflate(R.layout.chat_pop_d, null);
					contentView.findViewById(R.id.chat_delete).setOnClickListener(popMenuListener);
					popupWindowWidth = (int) com.evsarex.utils.TextUtils.getTextViewLength(context, context.getString(R.string.chat_textview_menu_delete));
					popupWindowWidth = textPadding + popupWindowWidth;

					break;
				case SS:
					if (bean.getMsgDirection() == MessageBean.DIR_RECIVED) {
						contentView = inflater.inflate(R.layout.chat_popleft_c_t_d, null);
					} else {
						contentView = inflater.inflate(R.layout.chat_popright_c_t_d, null);
					}
					contentView.findViewById(R.id.chat_copy).setOnClickListener(popMenuListener);
					contentView.findViewById(R.id.chat_transpond).setOnClickListener(popMenuListener);
					String ssText = sbr.append(context.getString(R.string.chat_textview_menu_copy)).append(context.getString(R.string.chat_textview_menu_transpond))
							.append(context.getString(R.string.chat_textview_menu_delete)).toString();
					popupWindowWidth = (int) com.evsarex.utils.TextUtils.getTextViewLength(context, ssText);
					popupWindowWidth += 80;
					break;
				default:
					break;
				}

				// Every popup gets the delete handler here, so each layout used above must contain
				// R.id.chat_delete.
				contentView.findViewById(R.id.chat_delete).setOnClickListener(popMenuListener);
				// The popup is not focusable. Its empty ColorDrawable background together with
				// setOutsideTouchable lets a tap outside dismiss it.
				pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
				final int xOff = 30;
				// Sent rows are shifted further left by half the estimated width minus 30 dp.
				int dp30w = popupWindowWidth / 2 - DensityUtil.dip2px(context, xOff);
				System.out.println("popupWindowWidth=" + popupWindowWidth + "");

				pop.setContentView(contentView);
				pop.setBackgroundDrawable(new ColorDrawable());
				pop.setOutsideTouchable(true);
				// showAsDropDown places the popup below the bubble. The x offset of -off/2 centers
				// the estimated width on the bubble, and -off2 lifts the popup above the bubble by
				// its height plus 45 dp. Example: a 300-pixel popup over a 200-pixel bubble gives
				// off 100, so x is -50. A 120-pixel-tall bubble with 45 dp at 135 pixels gives y
				// -255.
				int off = popupWindowWidth - holder.loy.getMeasuredWidth();
				int off2 = holder.loy.getMeasuredHeight() + DensityUtil.dip2px(context, dp45);
				if (bean.getMsgDirection() == MessageBean.DIR_RECIVED) {
					pop.showAsDropDown(holder.loy, -off / 2, -off2);
				} else {
					pop.showAsDropDown(holder.loy, -off / 2 - dp30w, -off2);
				}

				return true;
			}
		});
	}

	/**
	 * 记录正在上传的图片
	 * 
	 * @param uploadEntity
	 */
	public void addUpload(String url, MxImageUploadEntity uploadEntity) {
		// A duplicate URL is ignored and the first entity registered is kept.
		if (uploadList != null && !uploadList.containsKey(url)) {
			this.uploadList.put(url, uploadEntity);
		}
	}

	/**
	 * 上传图片成功后在list中去掉
	 * 
	 * @param url
	 *            查找的key值
	 */
	public void removeUpload(String url) {
		// Called with the same path key once the upload finishes, so handleImgMsg no longer
		// attaches the row's image view to it.
		if (uploadList != null && uploadList.containsKey(url)) {
			this.uploadList.remove(url);
		}
	}

	/**
	 * 处理地图
	 * 
	 * @param holder
	 * @param bean
	 * @param position
	 */
	private void handleLocation(ChatHolder holder, MessageBean bean, int position) {
		// Shows a fixed map background with the address text; the image is wrap-sized. Tapping
		// passes getX as latitude and getY as longitude, with the address, to MapUtil.gotoMap.
		final IMChatLocationBody locationBody = bean.getMsgBody().getChatBody().getLocationBody();
		holder.iv_content.setVisibility(View.VISIBLE);
		holder.tv_content.setVisibility(View.VISIBLE);
		holder.tv_content.setBackgroundResource(R.color.b_tm);
		holder.gif_content.setVisibility(View.GONE);
		holder.iv_content.setImageResource(R.drawable.chat_map_bg);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		holder.iv_content.setLayoutParams(lp);
		holder.tv_content.setText(locationBody.getMsg());
		setMsgStaues(holder, bean);
		holder.loy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 启动地图	
				Bundle lat_Lng = new Bundle();
				lat_Lng.putDouble("LOC_LAT", locationBody.getX());
				lat_Lng.putDouble("LOC_LON", locationBody.getY());
				lat_Lng.putString("LOC_ADDR", locationBody.getMsg());
				MapUtil.gotoMap(activity, lat_Lng);
			}
		});
	}

	/**
	 * 加载Image大图片
	 * 
	 * @param position
	 * @param bean
	 * @param holder
	 */
	private void handleImgMsg(int position, final MessageBean bean, final ChatHolder holder) {
		holder.iv_content.setVisibility(View.VISIBLE);
		holder.tv_content.setVisibility(View.GONE);
		holder.gif_content.setVisibility(View.GONE);

		IMChatImageBody imageBody = bean.getMsgBody().getChatBody().getImageBody();

		// A non-empty URL that starts with neither "http:" nor "https:" gets the image domain in
		// front. A null or empty URL is left as it is.
		String downUrl = imageBody.getUrl();
		// Paths not starting with "http:" or "https:" are treated as relative and get the image
		// domain in front.
		if (downUrl != null && downUrl.length() > 0 && !downUrl.startsWith("http:") && !downUrl.startsWith("https:")) {
			downUrl = URLConfig.getDomainUrl("image") + downUrl;
		}

		String url = null;
		if (imageBody.getLocalUrl() != null && imageBody.getLocalUrl().length() > 0) {
			//有本地地址
			url = "file:///" + imageBody.getLocalUrl();

		} else {
			url = downUrl;
		}

		// If the image is already in the loader's disk cache, the view is sized from the file's
		// real dimensions scaled into limitSize, and no resize happens after loading. Otherwise
		// the full limitSize box is reserved, and the listener resizes the view once the bitmap
		// arrives.
		File _cacheImg = BaseApplication.getInstance().findInImageLoaderCache(url);
		ShowUtil.log(context, "handleImgMsg----url=" + url);
		Boolean resizeFlag = true;
		// Fixed at false, so only the RelativeLayout params branches run in this method and in the
		// listener.
		boolean isFatherLinearLayout = false;

		if (_cacheImg != null && _cacheImg.exists()) {
			//下载好了
			ImageUtils.MXImageSize bmpSize = ImageUtils.getBitmapSize(_cacheImg.getAbsolutePath());
			ImageUtils.MXImageSize size = ImageUtils.reSize(bmpSize.width, bmpSize.height, limitSize);
			if (isFatherLinearLayout) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size.width, size.height);
				holder.iv_content.setLayoutParams(params);
			} else {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size.width, size.height);
				holder.iv_content.setLayoutParams(params);
			}

			resizeFlag = false;
		} else {
			//正在下载
			if (isFatherLinearLayout) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(limitSize.width, limitSize.height);
				holder.iv_content.setLayoutParams(params);
			} else {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(limitSize.width, limitSize.height);
				holder.iv_content.setLayoutParams(params);
			}
		}

		// The same listener serves the first load and any retry from the reload button, so both
		// update the same loading views.
		final MXImageLoadingListener listener = new MXImageLoadingListener(resizeFlag, isFatherLinearLayout);
		listener.setLoadView(holder.view_loading_img, holder.tv_loading_img, holder.iv_loading_img, holder.iv_reload_img);
		holder.iv_content.setTag(url);
		// The loading overlay is shown only when the row has the loading text view.
		if (holder.tv_loading_img != null) {
			holder.view_loading_img.setVisibility(View.VISIBLE);
		}
		final String imgReloadUrl = url;
		// The thumbnail is requested at 250 by 260. loadingProgressListener draws the download
		// progress on the image view.
		BaseApplication.sImageLoader.displayThumbnailImage(url, holder.iv_content, BaseApplication.getDisplayImageOptions(), listener, loadingProgressListener, 250, 260);

		int msgStatus = bean.getMsgStatus();
		// Progress mode is switched off on every bind. For a sent image still at status 0, the
		// matching upload entity, if one is registered, gets this row's image view.
		holder.iv_content.setIsProgressMode(false);
		// 上传图片进度显示
		if (msgStatus == 0 && bean.getMsgDirection() == MessageBean.DIR_SEND) {
			String path = url.replace("file:///", "");
			if (uploadList.containsKey(path)) {
				MxImageUploadEntity entity = uploadList.get(path);
				entity.setImageView(holder.iv_content);
			}
		}

		// Tapping the image opens ShowBigPhoto with the whole message, using request code 20.
		holder.loy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ShowBigPhoto.class);
				intent.putExtra("IMMessageBean", bean);
				activity.startActivityForResult(intent, 20);
			}
		});

		//重新下载图片的点击事件
		if (holder.iv_reload_img != null) {
			holder.iv_reload_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A retry hides the reload button, restores the loading text and repeats the
					// load with the URL captured at bind time.
					holder.iv_reload_img.setVisibility(View.GONE);
					holder.tv_loading_img.setText(R.string.chat_img_loading);
					BaseApplication.sImageLoader.displayThumbnailImage(imgReloadUrl, holder.iv_content, BaseApplication.getDisplayImageOptions(), listener, loadingProgressListener,
							250, 260);
				}
			});
		}
		setMsgStaues(holder, bean);
	}

	/**
	 * 处理文本消息
	 * 
	 * @param type
	 * @param holder
	 * @param message
	 * @param position
	 */
	private void handleTextMsg(int type, ChatHolder holder, MessageBean message, int position) {

		// Type 5 is a GIF face drawn from the text body's msg. It drops the bubble background and
		// uses 10 dp of horizontal padding. Other text has its smiley codes turned into images at
		// 1.2 times size.
		boolean isGif = (type == 5);

		holder.tv_content.setVisibility(isGif ? View.GONE : View.VISIBLE);
		holder.iv_content.setVisibility(View.GONE);
		holder.gif_content.setVisibility(isGif ? View.VISIBLE : View.GONE);
		String msg = message.getSession();
		if (isGif) {
			faceUtils.getGif(holder.gif_content, context, message.getMsgBody().getChatBody().getTextBody().getMsg());
			holder.loy.setBackgroundResource(0);
			int temp = DensityUtil.dip2px(context, 10);
			holder.loy.setPadding(temp, 0, temp, 0);
		} else {
			Spannable span = ChatFaceUtils.getSmiledText(context, msg, 1.2f);
			holder.tv_content.setText(span, TextView.BufferType.SPANNABLE);
		}

		setMsgStaues(holder, message);
	}

	/**
	 * 加载播放语音
	 * 
	 * @param holder
	 * @param message
	 * @param position
	 */
	private void handleVoice(final ChatHolder holder, final MessageBean message, int position) {

		// The listener is keyed by list position and stored on the holder, so the popup menu and
		// the play queue refer to the listener of this row.
		final VoicePlayClickListener listener = new VoicePlayClickListener(message, holder.iv_content, holder.iv_status, this, activity, null, mediaPlayer, handler);
		listener.key = position;
		holder.listener = listener;
		holder.loy.setOnClickListener(listener);
		// A received message not yet listened to is queued; the listener from an earlier bind of
		// the same position is replaced by this row's. A message already listened to is removed
		// from both structures. Sent voice messages never enter the queue.
		if (message.getMsgDirection() == MessageBean.DIR_RECIVED) {
			//在自动播放
			//是否已听
			if (message.getIsListen() == 0) {
				if (!playQueueKeys.contains(position)) {
					//key进入
					playQueueKeys.add(position);
				} else {
					playQueue.remove(position);
				}
				playQueue.put(position, listener);
			} else {
				playQueue.remove(position);
				// Boxing with Integer.valueOf makes this remove the value. remove(int) would
				// remove by index instead.
				playQueueKeys.remove(Integer.valueOf(position));
			}
		}

		int len = message.getMsgBody().getChatBody().getVoiceBody().getLen();
		// A zero length is shown as 1 second, so the label and the bubble width never show zero.
		len = len == 0 ? 1 : len;

		// setMsgStaues below repaints the same icon for received voice from its listened flag.
		if (message.getIsListen() == 1) {
			holder.iv_status.setVisibility(View.GONE);
		} else {
			holder.iv_status.setVisibility(View.VISIBLE);
		}

		String voiceTime = com.evsarex.utils.TextUtils.getStringFormat(context, R.string.chat_textview_title_12, len);
		holder.tv_content.setText(voiceTime);
		setMsgStaues(holder, message);
		setVoiceLen(holder, len);

		// This may fill in the local path from a file already on disk. A downloaded voice then
		// skips the loading state below.
		checkVoiceFile(message);
		// 收到的语音尚未下载到本地时显示加载状态
		if (message.getMsgDirection() == MessageBean.DIR_RECIVED && TextUtils.isEmpty(message.getMsgBody().getChatBody().getVoiceBody().getLocalUrl())) {
			holder.iv_content.setVisibility(View.INVISIBLE);
			holder.tv_content.setVisibility(View.INVISIBLE);
			holder.iv_status.setVisibility(View.INVISIBLE);

			holder.loy.setBackgroundResource(R.drawable.load_voice_bg);
			Log.d("chatlog", "status----------" + message.getMsgStatus());
			if (message.getMsgStatus() == -1) {
				holder.iv_reload_voice.setVisibility(View.VISIBLE);
				holder.iv_reload_voice.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The cast requires R.drawable.load_voice_bg to be an AnimationDrawable.
						AnimationDrawable loy = (AnimationDrawable) holder.loy.getBackground();
						loy.start();
						holder.iv_reload_voice.setVisibility(View.GONE);
						message.setMsgStatus(2);
						ChatUtil.loadVoice(activity, message);

					}
				});

			} else {
				AnimationDrawable loy = (AnimationDrawable) holder.loy.getBackground();
				loy.start();
				ChatUtil.loadVoice(activity, message);
				holder.iv_reload_voice.setVisibility(View.GONE);
			}

		} else {
			holder.iv_content.setVisibility(View.VISIBLE);
			holder.tv_content.setVisibility(View.VISIBLE);
			if (holder.iv_reload_voice != null) {
				holder.iv_reload_voice.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 检查语音文件是否已经下载成功
	 * 
	 * @param message
	 */
	private void checkVoiceFile(MessageBean message) {
		// Looks for the voice file under VOICES_FOLDER, in a folder named from_to with each id cut
		// at its first '@', as msgCode plus ".amr". Example: from "111@x", to "222@x" and code
		// "m1" give VOICES_FOLDER plus "111_222/m1.amr". Only a non-empty file sets the local path
		// and status 1. Both to and from must be non-null.
		if (message.getMsgDirection() == MessageBean.DIR_RECIVED && TextUtils.isEmpty(message.getMsgBody().getChatBody().getVoiceBody().getLocalUrl())) {

			String to = message.getMsgBody().getTo();
			if (to.indexOf("@") != -1) {
				to = to.substring(0, to.indexOf("@"));
			}

			String from = message.getMsgBody().getFrom();
			if (from.indexOf("@") != -1) {
				from = from.substring(0, from.indexOf("@"));
			}

			String temp = Constant.VOICES_FOLDER + from + "_" + to + File.separator + message.getMsgCode() + ".amr";
			File file = new File(temp);
			if (file.exists() && file.length() > 0) {
				message.getMsgBody().getChatBody().getVoiceBody().setLocalUrl(temp);
				message.setMsgStatus(1);
			}
		}
	}

	/**
	 * 更新状态UI
	 * 
	 * @param bean
	 */
	private void upDataMsgStatusUI(ChatHolder holder, MessageBean bean) {
		// Messages without a code are never registered, so upDataMsgStatusUI(bean) cannot repaint
		// them.
		String key = bean.getMsgCode();
		ChatMsgStatusUI ui = null;
		if (key != null) {
			if (msgStatusQueue.containsKey(key)) {
				ui = msgStatusQueue.get(key);
			} else {
				ui = new ChatMsgStatusUI();
				msgStatusQueue.put(key, ui);
			}

			ui.pb = holder.pb;
			ui.iv_status = holder.iv_status;
		}
	}

	// 只更新状态栏
	public void upDataMsgStatusUI(MessageBean bean) {
		// Reads the msgCode field directly. It does nothing until a row for that message has been
		// bound.
		ChatMsgStatusUI ui = msgStatusQueue.get(bean.msgCode);
		if (ui != null) {
			setMsgStaues(ui.pb, ui.iv_status, bean);
		}
	}

	private void setMsgStaues(ChatHolder holder, MessageBean bean) {
		// Registering first means that later status changes reach this row's views.
		upDataMsgStatusUI(holder, bean);
		setMsgStaues(holder.pb, holder.iv_status, bean);
	}

	//更新msg状态
	private void setMsgStaues(ProgressBar pb, ImageView iv_status, final MessageBean bean) {
		// For sent messages, status 1 shows the read or delivered icon (hidden in group and shop
		// chats), -1 shows a warning that opens the resend dialog, and 0 shows the spinner. Any
		// other status leaves the views as they were. For received messages, the icon stays
		// visible until the voice is listened to, or until a non-voice message is read.
		int msgDirection = bean.getMsgDirection();
		boolean msgIsRead = bean.getIsRead() == MessageBean.READ_READED ? true : false;
		boolean isGroupMessage = bean.getBoxType() == 1;
		if (msgDirection == MessageBean.DIR_SEND) {
			int msgStatus = bean.getMsgStatus();
			switch (msgStatus) {
			case 1:
				pb.setVisibility(View.GONE);
				iv_status.setVisibility(isGroupMessage || chatWithShop ? View.GONE : View.VISIBLE);
				iv_status.setImageDrawable(activity.getResources().getDrawable(msgIsRead ? R.drawable.ic_chat_state_sucess : R.drawable.ic_chat_state_saapunut));
				iv_status.setOnClickListener(null);
				break;
			case -1:
				pb.setVisibility(View.GONE);
				iv_status.setVisibility(View.VISIBLE);
				iv_status.setImageResource(R.drawable.ic_public_warning);
				iv_status.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.reSendDialog(bean);
					}
				});
				break;
			case 0:
				pb.setVisibility(View.VISIBLE);
				iv_status.setVisibility(View.GONE);
				break;
			}
		} else {
			boolean isListen = bean.getMsgType() == 3 ? (bean.getIsListen() == 1 ? true : false) : msgIsRead;
			iv_status.setVisibility(isListen ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 清除所有队列
	 */
	public void clearPlayQueue() {
		// Keys and listeners are cleared together so playNext never finds a key without a
		// listener.
		playQueueKeys.clear();
		playQueue.clear();
	}

	/**
	 * 停止播放声音
	 */
	public void stopVoice() {
		// Stops and forgets the current player.
		if (currentPlayListener != null) {
			currentPlayListener.stopPlayVoice();
			currentPlayListener = null;
		}
	}

	/**
	 * 播放下一条未听的语音
	 */
	public void playNext() {
		// 只处理收到的语音
		if (currentPlayListener == null || currentPlayListener.direction != 1) {
			return;
		}

		// 加入播放列表
		if (!playQueueKeys.contains(currentPlayListener.key)) {
			playQueueKeys.add(currentPlayListener.key);
			playQueue.put(currentPlayListener.key, currentPlayListener);
		}

		//重新排列一下key值
		Collections.sort(playQueueKeys);
		int index = playQueueKeys.indexOf(currentPlayListener.key);

		//在队列中能找到，添加默认加入到队列中
		if (index >= 0 && index < playQueueKeys.size() - 1) {
			int k = playQueueKeys.get(index + 1);
			// The cast to Integer makes this remove by value, not by index.
			playQueueKeys.remove((Integer) currentPlayListener.key);
			playQueue.remove(currentPlayListener.key);
			final VoicePlayClickListener vp = playQueue.get(k);

			if (vp.isNeedPlayNext()) {
				playQueue.get(k).playVoice();
			}
		} else {
			playQueueKeys.remove((Integer) currentPlayListener.key);
			playQueue.remove(currentPlayListener.key);
		}
	}

	// 设置语音长度
	public void setVoiceLen(ChatHolder holder, int len) {
		// The width grows in step with length, where 60 seconds equals maxVoiceLen, and is then
		// clamped between minVoiceLen and maxVoiceLen. Example with maxVoiceLen 540: denty is 900,
		// 10 seconds gives 90 pixels, 60 gives 540, and 90 gives 810, which is cut to 540. The
		// cast requires tv_content to sit in a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tv_content.getLayoutParams();
		//最大尺寸
		int pxSize = maxVoiceLen;
		// 60秒为最大
		float denty = pxSize * 100 / 60f;
		// 百分比
		int pencent = (int) (len * denty) / 100;

		int with = pencent;
		with = with < minVoiceLen ? minVoiceLen : with;
		with = with > maxVoiceLen ? maxVoiceLen : with;

		params.width = with;
		holder.tv_content.setLayoutParams(params);
	}

	/**
	 * Holds the views of one row. Each setHolderFor method fills only the fields its layout has,
	 * and every other field stays null.
	 */
	public static class ChatHolder {
		TextView content_chat_coupon;
		TextView num_chat_coupon;
		ImageView icon_chat_coupon;
		RelativeLayout view_chat_coupon;
		TextView title_chat_coupon;
		CircleImageView iv_avatar;
		ImageView iv_avatar_group;
		MxProgressImageView iv_content;
		ProgressBar pb;
		ImageView iv_status;
		ImageView iv_reload_voice;
		TextView tv_content;
		TextView tv_nick;
		GifImageView gif_content;
		RelativeLayout loy;
		RelativeLayout view_time_chat_coupon;
		TextView pop;
		TextView pop_chat_coupon;
		TextView tv_time;
		TextView tv_time_chat_coupon;
		TextView tv_lookinfo;
		TextView tv_validity;
		/**
		 * Set only on voice rows by handleVoice.
		 */
		VoicePlayClickListener listener = null;
		// 重新加载图片用的
		LinearLayout view_loading_img;
		ImageView iv_reload_img, iv_loading_img;
		TextView tv_loading_img;
		// 礼券 礼品卡用的
		TextView tv_card_hint;
		View view_coupon;
		TextView tv_content_sgroup;
	}

	@SuppressLint("NewApi")
	public class MXImageLoadingListener implements ImageLoadingListener {
		private TextView loadView;
		private ImageView iv_loading_img;
		private ImageView iv_reload_img;
		private LinearLayout view_loading_img;
		/**
		 * Set only in onLoadingStarted. The loading image's background must be an
		 * AnimationDrawable.
		 */
		private AnimationDrawable drawable;
		private boolean resizeFlag = false;
		private boolean isFatherLinearLayout = false;

		public MXImageLoadingListener(Boolean flag, boolean isFatherLinearLayout) {
			resizeFlag = flag;
			this.isFatherLinearLayout = isFatherLinearLayout;
		}

		public void setLoadView(LinearLayout view_loading_img, TextView loadView, ImageView iv_loading_img, ImageView iv_reload_img) {
			this.view_loading_img = view_loading_img;
			this.loadView = loadView;
			this.iv_loading_img = iv_loading_img;
			this.iv_reload_img = iv_reload_img;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			if (view != null) {
				MxProgressImageView imageView = (MxProgressImageView) view;
				imageView.setImageResource(R.drawable.bg_img_loading);
			}
			if (view_loading_img != null) {
				view_loading_img.setVisibility(View.VISIBLE);
			}
			if (iv_loading_img != null) {
				drawable = (AnimationDrawable) iv_loading_img.getBackground();
				drawable.start();
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (view_loading_img != null) {
				view_loading_img.setVisibility(View.GONE);
			}
			if (drawable != null) {
				drawable.stop();
			}
			// Runs only for images that were not cached at bind time, replacing the full limitSize
			// box with the real scaled size.
			if (resizeFlag && loadedImage != null) {
				ImageUtils.MXImageSize size = ImageUtils.reSize(loadedImage.getWidth(), loadedImage.getHeight(), limitSize);
				if (isFatherLinearLayout) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size.width, size.height);
					view.setLayoutParams(params);
				} else {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size.width, size.height);
					view.setLayoutParams(params);
				}
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if (view != null) {
				MxProgressImageView imageView = (MxProgressImageView) view;
				if (imageView != null) {
					imageView.setImageResource(R.drawable.bg_img_fail);
				}
			}
			if (drawable != null) {
				drawable.stop();
			}
			if (loadView != null) {
				// The text's compound drawables are cleared, and the reload button is shown so the
				// click handler from handleImgMsg can retry.
				loadView.setText(R.string.chat_img_loadfail);
				loadView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
				iv_reload_img.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			if (view != null) {
				MxProgressImageView imageView = (MxProgressImageView) view;
				if (imageView != null) {
					imageView.setImageResource(R.drawable.bg_img_fail);
				}
			}
			if (drawable != null) {
				drawable.stop();
			}
			if (loadView != null) {
				loadView.setText(R.string.chat_img_loadfail);
				loadView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
				iv_reload_img.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shared by every image row. It turns the downloaded byte counts into a percentage on the
	 * image view that is loading.
	 */
	private ImageLoadingProgressListener loadingProgressListener = new ImageLoadingProgressListener() {

		@Override
		public void onProgressUpdate(String imageUri, View view, int current, int total) {
			if (view != null) {
				MxProgressImageView imageView = (MxProgressImageView) view;
				int progress = 0;
				if (total != 0) {
					// Multiplying by 100L avoids int overflow for large sizes. A total of 0 leaves
					// the progress at 0. Example: 512 of 2048 gives 25.
					progress = (int) (current * 100L / total);
				}
				imageView.updateProgress(progress);
				ShowUtil.log(view.getContext(), "current=" + current + " total=" + total + " progress=" + progress);
			}
		}
	};

	/**
	 * Handles every popup item by view id and then dismisses the popup stored in pop. The earphone
	 * toggle switches audio only when ChatActivity.isLoudspeaker is true.
	 */
	class PopMenuListener implements OnClickListener {
		private int position;
		private VoicePlayClickListener listener = null;
		private MessageBean bean;

		public PopMenuListener(MessageBean bean, int position, VoicePlayClickListener listener) {
			this.bean = bean;
			this.position = position;
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.chat_delete:
				activity.delete(bean, position);
				break;
			case R.id.chat_modeofearphone:
				if (ChatActivity.isLoudspeaker) {
					if (audioManager.isSpeakerphoneOn()) {
						MXVoiceControl.openEarphone(null, audioManager);
					} else {
						MXVoiceControl.openSpeaker(null, audioManager);
					}
				}
				break;
			case R.id.chat_transpond:
				activity.transpond(bean);
				break;
			case R.id.chat_copyphoto:
				activity.copyPhoto(bean);
				break;
			case R.id.chat_saveforalbum:
				activity.savePhoto(bean);
				break;
			case R.id.chat_copy:
				activity.copy(bean, position);
				break;
			default:
				break;
			}

			pop.dismiss();
		}
	}

	/**
	 * 用于保存位置的经度与纬度
	 */
	class MapClickListener implements OnClickListener {
		LatLng location;
		String address;

		public MapClickListener(LatLng loc, String address) {
			location = loc;
			this.address = address;
		}

		@Override
		public void onClick(View v) {

		}

	}

	/**
	 * 清除内存中的图像缓存与播放队列
	 */
	public void clearCache() {

		// Releases cached faces and images and empties every queue and map. imageLoader is left
		// null, and setUserHeader and handlerS call it, so no row may be bound after this.
		// System.gc only requests a collection.
		if (faceUtils != null) {
			faceUtils.clearCache();
		}

		imageLoader.clearMemory();
		imageLoader = null;
		playQueueKeys.clear();
		playQueue.clear();
		uploadList.clear();
		msgStatusQueue.clear();
		System.gc();
	}
}
