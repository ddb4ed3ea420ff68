package com.drasarel.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

/**
 * Post text of a topic list row, folded to MAX_LINES lines. When the text is longer, a "full
 * text" line below it unfolds it, and then reads "collapse" to fold it again.
 */
public class MoreTextView extends LinearLayout implements View.OnClickListener {
    /**
     * Lines shown while folded.
     */
    private static final int MAX_LINES = 5;

    private TextView descView;
    private TextView moreView;
    private boolean expanded = false;

    public MoreTextView(Context context) {
        this(context, null);
    }

    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        descView = new TextView(context);
        descView.setTextColor(getResources().getColor(R.color.text_color_title));
        addView(descView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        moreView = new TextView(context);
        moreView.setTextColor(getResources().getColor(R.color.text_color_click));
        moreView.setVisibility(GONE);
        moreView.setOnClickListener(this);
        addView(moreView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows text folded. Whether the "full text" line is needed is known only once the text is
     * laid out, so it is decided in a posted step.
     */
    public void setDesc(CharSequence text) {
        expanded = false;
        descView.setMaxLines(Integer.MAX_VALUE);
        descView.setText(text);
        moreView.setVisibility(GONE);
        descView.post(new Runnable() {
            @Override
            public void run() {
                if (descView.getLineCount() > MAX_LINES) {
                    descView.setMaxLines(MAX_LINES);
                    moreView.setText(R.string.more_text_expand);
                    moreView.setVisibility(VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        expanded = !expanded;
        descView.setMaxLines(expanded ? Integer.MAX_VALUE : MAX_LINES);
        moreView.setText(expanded ? R.string.more_text_collapse : R.string.more_text_expand);
    }
}
