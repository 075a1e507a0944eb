/*
 * Plays a looping snowflake animation for 3.5 seconds, then saves the incoming "cpuLong" extra and
 * opens the result screen with type 3. onCreate opens the preferences, binds the six images,
 * starts the center and ring rotations and the four-flake set, and posts a delayed message to
 * finishHandler. onDestroy clears the running flag, so a message that arrives after the back
 * button has closed the screen does not navigate. It also cancels the three infinite animators.
 */
package com.veltetro.darkfish.miraclelite.activity.cpu;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.veltetro.darkfish.miraclelite.R;
import com.veltetro.darkfish.miraclelite.ResultActivity;
import com.veltetro.darkfish.miraclelite.activity.base.LiteBaseActivity;
import com.veltetro.darkfish.miraclelite.utils.intents.ActivityLauncher;

public class LiteShowListActivity extends LiteBaseActivity {
    private ImageView circleOne;
    private ImageView snowCenter;
    private ImageView snowOne, snowTwo, snowThree, snowFour;
    private ObjectAnimator centerRotator;
    private ObjectAnimator circleRotator;
    private AnimatorSet snowAnimators;
    private SharedPreferences jumpPrefs;
    /**
     * Set false in onDestroy and checked by finishHandler, because the delayed message can still
     * be delivered after the activity is gone.
     */
    private boolean running = true;

    /**
     * Fades all four flakes in over one second while each spins at its own rate. The set's
     * duration and linear interpolator override those of every child, so each rotation cycle lasts
     * 1000 ms. Per second, flake one turns 360 degrees, two 720, three -360 and four -1080, so
     * three and four spin the other way.
     */
    private void startSnowAnimations() {
        ObjectAnimator snow1Alpha = ObjectAnimator.ofFloat(snowOne, "alpha", 0f, 1f);
        ObjectAnimator snow1Rotate = ObjectAnimator.ofFloat(snowOne, "rotation", 0f, 360f);
        snow1Rotate.setDuration(1000);
        // The rotation loops until it is cancelled in onDestroy.
        snow1Rotate.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator snow2Alpha = ObjectAnimator.ofFloat(snowTwo, "alpha", 0f, 1f);
        ObjectAnimator snow2Rotate = ObjectAnimator.ofFloat(snowTwo, "rotation", 0f, 720f);
        snow2Rotate.setDuration(1000);
        snow2Rotate.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator snow3Alpha = ObjectAnimator.ofFloat(snowThree, "alpha", 0f, 1f);
        ObjectAnimator snow3Rotate = ObjectAnimator.ofFloat(snowThree, "rotation", 0f, -360F);
        snow3Rotate.setDuration(1000);
        snow3Rotate.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator snow4Alpha = ObjectAnimator.ofFloat(snowFour, "alpha", 0f, 1f);
        ObjectAnimator snow4Rotate = ObjectAnimator.ofFloat(snowFour, "rotation", 0f, -1080F);
        snow4Rotate.setDuration(1000);
        snow4Rotate.setRepeatCount(ValueAnimator.INFINITE);
        // Because the rotations repeat forever, the set never ends on its own, so it is kept in a
        // field for onDestroy to cancel.
        snowAnimators = new AnimatorSet();
        snowAnimators.play(snow1Alpha).with(snow1Rotate).with(snow2Alpha).with(snow2Rotate).
                with(snow3Alpha).with(snow3Rotate).with(snow4Alpha).with(snow4Rotate);
        snowAnimators.setInterpolator(new LinearInterpolator());
        snowAnimators.setDuration(1000);
        snowAnimators.start();

    }

    // Opens the result screen after the delay, unless the activity was destroyed meanwhile.
    Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (running) {
                // The value goes under "jumpCpu" in the "jumpTime" prefs. If the extra is
                // missing, 0 is stored.
                jumpPrefs.edit().putLong("jumpCpu", getIntent().getLongExtra("cpuLong",0)).apply();
                // Finishing after the launch removes this screen, so Back from the result screen
                // does not return to the animation.
                ActivityLauncher.startActivityWithInt(LiteShowListActivity.this, ResultActivity.class, "resultType", 3);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_snow);
        // Must be set before the handler can fire, since handleMessage writes through jumpPrefs.
        jumpPrefs = getSharedPreferences("jumpTime", MODE_PRIVATE);
        bindViews();
        startRotations();
        findViewById(R.id.snow_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 3500 ms after creation the handler saves the value and opens the result screen, unless
        // running has been cleared first.
        finishHandler.sendEmptyMessageDelayed(0, 3500);

    }

    private void bindViews() {
        circleOne = findViewById(R.id.cpu_circle_one);
        snowCenter = findViewById(R.id.cpu_snow_center);
        snowOne = findViewById(R.id.cpu_snow_one);
        snowTwo = findViewById(R.id.cpu_snow_two);
        snowThree = findViewById(R.id.cpu_snow_three);
        snowFour = findViewById(R.id.cpu_snow_four);
    }

    /**
     * The center flake turns 720 degrees every 1.5 s and the outer ring 360 degrees every 2 s,
     * both at constant speed and without end. bindViews must run first so the target views exist.
     */
    private void startRotations() {
        centerRotator = ObjectAnimator.ofFloat(snowCenter, "rotation", 0, 720);
        centerRotator.setDuration(1500);
        centerRotator.setInterpolator(new LinearInterpolator());
        centerRotator.setRepeatCount(ValueAnimator.INFINITE);
        centerRotator.start();
        circleRotator = ObjectAnimator.ofFloat(circleOne, "rotation", 0, 360);
        circleRotator.setDuration(2000);
        circleRotator.setInterpolator(new LinearInterpolator());
        circleRotator.setRepeatCount(ValueAnimator.INFINITE);
        circleRotator.start();
        startSnowAnimations();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        running = false;
        snowAnimators.cancel();
        centerRotator.cancel();
        circleRotator.cancel();
    }
}
