/*
 * Sends every banner load to AdPlaceholder, recording under banner_view prefs.
 */
package com.solriro.topgood.ads.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.solriro.topgood.ads.AdPlaceholder;

/**
 * Stand-in for the ad SDK's banner manager (see AdPlaceholder).
 */
public class BannerManager {
    private static final BannerManager INSTANCE = new BannerManager();

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    public void loadBanner(Activity activity, RelativeLayout layout) {
        AdPlaceholder.show(activity, layout, "show_banner_view", "time_banner_view");
    }
}
