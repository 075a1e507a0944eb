package com.solriro.topgood.ads.helper;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.solriro.topgood.ads.AdPlaceholder;

/**
 * Stand-in for the ad SDK's banner loader of the weather screen (see AdPlaceholder).
 */
public class BannerAdLoader {
    private static final BannerAdLoader INSTANCE = new BannerAdLoader();

    public static BannerAdLoader getInstance() {
        return INSTANCE;
    }

    public void loadBanner(Activity activity, RelativeLayout layout, int slot) {
        AdPlaceholder.show(activity, layout, "show_banner_view", "time_banner_view");
    }
}
