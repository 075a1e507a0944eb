package com.veltetro.darkfish.miraclelite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the phone's part that Robolectric only records: runs the services the app starts and
 * hands their binders to the screens that bind them, launches the activities it starts, drops
 * the ones it finishes, and draws the top screen each frame, in real time. As a test rule it
 * stops the processes it started after each test.
 */
public class Phone extends ExternalResource {
    public final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    public final Map<String, Service> services = new HashMap<>();
    private final List<Process> processes = new ArrayList<>();
    private final List<String> apps = new ArrayList<>();
    private long lastFrame;

    /**
     * The apps installed on this phone are the folders of /data/data, as Android keeps them.
     */
    public Phone() {
        // Frames come with the clock, which only frame() moves, as a phone's display would.
        ShadowChoreographer.setPaused(true);
        File[] data = new File("/data/data").listFiles();
        for (int i = 0; data != null && i < data.length; i++) {
            install(data[i].getName(), 0);
        }
    }

    public void install(String packageName, int flags) {
        try {
            app.getPackageManager().getPackageInfo(packageName, 0);
            return;
        } catch (PackageManager.NameNotFoundException notYet) {
            // installed below
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        info.applicationInfo.nonLocalizedLabel = packageName.substring(packageName.lastIndexOf('.') + 1);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Starts a running "app": a process whose command line is the package name, with its data
     * folder, as android-processes finds apps in /proc.
     */
    public void startApp(String packageName, int flags) throws Exception {
        new File("/data/data/" + packageName).mkdirs();
        install(packageName, flags);
        processes.add(new ProcessBuilder("bash", "-c", "exec -a " + packageName + " cat").start());
        apps.add(packageName);
    }

    /**
     * Starts the stand-in server (port 80) with the given forecast file and store version.
     */
    public void startServer(String forecastFile, String storeVersion) throws Exception {
        Process server = new ProcessBuilder("java", "stubs/server/StandInServer.java", forecastFile, storeVersion)
                .redirectErrorStream(true).start();
        processes.add(server);
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    @Override
    protected void after() {
        try {
            stop();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() throws InterruptedException {
        for (Process process : processes) {
            process.destroy();
            process.waitFor();
        }
        for (String packageName : apps) {
            new File("/data/data/" + packageName).delete();
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * The user leaves the top screen.
     */
    public void back() {
        top().finish();
        pump();
    }

    public void launch(Intent intent) {
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        pump();
    }

    /**
     * One frame: the clock moves on by the real time since the last one, at least 16 ms.
     */
    public Bitmap frame() throws Exception {
        Thread.sleep(16);
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lastFrame == 0 ? 16 : Math.max(16, now - lastFrame)));
        lastFrame = now;
        pump();
        return draw();
    }

    /**
     * Runs frames until the top screen is of the given class, for at most the given real time.
     */
    public Activity runUntil(Class<?> screen, long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            if (screen.isInstance(top())) {
                return top();
            }
            frame();
        }
        if (screen.isInstance(top())) {
            return top();
        }
        throw new AssertionError("no " + screen.getSimpleName() + ", top is " + top());
    }

    public void pump() {
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            if (services.containsKey(intent.getComponent().getClassName())) {
                continue; // running already: its binder stands
            }
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
                services.put(intent.getComponent().getClassName(), service);
                shadowApp.setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Robolectric hands the started activities back newest first.
        List<Intent> started = new ArrayList<>();
        while ((intent = shadowApp.getNextStartedActivity()) != null) {
            started.add(0, intent);
        }
        for (Intent next : started) {
            intent = next;
            if (!stack.isEmpty() && !top().isFinishing()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                stack.add(Robolectric.buildActivity(type, intent).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                if (wasTop) {
                    controller.pause().stop();
                }
                controller.destroy();
                stack.remove(i);
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
    }

    public Bitmap draw() {
        Activity top = top();
        if (top == null) {
            return null;
        }
        View decor = top.getWindow().getDecorView();
        if (decor.getWidth() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The texts a user sees on the top screen, in layout order.
     */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        if (top() != null) {
            collect(top().getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public View view(int id) {
        return top().findViewById(id);
    }
}
