/*
 * Shows one skin passed in through the intent, starts downloading its file straight away, and lets
 * the user apply it while a loading view spins. onCreate reads the skin first and returns early
 * when none came in. Only after that are the title bar, the views and the download set up, so none
 * of them sees a null skin. The download callback and startApply share rotateAnimation: a download
 * that finishes during an endless spin cuts its repeat count to zero. The animation's end posts
 * SkinAppliedEvent and closes the screen.
 */
package com.lorvirio.smartclock.function.clock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.log.Logger;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.function.bean.SkinBean;
import com.lorvirio.smartclock.function.clock.model.SkinAppliedEvent;
import com.lorvirio.smartclock.base.activity.BaseActivity;
import com.lorvirio.smartclock.image.ImageLoader;
import com.lorvirio.smartclock.util.DownloadManager;
import com.lorvirio.smartclock.util.SkinManager;
import com.liulishuo.filedownloader.a_2;
import com.liulishuo.filedownloader.o;

import java.io.File;
import java.util.Random;

import solid.ren.skinlibrary.c.c;

public class SelectSkinActivity extends BaseActivity {

    private LinearLayout applyLayout;
    private ImageView skinImage;
    private TextView applyText;
    private View loadingView;

    private SkinBean skin;
    private Animation rotateAnimation;

    private Random random = new Random();

    /**
     * The skin goes under the key "skin", which is the same key loadSkinFromIntent reads back with
     * getParcelableExtra.
     */
    public static void startActivity(Context context, SkinBean skin) {
        Intent intent = new Intent(context, SelectSkinActivity.class);
        intent.putExtra("skin", skin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_skin);
        // loadSkinFromIntent has already called finish when no skin arrived, and returning here
        // stops the later steps from dereferencing a null skin.
        if (!loadSkinFromIntent()) {
            return;
        }

        initTitleBar();
        bindViews();
        downloadSkin();
    }

    private void bindViews() {
        applyLayout = (LinearLayout) findViewById(R.id.ll_apply);
        loadingView = findViewById(R.id.v_loading);
        applyText = (TextView) findViewById(R.id.tv_apply);
        skinImage = (ImageView) findViewById(R.id.iv_image);

        // For a local skin, imageUrl holds a number that is parsed and passed to the int overload
        // of display, and a non-numeric value throws NumberFormatException.
        if (skin.isLocal()) {
            ImageLoader.display(this, skinImage, Integer.valueOf(skin.getImageUrl()).intValue());
        } else {
            ImageLoader.display(this, skinImage, skin.getImageUrl());

        }
        // A selected skin disables only the text, while the layout stays clickable, so the click
        // handler checks isSelected again.
        applyText.setText(skin.isSelected() ? getString(R.string.applying) : getString(R.string.apply_it));
        applyText.setEnabled(!skin.isSelected());

        applyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skin.isSelected()) {
                    return;
                }
                // A downloaded skin gets a finite spin; otherwise the spin repeats until the
                // download callback sets its repeat count to zero.
                if (skin.isDownloaded()) {
                    startApply(false);
                } else {
                    startApply(true);
                }
            }
        });
    }

    private boolean loadSkinFromIntent() {
        Intent intent = getIntent();
        if (intent == null || intent.getParcelableExtra("skin") == null) {
            finish();
            return false;
        }
        skin = intent.getParcelableExtra("skin");
        return true;
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.top_title)).setText(skin.getName());
        findViewById(R.id.top_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    private void downloadSkin() {
        // The download starts even for a skin already marked downloaded, and it writes to the skin
        // directory joined with the skin's name.
        DownloadManager.getInstance().download(skin.getSkinUrl(),
                c.getSkinDir(this) + File.separator + skin.getName(), new o() {
                    @Override
                    protected void a(a_2 task) {
                        super.a(task);
                        Logger.i("SelectSkinActivity", "download completed: " + skin.getName());
                        // The skin is marked downloaded both on this bean and in SkinManager by
                        // name, so a tap after this point takes the finite path.
                        skin.setDownloaded(true);
                        SkinManager.getInstance().setDownloaded(skin.getName());
                        // rotateAnimation is null until apply is tapped; if an endless spin is
                        // running, a repeat count of zero lets it end after its current turn,
                        // which fires onAnimationEnd.
                        if (rotateAnimation != null) {
                            rotateAnimation.setRepeatCount(0);
                        }
                    }
                });
    }

    private void goBack() {
        super.onBackPressed();
    }

    private void startApply(boolean repeatForever) {
        // nextInt(1080) gives 0 to 1079, so the sum runs from 1080 to 2159 and integer division
        // yields 3 to 5 repeats; for example, 500 gives 1580 / 360 = 4, which means five turns
        // over 1800 ms.
        int repeatCount = (random.nextInt(2 * 540) + (2 * 540)) / 360;
        rotateAnimation = new RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(repeatForever ? Animation.INFINITE : repeatCount);
        rotateAnimation.setDuration(360);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This runs after either the finite count or the zeroed endless spin, and hides
                // the spinner, shows the toast, posts the skin name and closes the screen.
                loadingView.setVisibility(View.GONE);
                Toast.makeText(SelectSkinActivity.this, getString(R.string.apply_success), Toast.LENGTH_SHORT).show();
                EventBusHelper.post(new SkinAppliedEvent(skin.getName()));
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        loadingView.setAnimation(rotateAnimation);
        loadingView.startAnimation(rotateAnimation);
        loadingView.setVisibility(View.VISIBLE);
        applyText.setText(getString(R.string.applying));
        // Disabling the layout stops a second tap from building another animation on top of the
        // running one.
        applyLayout.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        if (rotateAnimation != null) {
            // cancel can fire onAnimationEnd, so the listener is removed first; otherwise the
            // toast, the event post and finish would run during destruction.
            rotateAnimation.setAnimationListener(null);
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
        super.onDestroy();
    }
}
