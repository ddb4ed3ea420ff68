/*
 * Shows a transfer result dialog whose icon, message and confirm-button label come from a result
 * type that is set before the dialog is first created. onCreate reads that type once to fill the
 * layout. The confirm button reports the same type back through TransferDialogListener, and the
 * close icon only dismisses.
 */
package com.drasarel.wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

/**
 * 类描述：转账结果对话框
 */
public class MxWalletTransferDialog extends Dialog implements  View.OnClickListener
{
    /**
     * Callback for the confirm button; when it is null, a confirm click does nothing.
     */
    private TransferDialogListener  mDialogListenerd;
    private Button confirmBtn;
    private ImageView mCloseImg;

    /**
     * Because mType starts at 0, a dialog whose setResultType is never called shows the success
     * view.
     */
    public final int TYPE_TRANSFER_SUCCESS = 0; //转账成功界面
    public final int TYPE_TRANSFER_FAIL = 1; //转账失败界面
    private Context context;
    private int mType;

    public MxWalletTransferDialog(Context context, int theme)
    {
        super(context, theme);
        this.context = context;
    }

    /**
     * Uses the dialog_password style and sets the listener in one step; the theme constructor
     * leaves the listener null until setTransferDialogListener is called.
     */
    public MxWalletTransferDialog(Context context,TransferDialogListener mDialogListener)
    {
        super(context, R.style.dialog_password);
        this.context = context;
        mDialogListenerd = mDialogListener;
    }

    public void setTransferDialogListener(TransferDialogListener  mDialogListener)
    {
        this.mDialogListenerd = mDialogListener;
    }

    /**
     * Must run before the first show, since onCreate reads mType only once; later calls change
     * only the value passed to onResult.
     */
    public void  setResultType(int type)
    {
        this.mType = type;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_transfer_result);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView mResultImg = (ImageView)findViewById(R.id.img_dialog_transfer_result);
        TextView mResultTv = (TextView)findViewById(R.id.tv_dialog_transfer_result);
        confirmBtn = (Button) findViewById(R.id.btn_dialog_wallet_transfer);

        mCloseImg = (ImageView)findViewById(R.id.img_dialog_transfer_close);

        confirmBtn.setOnClickListener(this);
        mCloseImg.setOnClickListener(this);

        //设置转账的结果
        if (mType == TYPE_TRANSFER_SUCCESS)
        {
            // Any type other than 0 or 1 keeps the layout's own image, text and button label.
            mResultImg.setImageResource(R.drawable.icon_wallet_tran_success);
            mResultTv.setText(context.getString(R.string.wallet_transfer_success));
            confirmBtn.setText(context.getString(R.string.wallet_transfer_religion));
        } else if(mType == TYPE_TRANSFER_FAIL) {
            mResultImg.setImageResource(R.drawable.icon_wallet_tran_fail);
            mResultTv.setText(context.getString(R.string.wallet_transfer_fail));
            confirmBtn.setText(context.getString(R.string.wallet_transfer_try));
        }

    }

    /**
     * Receives the result type so the caller can choose what follows, for example a retry when it
     * gets 1.
     */
    public interface TransferDialogListener
    {
        public void onResult(int type);
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        int view_id = view.getId();

        switch (view_id) {
            case R.id.btn_dialog_wallet_transfer:
                // The listener is told first and the dialog then closes; with no listener the
                // dialog stays open.
                if (mDialogListenerd != null) {
                    mDialogListenerd.onResult(mType);
                    dismiss();
                }
                break;

            case R.id.img_dialog_transfer_close:
                dismiss();
                break;

            default:
                break;
        }
    }
}
