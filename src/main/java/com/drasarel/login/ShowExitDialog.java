/*
 * Two-button dialog whose layout is supplied by the caller and must contain confirm_btnshow and
 * cancel_btnshow. Confirm calls the listener's updatePhone, cancel calls SelectTime, and either
 * button then dismisses the dialog.
 */
package com.drasarel.login;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evsarex.base.DrasarelBaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

public class ShowExitDialog extends Dialog implements android.view.View.OnClickListener {

	 private Button confirmBtn,cancelBtn;
     private View view;
     private onSelectTime onClick;
     public final static int TOAST_TIME = 1000;
     DrasarelBaseActivity  context ;
     
     public void setTimeClick(onSelectTime onClick) {
    	this.onClick = onClick;
     }
     
     /**
      * setTimeClick and setUpdatePhone write the same single field, so whichever is called last
      * supplies both callbacks.
      */
     public void setUpdatePhone(onSelectTime onClick) {
    	this.onClick = onClick;
    	
     }
   

	public interface onSelectTime {
    	public void SelectTime();
    	public void updatePhone();
     }

	public ShowExitDialog(DrasarelBaseActivity context,int theme,View view) {
		super(context, theme);
		this.context = context;
        this.view = view;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The view is attached only here, so the button lookups below return null unless the view
		// holds both ids.
		setContentView(view);
		confirmBtn = (Button) this.findViewById(R.id.confirm_btnshow);
		cancelBtn = (Button) this.findViewById(R.id.cancel_btnshow);
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		 // Reports the click to the instrumentation agent before the dialog handles it.
		 NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		
		case R.id.confirm_btnshow://确定
			if (onClick != null) {
		           onClick.updatePhone();
		                   }
			this.dismiss();
			break;
			
		case R.id.cancel_btnshow://取消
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
