/*
 * Builds WebViewActivity with Robolectric and checks that its WebView last loaded the bundled
 * shape.html with JavaScript enabled. It then opens that asset through the activity's AssetManager
 * and reads one byte, showing the file exists and is not empty.
 */
package com.lorvirio.smartclock.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lorvirio.smartclock.AppTestCase;
import com.lorvirio.smartclock.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;

public class WebViewActivityTest extends AppTestCase {

    @Test
    public void loadsTheBundledPage() throws Exception {
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView page = screen.findViewById(R.id.webview);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("file:///android_asset/html/shape.html", url);
        assertTrue(page.getSettings().getJavaScriptEnabled());
        try (InputStream html = screen.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(html.read() != -1);
        }
    }
}
