/*
 * Draws divider bars around the cells of a RecyclerView laid out by a GridLayoutManager, and
 * reserves the room they need. getItemOffsets gives each cell an inset of spacing on inner sides
 * and twice spacing on the grid's outer edges, choosing the case from the cell's layout position
 * and the span count. drawDividers, called from onDraw, paints filled bars below and right of each
 * attached child, plus extra bars above first-row cells and left of first-column cells. Rows and
 * columns are worked out from the position alone, so the helpers treat every item as one span
 * wide.
 */
package com.lorvirio.smartclock.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 表格类型的recyclerview的分隔线
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Anti-aliased paint in the divider colour; its default fill style makes each drawRect a solid
     * bar.
     */
    private Paint dividerPaint;
    /**
     * Thickness of each drawn bar and the inset on inner cell sides, in pixels as used by the
     * canvas and outRect.
     */
    private int spacing;
    private int edgeSpacing;

    public GridDividerDecoration(int spacing, int dividerColor) {
        this.spacing = spacing;
        // Outer grid edges get double insets, e.g. spacing 4 gives edgeSpacing 8.
        edgeSpacing = spacing * 2;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
    }

    /**
     * ItemDecoration.onDraw paints before the item views, so the children are drawn over these
     * bars.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawDividers(c, parent);
    }

    private void drawDividers(Canvas canvas, RecyclerView parent) {
        // childIndex counts attached children; the first-row and first-column tests in this loop
        // use each child's layout position, so they apply to the grid's real first row and column.
        int childCount = parent.getChildCount();

        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View child = parent.getChildAt(childIndex);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The layout position, not childIndex, drives the row and column tests, so
            // scrolled-off items do not shift them.
            int position = params.getViewLayoutPosition();

            // 处理每个格子之间的横向分隔线
            int dividerLeft = child.getLeft() - params.leftMargin - spacing;
            int dividerRight = child.getRight() + spacing;
            // The bar starts at the child's bottom margin and is spacing tall, e.g. bottom 200,
            // margin 0, spacing 4 gives 200 to 204.
            int dividerTop = child.getBottom() + params.bottomMargin;
            int dividerBottom = child.getBottom() + params.bottomMargin + spacing;
            if (dividerPaint != null) {
                canvas.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, dividerPaint);
                // 处理第一行顶部的附加横向分隔线
                if (isFirstRow(position, getSpanCount(parent))) {
                    int topDividerTop;
                    if (isFirstColumn(position, getSpanCount(parent))) {
                        // The top-left cell's bar is lifted by spacing, e.g. top 100, margin 0,
                        // spacing 4 gives 96 to 100; other first-row cells start at 100.
                        topDividerTop = child.getTop() + params.bottomMargin - spacing;
                    } else {
                        topDividerTop = child.getTop() + params.bottomMargin;
                    }
                    canvas.drawRect(dividerLeft, topDividerTop, dividerRight, topDividerTop + spacing, dividerPaint);
                }
            }

            // 处理每个格子之间的纵向的分隔线
            int dividerTopY = child.getTop() - params.topMargin - spacing;
            // The vertical bar reaches spacing beyond both margins, so it meets the horizontal
            // bars at the corners.
            int dividerBottomY = child.getBottom() + params.bottomMargin + spacing;
            if (dividerPaint != null) {
                // Placed just right of the child's right margin and spacing wide.
                int dividerLeftX = child.getRight() + params.rightMargin;
                int dividerRightX = dividerLeftX + spacing;
                canvas.drawRect(dividerLeftX, dividerTopY, dividerRightX, dividerBottomY, dividerPaint);

                // 处理第一列左侧的附加纵向分隔线
                if (isFirstColumn(position, getSpanCount(parent))) {
                    int leftDividerLeft;
                    if (isFirstRow(position, getSpanCount(parent))) {
                        // As with the top bar, the top-left cell's left bar is shifted out by
                        // spacing.
                        leftDividerLeft = child.getLeft() + params.rightMargin - spacing;
                    } else {
                        leftDividerLeft = child.getLeft() + params.rightMargin;
                    }
                    int leftDividerRight = leftDividerLeft + spacing;
                    canvas.drawRect(leftDividerLeft, dividerTopY, leftDividerRight, dividerBottomY, dividerPaint);
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int dividerLeft, dividerRight, dividerTop, dividerBottom;
        int viewPosition = layoutParams.getViewLayoutPosition();
        int spanCount = getSpanCount(parent);

        // First column is tested before last column, so with spanCount 1 every item gets
        // edgeSpacing left and 0 right.
        if (isFirstColumn(viewPosition, spanCount)) {
            dividerLeft = edgeSpacing;
            dividerRight = 0;
        } else if (isLastColumn(viewPosition, spanCount)) {
            dividerLeft = 0;
            dividerRight = edgeSpacing;
        } else {
            dividerLeft = spacing;
            dividerRight = spacing;
        }

        // First row wins over last row, so a single-row grid gives each item a top inset and no
        // bottom inset; e.g. spacing 4, span 3, item 4 in a three-row grid gets 4 on all sides.
        if (isFirstRow(viewPosition, spanCount)) {
            dividerTop = edgeSpacing;
            dividerBottom = 0;
        } else if (isLastRow(viewPosition, spanCount, parent.getAdapter().getItemCount())) {
            dividerTop = 0;
            dividerBottom = edgeSpacing;
        } else {
            dividerTop = spacing;
            dividerBottom = spacing;
        }

        outRect.set(dividerLeft, dividerTop, dividerRight, dividerBottom);
    }

    private boolean isFirstColumn(int position, int spanCount) {
        // E.g. with 3 spans, positions 0, 3, 6 are first in their row.
        return position % spanCount == 0;
    }

    private boolean isLastColumn(int position, int spanCount) {
        // E.g. with 3 spans, positions 2, 5, 8 end their row.
        return (position + 1) % spanCount == 0;
    }

    private boolean isFirstRow(int position, int spanCount) {
        // True for positions 0 to spanCount minus 1.
        return position / spanCount == 0;
    }

    private int getSpanCount(RecyclerView parent) {
        if (parent != null) {
            // Casts the layout manager, so a RecyclerView with any other manager throws
            // ClassCastException here.
            return ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        return 0;
    }

    private boolean isLastRow(int position, int spanCount, int itemCount) {
        // Example: with itemCount 10 and spanCount 3, only position 9 is in the last row.
        return position / spanCount == (itemCount - 1) / spanCount;
    }
}
