/*
 * Counts the shakes a ShakeDetector reports, and on each one shows the running total in a toast
 * and in a debug log. The detector is built in onCreate and stopped in onDestroy.
 */
package com.lorvirio.smartclock.function.clock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.activity.BaseActivity;
import com.lorvirio.smartclock.function.clock.ShakeDetector;

public class ShakeActivity extends BaseActivity {
    private int shakeCount;
    private ShakeDetector shakeDetector;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);
        shakeDetector = new ShakeDetector(this);
        shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                // The count is never reset and is not saved, so it starts again from 0 whenever
                // the activity is recreated.
                shakeCount++;
                Toast.makeText(ShakeActivity.this,"摇了"+shakeCount+"次",Toast.LENGTH_SHORT).show();
                Log.d("ShakeActivity", "onShake: 次数"+shakeCount);
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        shakeDetector.stop();
    }

    /**
     * A null bundle simply launches the activity with no extras.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, ShakeActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }




}
