/*
 * Static helpers that each build an explicit Intent for the given activity class, optionally add
 * int or long extras under caller-chosen keys, and start it from the given context.
 */
package com.veltetro.darkfish.miraclelite.utils.intents;

import android.content.Context;
import android.content.Intent;

public class ActivityLauncher {
    public static void startActivity(Context context, Class activity) {
        Intent intent = new Intent(context, activity);
        context.startActivity(intent);
    }
    public static void startActivityWithInt(Context context, Class activity, String key, int
            value) {
        Intent intent = new Intent(context, activity);
        // Stored as an int, so the receiver must read it with getIntExtra and the same key.
        intent.putExtra(key, value);
        context.startActivity(intent);
    }
    public static void startActivityWithLong(Context context, Class activity, String key, long
            value) {
        Intent intent = new Intent(context, activity);
        // Stored as a long, so the receiver must read it with getLongExtra.
        intent.putExtra(key, value);
        context.startActivity(intent);
    }
    public static void startActivityWithIntAndLong(Context context, Class activity, String keyInt,
                                                   int valueInt, String keyLong, long valueLong) {
        Intent intent = new Intent(context, activity);
        // If both keys are equal, the long put second replaces the int.
        intent.putExtra(keyInt, valueInt);
        intent.putExtra(keyLong, valueLong);
        context.startActivity(intent);
    }
}
