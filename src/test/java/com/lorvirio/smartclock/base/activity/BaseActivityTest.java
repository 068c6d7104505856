/*
 * Checks that SkinManager.setSkinByKey recolors the views of a NavigationActivity and a WheelView
 * bound with dynamicAddView. Exact ARGB values are compared under the default skin, after
 * switching to Punk, and after switching back to Metal texture.
 */
package com.lorvirio.smartclock.base.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.lorvirio.smartclock.AppTestCase;
import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.function.navigation.NavigationActivity;
import com.lorvirio.smartclock.util.SkinManager;
import com.lorvirio.smartclock.view.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BaseActivityTest extends AppTestCase {

    /**
     * Expected colors: text under the default skin, and the text and wheel colors under Punk.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int PUNK_TEXT = 0xFFFF3EA5;
    private static final int PUNK_WHEEL = 0xFF39FF14;

    /**
     * Views bound with dynamicAddView (plain attributes, and one the app registers) follow the
     * built-in "Punk" skin and go back with the default.
     */
    @Test
    public void boundViewsFollowPunkAndTheDefault() {
        NavigationActivity menu = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        TextView setUp = menu.findViewById(R.id.set_up_text);
        TextView guide = menu.findViewById(R.id.user_guide_text);
        View root = menu.findViewById(R.id.root_layout);
        // Built outside the layout, so its text color can change only through the binding made on
        // the next line.
        WheelView wheel = new WheelView(menu, null);
        menu.dynamicAddView(wheel, "key_wheelview_textcolor", R.color.color_wheelview_text_selected);
        assertEquals(WHITE, setUp.getCurrentTextColor());
        assertEquals(WHITE, wheel.getStyle().textColor);

        SkinManager.getInstance().setSkinByKey("Punk");
        // idle lets the skin change reach the bound views before their colors are read.
        idle();
        assertEquals(PUNK_TEXT, setUp.getCurrentTextColor());
        assertEquals(PUNK_TEXT, guide.getCurrentTextColor());
        assertEquals(0xF02A0A2E, ((ColorDrawable) root.getBackground()).getColor());
        assertEquals(PUNK_WHEEL, wheel.getStyle().textColor);

        // Switching back to Metal texture brings back white text and a different root background
        // color for every bound view.
        SkinManager.getInstance().setSkinByKey("Metal texture");
        idle();
        assertEquals(WHITE, setUp.getCurrentTextColor());
        assertEquals(WHITE, guide.getCurrentTextColor());
        assertEquals(0xF0101018, ((ColorDrawable) root.getBackground()).getColor());
        assertEquals(WHITE, wheel.getStyle().textColor);
    }
}
