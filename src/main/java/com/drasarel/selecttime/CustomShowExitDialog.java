/*
 * Confirmation dialog built from a view the caller supplies. onCreate finds the confirm and cancel
 * buttons in that view and makes this dialog their click listener. Confirm runs the callback set
 * through setTimeClick, if there is one, then dismisses; cancel only dismisses.
 */
package com.drasarel.selecttime;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evsarex.base.DrasarelBaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

/**
 * 自定义控件toast显示退出
 *
 */
public class CustomShowExitDialog extends Dialog implements android.view.View.OnClickListener{
    public static final int TOAST_TIME = 1000;
    private Button confirmBtn, cancelBtn;
    DrasarelBaseActivity context;
    private View view;
    private onSelectTime onClick;
    public void setTimeClick(onSelectTime onClick)
    {   
        this.onClick=onClick;
        
    }   
    public CustomShowExitDialog(DrasarelBaseActivity context, int theme,View view) {
        super(context, theme); 
        this.context=context;
        this.view=view;
        
         }  

    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
         // The supplied view must contain confirm_btnshow and cancel_btnshow; if one is missing,
         // findViewById returns null and the listener call below fails.
         setContentView(view);  
         confirmBtn=(Button) findViewById(R.id.confirm_btnshow);
         cancelBtn=(Button) findViewById(R.id.cancel_btnshow);
         confirmBtn.setOnClickListener(this);
         cancelBtn.setOnClickListener(this);
    }  
    public interface onSelectTime{
      public void SelectTime();
    } 
    
    @Override
    public void onClick(View v) {
      NBSEventTrace.onClickEvent(v);
    
      switch (v.getId()) {
      case R.id.confirm_btnshow:
            // The callback runs before dismiss, so the dialog is still showing while it executes.
            if(onClick!=null)
                onClick.SelectTime();
            this.dismiss();
        break;
      case R.id.cancel_btnshow:
          this.dismiss();
        break;

      default:
        break;
      }
    }  
  
}
