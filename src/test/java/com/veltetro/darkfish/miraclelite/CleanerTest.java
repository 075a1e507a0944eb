package com.veltetro.darkfish.miraclelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltetro.darkfish.miraclelite.activity.boost.LiteFirstActivity;
import com.veltetro.darkfish.miraclelite.activity.boost.MainFirstActivity;
import com.veltetro.darkfish.miraclelite.activity.clean.LiteTwoActivity;
import com.veltetro.darkfish.miraclelite.activity.clean.MainTwoActivity;
import com.veltetro.darkfish.miraclelite.activity.cpu.LiteThirdActivity;
import com.veltetro.darkfish.miraclelite.activity.cpu.MainThirdActivity;
import com.veltetro.darkfish.miraclelite.activity.cpu.ThirdListActivity;
import com.veltetro.darkfish.miraclelite.model.AppItem;
import com.veltetro.darkfish.miraclelite.service.LiteAppService;
import com.veltetro.darkfish.miraclelite.utils.ScanView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CleanerTest {
    @Rule
    public final Phone phone = new Phone();

    private SharedPreferences jumpTime() {
        return phone.app.getSharedPreferences("jumpTime", 0);
    }

    private void open(Class<?> screen, String key, long value) {
        phone.launch(new Intent(phone.app, screen).putExtra(key, value));
    }

    private Activity click(int id) {
        phone.view(id).performClick();
        phone.pump();
        return phone.top();
    }

    private ListView listWithRows(int id, int rows) throws Exception {
        ListView list = (ListView) phone.view(id);
        for (int i = 0; i < 300 && list.getChildCount() < rows; i++) {
            phone.frame();
        }
        assertEquals(rows, list.getChildCount());
        return list;
    }

    @Test
    public void startRunsTheServiceAndTheScanOpensWallUnderASafeResult() throws Exception {
        phone.launch(new Intent(phone.app, CrazyFirstActivity.class));
        assertTrue(phone.services.get(LiteAppService.class.getName()) != null);
        phone.runUntil(ResultActivity.class, 40000);
        assertTrue(phone.stack.get(0).get() instanceof WallLiteActivity);
        assertEquals(2, phone.stack.size());
        assertTrue(phone.texts().containsAll(List.of("Safe", "All risks are resolved", "Boost", "Clean", "CPU Cooler")));
    }

    @Test
    public void wallOpensFullToolsOrQuickOnesWithinThreeMinutes() {
        long now = System.currentTimeMillis();
        jumpTime().edit().putLong("jumpBoost", now - 60000).putLong("jumpClean", now - 200000).commit();
        open(WallLiteActivity.class, "none", 0);
        assertTrue(click(R.id.main_wall_boost) instanceof MainFirstActivity);
        phone.back();
        Activity clean = click(R.id.main_wall_clean);
        assertTrue(clean instanceof LiteTwoActivity);
        assertTrue(clean.getIntent().getLongExtra("cleanLong", 0) >= now);
        phone.back();
        assertTrue(click(R.id.main_wall_cpu) instanceof LiteThirdActivity);
        phone.back();
        assertTrue(click(R.id.main_wall_cpu) instanceof MainThirdActivity);
        phone.back();
        click(R.id.main_wall_back);
        assertTrue(phone.stack.isEmpty());
    }

    @Test
    public void boostShowsRunningUserAppIconsThenItsResult() throws Exception {
        phone.startApp("com.example.notes", 0);
        open(LiteFirstActivity.class, "boostLong", 42L);
        ImageView icon = (ImageView) phone.view(R.id.boost_one_layout_icon_one);
        for (int i = 0; i < 100 && icon.getDrawable() instanceof ColorDrawable; i++) {
            phone.frame();
        }
        // One user app runs: its icon fills the first place, the others keep the placeholder.
        assertFalse(icon.getDrawable() instanceof ColorDrawable);
        assertTrue(((ImageView) phone.view(R.id.boost_one_layout_icon_two)).getDrawable() instanceof ColorDrawable);
        phone.runUntil(ResultActivity.class, 8000);
        assertEquals(42L, jumpTime().getLong("jumpBoost", 0));
        assertTrue(phone.texts().containsAll(List.of("Phone Boost", "Perfect", "Clean", "CPU Cooler")));
        assertEquals(View.GONE, phone.view(R.id.card_layout_boost).getVisibility());
    }

    @Test
    public void cleanSumsTickedAppsAndReportsTheSize() throws Exception {
        phone.startApp("com.example.notes", 0);
        phone.startApp("com.example.maps", 0);
        open(LiteTwoActivity.class, "cleanLong", 42L);
        ListView list = listWithRows(R.id.clean_one_list, 2);
        TextView total = (TextView) phone.view(R.id.clean_one_data_text);
        list.getChildAt(0).findViewById(R.id.item_clean_check).performClick();
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.item_clean_data)).getText().toString();
        assertEquals(first, total.getText().toString());
        list.getChildAt(1).findViewById(R.id.item_clean_check).performClick();
        list.getChildAt(1).findViewById(R.id.item_clean_check).performClick();
        assertEquals(first, total.getText().toString());
        click(R.id.clean_one_button);
        phone.runUntil(ResultActivity.class, 3000);
        assertEquals(42L, jumpTime().getLong("jumpClean", 0));
        assertTrue(phone.texts().containsAll(List.of("Junk Clean", first, "Junk Cleaned")));
    }

    @Test
    public void cpuCoolerScansListsCoolsAndKeepsItsOwnTime() throws Exception {
        phone.startApp("com.example.notes", 0);
        jumpTime().edit().putLong("jumpClean", 7L).commit();
        open(LiteThirdActivity.class, "cpuLong", 42L);
        View scan = phone.view(R.id.cpu_saomiao);
        phone.runUntil(ThirdListActivity.class, 6000);
        // The scanning screen is gone, and so is its animation.
        float at = scan.getTranslationY();
        phone.frame();
        phone.frame();
        assertEquals(at, scan.getTranslationY(), 0f);
        listWithRows(R.id.cpu_list, 1);
        assertTrue(phone.texts().contains("notes"));
        click(R.id.cpu_button);
        phone.runUntil(ResultActivity.class, 6000);
        assertTrue(phone.texts().containsAll(List.of("CPU Cooler", "Cool Down")));
        assertEquals(42L, jumpTime().getLong("jumpCpu", 0));
        assertEquals(7L, jumpTime().getLong("jumpClean", 0));
    }

    @Test
    public void quickScreensOpenTheirResults() throws Exception {
        Class<?>[] screens = {MainFirstActivity.class, MainTwoActivity.class, MainThirdActivity.class};
        String[] results = {"Perfect", "Clean", "Great"};
        for (int i = 0; i < screens.length; i++) {
            open(screens[i], "none", 0);
            phone.runUntil(ResultActivity.class, 4000);
            assertTrue(phone.texts().contains(results[i]));
            phone.back();
        }
    }

    @Test
    public void scanDialReportsItsEndOnceAndStopsWhenItsScreenCloses() throws Exception {
        final int[] calls = new int[2];
        ScanView.ScanListener counter = new ScanView.ScanListener() {
            @Override
            public void onProgress(int progress) {
                calls[0]++;
            }

            @Override
            public void onFinished() {
                calls[1]++;
            }
        };
        phone.launch(new Intent(phone.app, CrazyFirstActivity.class));
        phone.frame();
        ((ScanView) phone.view(R.id.scan_view)).setScanListener(counter);
        phone.back();
        Thread.sleep(300);
        int steps = calls[0];
        Thread.sleep(300);
        assertEquals(steps, calls[0]);
        ScanView done = new ScanView(phone.app, null);
        done.setScanListener(counter);
        done.setIndex(0);
        Thread.sleep(300);
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        done.draw(canvas);
        done.draw(canvas);
        assertEquals(1, calls[1]);
    }

    @Test
    public void resultCardsOpenTheOtherTools() {
        jumpTime().edit().putLong("jumpCpu", System.currentTimeMillis()).commit();
        phone.launch(new Intent(phone.app, ResultActivity.class).putExtra("resultType", 2).putExtra("cleanSize", 1536L));
        assertTrue(phone.texts().containsAll(List.of("Junk Clean", "1.54 kB", "Junk Cleaned")));
        assertTrue(click(R.id.card_layout_boost) instanceof LiteFirstActivity);
        phone.back();
        assertTrue(click(R.id.card_layout_cpu) instanceof MainThirdActivity);
        phone.back();
        click(R.id.result_img_back);
        assertTrue(phone.stack.isEmpty());
    }

    @Test
    public void serviceListsRunningUserAppsWithTheirMemory() throws Exception {
        phone.startApp("com.example.notes", 0);
        shadowOf(phone.app.getPackageManager()).getInternalMutablePackageInfo("com.example.notes")
                .applicationInfo.nonLocalizedLabel = Html.fromHtml("<b>notes</b>");
        phone.startApp("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        phone.pump();
        LiteAppService service = (LiteAppService) phone.services.get(LiteAppService.class.getName());
        final List<AppItem> apps = new ArrayList<>();
        final List<Map<String, Long>> memory = new ArrayList<>();
        service.setAppListListener(apps::addAll);
        service.setMemoryListener(memory::add);
        for (int i = 0; i < 300 && memory.isEmpty(); i++) {
            phone.frame();
        }
        assertEquals(1, apps.size());
        assertEquals("com.example.notes", apps.get(0).getSummary());
        assertEquals("notes", apps.get(0).getName());
        assertTrue(memory.get(0).get("com.example.notes") > 0);
        assertEquals(1, memory.get(0).size());
    }

    @Test
    public void interstitialKeepsItsGapAcrossScreens() {
        open(WallLiteActivity.class, "none", 0);
        assertEquals(1, ShadowToast.shownToastCount());
        phone.launch(new Intent(phone.app, ResultActivity.class).putExtra("resultType", 99));
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
