/*
 * Stand-in for the network ad SDK's loaded-ad handle, which no registry serves: it remembers the
 * unit, the kind of ad, the context it was loaded with and its listener, and stays valid until an
 * interstitial or video is shown.
 */
package b.a.b;

import android.content.Context;

public class c {

    final String unitId;
    final Context context;
    final Object listener;
    boolean valid = true;

    c(String unitId, Context context, Object listener) {
        this.unitId = unitId;
        this.context = context;
        this.listener = listener;
    }

    public boolean isValid() {
        return valid;
    }
}
