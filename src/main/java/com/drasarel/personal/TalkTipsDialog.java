/*
 * Shows a full-width dialog with a tips image and a talk button. The image depends on the
 * application's language setting. Tapping the talk button calls the listener set through
 * setOnTalkButtonListener, while tapping the rest of the content or outside the dialog closes it.
 */
package com.drasarel.personal;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evsarex.base.BaseApplication;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

public class TalkTipsDialog extends Dialog {

    /**
     * Must be set before the talk button is tapped, because the click calls it with no null check.
     */
    private OnTalkButtonClickListener listener;

    public void setOnTalkButtonListener(OnTalkButtonClickListener l) {
        this.listener = l;
    }

    public TalkTipsDialog(Context context) {
        this(context, R.style.person_tips_dialog);
    }

    public TalkTipsDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_talk_tips, null);
        ImageView tipsImages = (ImageView) view.findViewById(R.id.talk_image);
        // A language value of 3 selects the talk_tips_image_en drawable; any other value uses
        // talk_tips_image_cn.
        if (BaseApplication.getInstance().getmLanguage() == 3) {
            tipsImages.setImageResource(R.drawable.talk_tips_image_en);
        } else {
            tipsImages.setImageResource(R.drawable.talk_tips_image_cn);
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        // The width equals the display's width in pixels, so the content spans the screen, and the
        // height wraps the content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);
        setCanceledOnTouchOutside(true);
        view.findViewById(R.id.dialog_talk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // This tap does not close the dialog. The button consumes it, so the root's
                // dismiss listener does not run.
                listener.onTalkButtonClicked();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Taps on the content outside the talk button reach this root listener and close
                // the dialog.
                dismiss();
            }
        });
    }

    /**
     * 立即聊聊的点击事件监听
     */
    public interface OnTalkButtonClickListener {
        void onTalkButtonClicked();
    }
}
