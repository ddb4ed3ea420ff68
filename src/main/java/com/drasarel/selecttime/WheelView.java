/*
 * Draws a vertical list of adapter items around a middle row and turns drags and flings into
 * changes of currentItem. Two values hold the position: currentItem, plus scrollingOffset for the
 * part of a row still to go. During a drag, onScroll calls doScroll directly. A fling starts the
 * Scroller, and animationHandler feeds each frame's movement to doScroll. When the fling ends,
 * justify animates the remaining offset, and finishScrolling then reports the end. doScroll goes
 * through setCurrentItem, so change listeners fire once for each row passed during scrolling.
 */
package com.drasarel.selecttime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮控件：竖直滚动选择一项，中间一行为当前项，支持拖动、惯性滑动和循环滚动。
 * 内容由 {@link WheelAdapter} 提供；当前项改变时通知 {@link OnWheelChangedListener}，
 * 开始和结束滚动时通知 {@link OnWheelScrollListener}。
 */
public class WheelView extends View {
    /** 默认可见行数 */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /** 默认文字大小（sp） */
    private static final int DEF_TEXT_SIZE_SP = 18;
    /** 行高相对文字大小的倍数 */
    private static final float ITEM_HEIGHT_FACTOR = 2.0f;
    /** 回弹、对齐动画时长（毫秒） */
    private static final int SCROLLING_DURATION = 300;
    /** 标签与数值之间的间距（dp） */
    private static final int LABEL_OFFSET_DP = 4;
    /** 左右留白（dp） */
    private static final int PADDING_DP = 8;

    /** 当前项文字颜色 */
    private static final int VALUE_TEXT_COLOR = 0xFF222222;
    /** 其它项文字颜色 */
    private static final int ITEMS_TEXT_COLOR = 0xFF888888;
    /** 当前行上下分隔线颜色 */
    private static final int LINE_COLOR = 0xFFD0D0D0;

    /** 惯性滑动中 */
    private static final int MESSAGE_SCROLL = 0;
    /** 对齐到最近一行中 */
    private static final int MESSAGE_JUSTIFY = 1;
    /** 动画每一步的间隔（毫秒），约一帧 */
    private static final int FRAME_DELAY = 16;

    /**
     * May be null; with a null or empty adapter, onDraw only draws the lines and touches do
     * nothing.
     */
    private WheelAdapter adapter;
    /**
     * Index into the adapter; setAdapter clamps it to count - 1, or 0 when the adapter is empty.
     */
    private int currentItem;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * When true, indices wrap modulo the item count in setCurrentItem, onDraw and doScroll, and a
     * fling is given an effectively unbounded range.
     */
    private boolean cyclic;
    private String label;

    private int textSize;
    /**
     * Twice the text size and at least 1, so the divisions by it in doScroll never divide by zero.
     */
    private int itemHeight;
    private int labelOffset;
    private int padding;

    private Paint valuePaint;
    private Paint itemsPaint;
    private Paint linePaint;

    /**
     * How far the rows are drawn away from their rest position, in pixels. Positive moves the
     * rows down, bringing earlier items towards the middle. Kept within one row; whole rows are
     * turned into a change of the current item.
     */
    private int scrollingOffset;
    /**
     * True from startScrolling until finishScrolling, so each gesture reports one start and one
     * end even when it spans a drag, a fling and a justify.
     */
    private boolean isScrollingPerformed;

    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * Scroller y seen at the previous animation step; each step scrolls by the difference from it.
     */
    private int lastScrollY;

    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    public WheelView(Context context) {
        super(context);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    /**
     * With density 2 and scaledDensity 2: labelOffset is 8 px, padding is 16 px, the text is 36 px
     * and itemHeight is 72 px.
     */
    private void initData(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        labelOffset = (int) (LABEL_OFFSET_DP * density);
        padding = (int) (PADDING_DP * density);

        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(VALUE_TEXT_COLOR);
        valuePaint.setTextAlign(Paint.Align.RIGHT);
        itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        itemsPaint.setColor(ITEMS_TEXT_COLOR);
        itemsPaint.setTextAlign(Paint.Align.RIGHT);
        linePaint = new Paint();
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1, density));
        setTextSize((int) (DEF_TEXT_SIZE_SP * scaledDensity));

