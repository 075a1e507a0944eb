/*
 * Bounces a scan image up and back every two seconds, then after 3.5 seconds forwards the incoming
 * "cpuLong" extra to ThirdListActivity and closes itself. startScanAnimation starts the looping
 * animation and posts the delayed message together, so the timer begins once the layout is set in
 * onCreate. onDestroy clears running so a late message does not navigate, and it stops the
 * animator.
 */
package com.veltetro.darkfish.miraclelite.activity.cpu;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.veltetro.darkfish.miraclelite.R;
import com.veltetro.darkfish.miraclelite.activity.base.LiteBaseActivity;
import com.veltetro.darkfish.miraclelite.utils.intents.ActivityLauncher;

public class LiteThirdActivity extends LiteBaseActivity {
    private ObjectAnimator scanAnimator;
    private boolean running = true;

    Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (running) {
                ActivityLauncher.startActivityWithLong(LiteThirdActivity.this, ThirdListActivity.class,
                        "cpuLong", getIntent().getLongExtra("cpuLong", 0));
                finish();
            }
        }
    };

    private void startScanAnimation(ImageView snowImg) {
        // Keyframes 0, -400, 0 make each 2000 ms cycle a rise of 400 pixels and a return. The
        // decelerate interpolator spans the whole cycle, so the rise is quick and the fall slows
        // toward the start position.
        scanAnimator = ObjectAnimator.ofFloat(snowImg, "translationY", 0, -400, 0);
        scanAnimator.setDuration(2000);
        scanAnimator.setInterpolator(new DecelerateInterpolator());
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.start();
        finishHandler.sendEmptyMessageDelayed(0, 3500);
        findViewById(R.id.cpu_light_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_cpu);
        ImageView snowImg = findViewById(R.id.cpu_saomiao);
        startScanAnimation(snowImg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        running = false;
        scanAnimator.cancel();
    }
}
