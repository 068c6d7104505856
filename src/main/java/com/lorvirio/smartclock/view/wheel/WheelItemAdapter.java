/*
 * Binds each wheel item as text in a WheelItem, creating a new row or reusing a recycled one.
 */
package com.lorvirio.smartclock.view.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter that shows each item as text in a WheelItem.
 */
public class WheelItemAdapter<T> extends WheelAdapter<T> {

    private Context context;

    public WheelItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View bindView(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled view is cast straight to WheelItem, so any convertView passed in must be
            // one this adapter created.
            convertView = new WheelItem(context);
        }
        WheelItem wheelItemView= (WheelItem) convertView;
        T data = getItem(index);
        // CharSequence items keep any text styling, and other items show their toString result.
        if (data instanceof CharSequence) {
            wheelItemView.setText((CharSequence) data);
        } else {
            wheelItemView.setText(data.toString());
        }
        return convertView;
    }
}
