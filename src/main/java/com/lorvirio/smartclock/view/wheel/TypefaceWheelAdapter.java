/*
 * Supplies wheel rows as WheelItem views that use a font loaded from the app's assets. Each row is
 * 40 dp tall and shows its item's text.
 */
package com.lorvirio.smartclock.view.wheel;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.smartclock.util.DensityUtils;

/**
 * @Description: 自定义字体
 */

public class TypefaceWheelAdapter<T> extends WheelItemAdapter<T> {

    private Context context;
    private Typeface typeface;

    public TypefaceWheelAdapter(Context context) {
        super(context);
        this.context = context;
        // The font is loaded once per adapter and shared by every row this adapter binds.
        typeface = Typeface.createFromAsset(this.context.getAssets(), "font/BebasNeue.otf");
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, so the cast below expects convertView to be a
        // WheelItem.
        if (convertView == null) {
            convertView = new WheelItem(context);
        }
        WheelItem item = (WheelItem) convertView;
        item.setTypeFace(typeface);
        item.setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 40.0F));
        T data = getItem(position);
        if (data instanceof CharSequence) {
            item.setText((CharSequence) data);
        } else {
            // Items that are not text show their toString(), and a null item throws here.
            item.setText(data.toString());
        }
        return convertView;
    }
}
