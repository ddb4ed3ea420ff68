/*
 * Shows the user's shipping addresses in a swipe-and-refresh list and lets the user open, add, set
 * as default or delete them. initView finds the views, attaches listeners and then calls initData,
 * which creates a ShipAddressCtrl over this activity and starts a refresh. The controller is given
 * this activity, whose public getters expose the list view, the data, the adapter and the
 * application. Network replies arrive in receive, which maps the reply type to a message code and
 * posts it to mHandler; handleMessage then updates mList, the adapter and the empty-state layout.
 * A long press stores the row position in mItemPosition, and the action-sheet choice later reads
 * it to pick the entries passed to ShipAddressCtrl.
 */
package com.drasarel.shippingaddress;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.interfaces.HandleCallBack;
import com.evsarex.lib.view.swipemenulistview.SwipeMenuRefreshListView;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.view.ActionSheet;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

public class ShipAddressListActivity extends DrasarelBaseActivity implements
		View.OnClickListener, MXRequestCallBack, HandleCallBack,
		AdapterView.OnItemClickListener, ActionSheet.MenuItemClickListener,
		AdapterView.OnItemLongClickListener {

	private ShipAddressAdapter mAdapter;
	private ShipAddressCtrl mAddressCtrl;

	private ImageView mAddIv;

	private LinearLayout mEmptyLayout;
	private TextView mEmptyTv;
	private ImageView mEmptyImg;

	private TextView mTitleTv;
	private ImageView mBackIv;
	private TextView mNextTv;

	/**
	 * Message codes that receive posts to mHandler and that handleMessage switches on; each value
	 * fits in a short.
	 */
	private final short GET_DATA_SUCC = 10010;
	private final short GET_DATA_FAILED = 10011;
	private final short SET_DEFAULT_DELETE_SUCC = 10012;
	private final short SET_DEFAULT_DELETE_FAIL = 10013;

	private SwipeMenuRefreshListView mAddressList;
	/**
	 * Holds the addresses shown. Each successful list reply replaces it, and its size decides
	 * whether the empty layout is visible.
	 */
	private List<ShipAddressInfo> mList = null;
	private ShipAddressInfoBean mAddress;
	private MXBaseBean mxBaseBean;

	/**
	 * List position of the last long-pressed row, set in onItemLongClick and reset to 0 when the
	 * action sheet closes; it runs one ahead of the matching mList index.
	 */
	private int mItemPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ship_address);
	}

	@Override
	protected void initView() {
		mTitleTv = (TextView) findViewById(R.id.titleText);
		mNextTv = (TextView) findViewById(R.id.next);
		mNextTv.setVisibility(View.GONE);
		mAddIv = (ImageView) findViewById(R.id.rightImg);
		mBackIv = (ImageView) findViewById(R.id.back);
		mAddressList = (SwipeMenuRefreshListView) findViewById(R.id.ship_address_List);

		mEmptyLayout = (LinearLayout) findViewById(R.id.layout_empty_list);
		mEmptyImg = (ImageView) findViewById(R.id.empty_add);
		mEmptyTv = (TextView) findViewById(R.id.empty_tv);

		// initData runs last because it writes to the title, the empty text and the add icon found
		// above.
		initEvents();
		initData();
	}

	@Override
	protected void initEvents() {
		mBackIv.setOnClickListener(this);
		mAddIv.setOnClickListener(this);
		mEmptyImg.setOnClickListener(this);
		mAddressList.setOnItemClickListener(this);
		mAddressList.setOnItemLongClickListener(this);
	}

	private void initData() {
		mTitleTv.setText(getString(R.string.address_shipping));

		mEmptyTv.setText(getString(R.string.address_list_null_warning));
		mAddIv.setVisibility(View.VISIBLE);
		// The handler is set up before the refresh below starts, since receive posts every reply
		// to mHandler.
		getHandler(this);
		
		mAddressCtrl = new ShipAddressCtrl(this);
		mList = new ArrayList<ShipAddressInfo>();
		mAddressCtrl.initMenuListview();
		mAddressCtrl.addressListDoRefresh();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// The add icon and the empty-state image both open the editor without the edit_address and
		// isEdit extras that onItemClick passes.
		case R.id.rightImg:
			startActivity(AddEditAddressActivity.class);
			break;
		case R.id.empty_add:
			startActivity(AddEditAddressActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void showLoading() {
		mLoadingDialog.show();
	}

	@Override
	public void dissmisLoading() {
		mLoadingDialog.diss();
	}

	public BaseApplication getDrasarelApplication() {
		return mApplication;
	}

	public SwipeMenuRefreshListView getmAddressList() {
		return mAddressList;
	}

	/**
	 * 网络访问响应
	 */
	@Override
	public void receive(int httpStatusCode, Object data) {
		// ShipAddressInfoBean is tested before MXBaseBean, so a list reply always takes the first
		// branch; null or any other type counts as a failure. The refresh indicator is stopped for
		// every outcome.
		if (data != null && data instanceof ShipAddressInfoBean) {
			mAddress = (ShipAddressInfoBean) data;
			mHandler.sendEmptyMessage(GET_DATA_SUCC);
		} else if (data != null && data instanceof MXBaseBean) {
			mxBaseBean = (MXBaseBean) data;
			mHandler.sendEmptyMessage(SET_DEFAULT_DELETE_SUCC);
		} else {
			mHandler.sendEmptyMessage(GET_DATA_FAILED);
		}
		mAddressList.onRefreshComplete();
	}

	/**
	 * 执行UI响应
	 */
	@Override
	public void handleMessage(android.os.Message msg) {
		int code = msg.what;
		// The loading dialog is dismissed for every message code, whether it reports success or
		// failure.
		dismissLoadingDialog();
		switch (code) {
		case GET_DATA_SUCC:
			if (mAddress.isResult()) {
				// The old list object is cleared before the new one is taken, and
				// defaultAddressListChange runs before the adapter is rebuilt over the new list.
				mList.clear();
				mList = mAddress.getData();
				mAddressCtrl.defaultAddressListChange();
				mAdapter = new ShipAddressAdapter(this, mList);
				mAddressList.setAdapter(mAdapter);
			} else {
				// 错误原因，待功能具体
				showResutToast(mAddress.getMsg());
			}
			break;
		case GET_DATA_FAILED:
			showResutToast("mx_server_error");
			break;
		case SET_DEFAULT_DELETE_SUCC:
			if (mxBaseBean.isResult()) {
				showResutToast(mxBaseBean.getMsg());
			} else {
				// 错误原因，待功能具体
				showResutToast(mxBaseBean.getMsg());
			}
			break;
		case SET_DEFAULT_DELETE_FAIL:

			break;
		default:
			break;
		}
		// This runs after every message, so the empty layout follows mList even after a failure or
		// a set-default or delete reply.
		if (mList.size() == 0) {
			mEmptyLayout.setVisibility(View.VISIBLE);
		} else {
			mEmptyLayout.setVisibility(View.GONE);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle mBundle = new Bundle();
		// List positions run one ahead of mList indexes here, so position 1 opens mList.get(0);
		// the entry goes to the editor with isEdit set to true.
		mBundle.putSerializable("edit_address", mList.get(position - 1));
		mBundle.putBoolean("isEdit", true);

		startActivity(AddEditAddressActivity.class, mBundle);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		mItemPosition = position;
		// The theme is set before showActionSheet builds the ActionSheet from this activity.
		setTheme(R.style.ActionSheetStyleIOS7);
		showActionSheet();
		return true;
	}

	public void showActionSheet() {
		ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle(getString(R.string.address_esc));// before
																		// add
																		// items
		menuView.addItems(getString(R.string.address_set_default),
				getString(R.string.address_delete));
		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				mItemPosition = 0;
			}
		});
		menuView.showMenu();
	}

	public List<ShipAddressInfo> getmList() {
		return mList;
	}

	public ShipAddressAdapter getmAdapter() {
		return mAdapter;
	}

	@Override
	public void onActionSheetItemClick(int itemPosition) {
		switch (itemPosition) {
		case 0:// 设为默认地址
			// Sets the default address. For example, position 2 sends mList.get(1) together with
			// position 2.
			mAddressCtrl.requestDefaultAddress(mList.get(mItemPosition - 1),
					mItemPosition);
			break;
		case 1:// 删除地址
			// With several entries, deletion goes through requestDefaultAddress with a
			// neighbouring entry and a code. For the last row that is the entry before it with
			// 100; otherwise it is the entry after it with 101. With three entries, position 3
			// sends mList.get(1), 2, 100, and position 1 sends mList.get(1), 2, 101. With a single
			// entry, requestDeleteAddress gets mList.get(0) and position 1.
			if (mList.size() > 1) {
				if (mItemPosition == mList.size()) {
					mAddressCtrl.requestDefaultAddress(
							mList.get(mItemPosition - 2), mItemPosition - 1, 100);
				} else {
					mAddressCtrl.requestDefaultAddress(mList.get(mItemPosition),
							mItemPosition + 1, 101);
				}
			} else {
				mAddressCtrl.requestDeleteAddress(mList.get(mItemPosition - 1),
						mItemPosition);
			}
			break;

		default:
			break;
		}
	}

}
