/*
 * Builds, on a worker thread started in onCreate, one snapshot of running app processes. It
 * records an icon for each process whose package resolves, and for non-system packages one
 * AppItem, one icon and the memory summed per package. When done, it posts to the main thread,
 * which sets loaded and calls any listeners already registered. Clients bind through LocalBinder,
 * get the service and call the setters; a setter called after loading delivers the data at once,
 * otherwise the listener waits for the post. The four collections are written only by the worker
 * and read on the main thread only after that post.
 */
package com.veltetro.darkfish.miraclelite.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.veltetro.darkfish.miraclelite.model.AppItem;
import com.veltetro.darkfish.miraclelite.app.Application;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiteAppService extends Service {
    /**
     * Set on the main thread once the worker has filled every list and the map.
     */
    private boolean loaded = false;
    /**
     * appInfos and userIcons grow together, one entry per distinct non-system package, so equal
     * indexes refer to the same app.
     */
    private List<AppItem> appInfos;
    /**
     * One icon per resolved process, system apps and repeated packages included.
     */
    private List<Drawable> allIcons;
    private List<Drawable> userIcons;
    /**
     * Package name to bytes of private dirty memory, summed over that package's processes; its
     * keys match the AppItem summaries.
     */
    private Map<String, Long> memoryUsage;
    private AppListListener appListListener;
    private MemoryListener memoryListener;
    private AllIconsListener allIconsListener;
    private UserIconsListener userIconsListener;
    /**
     * Main-looper handler that moves the finished results onto the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only the last listener set is kept; before loading it is only stored and is called when the
     * worker's post runs.
     */
    public void setUserIconsListener(UserIconsListener userIconsListener) {
        this.userIconsListener = userIconsListener;
        if (loaded)
            userIconsListener.onLoaded(userIcons);
    }

    public void setAllIconsListener(AllIconsListener allIconsListener) {
        this.allIconsListener = allIconsListener;
        if (loaded)
            allIconsListener.onLoaded(allIcons);
    }

    public void setAppListListener(AppListListener appListener) {
        this.appListListener = appListener;
        if (loaded)
            appListener.onLoaded(appInfos);
    }

    public void setMemoryListener(MemoryListener memoryListener) {
        this.memoryListener = memoryListener;
        if (loaded)
            memoryListener.onLoaded(memoryUsage);
    }

    /**
     * Hands out the service object itself, so callers can use the setters directly.
     */
    public class LocalBinder extends Binder {
        public LiteAppService getService() {
            return LiteAppService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new Thread(new Runnable() {
            // Kept across iterations; a failed read counts as 0.
            private long processMemory;

            @Override
            public void run() {
                // Taken once per service creation; nothing refreshes the lists afterwards.
                List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
                ActivityManager activityManager = (ActivityManager) getApplication()
                        .getSystemService(Context.ACTIVITY_SERVICE);
                // Created fresh on the worker, and the main thread reads them only after the post
                // below.
                allIcons = new ArrayList<>();
                userIcons = new ArrayList<>();
                appInfos = new ArrayList<>();
                memoryUsage = new HashMap<>();
                for (int i = 0; i < processes.size(); i++) {
                    AndroidAppProcess process = processes.get(i);
                    try {
                        // Throws NameNotFoundException when the package cannot be resolved; the
                        // catch then skips this process and adds nothing for it.
                        PackageInfo info = process.getPackageInfo(Application.getInstance(), 0);
                        String packageName = info.packageName;
                        try {
                            // getTotalPrivateDirty is in kilobytes, and the long multiply gives
                            // bytes: 2048 KB becomes 2,097,152.
                            processMemory = activityManager.getProcessMemoryInfo(new int[]{process.stat()
                                    .getPid()})[0].getTotalPrivateDirty() * 1024L;
                        } catch (IOException e) {
                            e.printStackTrace();
                            processMemory = 0;
                        }
                        PackageManager pm = Application.getInstance().getPackageManager();
                        ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
                        // Added before the system check, so system apps also get an icon here.
                        allIcons.add(applicationInfo.loadIcon(pm));
                        // Tests the FLAG_SYSTEM bit of the package's flags.
                        boolean isSystemApp = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
                        if (!isSystemApp) {
                            // The first process of a package creates its AppItem and map entry,
                            // and later ones only add memory: two processes using 10 MB and 5 MB
                            // leave one AppItem and 15 MB.
                            if (!memoryUsage.containsKey(packageName)) {
                                userIcons.add(applicationInfo.loadIcon(pm));
                                AppItem appInfo = new AppItem();
                                appInfo.setName(applicationInfo.loadLabel(pm).toString());
                                appInfo.setIcon(applicationInfo.loadIcon(pm));
                                // The package name goes in the summary, so a listener can look up
                                // each item's memory in memoryUsage.
                                appInfo.setSummary(packageName);
                                appInfos.add(appInfo);
                                memoryUsage.put(packageName, processMemory);
                            } else {
                                long memory = memoryUsage.get(packageName);
                                memoryUsage.put(packageName, (memory + processMemory));
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Set on the main thread, where the setters run, so each listener is called once.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loaded = true;
                        // Listeners are called in a fixed order: app list, memory, all icons, user
                        // icons.
                        if (appListListener != null)
                            appListListener.onLoaded(appInfos);
                        if (memoryListener != null)
                            memoryListener.onLoaded(memoryUsage);
                        if (allIconsListener != null)
                            allIconsListener.onLoaded(allIcons);
                        if (userIconsListener != null)
                            userIconsListener.onLoaded(userIcons);
                    }
                });
            }
        }).start();
    }

    public interface AppListListener {
        void onLoaded(List<AppItem> appList);
    }

    /**
     * Keys are package names and values are bytes.
     */
    public interface MemoryListener {
        void onLoaded(Map<String, Long> memoryList);
    }

    public interface AllIconsListener {
        void onLoaded(List<Drawable> allIcons);
    }

    public interface UserIconsListener {
        void onLoaded(List<Drawable> userIcons);
    }
}
