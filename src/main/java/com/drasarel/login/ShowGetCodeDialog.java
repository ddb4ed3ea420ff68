/*
 * Two-button dialog with a caller-supplied layout and a title string shown in its titel_text view.
 * Confirm only dismisses; cancel calls the listener's SelectTime first and then dismisses.
 */
package com.drasarel.login;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

public class ShowGetCodeDialog extends Dialog implements android.view.View.OnClickListener {

	 private Button confirmBtn,cancelBtn;
	 private TextView textView;
     private View view;
     private onSelectTime onClick;
     public final static int TOAST_TIME = 1000;
     DrasarelBaseActivity  context ;
     private String dialogTitle;
     
     public void setTimeClick(onSelectTime onClick) {
    	this.onClick = onClick;
     }
   

	public interface onSelectTime {
    	public void SelectTime();
    	
     }

	/**
	 * The toast argument becomes the dialog title and is applied in onCreate, once the layout is
	 * set.
	 */
	public ShowGetCodeDialog(DrasarelBaseActivity context,int theme,View view,String toast) {
		super(context, theme);
		this.context = context;
        this.view = view;
        this.dialogTitle = toast;
        
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must contain confirm_btnshow, cancel_btnshow and titel_text, or the lookups
		// below return null and the calls on them throw.
		setContentView(view);
		confirmBtn = (Button) this.findViewById(R.id.confirm_btnshow);
		cancelBtn = (Button) this.findViewById(R.id.cancel_btnshow);
		textView = (TextView) this.findViewById(R.id.titel_text);
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		textView.setText(dialogTitle);
	}



	@Override
	public void onClick(View v) {
		 // The click is reported to the instrumentation agent first.
		 NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		
		case R.id.confirm_btnshow://确定
			this.dismiss();
			break;
			
		case R.id.cancel_btnshow://取消
			// With no listener set, cancel behaves like confirm and just dismisses.
			if (onClick != null) {
 		           onClick.SelectTime();
 		        }
			this.dismiss();
			break;

		default:
			break;
		}
	}
	

}
