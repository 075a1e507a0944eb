/*
 * Interstitials only toast "Ad"; native ads go to AdPlaceholder, recorded under native_view prefs.
 */
package com.solriro.topgood.ads.core;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solriro.topgood.ads.AdPlaceholder;

/**
 * Stand-in for the ad SDK's interstitial and native loader (see AdPlaceholder).
 */
public class BannerAdLoader {
    private static final BannerAdLoader INSTANCE = new BannerAdLoader();

    public static BannerAdLoader getInstance() {
        return INSTANCE;
    }

    public void showInterstitial(Activity activity, int slot) {
        Toast.makeText(activity, "Ad", Toast.LENGTH_SHORT).show();
    }

    public void loadNativeAd(Activity activity, RelativeLayout layout, int slot) {
        AdPlaceholder.show(activity, layout, "show_native_view", "time_native_view");
    }
}
