/*
 * A LinearLayoutManager whose scroll directions can be switched on or off at run time, with
 * predictive item animations turned off, and which logs rather than rethrows exceptions raised
 * while laying out children. Each constructor seeds the two flags from the superclass, so until a
 * setter is called it scrolls as its orientation dictates.
 */
package com.lorvirio.smartclock.base.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.lorvirio.smartclock.base.log.Logger;

public class BaseLinearLayoutManager extends LinearLayoutManager {

    private boolean verticalScrollEnabled;
    private boolean horizontalScrollEnabled;

    public BaseLinearLayoutManager(Context context) {
        super(context);
        // Reads super rather than the overridden methods, which would only return these
        // still-false fields; for a vertical layout this yields true and false.
        verticalScrollEnabled = super.canScrollVertically();
        horizontalScrollEnabled = super.canScrollHorizontally();
    }

    public BaseLinearLayoutManager(Context context, int orientation,
            boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        verticalScrollEnabled = super.canScrollVertically();
        horizontalScrollEnabled = super.canScrollHorizontally();
    }

    public BaseLinearLayoutManager(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        verticalScrollEnabled = super.canScrollVertically();
        horizontalScrollEnabled = super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return verticalScrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        return horizontalScrollEnabled;
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
    
    /**
     * Overrides orientation: passing false on a horizontal manager stops it reporting horizontal
     * scroll, and passing true on a vertical one makes it report both directions.
     */
    public void setFlagScrollHorizontally(boolean horizontalScrollEnabled) {
        this.horizontalScrollEnabled = horizontalScrollEnabled;
    }

    public void setFlagScrollVertically(boolean verticalScrollEnabled) {
        this.verticalScrollEnabled = verticalScrollEnabled;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any Exception from the layout pass is logged and swallowed, so it never reaches
        // RecyclerView.
        try {
            super.onLayoutChildren(recycler,state);
        } catch (Exception e) {
            Logger.w("BaseLinearLayoutManager","BaseLinearLayoutManager on LayoutChildren Error");
            Logger.w("BaseLinearLayoutManager", e.toString());
            e.printStackTrace();
        }
    }
}
