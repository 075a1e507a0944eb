package com.solriro.topgood.activity.ownwenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solriro.topgood.R;
import com.solriro.topgood.activity.OneToReActivity;
import com.solriro.topgood.activity.bfnew.RigTopActivity;
import com.sun.net.httpserver.HttpServer;
import com.veltetro.darkfish.miraclelite.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenTest {
    @Rule
    public final Phone phone = new Phone();

    private LocackActivity screenOff() throws Exception {
        phone.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        return (LocackActivity) phone.runUntil(LocackActivity.class, 3000);
    }

    private void swipe(View view, float toX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, 10, 0));
        phone.pump();
    }

    /** A finger on the centre of a word, through the whole window as a user's touch goes. */
    private void tap(int wordId) throws Exception {
        phone.frame();
        View word = phone.view(wordId);
        int[] at = new int[2];
        word.getLocationInWindow(at);
        float x = at[0] + word.getWidth() / 2f, y = at[1] + word.getHeight() / 2f;
        View window = phone.top().getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        phone.frame();
    }

    @Test
    public void screenOffOpensTheLockScreenKeptCurrentUntilMenuOff() throws Exception {
        LocackActivity lock = screenOff();
        List<String> texts = phone.texts();
        assertTrue(texts.get(0).matches("\\d\\d:\\d\\d"));
        assertTrue(texts.get(1).matches("\\d{4}/\\d\\d/\\d\\d"));
        assertTrue(texts.get(2).endsWith("day"));
        assertTrue(((AnimationDrawable) ((ImageView) phone.view(R.id.img_frame)).getDrawable()).isRunning());
        TextView time = (TextView) phone.view(R.id.tv_time);
        time.setText("");
        phone.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        phone.frame();
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(phone.texts().containsAll(Arrays.asList("Menu", "Gift")));
        tap(R.id.word_menu);
        View off = shadowOf(phone.app).getLatestPopupWindow().getContentView().findViewById(R.id.text_off);
        assertEquals("Off", ((TextView) off).getText().toString());
        off.performClick();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void swipeRightVibratesClosesAndOpensTheUnlockScreen() throws Exception {
        LocackActivity lock = screenOff();
        View bottom = phone.view(R.id.bottom_action);
        swipe(bottom, 60);
        assertFalse(lock.isFinishing());
        swipe(bottom, 200);
        assertTrue(shadowOf((Vibrator) phone.app.getSystemService(Vibrator.class)).isVibrating());
        assertTrue(phone.top() instanceof OneToReActivity);
        assertEquals(1, phone.stack.size());
    }

    @Test
    public void giftOpensTheGiftScreen() throws Exception {
        screenOff();
        tap(R.id.word_gift);
        assertTrue(phone.top() instanceof RigTopActivity);
        assertEquals(1, phone.stack.size());
    }

    @Test
    public void sameStoreVersionHidesTheToggle() throws Exception {
        phone.startServer("stubs/forecast.json", "1.0");
        screenOff();
        View toggle = phone.view(R.id.acout_text);
        for (int i = 0; i < 200 && toggle.getVisibility() == View.VISIBLE; i++) {
            phone.frame();
        }
        assertEquals(View.INVISIBLE, toggle.getVisibility());
        assertEquals(View.INVISIBLE, phone.view(R.id.acou_one).getVisibility());
    }

    @Test
    public void storePageWithoutAVersionLeavesTheLockScreenAsItIs() throws Exception {
        HttpServer store = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        AtomicBoolean asked = new AtomicBoolean();
        store.createContext("/", exchange -> {
            byte[] page = "<html>moved</html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
            asked.set(true);
        });
        store.start();
        try {
            LocackActivity lock = screenOff();
            for (int i = 0; i < 200 && !asked.get(); i++) {
                phone.frame();
            }
            for (int i = 0; i < 20; i++) {
                phone.frame();
            }
            assertTrue(asked.get());
            assertEquals(View.VISIBLE, phone.view(R.id.acout_text).getVisibility());
            assertFalse(lock.isFinishing());
        } finally {
            store.stop(0);
        }
    }

    @Test
    public void newerStoreVersionSetsUpAdsAndTheToggle() throws Exception {
        phone.startServer("stubs/forecast.json", "2.0");
        screenOff();
        View top = phone.view(R.id.acout_top);
        for (int i = 0; i < 200 && !phone.texts().contains("Ad"); i++) {
            phone.frame();
        }
        phone.view(R.id.acout_text).performClick();
        assertEquals(View.VISIBLE, top.getVisibility());
        phone.view(R.id.acout_text).performClick();
        assertEquals(View.GONE, top.getVisibility());
    }
}
