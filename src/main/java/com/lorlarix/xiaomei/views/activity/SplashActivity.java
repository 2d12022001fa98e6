/*
 * Shows the splash layout for two seconds, then opens MainActivity when SPUtils.getUserInit
 * reports true and GuideActivity otherwise. It then finishes itself, so Back from the next screen
 * does not return to the splash.
 */
package com.lorlarix.xiaomei.views.activity;

import android.content.Intent;
import android.os.CountDownTimer;

import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.utils.SPUtils;

public class SplashActivity extends BaseActivity {

    private CountDownTimer timer;

    @Override
    public void init() {
        // Total wait is 2000 ms with 1000 ms ticks; onTick does nothing, so only onFinish matters.
        timer = new CountDownTimer(2 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (SPUtils.getUserInit(SplashActivity.this)) {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                    startActivity(intent);
                }
                // Removes the splash from the back stack once the next screen is started.
                finish();
            }
        }.start();
    }

    // Leaving the splash early (Back) cancels the wait, so no next screen opens after it.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_spalsh;
    }
}
