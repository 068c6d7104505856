/*
 * Shows the about screen: the app version, a privacy-policy link that opens through an ACTION_VIEW
 * intent, and a close button. onCreate wires the views before initData runs, because initData
 * writes into versionText and sets the URL that the click handler later opens.
 */
package com.lorvirio.smartclock.function.setup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.activity.BaseActivity;
import com.lorvirio.smartclock.util.AppVersionUtil;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView topBackground;
    private TextView versionText;
    private TextView privacyPolicyText;
    private ImageView closeImage;

    /**
     * Set in initData and read only when the privacy-policy text is tapped.
     */
    private String privacyPolicyUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
        initData();
        initPlaceholder();
    }

    private void initViews() {
        topBackground = findViewById(R.id.top_bg);
        closeImage = findViewById(R.id.top_close);
        closeImage.setOnClickListener(this);
        versionText = findViewById(R.id.about_version);
        privacyPolicyText = findViewById(R.id.about_privacy_policy);
        privacyPolicyText.setOnClickListener(this);
    }

    private void initData() {
        String versionName = AppVersionUtil.getAppVersionName(getApplicationContext());
        // The version name is prefixed with "V ", so 1.2.0 shows as "V 1.2.0".
        versionText.setText("V " + versionName);
        privacyPolicyUrl = "https://docs.google.com/document/d/PRIVACY_POLICY_DOCUMENT_ID/edit";
    }

    private void initPlaceholder() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_close:
                finish();
                break;
            case R.id.about_privacy_policy:
                // ACTION_VIEW with the parsed URL leaves it to the system to pick an app that can
                // open the link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl)));
                break;
        }
    }
}
