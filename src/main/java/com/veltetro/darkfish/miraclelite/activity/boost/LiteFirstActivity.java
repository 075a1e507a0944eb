/*
 * Runs the boost screen. onCreate binds the views, shows two random figures, binds LiteAppService
 * and spins three rings for 3.5 s. Once the service connects, a listener fills up to four icons
 * from the drawables it delivers. A delayed message, sent when the rings start, fires 3 s later:
 * it stores the intent's "boostLong" extra as "jumpBoost" and runs the exit animation. That
 * animation swaps to the second layout and, when it ends, opens ResultActivity with resultType 1
 * and finishes. onDestroy unbinds and clears finishOnAnimationEnd so a late animation end opens
 * nothing.
 */
package com.veltetro.darkfish.miraclelite.activity.boost;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltetro.darkfish.miraclelite.R;
import com.veltetro.darkfish.miraclelite.ResultActivity;
import com.veltetro.darkfish.miraclelite.activity.base.LiteBaseActivity;
import com.veltetro.darkfish.miraclelite.service.LiteAppService;
import com.veltetro.darkfish.miraclelite.utils.intents.ActivityLauncher;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Light版加速页面
 */
public class LiteFirstActivity extends LiteBaseActivity{
    private TextView typeText, numText;
    private ImageView circleOneView, circleTwoView, circleThreeView;
    private RelativeLayout boostOneLayout;
    private LinearLayout boostTwoLayout;
    private ObjectAnimator circleOneAnimator,circleTwoAnimator,circleThreeAnimator;
    private ImageView iconOne,iconTwo,iconThree,iconFour;
    /**
     * Cleared in onDestroy. The exit animation's end listener checks it, so an animation still
     * running after the screen is destroyed does not start ResultActivity.
     */
    private boolean finishOnAnimationEnd = true;
    private SharedPreferences preferences;
    /**
     * Set by the service's icon listener and read only by setIconDrawables; it stays null until
     * the first delivery.
     */
    private Iterator<Drawable> drawableIterator;

