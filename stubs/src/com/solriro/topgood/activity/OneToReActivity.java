package com.solriro.topgood.activity;

import android.app.Activity;
import android.os.Bundle;

import com.solriro.topgood.ads.AdPlaceholder;

/**
 * Stand-in for the ad SDK's after-unlock ad screen: it shows "Ad"; back closes it.
 */
public class OneToReActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AdPlaceholder.label(this));
    }
}
