/*
 * Spins a snowflake image and, after one second, opens the result screen with type 30 and closes
 * itself. The one-second timer is a translation animator on the layout, and its end callback does
 * the navigation. The running flag, cleared in onDestroy, stops that callback from opening the
 * result screen after the user has left with the back button.
 */
package com.veltetro.darkfish.miraclelite.activity.cpu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltetro.darkfish.miraclelite.R;
import com.veltetro.darkfish.miraclelite.ResultActivity;
import com.veltetro.darkfish.miraclelite.activity.base.LiteBaseActivity;
import com.veltetro.darkfish.miraclelite.utils.intents.ActivityLauncher;

public class MainThirdActivity extends LiteBaseActivity {
    private LinearLayout jumpLayout;
    private ImageView snowImage;
    private ObjectAnimator rotateAnimator;
    private boolean running = true;

    private void startAnimations() {
        rotateAnimator = ObjectAnimator.ofFloat(snowImage, "rotation", 0, 360);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        // A repeat count of 1 plays the turn twice, so the flake would spin for two seconds, but
        // the screen normally closes after the first turn.
        rotateAnimator.setRepeatCount(1);
        rotateAnimator.setDuration(1000);
        rotateAnimator.start();

        // The layout moves by only one pixel, so this animator serves mainly as a one-second timer
        // for the listener below.
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(jumpLayout, "translationY", 0, 1);
        translateAnimator.setDuration(1000);
        translateAnimator.setInterpolator(new AccelerateInterpolator());
        translateAnimator.start();
        // Added after start(). Only the end callback does any work, and it comes a second later.
        translateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (running) {
                    ActivityLauncher.startActivityWithInt(MainThirdActivity.this, ResultActivity.class, "resultType", 30);
                    finish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jump_cpu);
        findViewById(R.id.jump_cpu_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        jumpLayout = findViewById(R.id.jump_cpu_linear_layout);
        snowImage = findViewById(R.id.jump_snow_img);
        startAnimations();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        running = false;
        rotateAnimator.cancel();
    }
}
