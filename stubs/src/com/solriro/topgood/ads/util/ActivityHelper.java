package com.solriro.topgood.ads.util;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's per-screen set-up; without the SDK there is nothing to set up.
 */
public class ActivityHelper {
    public static void setup(Activity activity, int id) {
    }
}
