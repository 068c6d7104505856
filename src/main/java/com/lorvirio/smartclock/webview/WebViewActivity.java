/*
 * Shows a WebView from the activity_webview layout, turns JavaScript on and loads an HTML page
 * bundled in the app's assets.
 */
package com.lorvirio.smartclock.webview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.activity.BaseActivity;

public class WebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // JavaScript is switched on before loadUrl so that scripts in the bundled page run when it
        // loads.
        settings.setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/html/shape.html");
    }
}
