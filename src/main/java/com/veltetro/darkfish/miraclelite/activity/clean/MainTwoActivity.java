/*
 * Shows the clean result layout and slides it in as soon as the screen is created; when the 1 s
 * animation ends it opens ResultActivity with resultType 20 and finishes. It binds no service and
 * writes no preferences. Leaving early through back prevents the hand-off, because onDestroy
 * clears finishOnAnimationEnd.
 */
package com.veltetro.darkfish.miraclelite.activity.clean;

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
 * Main版清理页面
 */
public class MainTwoActivity extends LiteBaseActivity{

    private LinearLayout animatedLayout;
    /**
     * Read by the animation end listener. It is false after onDestroy, so leaving before the slide
     * ends opens no result screen.
     */
    private boolean finishOnAnimationEnd = true;

    private void startExitAnimation(){
        // Starts 500 px below its resting place and rises to 0 over 1 s, accelerating.
        ObjectAnimator exitAnimator = ObjectAnimator.ofFloat(animatedLayout,"translationY",500,0);
        exitAnimator.setDuration(1000);
        exitAnimator.setInterpolator(new AccelerateInterpolator());
        exitAnimator.start();
        exitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (finishOnAnimationEnd){
                    // This screen passes 20, where the Lite clean screen passes 2 together with a
                    // cleanSize.
                    ActivityLauncher.startActivityWithInt(MainTwoActivity.this,ResultActivity.class,"resultType",20);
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
        setContentView(R.layout.activity_jump_clean);
        findViewById(R.id.jump_clean_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        animatedLayout = findViewById(R.id.jump_clean_linear_linear);
        startExitAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishOnAnimationEnd = false;
    }
}
