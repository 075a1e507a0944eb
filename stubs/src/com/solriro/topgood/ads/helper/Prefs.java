package com.solriro.topgood.ads.helper;

/**
 * Stand-in for the ad SDK's remote settings: 1 opens the ad screen after an unlock.
 */
public class Prefs {
    public static String getUnlockFlag() {
        return "1";
    }
}
