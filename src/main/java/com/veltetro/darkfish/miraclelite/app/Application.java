/*
 * Keeps a static reference to itself, starts LiteAppService and initializes the SDK on each
 * process start. It then looks up the current process name by matching this process's pid against
 * the running-process list, and passes that name to the SDK's per-process setup.
 */
package com.veltetro.darkfish.miraclelite.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.solriro.topgood.sdk.SdkInitializer;
import com.veltetro.darkfish.miraclelite.service.LiteAppService;

public class Application extends android.app.Application {

    /**
     * Returns null until onCreate has run.
     */
    public static android.app.Application getInstance() {
        return instance;
    }

    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code started below can reach this object through getInstance;
        // LiteAppService's worker uses it for package lookups.
        instance = this;
        startService(new Intent(this, LiteAppService.class));
        SdkInitializer.init(this);
        int  currentPID = android.os.Process.myPid();
        // Stays empty if no running-process entry has this pid, and initProcess then receives an
        // empty name.
        String pName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context
                .ACTIVITY_SERVICE);
        // Scans the whole list; if several entries match, the last one wins.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == currentPID) {
                pName = processInfo.processName;
            }
        }
        SdkInitializer.initProcess(this, pName);
    }
}