    /**
     * Runs from the handler message. It hides the ring layout, shows the second layout and slides
     * it from 500 px below its place up to rest over 1 s with an accelerating curve.
     */
    private void startExitAnimation(){
        boostTwoLayout.setVisibility(View.VISIBLE);
        boostOneLayout.setVisibility(View.GONE);

        ObjectAnimator exitAnimator = ObjectAnimator.ofFloat(boostTwoLayout,"translationY",500,0);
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
                    ActivityLauncher.startActivityWithInt(LiteFirstActivity.this, ResultActivity.class, "resultType", 1);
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



    /**
     * Must run before startCircleAnimations and before the service connects, since both use the
     * views found here.
     */
    private void bindViews(){
        boostOneLayout = findViewById(R.id.boost_one_layout);
        circleOneView = findViewById(R.id.boost_one_layout_circle_one);
        circleTwoView = findViewById(R.id.boost_one_layout_circle_two);
        circleThreeView = findViewById(R.id.boost_one_layout_circle_three);
        bindIconViews();
    }

    /**
     * Besides the icons, this also finds the text views, the second layout and the back button, so
     * boostTwoLayout is only set once this has run.
     */
    private void bindIconViews() {
        iconOne = findViewById(R.id.boost_one_layout_icon_one);
        iconTwo = findViewById(R.id.boost_one_layout_icon_two);
        iconThree = findViewById(R.id.boost_one_layout_icon_three);
        iconFour = findViewById(R.id.boost_one_layout_icon_four);
        numText = findViewById(R.id.boost_one_layout_num);
        Random random = new Random();
        // nextInt(100) gives 0 to 99, so the number shown ranges from 50 to 149.
        numText.setText(String.valueOf(random.nextInt(100) + 50));
        typeText = findViewById(R.id.boost_one_layout_type);
        TextView text = findViewById(R.id.boost_two_layout_text);
        // Integer addition happens before string concatenation: a draw of 17 gives 27 and the text
        // "27.0 %". The range is 10 to 39.
        text.setText(random.nextInt(30) + 10 + ".0 %");
        boostTwoLayout = findViewById(R.id.boost_two_layout);
        // Back only finishes; onDestroy then clears finishOnAnimationEnd so no result screen
        // opens.
        findViewById(R.id.boost_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * All three rings run for 3.5 s and decelerate. The first turns four times one way (0 to 1440
     * degrees) and the second eight times the other way (0 to -2880).
     */
    private void startCircleAnimations(){
        circleOneAnimator = ObjectAnimator.ofFloat(circleOneView,"rotation", 0, 360*4);
        circleOneAnimator.setDuration(3500);
        circleOneAnimator.setInterpolator(new DecelerateInterpolator());
        circleOneAnimator.start();
        circleTwoAnimator = ObjectAnimator.ofFloat(circleTwoView,"rotation", 0, -360*8);
        circleTwoAnimator.setDuration(3500);
        circleTwoAnimator.setInterpolator(new DecelerateInterpolator());
        circleTwoAnimator.start();
        startThirdCircleAnimation();

    }

    private void startThirdCircleAnimation(){
        // Seven turns, 0 to 2520 degrees, over the same 3.5 s.
        circleThreeAnimator = ObjectAnimator.ofFloat(circleThreeView,"rotation", 0, 360*7);
        circleThreeAnimator.setDuration(3500);
        circleThreeAnimator.setInterpolator(new DecelerateInterpolator());
        circleThreeAnimator.start();
        // Message 0 arrives 3 s after start, so the exit begins about 0.5 s before the rings stop.
        // handleMessage does not check the message code.
        handler.sendEmptyMessageDelayed(0,3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_boost);
        // The same "jumpTime" file is written by LiteTwoActivity.
        preferences = getSharedPreferences("jumpTime", MODE_PRIVATE);
        bindViews();
        // BIND_AUTO_CREATE creates the service if needed. Icons appear only after
        // onServiceConnected registers the listener and the service then delivers a list.
        bindService(new Intent(this, LiteAppService.class),serviceConnection, Context.BIND_AUTO_CREATE);
        startCircleAnimations();
    }

    /**
     * Takes drawables in order for the four icons. With fewer than four, the remaining icons keep
     * what they showed before, and drawables beyond the fourth are not used.
     */
    private void setIconDrawables(){
        if (drawableIterator.hasNext()) {
            iconOne.setImageDrawable(drawableIterator.next());
        }
        if (drawableIterator.hasNext()) {
            iconTwo.setImageDrawable(drawableIterator.next());
        }
        if (drawableIterator.hasNext()) {
            iconThree.setImageDrawable(drawableIterator.next());
        }
        if (drawableIterator.hasNext()) {
            iconFour.setImageDrawable(drawableIterator.next());
        }

    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast needs the service to hand back its LocalBinder, so this only works with the
            // service running in the same process.
            LiteAppService appService = ((LiteAppService.LocalBinder)service).getService();
            appService.setUserIconsListener(new LiteAppService.UserIconsListener() {
                @Override
                public void onLoaded(List<Drawable> drawableList) {
                    // drawableList must not be null. Each delivery replaces the iterator and
                    // refills from the first icon.
                    drawableIterator = drawableList.iterator();
                    setIconDrawables();
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Created as a field during construction on the main thread, so handleMessage runs there and
     * may touch views.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A missing "boostLong" extra stores 0. The value lands under "jumpBoost" in the
            // shared "jumpTime" file, beside the clean screen's "jumpClean", and apply writes it
            // in the background.
            long jumpTime = getIntent().getLongExtra("boostLong",0);
            preferences.edit().putLong("jumpBoost", jumpTime).apply();
            startExitAnimation();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreate.
        unbindService(serviceConnection);
        finishOnAnimationEnd = false;
    }
}
