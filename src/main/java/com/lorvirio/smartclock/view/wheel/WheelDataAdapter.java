/*
 * Binds each WheelData in the adapter's list to a WheelItem row, using the item's id as the row's
 * image and its name as the row's text.
 */
package com.lorvirio.smartclock.view.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
* @Description:自定义adapter
*/

public class WheelDataAdapter extends WheelAdapter<WheelData> {

    private Context context;

    public WheelDataAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new WheelItem(context);
        }
        WheelItem item = (WheelItem) convertView;
        // The entry is read twice, and position must lie within list or get throws.
        item.setImage(list.get(position).getId());
        item.setText(list.get(position).getName());
        return convertView;
    }
}
