package com.solriro.topgood.mays;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the SDK's support-library screens.
 */
public class BaseActivity extends AppCompatActivity {
}
