/*
 * Builds a title bar from an inflated layout with three tab click areas, add and setting buttons,
 * and a sliding indicator under the tabs. After the first layout, it records the container's width
 * and the indicator's width, places the indicator at the first slot and highlights the first tab.
 * Callers then move the indicator with updateTabIndicator, which sets its left margin from the
 * container split into four equal slots. They set tab opacity with updateTitleColorByPosition.
 */
package com.lorvirio.smartclock.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvirio.smartclock.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseMusicTitleView extends FrameLayout {

    private Context context;
    private View centerToolbarView;
    private View tabIndicatorContainerView;
    private View tabIndicatorView;
    private View tab1AreaView;
    private View tab2AreaView;
    private View tab3AreaView;
    private View addButtonView;
    private View settingButtonView;

    private List<View> tabViews;

    private int centerWidth = 0;
    private int indicatorWidth = 0;

    public ChooseMusicTitleView(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ChooseMusicTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void init() {
        // Inflating with this as root attaches the layout as a child and returns this view itself,
        // so the lookups below search the whole frame.
        centerToolbarView = LayoutInflater.from(context).inflate(R.layout.layout_choose_titlebar, this);
        tabIndicatorContainerView = centerToolbarView.findViewById(R.id.ly_choose_toolbar_center);
        tabIndicatorView = centerToolbarView.findViewById(R.id.view_choose_tab_indicator);
        // Posted so the widths are read after layout; read here they would still be 0, and every
        // computed margin would be 0.
        tabIndicatorView.post(new Runnable() {
            @Override
            public void run() {
                resetIndicator();
            }
        });
        tab1AreaView = centerToolbarView.findViewById(R.id.view_choose_title_tab1_area);
        tab2AreaView = centerToolbarView.findViewById(R.id.view_choose_title_tab2_area);
        tab3AreaView = centerToolbarView.findViewById(R.id.view_choose_title_tab3_area);

        addButtonView = centerToolbarView.findViewById(R.id.btn_choose_add);
        settingButtonView = centerToolbarView.findViewById(R.id.btn_choose_setting);

        tabViews = new ArrayList<>();
        // Only two views are listed, so getTabView and the opacity loop work with indices 0 and 1,
        // and getTabView throws for any other index.
        tabViews.add(centerToolbarView.findViewById(R.id.btn_choose_tab_1));
        tabViews.add(centerToolbarView.findViewById(R.id.btn_choose_tab_3));
    }

    private void resetIndicator() {
        centerWidth = tabIndicatorContainerView.getWidth();
        indicatorWidth = tabIndicatorView.getWidth();
        // init location
        updateTabIndicator(0, 0);
        updateTitleColorByPosition(0);
    }

    public void updateTitleColorByPosition(int position) {
        for (int i = 0 ; i < tabViews.size(); i++) {
            // The chosen index gets full opacity and every other entry half; an index outside the
            // list dims them all.
            if (i == position) {
                tabViews.get(i).setAlpha(1);
            } else {
                tabViews.get(i).setAlpha(0.5f);
            }
        }
    }

    public void updateTabIndicator(int position, float positionOffset) {
        // Example: centerWidth 400 and indicatorWidth 40 give slots of 100; position 1 with offset
        // 0.5 gives 50 + 100 + 30 = 180.
        int startOffset = (int) (centerWidth / 4 * positionOffset);
        // centerWidth / 4 is integer division, so when the width is not divisible by four each
        // slot loses the remainder.
        int itemStartOfPosition = centerWidth / 4 * position;
        int centerOffset = (centerWidth / 4 - indicatorWidth) / 2;
        int leftMargin = itemStartOfPosition + centerOffset + startOffset;
        // The cast requires the parent to supply margin layout params; any other kind throws
        // ClassCastException.
        MarginLayoutParams layoutParams = (MarginLayoutParams) tabIndicatorView.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        tabIndicatorView.setLayoutParams(layoutParams);
    }

    public void setTab1OnClickListener(OnClickListener onClickListener) {
        tab1AreaView.setOnClickListener(onClickListener);
    }

    public void setTab2OnClickListener(OnClickListener onClickListener) {
        tab2AreaView.setOnClickListener(onClickListener);
    }

    public void setTab3OnClickListener(OnClickListener onClickListener) {
        tab3AreaView.setOnClickListener(onClickListener);
    }

    public void setRightButtonOnClickListener(OnClickListener onClickListener) {
        addButtonView.setOnClickListener(onClickListener);
    }

    public void setSettingButtonOnClickListener(OnClickListener onClickListener) {
        settingButtonView.setOnClickListener(onClickListener);
    }

    /**
     * Left is the setting button and right is the add button, matching
     * setSettingButtonOnClickListener and setRightButtonOnClickListener.
     */
    public View getLeftView() {
        return settingButtonView;
    }

    public View getRightView() {
        return addButtonView;
    }

    public View getTabView(int position) {
        return tabViews.get(position);
    }

    public View getIndicatorView() {
        return tabIndicatorView;
    }

}
