/*
 * Drives the add/edit shipping-address form of AddEditAddressActivity. The constructor takes the
 * form's views from the activity and attaches text watchers that enable or grey out the `next`
 * view. In edit mode, setEditValues fills the fields from a ShipAddressInfo and turns its
 * pipe-separated area code into AreaCity names through DBCityMobileManager, storing that list in
 * the activity. checkAdnSubmit validates the fields and joins the activity's area list into
 * pipe-separated code and name strings, then requestSubmitAddress posts them. The area list held
 * by the activity is shared state, read both by submit and by the button-enabling logic.
 */
package com.drasarel.shippingaddress;

import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.drasarel.areacity.AreaCity;
import com.evsarex.config.URLConfig;
import com.evsarex.db.DBCityMobileManager;
import com.evsarex.lib.assist.Toastor;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddEditAddressCtrl {
	private static final String TAG = "AddEditAddressCtrl";
	private DBCityMobileManager manager;
	private AddEditAddressActivity mActivity;
	private EditText the_consignee_et;
	private EditText contact_phone_number_et;
	private EditText detailed_address_et;
	private TextView detailed_address_number_tv;
	private EditText the_zip_code_values_tv;
	private TextView in_the_area_values_tv;
	private TextView regional_information_values_tv;
	/**
	 * Rebuilt on every submit; holds the body of the most recent request.
	 */
	private Map<String, Object> parameter;
	private TextView next;
	/**
	 * Address being edited, set by setEditValues; requestSubmitAddress reads its id in edit mode,
	 * so setEditValues must run before an edit is submitted.
	 */
	private ShipAddressInfo mAddress;
	private Toastor mToastor = null;

	public AddEditAddressCtrl(AddEditAddressActivity mActivity) {
		super();
		this.mActivity = mActivity;
		this.the_consignee_et = mActivity.getThe_consignee_et();
		this.contact_phone_number_et = mActivity.getContact_phone_number_et();
		this.detailed_address_et = mActivity.getDetailed_address_et();
		this.the_zip_code_values_tv = mActivity.getThe_zip_code_values_tv();
		this.in_the_area_values_tv = mActivity.getIn_the_area_values_tv();
		this.detailed_address_number_tv = mActivity
				.getDetailed_address_number_tv();
		this.regional_information_values_tv = mActivity
				.getRegional_information_values_tv();
		this.next = mActivity.getNext();
		mToastor = mActivity.mToastor;
		// Used by getCityNameFromDbById to open the city database and resolve area ids to names.
		manager = new DBCityMobileManager(mActivity);
		// Watchers are attached here, before setEditValues, so the setText calls made while
		// filling an existing address also fire them.
		addContentListener();
	}

	/**
	 * A null address leaves the form as it is, but the field is still overwritten with null.
	 */
	public void setEditValues(ShipAddressInfo mAddress) {
		this.mAddress = mAddress;
		if (mAddress != null) {
			the_consignee_et.setText(mAddress.getRecipients());
			contact_phone_number_et.setText(mAddress.getPhoneNo());
			detailed_address_et.setText(mAddress.getAddress1());
			// Puts the cursor after the last character of the prefilled street address.
			detailed_address_et.setSelection(mAddress.getAddress1().length());
			the_zip_code_values_tv.setText(mAddress.getPostcode());
			ArrayList<AreaCity> mArrayList = getCityNameFromDbById(mAddress
					.getAreaCode());
			// The activity gets a copy as mAreaDataTemp and the list itself as
			// mAreaDataSelectedTemp, so removing the first entry below shortens only the selected
			// list.
			mActivity.setmAreaDataTemp(new ArrayList<AreaCity>(mArrayList));
			mActivity.setmAreaDataSelectedTemp(mArrayList);
			Log.i(TAG, "mArrayList" + mArrayList);
			// The first resolved entry fills the area field and the rest form the regional line;
			// for names A, B, C the area shows "A" and the region shows "B-C".
			in_the_area_values_tv.setText(mArrayList.get(0).getCs_name());
			mArrayList.remove(0);
			String area = "";
			if (mArrayList != null && mArrayList.size() > 0) {
				for (int i1 = 0; i1 < mArrayList.size(); i1++) {
					area = area + mArrayList.get(i1).getCs_name() + "-";
				}
			}
			// With only one level there is nothing for the regional line, so that view is disabled
			// and given the bg_color background.
			if (area.length() < 1) {
				regional_information_values_tv.setEnabled(false);
				regional_information_values_tv
						.setBackgroundResource(R.color.bg_color);
			} else {
				// Drops the hyphen that the loop appends after the last name.
				regional_information_values_tv.setText(area.substring(0,
						area.length() - 1));
			}
		}
	}

	/**
	 * Builds id-only AreaCity entries from the code and asks the database for their names; returns
	 * null when the code yields no entries, because no query is made.
	 */
	private ArrayList<AreaCity> getCityNameFromDbById(String mCountryCode) {
		ArrayList<AreaCity> mCities = null;
		ArrayList<AreaCity> mCitiess = countryCodeToList(mCountryCode);
		if (mCitiess != null && mCitiess.size() >= 1) {
			SQLiteDatabase database = manager.openDatabase();
			mCities = manager.queryAddressCityNameByID(database, mCitiess);
		}
		return mCities;
	}

	/**
	 * Splits on the literal '|': "1|23|456" gives three entries with ids 1, 23 and 456. Null or
	 * empty input gives an empty list, and a non-numeric segment makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public ArrayList<AreaCity> countryCodeToList(String mCountryCode) {

		ArrayList<AreaCity> mCitiess = new ArrayList<AreaCity>();
		if (mCountryCode != null && mCountryCode.length() >= 1) {
			String[] countryCode = mCountryCode.split("\\|");
			for (String code : countryCode) {
				AreaCity mAreaCity = new AreaCity();
				mAreaCity.setId(Integer.valueOf(code));
				mCitiess.add(mAreaCity);
			}
		}
		return mCitiess;
	}

	/**
	 * 根据输入的信息拼接地址，发送到服务器
	 */
	public void checkAdnSubmit() {
		// Values are trimmed, so whitespace-only input counts as empty. Checks run in order
		// (consignee, phone, address, zip, zip length), and each stops at the first failure with a
		// toast.
		String mConsignee = the_consignee_et.getText().toString().trim();
		String mPhone = contact_phone_number_et.getText().toString().trim();
		String address1 = detailed_address_et.getText().toString().trim();
		// This form has no second address line, so address2 is always sent empty.
		String address2 = "";
		String mZipCode = the_zip_code_values_tv.getText().toString().trim();
		String areaCode = "";
		String areaName = "";
		if ("".equals(mConsignee) || mConsignee.length() < 1) {
			mToastor.showSingletonToast(R.string.address_consigness_empty_warning);
			return;
		}
		if ("".equals(mPhone) || mPhone.length() < 1) {
			mToastor.showSingletonToast(R.string.address_phone_empty_warning);
			return;
		}
		if ("".equals(address1) || address1.length() < 1) {
			mToastor.showSingletonToast(R.string.address_detailed_warning);
			return;
		}
		if ("".equals(mZipCode) || mZipCode.length() < 1) {
			mToastor.showSingletonToast(R.string.address_zip_code_warning);
			return;
		}
		// The limit applies to the trimmed zip code, so at most 10 characters are sent.
		if (mZipCode.length() > 10) {
			mToastor.showSingletonToast(R.string.shopping_address_zipcode_too_long);
			return;
		}

		// 城市信息
		if (mActivity.getmAreaDataTemp() != null
				&& mActivity.getmAreaDataTemp().size() != 0) {
			// When the counter view below the detailed address is drawn in color_1, submission is
			// blocked with a toast; the text color is the only state checked.
			if (detailed_address_number_tv.getCurrentTextColor() == mActivity
					.getResources().getColor(R.color.color_1)) {
				mToastor.showToast(R.string.personal_favoritePlace_textview_toast_1);
				return;
			}
			// For ids 3 and 45 with names X and Y, this builds "3|45|" and "X|Y|". The outer size
			// check guarantees at least one entry, so the trailing-pipe trim below is safe.
			for (int i = 0; i < mActivity.getmAreaDataTemp().size(); i++) {
				areaCode = areaCode + mActivity.getmAreaDataTemp().get(i).getId()
						+ "|";
			}
			for (int i = 0; i < mActivity.getmAreaDataTemp().size(); i++) {
				areaName = areaName + mActivity.getmAreaDataTemp().get(i).getCs_name()
						+ "|";
			}
			areaCode = areaCode.substring(0, areaCode.length() - 1);
			areaName = areaName.substring(0, areaName.length() - 1);

		} else if (mActivity.getIsEditStatus()) {
			areaCode = mActivity.getmShipAddress().getAreaCode();
		} else {
			mToastor.showSingletonToast(R.string.address_null_warning);
			return;
		}
		requestSubmitAddress(mConsignee, mPhone, address1, address2, mZipCode,
				areaCode, areaName);
	}

	private void requestSubmitAddress(String mConsignee, String mPhone,
			String address1, String address2, String mZipCode, String areaCode,
			String areaName) {
		// The loading indicator is shown here and not dismissed in this class; the activity, as
		// the request callback, handles the response.
		mActivity.showLoading();
		MXBaseModel<MXBaseBean> model = new MXBaseModel<MXBaseBean>(mActivity,
				MXBaseBean.class);
		parameter = new HashMap<String, Object>();
		// Only an edit carries the existing id, taken from mAddress.
		if (mActivity.getIsEditStatus()) {
			parameter.put("id", mAddress.getId());
		}
		// The owner is the logged-in user held by the application object.
		parameter.put("userId", mActivity.getDrasarelApplication().getmLoginBean()
				.getData().getUserId());
		parameter.put("recipients", mConsignee);
		parameter.put("address1", address1);
		parameter.put("address2", address2);
		parameter.put("areaCode", areaCode);
		parameter.put("areaName", areaName);
		parameter.put("phoneNo", mPhone);
		// This request always sends defaultAddress as false.
		parameter.put("defaultAddress", false);
		parameter.put("postcode", mZipCode);
		if (mActivity.getIsEditStatus()) {
			// The activity is passed as the callback in both branches, with request code 2 for an
			// edit and 1 for a new address.
			model.httpJsonRequest(2,
					mActivity.spliceURL(URLConfig.EDIT_SHIPADDRESS), parameter,
					mActivity);
		} else {
			model.httpJsonRequest(1,
					mActivity.spliceURL(URLConfig.ADD_USER_SHIPADDRESS),
					parameter, mActivity);
		}
	}

	/**
	 * 给界面添加监听，监听其内容，控制按钮状态
	 */
	public void addContentListener() {
		// All four watchers follow one rule. Emptying the watched field (after trimming) disables
		// next and greys its text. When the field is non-empty and the other three are also
		// non-empty, the area check in textContentListener decides. The other fields are measured
		// untrimmed, so whitespace-only text there counts as filled.
		the_consignee_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString().trim();
				if (str.length() == 0) {
					next.setEnabled(false);
					next.setTextColor(mActivity.getResources().getColor(
							R.color.text_color_no_click));
				} else {
					if ((contact_phone_number_et.getText().toString().length() > 0)
							&& (detailed_address_et.getText().toString()
									.length() > 0)
							&& (the_zip_code_values_tv.getText().toString()
									.length() > 0)) {
						textContentListener();
					}
				}
			}
		});

		// Same rule as the consignee watcher, applied to the detailed address.
		detailed_address_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString().trim();
				if (str.length() == 0) {
					next.setEnabled(false);
					next.setTextColor(mActivity.getResources().getColor(
							R.color.text_color_no_click));
				} else {
					if ((contact_phone_number_et.getText().toString().length() > 0)
							&& (the_consignee_et.getText().toString().length() > 0)
							&& (the_zip_code_values_tv.getText().toString()
									.length() > 0)) {
						textContentListener();
					}
				}
			}
		});

		// Same rule, applied to the zip code field.
		the_zip_code_values_tv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString().trim();
				if (str.length() == 0) {
					next.setEnabled(false);
					next.setTextColor(mActivity.getResources().getColor(
							R.color.text_color_no_click));
				} else {
					if ((contact_phone_number_et.getText().toString().length() > 0)
							&& (detailed_address_et.getText().toString()
									.length() > 0)
							&& (the_consignee_et.getText().toString().length() > 0)) {
						textContentListener();
					}
				}
			}
		});
		// Same rule, applied to the phone field.
		contact_phone_number_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString().trim();
				if (str.length() == 0) {
					next.setEnabled(false);
					next.setTextColor(mActivity.getResources().getColor(
							R.color.text_color_no_click));
				} else {
					if ((the_consignee_et.getText().toString().length() > 0)
							&& (detailed_address_et.getText().toString()
									.length() > 0)
							&& (the_zip_code_values_tv.getText().toString()
									.length() > 0)) {
						textContentListener();
					}
				}
			}
		});
	}

	/**
	 * Decides the button from the area list alone; callers check the text fields first. A single
	 * level enables next unless its is_next value is 1. Two or more levels always enable it. A
	 * null or empty list disables it.
	 */
	public void textContentListener() {
		if (mActivity.getmAreaDataTemp() != null
				&& mActivity.getmAreaDataTemp().size() == 1) {
			if (mActivity.getmAreaDataTemp().get(0).getIs_next() != 1) {
				next.setEnabled(true);
				next.setTextColor(mActivity.getResources().getColor(
						R.color.text_color_title));
			} else {
				next.setEnabled(false);
				next.setTextColor(mActivity.getResources().getColor(
						R.color.text_color_no_click));
			}
		} else if (mActivity.getmAreaDataTemp() != null
				&& mActivity.getmAreaDataTemp().size() > 1) {
			next.setEnabled(true);
			next.setTextColor(mActivity.getResources().getColor(
					R.color.text_color_title));
		} else {
			next.setEnabled(false);
			next.setTextColor(mActivity.getResources().getColor(
					R.color.text_color_no_click));
		}
	}

	/**
	 * Public entry that rechecks all four fields (untrimmed, unlike the watchers' own field)
	 * before applying the area rule, so the button can be refreshed without a text change.
	 */
	public void textContentListener2() {
		if (the_consignee_et.getText().toString().length() > 0
				&& contact_phone_number_et.getText().toString().length() > 0
				&& detailed_address_et.getText().toString().length() > 0
				&& the_zip_code_values_tv.getText().toString().length() > 0) {
			textContentListener();
		} else {
			next.setEnabled(false);
			next.setTextColor(mActivity.getResources().getColor(
					R.color.text_color_no_click));
		}
	}

}
