package com.solriro.topgood.ads.manager;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.solriro.topgood.ads.AdPlaceholder;

/**
 * Stand-in for the ad SDK's lock-screen ad manager (see AdPlaceholder).
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void showAd(Activity activity, RelativeLayout layout) {
        AdPlaceholder.show(activity, layout, null, null);
    }
}
