/*
 * Shows the result screen after a task, filling the title, headline and caption from the
 * "resultType" intent extra and revealing cards that lead to the other tasks. onCreate opens the
 * "jumpTime" preferences first, because the card clicks read from them. It then calls bindViews
 * before showResult, since showResult writes into the views bindViews looks up. Banner and native
 * ads load once during binding, and onResume reloads each one when its stored show time is old
 * enough.
 */
package com.veltetro.darkfish.miraclelite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solriro.topgood.ads.banner.BannerManager;
import com.solriro.topgood.ads.core.BannerAdLoader;
import com.solriro.topgood.ads.core.Prefs;
import com.veltetro.darkfish.miraclelite.activity.base.LiteBaseActivity;
import com.veltetro.darkfish.miraclelite.activity.boost.LiteFirstActivity;
import com.veltetro.darkfish.miraclelite.activity.boost.MainFirstActivity;
import com.veltetro.darkfish.miraclelite.activity.clean.LiteTwoActivity;
import com.veltetro.darkfish.miraclelite.activity.clean.MainTwoActivity;
import com.veltetro.darkfish.miraclelite.activity.cpu.LiteThirdActivity;
import com.veltetro.darkfish.miraclelite.activity.cpu.MainThirdActivity;
import com.veltetro.darkfish.miraclelite.utils.intents.ActivityLauncher;

import java.util.Random;

public class ResultActivity extends LiteBaseActivity implements View.OnClickListener {

