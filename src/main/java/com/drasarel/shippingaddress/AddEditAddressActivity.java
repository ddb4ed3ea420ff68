/*
 * Screen for entering a new shipping address, or editing one passed in through the intent extras
 * "isEdit" and "edit_address". Pre-filling, field checks and submission are handed to an
 * AddEditAddressCtrl built in initData, which can reach the views and selection lists through the
 * public accessors at the end of the class. Country and regions are picked in
 * ChoiceAreaCityActivity: request 103 picks the country and request 102 the regions below it. Each
 * result replaces mAreaDataTemp, whose first node is treated as the country, and
 * setAreaValuesForUi then redraws the two area fields. The save reply arrives through receive,
 * which posts a message so that handleMessage closes the loading dialog and either refreshes the
 * address list and finishes or shows an error toast.
 */
package com.drasarel.shippingaddress;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.areacity.AreaCity;
import com.drasarel.areacity.ChoiceAreaCityActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.interfaces.HandleCallBack;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.EditTextUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

public class AddEditAddressActivity extends DrasarelBaseActivity implements View.OnClickListener, MXRequestCallBack,
        HandleCallBack {
    private static final String TAG = "AddEditAddressActivity";

    /**
     * Message codes posted by receive and handled in handleMessage.
     */
    private static final int SET_SHIP_ADDRESS_SUCC = 10010;
    private static final int SET_SHIP_ADDRESS_FAIL = 10011;

    private static final int MAX_ZIP_CODE_NUM = 10;

    // 收货人
    private EditText the_consignee_et;

    // 联系电话
    private EditText contact_phone_number_et;

    // 详细地址
    private EditText detailed_address_et;
    // 邮政编码
    private EditText the_zip_code_values_tv;

    /**
     * Holds the same view as the_zip_code_values_tv; initView stores it in both fields.
     */
    private EditText zipCodeEt;

    // 所在地区的值
    private TextView in_the_area_values_tv;
    // 地区信息的值
    private TextView regional_information_values_tv;
    private TextView detailed_address_number_tv;
    private TextView zipcode_num_tv;
    private TextView next;
    private TextView titleText;
    private ImageView mBackIv;

    /**
     * Current area chain: index 0 is the country, and any later nodes are regions under it. Each
     * picker result replaces the whole list rather than editing it.
     */
    private ArrayList<AreaCity> mAreaDataTemp = new ArrayList<>();
    private AddEditAddressCtrl mAddEdtiAddressCtrl = null;

    /**
     * Last save reply, written by receive just before it posts SET_SHIP_ADDRESS_SUCC, so it is set
     * whenever that message is handled.
     */
    private MXBaseBean info;

    /**
     * True only when the launching intent carries "isEdit" = true; it picks the title, whether the
     * save button starts disabled, and how a country result refreshes the UI.
     */
    private boolean isEditStatus = false;
    private ShipAddressInfo mShipAddress = null;

    // 将选择数据的集合保存起来，下次传的将变小
    private ArrayList<AreaCity> mAreaDataSelectedTemp = new ArrayList<>();

    /**
     * Confirmation shown by both the back icon and the system back key; confirming it closes the
     * screen.
     */
    private BaseDialog mBackDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates the layout; view lookup and listener setup live in initView, which is not
        // called here.
        setContentView(R.layout.activity_add_edit_addresss);
    }

    @Override
    protected void initView() {
        setThe_consignee_et((EditText) findViewById(R.id.the_consignee_et));
        setContact_phone_number_et((EditText) findViewById(R.id.contact_phone_number_et));
        setDetailed_address_et((EditText) findViewById(R.id.detailed_address_et));

        zipCodeEt = (EditText) findViewById(R.id.the_zip_code_values_tv);

        setThe_zip_code_values_tv(zipCodeEt);
        titleText = (TextView) findViewById(R.id.titleText);
        mBackIv = (ImageView) findViewById(R.id.back);
        next = (TextView) findViewById(R.id.next);
        in_the_area_values_tv = (TextView) findViewById(R.id.in_the_area_values_tv);
        regional_information_values_tv = (TextView) findViewById(R.id.regional_information_values_tv);
        detailed_address_number_tv = (TextView) findViewById(R.id.detailed_address_number_tv);
        zipcode_num_tv = (TextView) findViewById(R.id.detailed_zipcode_number_tv);
        // 设置提示style 格式
        EditTextUtils.setEditTextNumberTipStyle(zipCodeEt, zipcode_num_tv, 10,
                getResources().getColor(R.color.text_color_no_click), getResources().getColor(R.color.color_1));
        // Tip limits are 10 characters for the zip code and 75 for the detailed address, with the
        // counts shown in the two number views.
        EditTextUtils.setEditTextNumberTipStyle(detailed_address_et, detailed_address_number_tv, 75,
                getResources().getColor(R.color.text_color_no_click), getResources().getColor(R.color.color_1));

        initBackDialog();

        initEvents();

        // initData runs last because it writes into titleText and next, which must already be
        // found above.
        initData();
    }

    @Override
    protected void initEvents() {
        mBackIv.setOnClickListener(this);
        next.setOnClickListener(this);

        in_the_area_values_tv.setOnClickListener(this);
        regional_information_values_tv.setOnClickListener(this);
        zipCodeEt.addTextChangedListener(mZipcodeTextWatcher);

    }

    private void initData() {
        mAddEdtiAddressCtrl = new AddEditAddressCtrl(this);
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // A missing "isEdit" extra defaults to false, so the screen falls back to add mode.
            isEditStatus = mBundle.getBoolean("isEdit", false);
            if (isEditStatus) {
                // The address object is handed to the controller, which fills the form from it.
                mShipAddress = (ShipAddressInfo) mBundle.getSerializable("edit_address");

                // 把传入的地址赋给界面：收货人, 联系电话,详细地址,所在地区的值,地区信息的值
                mAddEdtiAddressCtrl.setEditValues(mShipAddress);
                titleText.setText(getString(R.string.persional_modify_address));
            } else {
                titleText.setText(getString(R.string.address_the_new));
            }

        } else {
            titleText.setText(getString(R.string.address_the_new));
        }

        getHandler(this);
        next.setText(getString(R.string.address_save));

        if (!isEditStatus) {// 如果非编辑模式，默认不亮，点击弹出地址对话框,确定后填写地址后按钮才变亮
            next.setEnabled(false);
            next.setTextColor(getResources().getColor(R.color.text_color_no_click));
        }

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        Intent mIntent;
        switch (v.getId()) {
            case R.id.in_the_area_values_tv:// 跳转至国家地址列表
                // Hides the soft keyboard before leaving, since an address EditText may still have
                // focus when the area field is tapped.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(in_the_area_values_tv.getWindowToken(), 0);
                mIntent = new Intent(this, ChoiceAreaCityActivity.class);
                mIntent.putExtra("isCountry", true);

                String originCountry = in_the_area_values_tv.getText().toString().trim();
                mIntent.putExtra("originCountry", originCountry);
                // Sends the last applied chain so that the picker can start from the previous
                // choice.
                mIntent.putExtra("choice_area_selected", mAreaDataSelectedTemp);
                Log.i(TAG, "originCountry:" + originCountry);

                startActivityForResult(mIntent, 103);
                break;

            case R.id.regional_information_values_tv:// 跳转至省地址列表
                // Regions can only be picked under a country, so an empty chain shows a warning
                // and opens nothing.
                if (mAreaDataTemp.size() == 0) {
                    mToastor.showSingletonToast(R.string.address_null_warning);
                    return;
                }
                // Only the country node is sent, e.g. [country, province, city] becomes [country],
                // and the picker starts at page 1 below it.
                ArrayList<AreaCity> mAreaCities = new ArrayList<>();
                // 保存第一个节点，修改后的最后一个节点，以作区别
                mAreaCities.add(mAreaDataTemp.get(0));

                mIntent = new Intent(this, ChoiceAreaCityActivity.class);
                mIntent.putExtra("isAddress", true);
                mIntent.putExtra("currentPage", 1);

                mIntent.putExtra("choice_area", mAreaCities);
                mIntent.putExtra("choice_area_selected", mAreaDataSelectedTemp);
                Log.i(TAG, "mAreaDataSelectedTemp:" + mAreaDataSelectedTemp);

                startActivityForResult(mIntent, 102);
                break;
            case R.id.back:
                mBackDialog.show();
                break;

            case R.id.next:
                mAddEdtiAddressCtrl.checkAdnSubmit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the chain and the fields as they were; super is still called
        // below.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 103:// 国家
                    // 一个值，国家
                    ArrayList<AreaCity> mAreaDataTempNew = (ArrayList<AreaCity>) data
                            .getSerializableExtra("choice_area_result");
                    String newAreaName;

                    // Language 1 selects Cs_name and any other value selects En_name, the same
                    // rule setAreaValuesForUi uses, so the name check below compares like with
                    // like.
                    if (BaseApplication.getInstance().getmLanguage() == 1) {
                        // Assumes the picker returned at least one node, with the country first.
                        newAreaName = mAreaDataTempNew.get(0).getCs_name();
                    } else {
                        newAreaName = mAreaDataTempNew.get(0).getEn_name();
                    }
                    // The UI is refreshed only when a country was already shown and the new name
                    // differs. On the first pick, or when the same country is picked again, the UI
                    // is refreshed outside edit mode, or in edit mode once a region was picked, so
                    // the values filled in for editing stay in place until then.
                    if (in_the_area_values_tv.getText().toString().trim().length() > 0
                            && !in_the_area_values_tv.getText().toString().trim().equals(newAreaName)) {
                        // 如果是修改国 ，则值发生变化并且邮编。输入详细地址
                        mAreaDataTemp.clear();
                        // clear() runs on the old list before the swap. After setAreaValuesForUi,
                        // mAreaDataSelectedTemp refers to that same list object, so clearing it
                        // also empties the saved selection.
                        mAreaDataTemp = mAreaDataTempNew;
                        setAreaValuesForUi();
                    } else {// 第一次，仅仅设置；编辑模式下不刷新界面
                        // Must be read before clear(), which drops the size to 0. Example: old
                        // chain [country, province] gives hadRegion true, so the UI refreshes even
                        // in edit mode; old chain [country] in edit mode leaves it as is.
                        boolean hadRegion = mAreaDataTemp.size() > 1;
                        mAreaDataTemp.clear();
                        mAreaDataTemp = mAreaDataTempNew;

                        if (!isEditStatus || hadRegion) {
                            setAreaValuesForUi();
                        }
                    }
                    Log.i(TAG, "onActivityResult:AREA:!isEditStatus" + isEditStatus + "==>setAreaValuesForUi()");
                    Log.i(TAG, "onActivityResult:AREA:newAreaName" + newAreaName);
                    Log.i(TAG, "onActivityResult:AREA:mAreaDataTempNew" + mAreaDataTempNew);
                    Log.i(TAG, "onActivityResult:AREA:mAreaDataTemp" + mAreaDataTemp);

                    break;
                case 102:
                    // The region picker returns the full chain, country first, which replaces the
                    // current one outright.
                    mAreaDataTemp = (ArrayList<AreaCity>) data
                            .getSerializableExtra("choice_area_result");
                    setAreaValuesForUi();
                    Log.i(TAG, "onActivityResult:ADDRESS:mAreaDataTemp" + mAreaDataTemp);
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*****************************************
     * 界面值设置
     ******************************************/
    private void setAreaValuesForUi() {
        // 最下面一个选择框状态 (添加地址页面)
        // 此处数据可能出现的情况 0 , 1 , n
        if (mAreaDataTemp == null) {// null时,不应走方法
            // Returning here also skips the controller notification at the end.
            return;
        }
        // From here both fields refer to one list object, so the next picker launch receives
        // exactly this chain.
        mAreaDataSelectedTemp = mAreaDataTemp;
        if (mAreaDataTemp.size() == 1) { // 如果是 是一层节点
            if (BaseApplication.getInstance().getmLanguage() == 1) {
                in_the_area_values_tv.setText(mAreaDataTemp.get(0).getCs_name());
            } else {
                in_the_area_values_tv.setText(mAreaDataTemp.get(0).getEn_name());
            }

            // Only is_next equal to 1 enables the region field with a white background; any other
            // value disables it and greys it with bg_color.
            if (mAreaDataTemp.get(0).getIs_next() != 1) {
                regional_information_values_tv.setEnabled(false);

                regional_information_values_tv.setBackgroundResource(R.color.bg_color);
            } else {// 可以点击就颜色为白色

                regional_information_values_tv.setEnabled(true);
                regional_information_values_tv.setBackgroundResource(com.evsarex.lib.R.color.white);
            }
            // Cleared because a single-node chain means a country was just set, and any earlier
            // regions no longer apply.
            regional_information_values_tv.setText("");

        } else if (mAreaDataTemp.size() >= 2) {
            String mString = "";
            // 第一个节点是国家，从第二个节点开始拼接地区信息
            for (int i = 1; i < mAreaDataTemp.size(); i++) {
                // Region names from index 1 on are joined with no separator, e.g. [country, "A",
                // "B"] shows "AB". The country field is not rewritten on this branch.
                AreaCity mAreaCity = mAreaDataTemp.get(i);
                if (BaseApplication.getInstance().getmLanguage() == 1) {
                    mString += mAreaCity.getCs_name();
                } else {
                    mString += mAreaCity.getEn_name();
                }
            }
            regional_information_values_tv.setText(mString);
        } else {
            // An empty chain clears only the region text; the country text stays.
            regional_information_values_tv.setText("");
        }

        // Notifies the controller after every non-null chain, including an empty one.
        mAddEdtiAddressCtrl.textContentListener2();
    }

    /**
     * 保存地址请求的回调
     */
    @Override
    public void receive(int httpStatusCode, Object data) {
        // A null reply or one that is not an MXBaseBean counts as a failure; httpStatusCode is not
        // checked.
        if (data == null || !(data instanceof MXBaseBean)) {
            mHandler.sendEmptyMessage(SET_SHIP_ADDRESS_FAIL);
            return;
        }
        info = (MXBaseBean) data;
        mHandler.sendEmptyMessage(SET_SHIP_ADDRESS_SUCC);

    }

    @Override
    public void handleMessage(Message msg) {
        int code = msg.what;
        // The loading dialog is dismissed for every message code before the switch.
        dismissLoadingDialog();
        switch (code) {
            case SET_SHIP_ADDRESS_SUCC:
                // A reply with result false stays on the screen and shows the server's code as a
                // toast.
                if (info.isResult() == true) {
                    ShipAddressCtrl.getInstance().addressListDoRefresh();
                    finish();
                } else {
                    showResutToast(info.getCode());
                }
                break;

            case SET_SHIP_ADDRESS_FAIL:
                showResutToast("mx_server_error");
                break;
        }
    }

    private TextWatcher mZipcodeTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString().trim();
            // Fires only when the trimmed length is exactly 11, one past the tip limit of 10, so
            // it shows once as the text reaches that length and not again for longer text.
            if (str.length() == 11) {
                Toast.makeText(getApplicationContext(), getString(R.string.shopping_address_zipcode_too_long),
                        Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the back icon, so leaving always asks first.
        mBackDialog.show();
    }

    private void initBackDialog() {
        // 设置编辑的对话框
        mBackDialog = BaseDialog.getMXEditbackDialog(AddEditAddressActivity.this, new BaseDialog.OnEditContinueListener() {

            @Override
            public void onEditContinue() {
                // Confirming finishes the screen without saving anything entered.
                AddEditAddressActivity.this.finish();
            }
        });
    }

    @Override
    public void showLoading() {
        mLoadingDialog.show();
    }

    @Override
    public void dissmisLoading() {
        // Calls diss, the close method of the base class's loading dialog.
        mLoadingDialog.diss();
    }

    /**
     * Exposes the base class's application object.
     */
    public BaseApplication getDrasarelApplication() {
        return mApplication;
    }

    public EditText getThe_consignee_et() {
        return the_consignee_et;
    }

    public void setThe_consignee_et(EditText the_consignee_et) {
        this.the_consignee_et = the_consignee_et;
    }

    public EditText getContact_phone_number_et() {
        return contact_phone_number_et;
    }

    public void setContact_phone_number_et(EditText contact_phone_number_et) {
        this.contact_phone_number_et = contact_phone_number_et;
    }

    public EditText getDetailed_address_et() {
        return detailed_address_et;
    }

    public void setDetailed_address_et(EditText detailed_address_et) {
        this.detailed_address_et = detailed_address_et;
    }

    public EditText getThe_zip_code_values_tv() {
        return the_zip_code_values_tv;
    }

    public void setThe_zip_code_values_tv(EditText the_zip_code_values_tv) {
        this.the_zip_code_values_tv = the_zip_code_values_tv;
    }

    public TextView getIn_the_area_values_tv() {
        return in_the_area_values_tv;
    }

    public void setIn_the_area_values_tv(TextView in_the_area_values_tv) {
        this.in_the_area_values_tv = in_the_area_values_tv;
    }

    public TextView getRegional_information_values_tv() {
        return regional_information_values_tv;
    }

    public TextView getDetailed_address_number_tv() {
        return detailed_address_number_tv;
    }

    public TextView getNext() {
        return next;
    }

    public void setRegional_information_values_tv(TextView regional_information_values_tv) {
        this.regional_information_values_tv = regional_information_values_tv;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter the chain used by the pickers
     * and the UI.
     */
    public List<AreaCity> getmAreaDataTemp() {
        return mAreaDataTemp;
    }

    public void setmAreaDataTemp(ArrayList<AreaCity> mAreaDataTemp) {
        this.mAreaDataTemp = mAreaDataTemp;
    }

    public boolean getIsEditStatus() {
        return isEditStatus;
    }

    public ShipAddressInfo getmShipAddress() {
        return mShipAddress;
    }

    public ArrayList<AreaCity> getmAreaDataSelectedTemp() {
        return mAreaDataSelectedTemp;
    }

    /**
     * 设置可变集合的addAll
     */
    public void setmAreaDataSelectedTemp(ArrayList<AreaCity> mAreaDataSelectedTemp) {
        // clear then addAll keeps the field's own list object and copies the given elements into
        // it, so every holder of that object sees the new contents.
        this.mAreaDataSelectedTemp.clear();
        this.mAreaDataSelectedTemp.addAll(mAreaDataSelectedTemp);

    }


}
