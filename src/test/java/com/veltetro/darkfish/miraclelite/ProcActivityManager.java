package com.veltetro.darkfish.miraclelite;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The phone's answer to getProcessMemoryInfo, which Robolectric leaves null: each process's
 * private dirty memory in kB, read from its own /proc entry.
 */
@Implements(ActivityManager.class)
public class ProcActivityManager extends ShadowActivityManager {

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            try {
                for (String line : Files.readAllLines(Paths.get("/proc/" + pids[i] + "/smaps_rollup"))) {
                    if (line.startsWith("Private_Dirty:")) {
                        infos[i].otherPrivateDirty += Integer.parseInt(line.replaceAll("\\D", ""));
                    }
                }
            } catch (Exception gone) {
                // The process ended: it holds no memory.
            }
        }
        return infos;
    }
}
