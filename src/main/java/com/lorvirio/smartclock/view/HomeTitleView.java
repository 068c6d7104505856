/*
 * Compound title bar that inflates layout_home_titlebar into itself and keeps references to four
 * tab icons, their click areas, two buttons, a sliding indicator and two dot views, exposing
 * setters and getters for callers. Widths are zero during inflation, so init posts a task on the
 * indicator that reads the centre toolbar's and indicator's widths afterwards, then places the
 * indicator under tab 0 and selects that tab. updateTabIndicator moves the indicator by its left
 * margin, treating the centre toolbar as four equal tab slots, and updateTitleColorByPosition
 * marks one icon selected.
 */
package com.lorvirio.smartclock.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvirio.smartclock.R;

import java.util.ArrayList;
import java.util.List;

public class HomeTitleView extends FrameLayout {

    private Context context;

    private View rootView;

    private View addButton, settingButton, centerToolbar, tabIndicator;

    private View redPointView, calendarRedPointView, tab1Area, tab2Area, tab3Area, tab4Area;

    /**
     * Tab icons in order tab 1 to tab 4; a list index is the tab position used by the selection
     * and getter methods.
     */
    private List<View> tabViews;

    /**
     * Stay 0 until the posted task runs, so updateTabIndicator called earlier computes with zero
     * widths.
     */
    private int centerWidth = 0, indicatorWidth = 0;


    public HomeTitleView(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public HomeTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Called by both constructors; each call inflates another copy of the layout into this view,
     * so it is meant to run once.
     */
    public void init() {

        // With this view as root, inflate attaches the layout as children and returns this view,
        // so rootView is this FrameLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_home_titlebar, this);

        centerToolbar = rootView.findViewById(R.id.ly_home_toolbar_center);
        tabIndicator = rootView.findViewById(R.id.view_home_tab_indicator);
        tabIndicator.post(new Runnable() {
            @Override
            public void run() {
                initIndicatorWidths();
            }
        });
        tab1Area = rootView.findViewById(R.id.view_home_title_tab1_area);
        tab2Area = rootView.findViewById(R.id.view_home_title_tab2_area);
        tab3Area = rootView.findViewById(R.id.view_home_title_tab3_area);
        tab4Area = rootView.findViewById(R.id.view_home_title_tab4_area);

        addButton = rootView.findViewById(R.id.btn_home_add);
        settingButton = rootView.findViewById(R.id.btn_home_setting);

        tabViews = new ArrayList<>();
        tabViews.add((ImageView) rootView.findViewById(R.id.btn_home_tab_1));
        tabViews.add((ImageView) rootView.findViewById(R.id.btn_home_tab_2));
        tabViews.add((ImageView) rootView.findViewById(R.id.btn_home_tab_3));
        tabViews.add((ImageView) rootView.findViewById(R.id.btn_home_tab_4));

        redPointView = rootView.findViewById(R.id.v_red);
        calendarRedPointView = rootView.findViewById(R.id.calendarRedPoint);
    }

    /**
     * Widths must be stored before updateTabIndicator, which divides the toolbar width into tab
     * slots.
     */
    private void initIndicatorWidths() {
        centerWidth = centerToolbar.getWidth();
        indicatorWidth = tabIndicator.getWidth();
        updateTabIndicator(0, 0);
        updateTitleColorByPosition(0);
    }

    public void updateTitleColorByPosition(int position) {
        // Exactly one icon is selected for positions 0 to 3; any other value clears all four.
        for (int i = 0; i < tabViews.size(); i++) {
            if (i == position) {
                tabViews.get(i).setSelected(true);
            } else {
                tabViews.get(i).setSelected(false);
            }
        }
    }

    /**
     * update the position of tab indicator which is under the tabs
     *
     * @param position    tab index
     * @param positionOff the percentage of indicator float
     */
    public void updateTabIndicator(int position, float positionOff) {

        // positionOff is a fraction of one tab slot, e.g. width 400, indicator 40, position 1,
        // offset 0.5: slot 100, shift 50, left margin 100 + 30 + 50 = 180.
        int indicatorOffset = (int) ((centerWidth / 4) * positionOff);
        int tabWidth = centerWidth / 4;

        int fullLeft = tabWidth * position + (tabWidth - indicatorWidth) / 2 + indicatorOffset;
        // Setting the params again asks for a new layout, which is what makes the new margin take
        // effect.
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) tabIndicator.getLayoutParams();
        marginLayoutParams.leftMargin = fullLeft;
        tabIndicator.setLayoutParams(marginLayoutParams);
    }

    public void setTab1OnClickListener(OnClickListener onClickListener) {
        tab1Area.setOnClickListener(onClickListener);
    }

    public void setTab2OnClickListener(OnClickListener onClickListener) {
        tab2Area.setOnClickListener(onClickListener);
    }

    public void setTab3OnClickListener(OnClickListener onClickListener) {
        tab3Area.setOnClickListener(onClickListener);
    }

    public void setTab4OnClickListener(OnClickListener onClickListener) {
        tab4Area.setOnClickListener(onClickListener);
    }

    /**
     * The right button, add button and getRightView all refer to addButton; the left view is
     * settingButton.
     */
    public void setRightButtonOnClickListener(OnClickListener onClickListener) {
        addButton.setOnClickListener(onClickListener);

    }

    public void setSettingButtonOnClickListener(OnClickListener onClickListener) {
        settingButton.setOnClickListener(onClickListener);
    }

    public View getLeftView() {
        return settingButton;
    }

    public View getRightView() {
        return addButton;
    }

    /**
     * Valid positions are 0 to 3; others throw IndexOutOfBoundsException.
     */
    public View getTabView(int position) {
        return tabViews.get(position);
    }

    public View getIndicatorView() {
        return tabIndicator;
    }

    public View getRedPointView() {
        return redPointView;
    }

    public View getCalendarRePoint() {
        return calendarRedPointView;
    }

}
