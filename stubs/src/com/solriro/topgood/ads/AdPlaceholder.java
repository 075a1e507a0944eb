package com.solriro.topgood.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK, which is not part of this app: an ad "shown" is a small yellow
 * placeholder labelled "Ad", and the loader records when it showed in the prefs the app reads.
 */
public class AdPlaceholder {

    public static void show(Activity activity, RelativeLayout layout, String prefsName, String timeKey) {
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        layout.addView(label(activity), new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        if (prefsName != null) {
            activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
                    .putLong(timeKey, System.currentTimeMillis()).apply();
        }
    }

    public static TextView label(Activity activity) {
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setPadding(16, 16, 16, 16);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(0xFFFFF59D);
        return ad;
    }
}
