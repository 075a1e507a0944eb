package com.solriro.topgood.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.solriro.topgood.activity.ownwenew.LocackActivity;

/**
 * Starts the SDK: in the app's main process it opens the lock screen each time the screen turns
 * off.
 */
public class SdkInitializer {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void initProcess(Context context, String processName) {
        if (!context.getPackageName().equals(processName)) {
            return;
        }
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                Intent lock = new Intent(appContext, LocackActivity.class);
                lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(lock);
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }
}
