/*
 * Makes a RecyclerView rebind its item views by notifying its adapter half a second after the view
 * arrives; other view types are ignored.
 */
package com.lorvirio.smartclock.base.skin;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import solid.ren.skinlibrary.a.a.c;

/**
 * updating recyclerview to refresh its item views
 */
public class RecyclerRefreshSkin extends c {

    @Override
    protected void a(final View view) {
        if (view instanceof RecyclerView) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RecyclerView recyclerView = (RecyclerView) view;
                    // A list that has no adapter when the delay ends is skipped.
                    if (recyclerView.getAdapter() != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }, 500);
        }
    }
}
