/*
 * A lock-screen style activity shown over the keyguard, with a clock, a date, a weekday, a looping
 * frame animation and a swipe strip that closes it. onCreate binds the views and starts a
 * background version check. It then wires a drop-down menu whose entry closes the screen, a gift
 * button that opens RigTopActivity, and a receiver for time and date broadcasts that refreshes the
 * labels. The version check cuts a version string out of a fetched page, then either hides the
 * toggle and first ad layout or loads ads and wires the toggle. onResume fills all three labels,
 * because the receiver only writes them on a later broadcast.
 */
package com.solriro.topgood.activity.ownwenew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solriro.topgood.R;
import com.solriro.topgood.ads.manager.AdManager;
import com.solriro.topgood.ads.helper.Prefs;
import com.solriro.topgood.activity.OneToReActivity;
import com.solriro.topgood.activity.bfnew.RigTopActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LocackActivity extends FragmentActivity {

    private ImageView menuButton;
    private TextView timeView;
    private TextView yearTimeView;
    private TextView weekView;
    private ImageView frameView;
    private PopupWindow menuPopup;
    private LayoutInflater layoutInflater;

    private LinearLayout bottomActionView;

    /**
     * X of the last ACTION_DOWN on the bottom strip; touchX holds the latest ACTION_MOVE x, and
     * their difference decides the swipe.
     */
    int touchStartX;
    int touchX;

    private ImageView giftButton;
    /**
     * Set by the first qualifying swipe, so later move events in the same or any later gesture do
     * not vibrate or start activities again.
     */
    private boolean unlockTriggered = false;
    private TimeTickReceiver timeTickReceiver;
    private IntentFilter intentFilter;

    private String versionText;
    private TextView toggleView;
    private RelativeLayout layoutOne;
    private RelativeLayout layoutTwo;
    private RelativeLayout layoutTop;
    /**
     * 0 means layoutTop is hidden and 1 means shown; only the toggle click listener flips it.
     */
    private int menuState = 0;

    /**
     * Fetches on a worker thread; versionText is written there and then read and rewritten on the
     * UI thread. A null fetch result leaves versionText at its previous value, which is null on
     * the first run, so nothing happens.
     */
    private void checkVersion() {

        new Thread(new Runnable() {
            public void run() {

                Log.e("acsdfg", "0");

                byte[] outcome = VersionUtil.fetchVersionInfo(LocackActivity.this);

                Log.e("acsdfg", "1");

                if (outcome != null) {

                    versionText = new String(outcome);

                }

                Log.e("acsdfg", "2");

                if (versionText != null) {

                    runOnUiThread(new Runnable() {
                        public void run() {

                            int versionIndex = versionText.indexOf("softwareVersion");
                            // A page without the version reads as no reply.
                            if (versionIndex < 0 || versionIndex + "softwareVersion".length() + 10 > versionText.length()) {
                                return;
                            }
                            // Takes the 7 characters that start 3 past the end of the marker; e.g.
                            // a marker at index 100 gives substring(118, 125), and the check above
                            // needs 125 <= length so this cannot throw.
                            versionText = versionText.substring(versionIndex + "softwareVersion".length() + 3, versionIndex + "softwareVersion".length() + 10);

                            // The cut text is trimmed before the comparison; an exact match with
                            // the installed version name hides the ad views, and any other text
                            // loads ads.
                            if (VersionUtil.getVersionName(LocackActivity.this).equals(versionText.trim())) {

                                hideViews();

                            } else {

                                setupToggle(1, "string");

                            }

                        }
                    });

                }
            }
        }).start();

    }

    /**
     * Loads an ad into both layouts, then makes toggleView show or hide layoutTop on alternate
     * clicks, driven by menuState.
     */
    private void setupToggle(int acouIn, String acouUrl) {

        AdManager.getInstance().showAd(this, layoutOne);
        AdManager.getInstance().showAd(this, layoutTwo);

        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (menuState == 0) {

                    layoutTop.setVisibility(View.VISIBLE);

                    menuState = 1;

                } else if (menuState == 1) {

                    layoutTop.setVisibility(View.GONE);

                    menuState = 0;

                }

            }
        });

    }

    private void hideViews() {

        // INVISIBLE keeps the space these views take in the layout; layoutTwo is left as it is.
        toggleView.setVisibility(View.INVISIBLE);
        layoutOne.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dismiss the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // Show over lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        setContentView(R.layout.activity_lock_screen_2);

        // Must run before checkVersion and before the listeners below, since both read the fields
        // it fills.
        bindViews();

        checkVersion();

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on every click of the menu button; its only wired entry
                // dismisses it and closes the screen.
                layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

                View customView = layoutInflater.inflate(R.layout.layout_menu,null);

                TextView textOff = customView.findViewById(R.id.text_off);

                menuPopup = new PopupWindow(
                        customView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                // Focusable so the popup takes key input such as back while it is showing.
                menuPopup.setFocusable(true);
                textOff.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        menuPopup.dismiss();
                        finish();
                    }
                });
                menuPopup.showAsDropDown(menuButton);
            }
        });

        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // finish only marks this activity to close, so the activity started below still
                // opens.
                finish();

                // Jump to RigTopActivity.
                Intent intent = new Intent(LocackActivity.this, RigTopActivity.class);

                startActivity(intent);

            }
        });

        // Register for time changes.
        timeTickReceiver = new TimeTickReceiver();

        intentFilter = new IntentFilter();

        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);

        // Paired with unregisterReceiver in onDestroy; it stays registered while the activity is
        // paused.
        registerReceiver(timeTickReceiver, intentFilter);

        // The cast needs the image in the layout to hold an animation-list drawable, or it throws
        // ClassCastException.
        AnimationDrawable frameAnimation = (AnimationDrawable) frameView.getDrawable();

        if (!frameAnimation.isRunning()) {

            frameAnimation.start();
        }

        bottomActionView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                //Get the ACTION_DOWN start point.
                if( motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    touchStartX = (int)motionEvent.getX();

                }

                //Get the ACTION_MOVE end point.
                if( motionEvent.getAction() == MotionEvent.ACTION_MOVE ) {

                    touchX = (int)motionEvent.getX();

                    // Only a rightward drag past 100 px counts; e.g. down at 40 and move to 150
                    // gives 110 and unlocks, while a leftward drag gives a negative difference.
                    if( (touchX - touchStartX) > 100 ) {

                        if (!unlockTriggered) {

                            vibrate();

                            finish();

                            // The stored flag must parse as an integer or NumberFormatException is
                            // thrown; only the value 1 opens OneToReActivity, and any other value
                            // just closes the screen.
                            if (Integer.parseInt(Prefs.getUnlockFlag()) == 1) {

                                finish();

                                // Jump to OneToReActivity.
                                Intent newIntent = new Intent(LocackActivity.this, OneToReActivity.class);

                                startActivity(newIntent);

                            }

                            unlockTriggered = true;

                        }

                    }

                }

                // Consuming every event keeps the strip receiving MOVE events after the DOWN.
                return true;
            }
        });
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Null only if onCreate stopped before creating the receiver.
        if( timeTickReceiver != null ) {
            unregisterReceiver(timeTickReceiver);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        timeView.setText(currentTime());
        yearTimeView.setText(currentDate());
        weekView.setText(currentWeekday());
    }

    /**
     * Set up view variables.
     */
    private void bindViews() {

        toggleView = findViewById(R.id.acout_text);
        layoutOne = findViewById(R.id.acou_one);
        layoutTop = findViewById(R.id.acout_top);
        layoutTwo = findViewById(R.id.acout_two);

        menuButton = findViewById(R.id.img_menu);
        timeView = findViewById(R.id.tv_time);
        yearTimeView = findViewById(R.id.tv_year_time);
        weekView = findViewById(R.id.week);
        bottomActionView = findViewById(R.id.bottom_action);

        giftButton = findViewById(R.id.img_lock_gift);

        frameView = findViewById(R.id.img_frame);
    }

    /**
     * Returns current time.
     * @return time in HH:mm format.
     */
    private String currentTime() {
        // A new formatter in the default locale and time zone is built per call, giving for
        // example 09:05.
        return new SimpleDateFormat("HH:mm").format(new Date());
    }

    /**
     * Returns current date.
     * @return date in yyyy/MM/dd format.
     */
    private String currentDate() {
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    }

    /**
     * Returns current day of the week in a full text:
     * ex) "Tuesday"
     */
    private String currentWeekday() {
        // Calendar.DAY_OF_WEEK runs 1 for Sunday through 7 for Saturday; it is turned into a
        // string and mapped to fixed English names.
        String weekday = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        if("1".equals(weekday)) {
            weekday = "Sunday";
        } else if("2".equals(weekday)) {
            weekday = "Monday";
        } else if("3".equals(weekday)) {
            weekday = "Tuesday";
        } else if("4".equals(weekday)) {
            weekday = "Wednesday";
        } else if("5".equals(weekday)) {
            weekday = "Thursday";
        } else if("6".equals(weekday)) {
            weekday = "Friday";
        } else if("7".equals(weekday)) {
            weekday = "Saturday";
        }
        return weekday;
    }

    /**
     * Vibrate the phone for 200 milliseconds.
     * To notify the user that the swipe has been recognized.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Needs the VIBRATE permission; the length is in milliseconds.
        vibrator.vibrate(200);
    }

    /**
     * Receives time ticks.
     */
    class TimeTickReceiver extends BroadcastReceiver {

        /**
         * TIME_TICK arrives each minute and only refreshes the clock, while DATE_CHANGED refreshes
         * the date and weekday; as an inner class it writes the activity's views directly.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if(Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                timeView.setText(currentTime());
            } else if(Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
                yearTimeView.setText(currentDate());
                weekView.setText(currentWeekday());
            }
        }
    }
}
