/*
 * Shows the boost result layout and slides it into place straight away; when the 1 s animation
 * ends it opens ResultActivity with resultType 1 and finishes. Unlike the Lite boost screen, it
 * binds no service and writes no preferences. Leaving early through back stops the hand-off,
 * because onDestroy clears finishOnAnimationEnd.
 */
package com.veltetro.darkfish.miraclelite.activity.boost;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.veltetro.darkfish.miraclelite.R;
import com.veltetro.darkfish.miraclelite.ResultActivity;
import com.veltetro.darkfish.miraclelite.activity.base.LiteBaseActivity;
import com.veltetro.darkfish.miraclelite.utils.intents.ActivityLauncher;

/**
 * Main版加速页面
 */
public class MainFirstActivity extends LiteBaseActivity{

    private LinearLayout animatedLayout;
    /**
     * Read by the animation end listener. It is false after onDestroy, so leaving before the slide
     * ends opens no result screen.
     */
    private boolean finishOnAnimationEnd = true;

    private void startExitAnimation() {
        // Moves the layout from 500 px below its resting place to 0 over 1 s, accelerating.
        ObjectAnimator exitAnimator = ObjectAnimator.ofFloat(animatedLayout, "translationY", 500, 0);
        exitAnimator.setDuration(1000);
        exitAnimator.setInterpolator(new AccelerateInterpolator());
        exitAnimator.start();
        exitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (finishOnAnimationEnd) {
                    // resultType 1 matches what the Lite boost screen passes, so both boost
                    // screens lead to the same result view.
                    ActivityLauncher.startActivityWithInt(MainFirstActivity.this, ResultActivity.class, "resultType", 1);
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
        setContentView(R.layout.activity_jump_boost);
        // Back only finishes; the running animation then ends with nothing launched.
        findViewById(R.id.jump_boost_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        animatedLayout = findViewById(R.id.jump_boost_linear_layout);
        startExitAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishOnAnimationEnd = false;
    }
}
