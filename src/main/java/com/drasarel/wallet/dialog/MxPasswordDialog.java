package com.drasarel.wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.lib.view.gridpasswordview.GridPasswordView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

/**
 * 类描述：钱包支付密码输入框. Shows the amount to pay and a six-digit password grid; when the
 * sixth digit is typed the dialog closes and hands the password, as typed, to the listener.
 * Every show starts with an empty grid.
 */
public class MxPasswordDialog extends Dialog implements GridPasswordView.OnPasswordChangedListener,
		View.OnClickListener {

	private Context context;

	/** Layout holding the views below, e.g. R.layout.dialog_password. */
	private int layoutRes;

	private InputDialogListener mDialogListener;

	private TextView mNeedNumTv;

	private GridPasswordView mPasswordView;

	public MxPasswordDialog(Context context, int layoutRes) {
		super(context, R.style.dialog_password);
		this.context = context;
		this.layoutRes = layoutRes;
	}

	public void setListener(InputDialogListener inputDialogListener) {
		this.mDialogListener = inputDialogListener;
	}

	/**
	 * Shows the amount to pay. Call it after show(), once the views exist.
	 */
	public void setNeedNumValues(String values) {
		if (mNeedNumTv != null) {
			mNeedNumTv.setText(context.getString(R.string.dialog_password_need_num, values));
		}
	}

	/**
	 * Builds the views afresh on every show, so a grid left full by the last try is empty again.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(layoutRes);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mNeedNumTv = (TextView) findViewById(R.id.tv_dialog_need_num);
		mPasswordView = (GridPasswordView) findViewById(R.id.pswView_dialog_password);
		mPasswordView.setOnPasswordChangedListener(this);
		ImageView mCloseImg = (ImageView) findViewById(R.id.img_dialog_password_close);
		mCloseImg.setOnClickListener(this);
	}

	@Override
	public void onChanged(GridPasswordView mGridPasswordView, String psw) {
	}

	@Override
	public void onMaxLength(GridPasswordView mGridPasswordView, String psw) {
		dismiss();
		if (mDialogListener != null) {
			mDialogListener.onOK(psw);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		if (v.getId() == R.id.img_dialog_password_close) {
			dismiss();
		}
	}

	/**
	 * Told the password once all six digits are typed.
	 */
	public interface InputDialogListener {
		public void onOK(String text);
	}
}
