package com.solriro.topgood.activity.bfnew;

import android.app.Activity;
import android.os.Bundle;

import com.solriro.topgood.ads.AdPlaceholder;

/**
 * Stand-in for the ad SDK's gift ad screen: it shows "Ad"; back closes it.
 */
public class RigTopActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AdPlaceholder.label(this));
    }
}
