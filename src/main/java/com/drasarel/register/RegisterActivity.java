/*
 * Runs the first registration screen: it shows an area code and takes a phone number and a
 * password. On Next it checks them, fills the RegistEntity and starts VerificationActivity with it
 * under the key "user". The area code starts from ToolsUtils.getCountryZipCode and can be changed
 * by picking one in AreaCodeActivity, which sends it back through onActivityResult as an
 * AreaCodeBean under "area_code".
 */
package com.drasarel.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drasarel.areacode.AreaCodeActivity;
import com.drasarel.areacode.AreaCodeBean;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.utils.ToolsUtils;
import com.vellarex.evsarex.R;

/**
 * Registration, first step: country code, phone number and password. They go into the
 * RegistEntity handed in as extra "user" (a new one when none is), which goes on to
 * VerificationActivity under the same name.
 */
public class RegisterActivity extends DrasarelBaseActivity implements View.OnClickListener {

	private static final int REQUEST_AREA_CODE = 1000;
	private static final int MIN_PASSWORD_LENGTH = 6;

	private RegistEntity mRegistEntity;
	private AreaCodeBean mAreaCodeBean;
	private TextView mAreaCode;
	private EditText mPhone;
	private EditText mPassword;
	private Button mNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRegistEntity = (RegistEntity) getIntent().getSerializableExtra("user");
		// A fresh entity is made when the caller passes none, so next can always write into it.
		if (mRegistEntity == null) {
			mRegistEntity = new RegistEntity();
		}
		mAreaCodeBean = ToolsUtils.getCountryZipCode(this);
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void initView() {
		mAreaCode = (TextView) findViewById(R.id.register_area_code);
		mPhone = (EditText) findViewById(R.id.register_phone);
		mPassword = (EditText) findViewById(R.id.register_password);
		mNext = (Button) findViewById(R.id.register_next);
		showAreaCode();
		initEvents();
	}

	@Override
	protected void initEvents() {
		mAreaCode.setOnClickListener(this);
		mNext.setOnClickListener(this);
	}

	private void showAreaCode() {
		// Falls back to "+86" when there is no bean or the bean has no code.
		mAreaCode.setText(mAreaCodeBean != null && mAreaCodeBean.getCode() != null ? mAreaCodeBean.getCode() : "+86");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.register_area_code:
				startActivityForResult(new Intent(this, AreaCodeActivity.class), REQUEST_AREA_CODE);
				break;
			case R.id.register_next:
				next();
				break;
			default:
				break;
		}
	}

	private void next() {
		String phone = mPhone.getText().toString().trim();
		String password = mPassword.getText().toString().trim();
		// Both values are trimmed first, so a phone of only spaces counts as empty and spaces
		// around the password do not count toward its length: "  abc  " becomes 3 characters and
		// is rejected, being under 6.
		if (phone.length() == 0) {
			mToastor.showToast(R.string.register_phone_empty);
			return;
		}
		if (password.length() < MIN_PASSWORD_LENGTH) {
			mToastor.showToast(R.string.register_password_short);
			return;
		}
		// The code is taken from the shown label with "+" removed, so "+86" is stored as "86".
		mRegistEntity.setCountryCode(mAreaCode.getText().toString().replace("+", ""));
		mRegistEntity.setPhoneNumber(phone);
		mRegistEntity.setLoginPass(password);
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", mRegistEntity);
		startActivity(VerificationActivity.class, bundle);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && resultCode == REQUEST_AREA_CODE) {
			// The picked bean replaces the current one, and the label is redrawn from it.
			mAreaCodeBean = (AreaCodeBean) data.getSerializableExtra("area_code");
			showAreaCode();
		}
	}
}
