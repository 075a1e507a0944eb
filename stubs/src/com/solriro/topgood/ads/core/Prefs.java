package com.solriro.topgood.ads.core;

/**
 * Stand-in for the ad SDK's remote settings: the banner reload interval, in seconds.
 */
public class Prefs {
    public static String getBannerInterval() {
        return "30";
    }
}
