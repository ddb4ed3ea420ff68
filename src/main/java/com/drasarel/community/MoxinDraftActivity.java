/*
 * Shows up to ten saved draft posts for the current user, read through MoxinDBOperator, with a
 * delete icon on each row, a confirm-then-delete-all action in the title bar, and tap-to-edit that
 * passes the chosen draft to SendMoxinActivity and closes this screen. Every change goes to the
 * database first, and then loadDraftData re-reads it, so mDatas and the adapter follow the stored
 * list. The delete-all button is greyed out whenever that list is empty. The static instance lets
 * SendDynamicService finish this screen once a post goes out.
 */
package com.drasarel.community;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.community.moxin.db.MoxinDBOperator;
import com.drasarel.community.moxin.db.MoxinInfoItem;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.common.ui.imageProcess.utils.MXImageLoader;
import com.evsarex.lib.utils.TimeUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

public class MoxinDraftActivity extends DrasarelBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/** 草稿箱列表 **/
	private List<MoxinInfoItem> mDatas = new ArrayList<MoxinInfoItem>();

	private MoxinAdapter mAdapter;
	private ListView mListView;
	/**
	 * Built once in initData and shown again on each delete-all tap.
	 */
	private BaseDialog deleteDialog;
	/** 图片加载 **/
	private MXImageLoader imageLoader;

	/** 删除全部 **/
	private TextView mRightText;

	private MoxinDBOperator db;

	/**
	 * Holds the most recently created instance so SendDynamicService can finish this screen once a
	 * post is issued. It is set in onCreate and cleared in onDestroy.
	 */
	private static MoxinDraftActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moxin_draft);
		instance = this;
		// initEvents uses mRightText and mListView, and initData uses db and mAdapter, all of
		// which are assigned in initView, so initView must already have run when these two are
		// called.
		initEvents();
		initData();
	}

	public static MoxinDraftActivity getInstance() {
		return instance;
	}

	@Override
	protected void initView() {
		TextView titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(getString(R.string.moxin_draft));

		mRightText = (TextView) findViewById(R.id.next);
		mRightText.setTextColor(getResources().getColor(R.color.text_color_title));
		mRightText.setText(getString(R.string.delete_moxin_draft));
		mRightText.setEnabled(true);

		mListView = (ListView) findViewById(R.id.listView);
		mAdapter = new MoxinAdapter();
		mListView.setAdapter(mAdapter);

		imageLoader = new MXImageLoader(this);
		// The database operator is obtained with the signed-in SSO user id, so the list holds the
		// drafts stored under that id.
		db = MoxinDBOperator.getInstance(this, BaseApplication.getInstance().getSSOUserId());
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.back).setOnClickListener(this);
		mRightText.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	private void initData() {
		loadDraftData();

		// The OK handler deletes every stored draft and then reloads, which empties the list and
		// disables the delete-all button; Cancel only closes the dialog.
		deleteDialog = BaseDialog.getDialog(this, getString(R.string.moxin_draft_clear), getString(com.evsarex.lib.R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}, getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				db.deleteAll();
				loadDraftData();
				dialog.cancel();
			}
		});
	}

	private void loadDraftData() {
		List<MoxinInfoItem> temp = db.getMoxinList();
		// A null result from the database leaves the current list untouched; only a non-null list
		// replaces it.
		if (temp != null) {
			mDatas.clear();
			// Only the first ten drafts are shown: with 15 stored, subList(0, 10) keeps entries 0
			// to 9.
			if (temp.size() > 10) {
				temp = temp.subList(0, 10);
			}
			mDatas.addAll(temp);
			mAdapter.notifyDataSetChanged();

		}
		// Delete-all is enabled only while at least one draft is listed, so its dialog cannot be
		// opened over an empty list.
		if (mDatas.size() > 0) {
			mRightText.setTextColor(getResources().getColor(R.color.text_color_title));
			mRightText.setEnabled(true);
		} else {
			mRightText.setTextColor(getResources().getColor(R.color.text_color_no_click));
			mRightText.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:// 返回
			finish();
			break;
		case R.id.next:// 删除
			deleteDialog.show();
			break;
		default:
			// Any other clicked view is a row's delete icon, which getView tags with its row
			// index.
			if (v.getTag() instanceof Integer) {
				int pos = (Integer) v.getTag();

				// The bounds check guards against a tag that no longer matches the current list
				// size.
				if (pos < mDatas.size()) {
					// The row leaves the screen only when the database reports that the delete
					// succeeded. pos is an int, so remove drops by index, and loadDraftData then
					// re-reads the store, which can bring in a draft that the ten-item cap had
					// hidden.
					if (db.deleteMoxin(mDatas.get(pos).uid)) {
						mDatas.remove(pos);
						mAdapter.notifyDataSetChanged();
						loadDraftData();
					}
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped draft is passed as a Serializable under "item", together with from_draft set
		// to true, and this screen then finishes.
		int index = position;
		if (index < mDatas.size()) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("from_draft", true);
			bundle.putSerializable("item", mDatas.get(index));
			startActivity(SendMoxinActivity.class, bundle);
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only while it still points at this object, so a newer instance set by a later
		// onCreate is not wiped.
		if (instance == this) {
			instance = null;
		}

		imageLoader.clearMemory();
		imageLoader = null;
		System.gc();
	}

	/**
	 * Binds mDatas straight to the list; item ids are simply positions.
	 */
	class MoxinAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_moxin_draft, null);
				viewHolder = new ViewHolder();
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.content = (TextView) convertView.findViewById(R.id.content);
				viewHolder.moxin_image = (ImageView) convertView.findViewById(R.id.moxin_image);

				viewHolder.delete = (ImageView) convertView.findViewById(R.id.delete);

				viewHolder.failure_type = (TextView) convertView.findViewById(R.id.failure_type);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			MoxinInfoItem item = mDatas.get(position);

			// failureType 1 is what SendDynamicService stores on a post that failed to send, so
			// those drafts show the failure label.
			if (item.failureType == 1) {
				viewHolder.failure_type.setVisibility(View.VISIBLE);
			} else {
				viewHolder.failure_type.setVisibility(View.GONE);
			}

			// The draft's own text wins, and forwarded text is the fallback; the empty string
			// clears text left over from a recycled row.
			if (item.content != null && item.content.length() > 0) {
				viewHolder.content.setText(item.content);
			} else if (item.frowardContent != null && item.frowardContent.length() > 0) {
				viewHolder.content.setText(item.frowardContent);
			} else {
				viewHolder.content.setText("");
			}

			// item.time is divided by 1000 before formatting, and the last three characters of the
			// result are cut. The text is set only when the result is longer than three
			// characters, so otherwise a recycled row keeps its earlier time.
			long time = item.time / 1000;
			String sTime = TimeUtils.timeFormatStandardToSimple(time, TimeUtils.TimeFormatType.TIME_FOEMAT_STANDARD);
			if (sTime != null && sTime.length() > 3) {
				sTime = sTime.substring(0, sTime.length() - 3);
				viewHolder.time.setText(sTime);
			}

			// The first attached local file is decoded as the thumbnail; with no files, a
			// forwarded image URL is loaded through the shared loader; otherwise the image is
			// hidden.
			if (item.fileDatas.size() > 0) {
				viewHolder.moxin_image.setVisibility(View.VISIBLE);
				String path = item.fileDatas.get(0).locPath;
				viewHolder.moxin_image.setImageBitmap(imageLoader.decodeFile(path));
			} else {
				if (item.frowardImage != null && item.frowardImage.length() > 0) {
					viewHolder.moxin_image.setVisibility(View.VISIBLE);
					String mUrl = item.frowardImage;
					BaseApplication.sImageLoader.displayImage(mUrl, viewHolder.moxin_image);
				} else {
					viewHolder.moxin_image.setVisibility(View.GONE);
				}
			}
			// The tag is reset on every bind because rows are recycled, and the same icon view can
			// stand for a different position.
			viewHolder.delete.setTag(position);
			viewHolder.delete.setOnClickListener(MoxinDraftActivity.this);
			return convertView;
		}

	}

	static class ViewHolder {
		TextView content;
		ImageView moxin_image;
		TextView time;
		ImageView delete;
		TextView failure_type;
	}
}