        gestureDetector = new GestureDetector(context, gestureListener);
        // Without long press, a finger held still before dragging still produces onScroll events.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
    }

    /** 适配器 */
    public WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * 设置适配器。当前项超出新适配器的范围时移到最后一项（不通知监听器）。
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A null adapter counts as empty.
        int count = adapter != null ? adapter.getItemsCount() : 0;
        if (currentItem >= count) {
            // Listeners are not told about this clamp; currentItem 30 with 30 new items becomes
            // 29.
            currentItem = Math.max(0, count - 1);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    /** 设置可见行数 */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    /** 是否循环滚动：最后一项之后接着第一项 */
    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.cyclic = isCyclic;
        invalidate();
    }

    /** 当前项右侧的标签，例如"年"；为空时不显示 */
    public void setLabel(String newLabel) {
        label = newLabel;
        requestLayout();
        invalidate();
    }

    /** 设置文字大小（像素），行高随之改变 */
    public void setTextSize(int size) {
        textSize = size;
        valuePaint.setTextSize(size);
        itemsPaint.setTextSize(size);
        // Integer truncation after scaling: a size of 25 gives a row of 50.
        itemHeight = Math.max(1, (int) (size * ITEM_HEIGHT_FACTOR));
        requestLayout();
        invalidate();
    }

    /** 当前项序号 */
    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项。循环时超出范围的序号取模；不循环时超出范围则忽略。
     * 当前项有变化时通知 {@link OnWheelChangedListener}。
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (cyclic) {
                // Floor modulo: with 12 items, -1 becomes 11 and 13 becomes 1.
                index = ((index % count) + count) % count;
            } else {
                return;
            }
        }
        if (index != currentItem) {
            // Clears the partial-row shift; doScroll saves and restores it around this call.
            scrollingOffset = 0;
            int old = currentItem;
            currentItem = index;
            // Listeners run in the order they were added, synchronously, after currentItem holds
            // the new value.
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    protected void notifyScrollingListenersAboutStart() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingListenersAboutEnd() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    /** 数值列宽度：按适配器最大长度的数字宽度计算 */
    private int getValueWidth() {
        int maxLength = adapter != null ? adapter.getMaximumLength() : 0;
        // Sizes the column as that many widths of the digit 0; a length of 4 at 20 px per digit
        // gives 80.
        return (int) Math.ceil(maxLength * valuePaint.measureText("0"));
    }

    private int getLabelWidth() {
        // Includes the gap before the label, so an empty label takes no width at all.
        return TextUtils.isEmpty(label) ? 0 : (int) Math.ceil(valuePaint.measureText(label)) + labelOffset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getValueWidth() + getLabelWidth() + 2 * padding + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        // resolveSize lets an exact or at-most size from the parent override the width and height
        // wanted here.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Draws the rows around the middle one, each moved by scrollingOffset. The row nearest the
     * middle gets the value colour, the others fade with their distance. The value column and
     * the label are centred together; the label stays fixed beside the middle row.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentLeft = getPaddingLeft();
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Middle of the content area inside the view's padding; the current row is centred here.
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;

        // 当前行的上下分隔线
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        canvas.drawLine(contentLeft, top, contentLeft + contentWidth, top, linePaint);
        canvas.drawLine(contentLeft, bottom, contentLeft + contentWidth, bottom, linePaint);

        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        int valueWidth = getValueWidth();
        int labelWidth = getLabelWidth();
        // valuePaint is right-aligned, so this is the right edge of the values. The value and
        // label block is centred: with a content width of 200, values of 80 and a label of 40, it
        // lies at 120 from contentLeft.
        float valueRight = contentLeft + (contentWidth - valueWidth - labelWidth) / 2f + valueWidth;
        Paint.FontMetrics fm = valuePaint.getFontMetrics();
        // Ascent is negative, so this moves the baseline until the glyphs are centred vertically
        // on the row centre.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        float halfHeight = Math.max(1f, (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f);

        // One extra row on each side covers rows sliding in with the offset; 5 visible items draw
        // i from -3 to 3.
        int range = visibleItems / 2 + 1;
        for (int i = -range; i <= range; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float rowCenter = centerY + i * itemHeight + scrollingOffset;
            float distance = Math.abs(rowCenter - centerY);
            Paint paint;
            if (distance < itemHeight / 2f) {
                paint = valuePaint;
            } else {
                paint = itemsPaint;
                // Fades with distance: with halfHeight 180, itemHeight 72 and distance 144, the
                // alpha is 255 * (1 - 144/252) = 109, held between 40 and 255.
                int alpha = (int) (255 * (1f - distance / (halfHeight + itemHeight)));
                paint.setAlpha(Math.max(40, Math.min(255, alpha)));
            }
            canvas.drawText(text, valueRight, rowCenter + baselineShift, paint);
        }

        if (!TextUtils.isEmpty(label)) {
            // The label is left-aligned after the gap, then the alignment goes back to RIGHT
            // because the rows of the next draw rely on it.
            valuePaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, valueRight + labelOffset, centerY + baselineShift, valuePaint);
            valuePaint.setTextAlign(Paint.Align.RIGHT);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return true;
        }
        // On release or cancel, a gesture the detector did not handle as a fling is snapped here;
        // a fling ends with its own justify from animationHandler.
        if (!gestureDetector.onTouchEvent(event)
                && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            // 没有惯性滑动时松手，对齐到最近一行
            justify();
        }
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    private SimpleOnGestureListener gestureListener = new SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            if (isScrollingPerformed) {
                // A new touch stops a running fling or justify, so the finger takes over at the
                // current offset. isScrollingPerformed stays true, so no second start is reported.
                scroller.forceFinished(true);
                clearMessages();
                return true;
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is the previous y minus the current y, so dragging down gives a positive
            // delta and moves the rows towards earlier items.
            doScroll((int) -distanceY);
            return true;
        }

        /**
         * Scroller coordinates are the current item times the row height minus the offset, so
         * they grow towards later items; a finger moving up (negative velocity) goes there.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            // Scroller position of the current view; currentItem 3, itemHeight 72 and offset 10
            // give 206.
            lastScrollY = currentItem * itemHeight - scrollingOffset;
            // Without cycling, the fling stops between the first item (0) and the last item
            // ((count-1) * itemHeight).
            int maxY = cyclic ? 0x3FFFFFFF : (adapter.getItemsCount() - 1) * itemHeight;
            int minY = cyclic ? -maxY : 0;
            scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, minY, maxY);
            // Starts the per-frame loop in animationHandler.
            setNextMessage(MESSAGE_SCROLL);
            return true;
        }
    };

    /**
     * Moves the rows by delta pixels (positive towards earlier items). Every whole row passed
     * becomes a change of the current item; without cycling the current item stops at either end
     * and the rows may overshoot by at most one row until justified.
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int count = adapter.getItemsCount();
        // Java division truncates towards zero, so positive and negative offsets behave alike.
        // With itemHeight 72, currentItem 5 and an offset of 150, rows is 2 and pos is 3, and the
        // offset left is 150 - 144 = 6.
        int rows = scrollingOffset / itemHeight;
        int pos = currentItem - rows;
        if (cyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            // Stops at the first item and counts only the rows actually passed. currentItem 1 with
            // an offset of 200 keeps pos 0 and leaves 128, which is then capped at 72.
            rows = currentItem;
            pos = 0;
        } else if (pos >= count) {
            rows = currentItem - count + 1;
            pos = count - 1;
        }
        // Saved because setCurrentItem clears scrollingOffset.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        }
        scrollingOffset = offset - rows * itemHeight;
        if (scrollingOffset > itemHeight) {
            scrollingOffset = itemHeight;
        } else if (scrollingOffset < -itemHeight) {
            scrollingOffset = -itemHeight;
        }
        invalidate();
    }

    /**
     * Bound to the main looper, so doScroll and invalidate run on the UI thread.
     */
    private Handler animationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Moves the scroller forward to the present time before its y is read.
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            // Scroller y grows towards later items while doScroll's positive delta goes towards
            // earlier ones, hence the subtraction.
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (!scroller.isFinished()) {
                // The next step waits a frame, so the scroller's clock moves on between steps.
                sendEmptyMessageDelayed(msg.what, FRAME_DELAY);
            } else if (msg.what == MESSAGE_SCROLL) {
                // The end of a fling is followed by justify; the end of a justify by
                // finishScrolling.
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    private void setNextMessage(int message) {
        // Drops any pending step, so only one animation loop runs at a time.
        clearMessages();
        animationHandler.sendEmptyMessage(message);
    }

    private void clearMessages() {
        animationHandler.removeMessages(MESSAGE_SCROLL);
        animationHandler.removeMessages(MESSAGE_JUSTIFY);
    }

    /**
     * Brings the nearest row to the middle: a row more than half-way in becomes current, if there
     * is one on that side.
     */
    private void justify() {
        if (adapter == null) {
            return;
        }
        // startScroll below starts from y = 0, so the step deltas are measured from there.
        lastScrollY = 0;
        int offset = scrollingOffset;
        int rows = 0;
        boolean canPrev = cyclic || currentItem > 0;
        boolean canNext = cyclic || currentItem < adapter.getItemsCount() - 1;
        // With itemHeight 72 and an offset of 40, dy is -72 + 40 = -32. The handler feeds +32 in
        // total, doScroll reaches one whole row and moves back one item, leaving offset 0. An
        // offset of 20 instead slides back to 0 on the same item.
        if (offset > itemHeight / 2 && canPrev) {
            rows = -1;
        } else if (offset < -itemHeight / 2 && canNext) {
            rows = 1;
        }
        int dy = rows * itemHeight + offset;
        if (dy != 0) {
            // Stops a leftover fling so it cannot add to the justify movement.
            scroller.forceFinished(true);
            scroller.startScroll(0, 0, 0, dy, SCROLLING_DURATION);
            setNextMessage(MESSAGE_JUSTIFY);
        } else {
            // Already aligned, so the gesture ends at once.
            finishScrolling();
        }
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            notifyScrollingListenersAboutStart();
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            notifyScrollingListenersAboutEnd();
            isScrollingPerformed = false;
        }
        // Redraws even when no scroll was in progress.
        invalidate();
    }
}
