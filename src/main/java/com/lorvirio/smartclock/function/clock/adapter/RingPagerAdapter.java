package com.lorvirio.smartclock.function.clock.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorvirio.smartclock.function.home.clock.InnerRingFragment;
import com.lorvirio.smartclock.function.home.clock.OsRingFragment;
import com.lorvirio.smartclock.function.home.clock.SdRingFragment;

/**
 * The three ring tabs: 0 built-in rings, 1 system alarm tones, 2 audio on the device's storage.
 * The order matches each fragment's tabType.
 */
public class RingPagerAdapter extends FragmentPagerAdapter {

    public RingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new InnerRingFragment();
            case 1:
                return new OsRingFragment();
            case 2:
                return new SdRingFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
