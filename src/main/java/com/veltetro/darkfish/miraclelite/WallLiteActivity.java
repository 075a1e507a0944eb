/*
 * Shows a hub screen with a back button, three task buttons (boost, clean, CPU) and two ad slots.
 * onCreate opens the "jumpTime" preferences before setupClicks, because the button listeners read
 * from them, and then loads a banner and a native ad. onResume reloads each ad once its recorded
 * show time is old enough. Each task button picks the Lite or the Main screen of its task using
 * the same three-minute rule as ResultActivity.
 */
package com.veltetro.darkfish.miraclelite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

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

public class WallLiteActivity extends LiteBaseActivity {

    /**
     * Shared by the three task listeners; it holds the time of the latest button tap.
     */
    private long clickTime;
    /**
     * The "jumpTime" store holding the per-task times that the listeners compare against.
     */
    private SharedPreferences prefs;
    private RelativeLayout nativeLayout, bannerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_to_wall);
        prefs = getSharedPreferences("jumpTime", Context.MODE_PRIVATE);
        nativeLayout = findViewById(R.id.main_wall_adx_a);
        bannerLayout = findViewById(R.id.main_wall_adx_b);
        setupClicks();
        BannerManager.getInstance().loadBanner(this,bannerLayout);
        BannerAdLoader.getInstance().loadNativeAd(this, nativeLayout, 0);
    }
    @Override
    protected void onResume() {
        super.onResume();
        long nativeViewTime = getSharedPreferences("show_native_view", Context.MODE_PRIVATE).getLong("time_native_view", 0L);
        Log.e("mkle", "runrunrun3333");
        // A native ad reload happens only when a show time was recorded (non-zero) and more than
        // 180000 ms have passed; errors from the loader are swallowed.
        if (nativeViewTime != 0L && System.currentTimeMillis() - nativeViewTime > 180000L) {
            try {
                BannerAdLoader.getInstance().loadNativeAd(this, nativeLayout, 0);
            } catch (Exception ignore) {
            }
        }
        long bannerViewTime = getSharedPreferences("show_banner_view", Context.MODE_PRIVATE).getLong("time_banner_view", 0L);
        // The interval from Prefs is taken as seconds and must parse as an integer; for example
        // "60" means a gap of 60000 ms is needed before a reload.
        if (bannerViewTime != 0L && System.currentTimeMillis() - bannerViewTime > Integer.parseInt(Prefs.getBannerInterval()) * 1000) {
            Log.e("mkle", "runrunrun44444");
            BannerManager.getInstance().loadBanner(this,bannerLayout);
        }
    }
    private void setupClicks(){
        findViewById(R.id.main_wall_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WallLiteActivity.this.finish();
            }
        });
        findViewById(R.id.main_wall_boost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long boostTime = prefs.getLong("jumpBoost", 0);
                clickTime = System.currentTimeMillis();
                // With no stored "jumpBoost" time the default of 0 makes the gap exceed 180000 ms,
                // so LiteFirstActivity opens and receives the tap time under "boostLong".
                if (clickTime - boostTime > 3 * 60 * 1000) {
                    ActivityLauncher.startActivityWithLong(WallLiteActivity.this, LiteFirstActivity.class,"boostLong",clickTime);
                } else {
                    ActivityLauncher.startActivity(WallLiteActivity.this, MainFirstActivity.class);
                }
            }
        });
        findViewById(R.id.main_wall_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long cleanTime = prefs.getLong("jumpClean", 0);
                clickTime = System.currentTimeMillis();
                // Uses the same rule with "jumpClean", passing the time under "cleanLong".
                if (clickTime - cleanTime > 3 * 60 * 1000) {
                    ActivityLauncher.startActivityWithLong(WallLiteActivity.this, LiteTwoActivity.class,"cleanLong",clickTime);
                } else {
                    ActivityLauncher.startActivity(WallLiteActivity.this, MainTwoActivity.class);
                }
            }
        });
        findViewById(R.id.main_wall_cpu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long cpuTime = prefs.getLong("jumpCpu", 0);
                clickTime = System.currentTimeMillis();
                if (clickTime - cpuTime > 3 * 60 * 1000) {
                    ActivityLauncher.startActivityWithLong(WallLiteActivity.this, LiteThirdActivity.class,"cpuLong",clickTime);
                    // Recording the tap makes any CPU tap within the next three minutes open
                    // MainThirdActivity.
                    prefs.edit().putLong("jumpCpu", clickTime).apply();
                } else {
                    ActivityLauncher.startActivity(WallLiteActivity.this, MainThirdActivity.class);
                }
            }
        });
    }
}
