/*
 * Builds the list of phone contacts that the user can follow or invite. onCreate reads every phone
 * row from the device contacts, then posts the numbers, prefixed with the area code, to the
 * server. The response is merged with the local contacts, and the server entries that are already
 * fans or are the logged-in user are dropped. The rest are handed to ContactsAdapter through
 * mDatas. Tapping a row follows a registered user through serverStar, or opens an SMS invite for a
 * number with no server id. mContactsInfos and mDatas are shared by the request callbacks,
 * processAndSort and the item-click handler.
 */
package com.drasarel.friend;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.areacode.AreaCodeBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.log.EvsaRexLog;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 添加通讯录好友页面
 * 
 */
public class AddContactsActivity extends DrasarelBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Handed to every new ContactsAdapter, which registers itself as its listener so follow
	 * results reach the adapter.
	 */
	private FriendsRelationCtrl mCtrl;
	private ListView mListView;

	/**
	 * Device phone rows. getContactsInfos and getSIMContacts both reassign this field as well as
	 * returning it. The response callback and processAndSort read it to match server numbers back
	 * to contact names.
	 */
	private List<ContactsInfo> mContactsInfos;
	private String loginId;
	/**
	 * Rows now shown. The same list instance is given to the adapter, so removals made here and in
	 * the adapter act on one list. It stays empty until a response arrives.
	 */
	private List<PhonesBean> mDatas = new ArrayList<PhonesBean>();

	private ContactsAdapter mAdapter;

	// 需要读取的手机联系人字段
	private static final String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };

	/**
	 * These indices must follow the order of PHONES_PROJECTION, because the cursor is read by
	 * column position.
	 */
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;// 姓名
	private static final int PHONES_NUMBER_INDEX = 1; // 号码
	private static final int PHONES_PHOTO_ID_INDEX = 2; // 头像
	private static final int PHONES_CONTACT_ID_INDEX = 3; // 联系人ID

	/**
	 * Length of a national mobile number without its area code; decides when "86" is prefixed.
	 */
	private static final int CHINA_PHONENUM_LENGTH = 11;

	/**
	 * Row tapped last; serverStar's callback removes the row at this index when the follow
	 * succeeds.
	 */
	private int mCurrentItem = 0;
	private String TAG = "AddContactsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contacts);
		// initData queries the contacts provider and starts the network request, so contacts are
		// read before any list is shown.
		initEvents();
		initData();
	}

	@Override
	protected void initView() {
		TextView title = (TextView) findViewById(R.id.titleText);
		title.setText(getString(R.string.contact_friends));
		mListView = (ListView) findViewById(R.id.base_list);
		mListView.setOnItemClickListener(this);

		loginId = BaseApplication.getInstance().getSSOUserId();
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.back).setOnClickListener(this);
	}

	private void initData() {
		mContactsInfos = getContactsInfos(this);
		// Only the references are copied, so serverFansPhones rewriting entries leaves each
		// ContactsInfo phone in its original form; the response matching relies on that unprefixed
		// form.
		String[] phones = new String[mContactsInfos.size()];
		for (int i = 0; i < mContactsInfos.size(); i++) {
			phones[i] = mContactsInfos.get(i).getPhone();
		}

		mCtrl = new FriendsRelationCtrl(this, "0", null);

		serverFansPhones(phones);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A positive server id marks a registered user, who is followed; any other row gets an SMS
		// invite whose text has a fixed web address appended.
		if (mDatas.get(position).getId() > 0) {
			serverStar(mDatas.get(position).getId());
		} else {
			String title = getString(R.string.invate_msg_1);
			inviteThroughMessage(mDatas.get(position).getPhone(), title + "http://m.evsarex.com/");
		}
		// Set after the follow request is issued; serverStar's callback reads this index to remove
		// the row.
		mCurrentItem = position;
	}

	private void serverFansPhones(String[] phones) {
		showLoading();

		String postDATA = "{\"phones\":[";

		// Falls back to "86" when there is no login bean or area code; the code loses its "+", so
		// "+60" becomes "60".
		String areaCode = "86";
		if (BaseApplication.getInstance().getmLoginBean() != null) {
			AreaCodeBean mAreaCodeBean = BaseApplication.getInstance().getmLoginBean().getAreaCodeBean();
			if (mAreaCodeBean != null && mAreaCodeBean.getCode() != null) {
				areaCode = mAreaCodeBean.getCode().replace("+", "");
			}
		}

		EvsaRexLog.i(TAG, "areaCode:" + areaCode);

		// Each number loses its "+" and is appended to the JSON array as a quoted string; for area
		// "86" or "60" the number may also be prefixed first.
		for (int i = 0; i < phones.length; i++) {
			phones[i] = phones[i].replace("+", "");

			// With area "86", an 11-digit number such as "13812345678" is posted as
			// "8613812345678"; in every other case it is posted unchanged.
			if (areaCode.equals("86")) {
				if (phones[i].length() == CHINA_PHONENUM_LENGTH) {
					phones[i] = areaCode + phones[i];
					postDATA += "\"" + phones[i] + "\",";
				} else if (phones[i].startsWith(areaCode) && phones[i].length() == CHINA_PHONENUM_LENGTH + areaCode.length()) {
					postDATA += "\"" + phones[i] + "\",";
				} else {
					postDATA += "\"" + phones[i] + "\",";
				}
			} else if (areaCode.equals("60")) {
				if (phones[i].startsWith("86") && phones[i].length() == CHINA_PHONENUM_LENGTH + 2) {
					postDATA += "\"" + phones[i] + "\",";
				} else if (phones[i].startsWith(areaCode)) {
					postDATA += "\"" + phones[i] + "\",";
				} else {
					phones[i] = areaCode + phones[i];
					postDATA += "\"" + phones[i] + "\",";
				}
			} else {
				postDATA += "\"" + phones[i] + "\",";
			}
		}

		// Drops the comma after the last number; with no contacts no comma was added, and the body
		// becomes {"phones":[]}.
		if (postDATA.endsWith(",")) {
			postDATA = postDATA.substring(0, postDATA.length() - 1);
		}

		postDATA += "]}";
		EvsaRexLog.i(TAG, postDATA);
		MXBaseModel<FansPhonesBean> mModel = new MXBaseModel<FansPhonesBean>(getApplicationContext(), FansPhonesBean.class);
		// The callback handles two kinds of response: a FansPhonesBean with server matches, or a
		// plain MXBaseBean.
		mModel.httpPostRequest(1, spliceURL(URLConfig.FANS_PHONES), postDATA, new MXRequestCallBack() {
			@Override
			public void receive(int REQUEST_MODEL, Object data) {
				if (data != null && data instanceof FansPhonesBean) {
					ArrayList<PhonesBean> target = ((FansPhonesBean) data).getData();

					if (target != null) {
						// source begins with the server entries in server order; local numbers
						// with no server match are appended after them.
						ArrayList<PhonesBean> source = new ArrayList<PhonesBean>();
						source.addAll(target);

						for (int i = 0; i < mContactsInfos.size(); i++) {

							boolean isExist = false;
							for (int j = 0; j < target.size(); j++) {
								// A contact counts as matched when the server number contains its
								// local form, e.g. "8613812345678" contains "13812345678".
								if (target.get(j).getPhone().contains(mContactsInfos.get(i).getPhone())) {
									isExist = true;
									break;
								}
							}
							if (!isExist) {
								PhonesBean phoneTemp = new PhonesBean(mContactsInfos.get(i).getPhone());
								source.add(phoneTemp);
							}
						}

						// Walks only the server entries at the front of source, from last to
						// first, so removing one never shifts an index still to be visited.
						for (int i = target.size() - 1; i >= 0; i--) {
							if (source.get(i).isFans() || loginId.equals("" + source.get(i).getId())) {
								source.remove(i);
							} else { // 界面显示时去掉86/60区号
								// For display "8613812345678" becomes "13812345678"; any number
								// starting with "86" or "60" loses its first two characters.
								if (source.get(i).getPhone().startsWith("86") || source.get(i).getPhone().startsWith("60")) {
									source.get(i).setPhone(source.get(i).getPhone().substring(2));
								}
							}
						}

						EvsaRexLog.i(TAG, "target:2:" + source);

						// processAndSort adds contact names and sorts the list; each response
						// builds a fresh adapter over the new list.
						mDatas = processAndSort(source);
						mAdapter = new ContactsAdapter(AddContactsActivity.this, mDatas, mCtrl);
						mListView.setAdapter(mAdapter);
					}
				} else if (data != null && data instanceof MXBaseBean) {
					MXBaseBean info = (MXBaseBean) data;
					// With a successful plain response, every local number is listed from the
					// phone data alone, with no server data attached.
					if (info.isResult()) {
						ArrayList<PhonesBean> source = new ArrayList<PhonesBean>();
						for (int i = 0; i < mContactsInfos.size(); i++) {
							PhonesBean phoneTemp = new PhonesBean(mContactsInfos.get(i).getPhone());
							source.add(phoneTemp);
						}
						mDatas = processAndSort(source);
						mAdapter = new ContactsAdapter(AddContactsActivity.this, mDatas, mCtrl);
						mListView.setAdapter(mAdapter);
					} else {
						showResutToast(info.getCode());
					}
				}
				// Reached in every case, including a null response, so the loading indicator
				// always closes.
				dissmisLoading();
			}
		});
	}

	private void serverStar(long uid) {
		showLoading();
		MXBaseModel<MXBaseBean> mModel = new MXBaseModel<MXBaseBean>(getApplicationContext(), MXBaseBean.class);
		// The follow URL is formatted with the user id. On success the row at mCurrentItem leaves
		// the shared list; the result toast shows either way.
		mModel.httpJsonRequest(1, spliceURL(String.format(URLConfig.FANS_OPERATE, uid)), null, new MXRequestCallBack() {
			@Override
			public void receive(int REQUEST_MODEL, Object data) {
				if (data != null && data instanceof MXBaseBean) {
					MXBaseBean info = (MXBaseBean) data;
					if (info.isResult()) {
						mDatas.remove(mCurrentItem);
						mAdapter.notifyDataSetChanged();
					}
					showResutToast(info.getCode());
				}
				dissmisLoading();
			}

		});
	}

	/**
	 * 通过短信邀请好友
	 * 
	 * @param invitePeople
	 * @param inviteMsg
	 */
	private void inviteThroughMessage(String invitePeople, String inviteMsg) {
		// An smsto: URI with ACTION_SENDTO and an sms_body extra opens a messaging app addressed
		// to the number, with the text prefilled.
		Uri smsToUri = Uri.parse("smsto:" + invitePeople);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", inviteMsg);
		startActivity(intent);
	}

	/**
	 * 为ListView填充联系人名称并排序
	 * 
	 * @param sortList
	 * @return
	 */
	private ArrayList<PhonesBean> processAndSort(ArrayList<PhonesBean> sortList) {
		// A bean's contact name is taken from any contact whose phone contains the bean's phone.
		// When several contacts match, the last one wins; beans with a null phone get no name.
		for (PhonesBean phones : sortList) {
			String phone = phones.getPhone();
			String avatar = phones.getAvatar();

			for (ContactsInfo contactsInfo : mContactsInfos) {
				if (phone != null && contactsInfo.getPhone().indexOf(phone) != -1) {
					phones.setContactName(contactsInfo.getName());
				}
			}
		}

		// 根据a-z进行排序源数据
		Collections.sort(sortList);
		EvsaRexLog.i(TAG, "target:3:" + sortList);
		return sortList;

	}

	/**
	 * 得到手机通讯录联系人信息
	 * **/
	private List<ContactsInfo> getContactsInfos(Context context) {
		// Assigns the field directly as well as returning it, so the field is replaced even before
		// the caller stores the result.
		mContactsInfos = new ArrayList<ContactsInfo>();
		ContactsInfo contactsInfo = null;

		ContentResolver resolver = context.getContentResolver();

		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);

		if (phoneCursor != null) {
			// Produces one entry per phone row, so a contact with two numbers appears twice; rows
			// with an empty number are skipped.
			while (phoneCursor.moveToNext()) {
				contactsInfo = new ContactsInfo();

				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;

				// 得到联系人名称
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
				Long contactId = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

				contactsInfo.setId(contactId);
				contactsInfo.setName(contactName);
				contactsInfo.setPhone(phoneNumber);
				mContactsInfos.add(contactsInfo);
			}
			phoneCursor.close();
		}

		return mContactsInfos;
	}

	/**
	 * 得到手机SIM卡联系人信息
	 */
	private List<ContactsInfo> getSIMContacts(Context context) {
		// Reads the SIM contacts URI with the same projection. Unlike getContactsInfos, it leaves
		// the contact id unset.
		mContactsInfos = new ArrayList<ContactsInfo>();
		ContactsInfo contactsInfo = null;

		ContentResolver resolver = context.getContentResolver();
		// 获取SIM卡联系人
		Uri uri = Uri.parse("content://icc/adn");
		Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);

		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				contactsInfo = new ContactsInfo();

				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;

				// 得到联系人名称
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

				contactsInfo.setName(contactName);
				contactsInfo.setPhone(phoneNumber);
				mContactsInfos.add(contactsInfo);
			}
			phoneCursor.close();
		}

		return mContactsInfos;
	}

}
