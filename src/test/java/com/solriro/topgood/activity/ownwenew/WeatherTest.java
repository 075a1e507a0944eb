package com.solriro.topgood.activity.ownwenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;

import com.solriro.topgood.R;
import com.solriro.topgood.activity.ownwenew.model.ForecastItem;
import com.solriro.topgood.activity.ownwenew.result.ForecastResult;
import com.veltetro.darkfish.miraclelite.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherTest {
    private static final long DAY = 24 * 3600;
    @Rule
    public final Phone phone = new Phone();

    /**
     * A forecast answer with one entry at each of the given times (seconds from now).
     */
    private static String forecast(long... offsets) {
        StringBuilder list = new StringBuilder();
        for (long offset : offsets) {
            list.append(list.length() == 0 ? "" : ",").append("{\"dt\":")
                    .append(System.currentTimeMillis() / 1000 + offset)
                    .append(",\"main\":{\"temp\":280.5,\"pressure\":1012,\"humidity\":70},")
                    .append("\"weather\":[{\"id\":500,\"description\":\"light rain\"}],")
                    .append("\"wind\":{\"speed\":3.5,\"deg\":350},\"rain\":{\"3h\":0.5}}");
        }
        return "{\"cod\":\"200\",\"list\":[" + list + "]}";
    }

    private SnowActivity open(boolean located) {
        if (located) {
            shadowOf(phone.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(48.1);
            location.setLongitude(11.6);
            shadowOf((LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        }
        phone.launch(new Intent(phone.app, SnowActivity.class));
        return (SnowActivity) phone.top();
    }

    private void runUntilShown(String text) throws Exception {
        for (int i = 0; i < 300 && !phone.texts().contains(text); i++) {
            phone.frame();
        }
        assertTrue(phone.texts().toString(), phone.texts().contains(text));
    }

    @Test
    public void fetchesTheForecastAndShowsItInDayTabs() throws Exception {
        File answer = File.createTempFile("forecast", ".json");
        Files.write(answer.toPath(), forecast(0, DAY, 3 * DAY).getBytes());
        phone.startServer(answer.getPath(), "1.0");
        SnowActivity weather = open(true);
        runUntilShown("Rain, 280.5 K");
        assertTrue(phone.texts().containsAll(java.util.List.of("Today", "Tomorrow", "Later", "Ad")));
        assertEquals(1, weather.createAdapter(1).getItemCount());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(phone.app).getString("lastLongterm", "").isEmpty());
        answer.delete();
    }

    @Test
    public void forecastCachedWithinFiveDaysIsShownWithoutFetchingAndKeepsItsTime() throws Exception {
        long cached = System.currentTimeMillis() - 4 * DAY * 1000;
        PreferenceManager.getDefaultSharedPreferences(phone.app).edit()
                .putString("lastLongterm", forecast(0)).putLong("lasttime", cached).commit();
        open(true);
        runUntilShown("Rain, 280.5 K");
        assertEquals(cached, PreferenceManager.getDefaultSharedPreferences(phone.app).getLong("lasttime", 0));
        LocationManager locations = (LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        phone.back();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutPermissionTheTabsStillOpen() {
        open(false);
        assertEquals(3, ((TabLayout) phone.view(R.id.tabs)).getTabCount());
    }

    @Test
    public void parseForecastSortsByDayAndReportsFailures() {
        SnowActivity weather = open(false);
        assertEquals(ForecastResult.CITY_NOT_FOUND, weather.parseForecast("{\"cod\":\"404\"}"));
        assertEquals(ForecastResult.JSON_EXCEPTION, weather.parseForecast("{\"cod\":\"200\""));
        assertEquals(ForecastResult.OK, weather.parseForecast(forecast(0, DAY, 2 * DAY, 3 * DAY)));
        assertEquals(1, weather.createAdapter(0).getItemCount());
        assertEquals(1, weather.createAdapter(1).getItemCount());
        assertEquals(2, weather.createAdapter(2).getItemCount());
    }

    @Test
    public void windIsFormattedAsTheSettingsAsk() {
        ForecastItem item = new ForecastItem();
        item.setWindSpeed("3.5");
        item.setWindDirection(350);
        android.content.SharedPreferences config = PreferenceManager.getDefaultSharedPreferences(phone.app);
        assertEquals("", SnowActivity.formatWind(config, phone.app, item));
        config.edit().putString("windDirectionFormat", "abbr").commit();
        assertEquals("N", SnowActivity.formatWind(config, phone.app, item));
        item.setWindDirection(90);
        config.edit().putString("windDirectionFormat", "arrow").commit();
        assertEquals("←", SnowActivity.formatWind(config, phone.app, item));
        item.setWindSpeed("0");
        assertEquals("", SnowActivity.formatWind(config, phone.app, item));
    }
}
