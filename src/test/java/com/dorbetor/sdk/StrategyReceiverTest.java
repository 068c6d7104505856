/*
 * Checks that an install-referrer broadcast sent to this package ends with StrategyManager holding
 * the utm_source value taken from the referrer extra.
 */
package com.dorbetor.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.lorvirio.smartclock.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StrategyReceiverTest extends AppTestCase {

    @Test
    public void aReferrerBroadcastStoresItsUtmSource() {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(context.getPackageName())
                .putExtra("referrer", "utm_source=newsletter&utm_medium=email"));
        // Runs the main looper so the broadcast reaches its receiver before the value is read.
        idle();
        assertEquals("newsletter", StrategyManager.getInstance(context).getUtmSource());
    }
}
