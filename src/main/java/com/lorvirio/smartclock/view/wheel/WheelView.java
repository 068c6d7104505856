package com.lorvirio.smartclock.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvirio.smartclock.util.DensityUtils;

import java.util.List;

/**
 * Scrolling picker built on a ListView. wheelSize rows are visible and the middle one is the
 * selected item: the view is exactly wheelSize rows high, and when a scroll stops the nearest row
 * snaps to the middle. The selected data index is kept in currentPosition, which setSelection
 * and setWheelData set directly and a user scroll updates; every change is reported to the
 * OnWheelItemSelectedListener.
 */
public class WheelView<T> extends ListView {

    public enum Skin {
        Common, Holo, None
    }

    /**
     * Colours and sizes of a wheel. backgroundColor, lineColor and lineWidth are read by the skin
     * drawables, where -1 means unset. Text sizes are in sp; -1 leaves textSize at 16 and makes
     * selectedTextSize follow textSize.
     */
    public static class WheelStyle {
        public int backgroundColor = -1;
        public int lineColor = -1;
        public int lineWidth = -1;
        public int dividerColor = WheelColors.dividerGray;
        public int textColor = Color.BLACK;
        public int selectedTextColor = WheelColors.defaultSelected;
        public int textSize = -1;
        public int selectedTextSize = -1;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T item);
    }

    private static final int DEFAULT_TEXT_SIZE = 16;
    /**
     * The tag of WheelItem's TextView.
     */
    static final int ROW_TEXT_TAG = 101;

    private WheelAdapter<T> wheelAdapter;
    private List<T> wheelData;
    private int wheelSize = 3;
    private boolean loop = false;
    private boolean wheelClickable = true;
    /**
     * No background is set until setSkin is called.
     */
    private Skin skin;
    private WheelStyle style = new WheelStyle();
    private int currentPosition = 0;
    private int itemHeight = 0;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * The top row applySelection asked for, until a layout shows it: a layout that handles a data
     * change can drop a selection set before it.
     */
    private int pendingTop = -1;
    private OnWheelItemSelectedListener<T> onWheelItemSelectedListener;
    private Paint dividerPaint = new Paint();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setCacheColorHint(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // The list's own saved scroll state would show a row other than currentPosition.
        setSaveEnabled(false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
                if (state == SCROLL_STATE_IDLE) {
                    settle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Layout passes also land here; only a real scroll moves the selection.
                if (scrollState != SCROLL_STATE_IDLE) {
                    updatePositionFromCentre();
                }
                refreshRowStyles();
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!wheelClickable || wheelAdapter.toDataIndex(position) < 0) {
                    return;
                }
                // The tapped row scrolls to the middle and is selected when the scroll stops.
                smoothScrollBy(view.getTop() + view.getHeight() / 2 - getHeight() / 2, 200);
            }
        });
    }

    public void setWheelAdapter(WheelAdapter<T> adapter) {
        wheelAdapter = adapter;
        itemHeight = 0;
        adapter.setLoop(loop);
        adapter.setWheelSize(wheelSize);
        adapter.setData(wheelData);
        super.setAdapter(adapter);
        applySelection();
    }

    /**
     * A selection beyond the new data moves to its last item and is reported.
     */
    public void setWheelData(List<T> list) {
        wheelData = list;
        if (wheelAdapter != null) {
            wheelAdapter.setData(list);
        }
        if (list != null && !list.isEmpty() && currentPosition >= list.size()) {
            currentPosition = list.size() - 1;
        }
        if (applySelection()) {
            notifySelected();
        }
    }

    /**
     * @param wheelSize number of visible rows, odd
     */
    public void setWheelSize(int wheelSize) {
        if (wheelSize < 1 || wheelSize % 2 == 0) {
            throw new WheelViewException("wheel size must be an odd number");
        }
        this.wheelSize = wheelSize;
        if (wheelAdapter != null) {
            wheelAdapter.setWheelSize(wheelSize);
        }
        applySelection();
        requestLayout();
        updateBackground();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (wheelAdapter != null) {
            wheelAdapter.setLoop(loop);
        }
        applySelection();
    }

    public void setWheelClickable(boolean wheelClickable) {
        this.wheelClickable = wheelClickable;
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        updateBackground();
    }

    public WheelStyle getStyle() {
        return style;
    }

    public void setStyle(WheelStyle style) {
        this.style = style;
        updateBackground();
        refreshRowStyles();
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        onWheelItemSelectedListener = listener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Selects a data index and reports it. With loop the index wraps, so -1 is the last item;
     * without loop it is held to the data range. Before any data is set the index is kept and
     * applied with the data.
     */
    @Override
    public void setSelection(int position) {
        currentPosition = position;
        if (applySelection()) {
            notifySelected();
        }
    }

    /**
     * Brings currentPosition into the data range and scrolls it to the middle row. Returns false
     * while there is no adapter or no data.
     */
    private boolean applySelection() {
        int size = wheelData == null ? 0 : wheelData.size();
        if (wheelAdapter == null || size == 0) {
            return false;
        }
        if (loop) {
            currentPosition = ((currentPosition % size) + size) % size;
        } else {
            currentPosition = Math.max(0, Math.min(currentPosition, size - 1));
        }
        pendingTop = wheelAdapter.toTopPosition(currentPosition);
        super.setSelectionFromTop(pendingTop, 0);
        return true;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (pendingTop >= 0 && getChildCount() > 0) {
            int top = pendingTop;
            pendingTop = -1;
            if (getFirstVisiblePosition() != top) {
                super.setSelectionFromTop(top, 0);
            }
        }
    }

    private void notifySelected() {
        if (onWheelItemSelectedListener != null) {
            onWheelItemSelectedListener.onItemSelected(currentPosition, wheelData.get(currentPosition));
        }
    }

    /**
     * Snaps the row nearest the middle into place; once it is there, it becomes the selection.
     */
    private void settle() {
        View centre = findCentreChild();
        if (centre == null) {
            return;
        }
        int offset = centre.getTop() + centre.getHeight() / 2 - getHeight() / 2;
        if (Math.abs(offset) > 1) {
            smoothScrollBy(offset, 200);
            return;
        }
        updatePositionFromCentre();
    }

    private void updatePositionFromCentre() {
        View centre = findCentreChild();
        if (centre == null) {
            return;
        }
        int index = wheelAdapter.toDataIndex(getFirstVisiblePosition() + indexOfChild(centre));
        if (index >= 0 && index != currentPosition) {
            currentPosition = index;
            notifySelected();
        }
    }

    private View findCentreChild() {
        int middle = getHeight() / 2;
        View centre = null;
        int distance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childDistance = Math.abs(child.getTop() + child.getHeight() / 2 - middle);
            if (childDistance < distance) {
                distance = childDistance;
                centre = child;
            }
        }
        return centre;
    }

    /**
     * The middle row gets the selected colour and size, the others the plain ones.
     */
    private void refreshRowStyles() {
        View centre = findCentreChild();
        int textSize = style.textSize != -1 ? style.textSize : DEFAULT_TEXT_SIZE;
        int selectedTextSize = style.selectedTextSize != -1 ? style.selectedTextSize : textSize;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            View text = child.findViewWithTag(ROW_TEXT_TAG);
            if (!(text instanceof TextView)) {
                continue;
            }
            boolean selected = child == centre;
            ((TextView) text).setTextColor(selected ? style.selectedTextColor : style.textColor);
            ((TextView) text).setTextSize(selected ? selectedTextSize : textSize);
        }
    }

    private void updateBackground() {
        if (skin == null || getWidth() == 0 || itemHeight == 0) {
            return;
        }
        setBackground(WheelSkinDrawableFactory.createDrawable(skin, getWidth(), itemHeight * wheelSize,
                style, wheelSize, itemHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // All rows of an adapter have one height, taken from a row bound to the first item.
        if (itemHeight == 0 && wheelAdapter != null && wheelAdapter.getDataCount() > 0) {
            View row = wheelAdapter.bindView(0, null, this);
            row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = row.getMeasuredHeight();
        }
        if (itemHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * wheelSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBackground();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The Common and Holo backgrounds draw their own lines around the middle row.
        if (itemHeight > 0 && skin != Skin.Common && skin != Skin.Holo) {
            dividerPaint.setColor(style.dividerColor);
            dividerPaint.setStrokeWidth(DensityUtils.dip2px(getContext(), 1.0F));
            int top = itemHeight * (wheelSize / 2);
            canvas.drawLine(0, top, getWidth(), top, dividerPaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, dividerPaint);
        }
    }
}
