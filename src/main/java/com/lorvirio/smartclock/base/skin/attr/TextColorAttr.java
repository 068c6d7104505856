/*
 * Works like SelectedTextColorAttr but writes the normal textColor: WheelView targets only,
 * applied only when b() is true, then the wheel size is set to 3.
 */
package com.lorvirio.smartclock.base.skin.attr;

import android.view.View;

import com.lorvirio.smartclock.view.wheel.WheelView;

import solid.ren.skinlibrary.c.h;

public class TextColorAttr extends SkinAttr {

	@Override
	protected void a(View view) {

		if (view instanceof WheelView) {

			WheelView wv = (WheelView) view;

			if (b()) {

				WheelView.WheelStyle style = wv.getStyle();
				style.textColor = h.getColor(b);
				wv.setStyle(style);

				wv.setWheelSize(3);
			}
		}
	}
}