    /**
     * All three cards stay hidden until showResult reveals the ones for the tasks other than the
     * one just finished.
     */
    private CardView boostCard, cleanCard, cpuCard;
    private TextView titleText, nameText, bodyText;
    private RelativeLayout bannerLayout, nativeLayout;
    /**
     * Holds the "resultType" extra; 0 when the extra is missing, in which case no branch of
     * showResult matches.
     */
    private int resultType;
    /**
     * Shared by all three click branches; it holds the time of the latest card tap and is the
     * value passed on to the Lite screen.
     */
    private long currentTime;
    /**
     * The "jumpTime" store that onClick reads per-task times from; it must be set before any card
     * can be tapped.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        preferences = getSharedPreferences("jumpTime", Context.MODE_PRIVATE);

        bindViews();
        showResult();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored value of 0 means no native show time was ever recorded, so the check below
        // skips the reload.
        long nativeViewTime = getSharedPreferences("show_native_view", Context.MODE_PRIVATE).getLong("time_native_view", 0L);
        Log.e("mkle", "runrunrun111");
        // Reloads only after more than 180000 ms (three minutes); any exception from the loader is
        // swallowed so that resuming the screen cannot fail because of it.
        if (nativeViewTime != 0L && System.currentTimeMillis() - nativeViewTime > 180000L) {
            try {
                BannerAdLoader.getInstance().loadNativeAd(this, nativeLayout, 0);
            } catch (Exception ignore) {
            }
        }
        long bannerViewTime = getSharedPreferences("show_banner_view", Context.MODE_PRIVATE).getLong("time_banner_view", 0L);
        Log.e("mkle", "runrunrun2222");
        // The banner interval is read as a number of seconds and multiplied by 1000; for example
        // "30" gives 30000 ms. The value must parse as an integer, because Integer.parseInt throws
        // otherwise.
        if (bannerViewTime != 0L && System.currentTimeMillis() - bannerViewTime > Integer.parseInt(Prefs.getBannerInterval()) * 1000) {
            BannerManager.getInstance().loadBanner(this, bannerLayout);
        }
    }

    private void showResult() {

        // Each known code sets its own texts and shows the two cards of the other tasks; code 99
        // shows all three cards.
        resultType = getIntent().getIntExtra("resultType",0);
        if (resultType == 1) {
            titleText.setText(getResources().getString(R.string.h_boost));
            nameText.setText("Perfect");
            bodyText.setText("Freed Up");
            cpuCard.setVisibility(View.VISIBLE);
            cleanCard.setVisibility(View.VISIBLE);
        } else if (resultType == 2) {
            titleText.setText(getResources().getString(R.string.h_clean));
            // The unit checks run in the order MB, GB, KB, and then fall back to B. Each branch
            // removes the unit text and appends it again, so formatted text such as "1.50 MB"
            // comes back as "1.50 MB". Text using other unit words falls through to the B branch.
            String saveSize = Formatter.formatFileSize(ResultActivity.this, getIntent().getLongExtra("cleanSize",0));
            if (saveSize.indexOf("MB") != -1) {
                String formatResult = saveSize.replaceAll("MB", "");
                nameText.setText(formatResult + "MB");
            } else if (saveSize.indexOf("GB") != -1) {
                String formatResult = saveSize.replaceAll("GB", "");
                nameText.setText(formatResult + "GB");
            } else if (saveSize.indexOf("KB") != -1) {
                String formatResult = saveSize.replaceAll("KB", "");
                nameText.setText(formatResult + "KB");
            } else {
                String formatResult = saveSize.replaceAll("B", "");
                nameText.setText(formatResult + "B");
            }

            bodyText.setText("Junk Cleaned");
            cpuCard.setVisibility(View.VISIBLE);
            boostCard.setVisibility(View.VISIBLE);
        } else if (resultType == 3) {
            boostCard.setVisibility(View.VISIBLE);
            cleanCard.setVisibility(View.VISIBLE);
            titleText.setText(getResources().getString(R.string.h_cpu));
            // The int sum is computed before the string is joined. nextInt(5) yields 0 to 4, so
            // the shown value is 3 to 7; for example, 2 gives "5°C".
            nameText.setText(new Random().nextInt(5) + 3 + "°C");
            bodyText.setText("Cool Down");
        } else if (resultType == 99) {
            boostCard.setVisibility(View.VISIBLE);
            cleanCard.setVisibility(View.VISIBLE);
            cpuCard.setVisibility(View.VISIBLE);
            titleText.setText(getResources().getString(R.string.h_scan));
            nameText.setText("Safe");
            bodyText.setText("All risks are resolved");
        } else if (resultType == 20) {
            titleText.setText(getResources().getString(R.string.h_clean));
            nameText.setText("Clean");
            bodyText.setText("Junk Cleaned");
            cpuCard.setVisibility(View.VISIBLE);
            boostCard.setVisibility(View.VISIBLE);
        } else if (resultType == 30) {
            titleText.setText(getResources().getString(R.string.h_cpu));
            boostCard.setVisibility(View.VISIBLE);
            cleanCard.setVisibility(View.VISIBLE);
            nameText.setText("Great");
            bodyText.setText("Cool Down");
        }
    }

    private void bindViews() {
        titleText = findViewById(R.id.result_text_title);
        nameText = findViewById(R.id.result_text_name);
        bodyText = findViewById(R.id.result_text_body);
        // The back image closes only this screen.
        findViewById(R.id.result_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        boostCard = findViewById(R.id.card_layout_boost);
        cleanCard = findViewById(R.id.card_layout_clean);
        cpuCard = findViewById(R.id.card_layout_cpu);
        boostCard.setOnClickListener(this);
        cleanCard.setOnClickListener(this);
        cpuCard.setOnClickListener(this);
        bannerLayout = findViewById(R.id.result_banner_rl);
        nativeLayout = findViewById(R.id.result_native_rl);
        // Both ads load here during onCreate; onResume repeats these calls only when its timing
        // checks pass.
        BannerManager.getInstance().loadBanner(this,bannerLayout);
        BannerAdLoader.getInstance().loadNativeAd(this, nativeLayout, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_layout_boost:
                long boostTime = preferences.getLong("jumpBoost",0);
                currentTime = System.currentTimeMillis();
                // 3 * 60 * 1000 is 180000 ms. With no stored "jumpBoost" time, the default of 0
                // makes the gap larger than this, so the Lite screen opens and receives the click
                // time under "boostLong".
                if (currentTime - boostTime > 3 * 60 * 1000) {
                    ActivityLauncher.startActivityWithLong(this, LiteFirstActivity.class,"boostLong",currentTime);
                } else {
                    ActivityLauncher.startActivity(this, MainFirstActivity.class);
                }
                break;
            case R.id.card_layout_clean:
                long cleanTime = preferences.getLong("jumpClean",0);
                currentTime = System.currentTimeMillis();
                // Follows the same three-minute rule, using "jumpClean" and passing the time under
                // "cleanLong".
                if (currentTime - cleanTime > 3 * 60 * 1000) {
                    ActivityLauncher.startActivityWithLong(this, LiteTwoActivity.class,"cleanLong",currentTime);
                } else {
                    ActivityLauncher.startActivity(this, MainTwoActivity.class);
                }
                break;
            case R.id.card_layout_cpu:
                long cpuTime = preferences.getLong("jumpCpu",0);
                currentTime = System.currentTimeMillis();
                if (currentTime - cpuTime > 3 * 60 * 1000) {
                    ActivityLauncher.startActivityWithLong(this, LiteThirdActivity.class,"cpuLong",currentTime);
                    // Storing the tap time means a second CPU tap within 180000 ms opens
                    // MainThirdActivity instead.
                    preferences.edit().putLong("jumpCpu", currentTime).apply();
                } else {
                    ActivityLauncher.startActivity(this, MainThirdActivity.class);
                }

                break;
            default:
                break;
        }
    }
}
