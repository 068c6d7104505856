/*
 * Provides the four home pages to a ViewPager. Each position from 0 to 3 creates a new fragment
 * for the clock, calendar events, timer or stopwatch. FragmentPagerAdapter calls getItem only when
 * it has no existing fragment for that position.
 */
package com.lorvirio.smartclock.function.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorvirio.smartclock.function.home.clock.CalendarEventFragment;
import com.lorvirio.smartclock.function.home.clock.HomeClockFragment;
import com.lorvirio.smartclock.function.home.clock.StopwatchFragment;
import com.lorvirio.smartclock.function.home.clock.TimerFragment;

import solid.ren.skinlibrary.base.a_2;

public class HomePagerAdapter extends FragmentPagerAdapter {

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to 3 leaves this null, so getCount must stay in step with the cases
        // below.
        a_2 fragment = null;
        switch (position) {
            case 0:
                fragment = new HomeClockFragment();
                break;
            case 1:
                fragment = new CalendarEventFragment();
                break;
            case 2:
                fragment = new TimerFragment();
                break;
            case 3:
                fragment = new StopwatchFragment();
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
