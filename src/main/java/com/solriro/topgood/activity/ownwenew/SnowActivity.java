/*
 * Weather forecast screen with three tabs (today, tomorrow, later), each a WeatherDayFragment
 * list. onCreate picks a location provider and takes the last known position in place of the
 * default coordinates. It then either fetches a forecast from OpenWeatherMap on a worker thread or
 * reparses a cached reply under five days old from default shared preferences. parseForecast sorts
 * each entry into three lists by calendar day, caches new replies, and posts bindPager to the main
 * thread so fragments pull fresh adapters through createAdapter. Static unit maps turn stored
 * speed and pressure prefs into string resources for getPref.
 */
package com.solriro.topgood.activity.ownwenew;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solriro.topgood.R;
import com.solriro.topgood.ads.helper.BannerAdLoader;
import com.solriro.topgood.activity.ownwenew.adapter.ForecastListAdapter;
import com.solriro.topgood.activity.ownwenew.adapter.ForecastPagerAdapter;
import com.solriro.topgood.activity.ownwenew.model.ForecastItem;
import com.solriro.topgood.activity.ownwenew.result.ForecastResult;
import com.solriro.topgood.mays.BaseActivity;

/**
 * Activity for Weather screen.
 */
public class SnowActivity extends BaseActivity {

    TabLayout tabLayout;
    ViewPager viewPager;

    ProgressDialog progressDialog;

    private LocationManager locationManager;
    private String provider;
    private RelativeLayout adLayout;

    private Handler handler = new Handler();

    /**
     * Shared with the fetch thread, which sets them and closes or shuts them down in its finally
     * block.
     */
    private InputStream responseStream = null;
    private HttpClient httpClient = null;
    public String statusText = "";

    // Units for Weather.
    private static Map<String, Integer> speedUnits = new HashMap<>(3);
    private static Map<String, Integer> pressureUnits = new HashMap<>(3);
    private static boolean unitsInitialized = false;

    // Forecast manager.
    private List<ForecastItem> laterItems = new ArrayList<>();
    /**
     * Replaced with new lists by parseForecast; each adapter wraps whichever list object exists
     * when its fragment builds its view.
     */
    private List<ForecastItem> todayItems = new ArrayList<>();
    private List<ForecastItem> tomorrowItems = new ArrayList<>();

    // Default latitude and longitude.
    private String latitude = "35";
    private String longitude = "139";

    /**
     * Every callback is empty, so latitude and longitude come only from getLastKnownLocation in
     * onCreate.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    // Helper method to determine the appropriate string resource for a given weather id.
    private String describeWeather(int id, int time) {
        // An exact 800 is checked first and split by hour: before 7 or from 20 on means night.
        // Other ids go by hundreds, e.g. 801 gives group 8 and cloudy, and 502 gives group 5 and
        // rainy. Groups not listed, such as 1 or 4, return an empty string.
        int groupId = id / 100;
        String weather = "";
        switch (id) {
            case 800:
                if (time < 7 || time >= 20) {
                    weather = getString(R.string.weather_clear_night);
                } else {
                    weather = getString(R.string.weather_sunny);
                }
                break;
            default:
                switch (groupId) {
                    case 8:
                        weather = getString(R.string.weather_cloudy);
                        break;
                    case 6:
                        weather = getString(R.string.weather_snowy);
                        break;
                    case 7:
                        weather = getString(R.string.weather_foggy);
                        break;
                    case 2:
                        weather = getString(R.string.weather_thunder);
                        break;
                    case 3:
                        weather = getString(R.string.weather_drizzle);
                        break;
                    case 5:
                        weather = getString(R.string.weather_rainy);
                        break;
                }
        }
        return weather;
    }

    // Formatting the wind direction
    public static String formatWind(SharedPreferences config,
                                    Context context,
                                    ForecastItem item) {
        try {
            // No text is shown for a zero speed; a null or non-numeric speed throws, is caught,
            // and also gives an empty string.
            if (Double.parseDouble(item.getWindSpeed()) == 0) {
                return "";
            }
            // Any style other than arrow or abbr, including a missing pref, falls through to the
            // empty string.
            String style = config.getString("windDirectionFormat", null);
            if ("arrow".equals(style)) {
                return item.getWindDirection(8).getArrow(context);
            } else if ("abbr".equals(style)) {
                return item.getWindDirectionAbbreviation().getLabel(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // Helper method to get a global preference value.
    public static String getPref(SharedPreferences config,
                                 Context context,
                                 String key, String def) {
        // Unit values become localized labels only after initUnits has filled the maps, e.g. kph
        // becomes the text of speed_unit_kph; unknown values and other keys pass through
        // unchanged.
        String value = config.getString(key, def);
        // Internal formatting for some prefs.
        // formatting for the units.
        if ("speedUnit".equals(key)) {
            if (speedUnits.containsKey(value)) {
                value = context.getString(speedUnits.get(value));
            }
        } else if ("pressureUnit".equals(key)) {
            if (pressureUnits.containsKey(value)) {
                value = context.getString(pressureUnits.get(value));
            }
        }
        return value;
    }

    // 3h snow/rain, if can't found, return 1h.
    // No data return 0.
    public static String precipitation(JSONObject object) {
        if (object != null) {
            // fail marks a missing 3h value, so a literal fail also falls back. E.g. {"1h":0.5}
            // gives 0.5, and {} gives 0.
            String p3h = object.optString("3h", "fail");
            if ("fail".equals(p3h)) {
                p3h = object.optString("1h", "0");
            }
            return p3h;
        }
        return "0";
    }

    // Init units.
    public static void initUnits() {
        if (!unitsInitialized) {
            // Set before filling, so each later onCreate skips the puts.
            unitsInitialized = true;
            // speed
            speedUnits.put("m/s", R.string.speed_unit_mps);
            speedUnits.put("kph", R.string.speed_unit_kph);
            speedUnits.put("mph", R.string.speed_unit_mph);
            speedUnits.put("kn", R.string.speed_unit_kn);
            // pressure
            pressureUnits.put("hPa", R.string.pressure_unit_hpa);
            pressureUnits.put("kPa", R.string.pressure_unit_kpa);
            pressureUnits.put("mm Hg", R.string.pressure_unit_mmhg);
        }
    }

    // Setting up the viewpager and tabs.
    private void bindPager() {

        // setup the adapter
        ForecastPagerAdapter allAdapter = new ForecastPagerAdapter(
                getSupportFragmentManager());

        Bundle today = new Bundle();
        // The day argument 0, 1 or 2 is what WeatherDayFragment passes to createAdapter to pick
        // the today, tomorrow or later list.
        today.putInt("day", 0);
        WeatherDayFragment todayFragment = new WeatherDayFragment();
        todayFragment.setArguments(today);
        allAdapter.addFragment(todayFragment, getString(R.string.today));

        Bundle tomorrow = new Bundle();
        tomorrow.putInt("day", 1);
        WeatherDayFragment tomorrowFragment = new WeatherDayFragment();
        tomorrowFragment.setArguments(tomorrow);
        allAdapter.addFragment(tomorrowFragment, getString(R.string.tomorrow));

        Bundle later = new Bundle();
        later.putInt("day", 2);
        WeatherDayFragment laterFragment = new WeatherDayFragment();
        laterFragment.setArguments(later);
        allAdapter.addFragment(laterFragment, getString(R.string.later));

        // Kept because setAdapter resets the pager; it is restored below without animation so a
        // rebuild keeps the user's tab.
        int pageIndex = viewPager.getCurrentItem();

        allAdapter.notifyDataSetChanged();
        viewPager.setAdapter(allAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(pageIndex, false);
    }

    // Create the Forecast Adapter.
    public synchronized ForecastListAdapter createAdapter(int day) {
        // Any day other than 0 or 1 gets the later list. It shares the instance lock with
        // parseForecast, so a fragment asking during a parse waits and then gets the finished
        // lists.
        if (day == 0) {
            return new ForecastListAdapter(this, todayItems);
        } else if (day == 1) {
            return new ForecastListAdapter(this, tomorrowItems);
        } else {
            return new ForecastListAdapter(this, laterItems);
        }
    }

    // Export the Long Term Json to the Forecast.
    public synchronized ForecastResult parseForecast(String response) {

        try {

            JSONObject jsonObject = new JSONObject(response);

            // For a not-found reply, lists are only created if missing, so earlier forecasts stay
            // on screen.
            if ("404".equals(jsonObject.optString("cod"))) {
                if (laterItems == null) {
                    laterItems = new ArrayList<>();
                    todayItems = new ArrayList<>();
                    tomorrowItems = new ArrayList<>();
                }
                return ForecastResult.CITY_NOT_FOUND;
            } else {
                // Fresh lists per reply keep entries from an earlier parse from adding up.
                laterItems = new ArrayList<>();
                todayItems = new ArrayList<>();
                tomorrowItems = new ArrayList<>();
            }

            // Start to get every forecast.
            JSONArray jsonArray = jsonObject.getJSONArray("list");

            // Traverse through all forecasts.
            for (int i = 0; i < jsonArray.length(); i++) {

                ForecastItem item = new ForecastItem();
                JSONObject forecastObject = jsonArray.getJSONObject(i);
                JSONObject mainObject = forecastObject.getJSONObject("main");

                item.setDate(forecastObject.getString("dt"));
                item.setTemperature(mainObject.getString("temp"));
                item.setDescription(forecastObject.optJSONArray("weather")
                        .getJSONObject(0)
                        .getString("description"));

                // Pack the wind speed and direction.
                JSONObject windObject = forecastObject.optJSONObject("wind");
                // Wind is optional; without it the item keeps whatever speed and direction
                // ForecastItem starts with.
                if (windObject != null) {
                    item.setWindSpeed(windObject.getString("speed"));
                    item.setWindDirection(windObject.getDouble("deg"));
                }

                item.setPressure(mainObject.getString("pressure"));
                item.setHumidity(mainObject.getString("humidity"));

                // Add the precipitation information.
                String p3h = "0";
                JSONObject rain = forecastObject.optJSONObject("rain");

                // Rain is preferred; snow is read only when there is no rain object.
                if (rain != null) {

                    p3h = precipitation(rain);

                } else {
                    JSONObject snow = forecastObject.optJSONObject("snow");
                    if (snow != null) {
                        p3h = precipitation(snow);
                    }
                }
                item.setRain(p3h);

                // Add weather id.
                String weatherId = forecastObject.optJSONArray("weather")
                        .getJSONObject(0)
                        .getString("id");

                item.setWeatherId(weatherId);

                // String -> Unix time reference -> millisecond
                String utc = forecastObject.getString("dt") + "000";
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(Long.parseLong(utc));

                // The hour is taken in the device time zone, which decides day or night for clear
                // sky.
                item.setCondition(describeWeather(Integer.parseInt(weatherId), cal.get(Calendar.HOUR_OF_DAY)));

                Calendar today = Calendar.getInstance();
                Calendar tomorrow = Calendar.getInstance();
                tomorrow.add(Calendar.DAY_OF_YEAR, 1);
                // Both year and day of year are compared so the same day number in another year
                // never matches.
                if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                    todayItems.add(item);
                } else if (cal.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR)) {
                    tomorrowItems.add(item);
                } else if (cal.after(tomorrow)) {
                    laterItems.add(item);
                }

            }

            // Thread for binding the view pager.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // The handler was created on the main thread when the activity was built, so
                    // bindPager runs there even when the parse ran on the fetch thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                bindPager();
                            } catch (Exception e) {
                                // do nothing
                            }
                        }
                    });
                }
            };

            thread.start();

            // Write new results back to the cache; the cache's own reply keeps its time.
            if (!response.equals(PreferenceManager.getDefaultSharedPreferences(this).getString("lastLongterm", ""))) {
                SharedPreferences.Editor editor = PreferenceManager.
                        getDefaultSharedPreferences(this).edit();

                editor.putString("lastLongterm", response);

                // This time feeds the five-day age check in onCreate.
                editor.putLong("lasttime", System.currentTimeMillis());
                editor.commit();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return ForecastResult.JSON_EXCEPTION;
        }
        return ForecastResult.OK;
    }

    /**
     * Methods for fetching objects.
     */

    public void fetchForecast() {

        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The query uses the coordinates held when the thread runs, so updates from
                    // onCreate must happen before fetchForecast is called.
                    httpClient = new DefaultHttpClient();

                    httpClient.getParams();

                    String url = "http://api.openweathermap.org/data/2.5/forecast?lat=" + latitude + "&lon=" + longitude + "&appid=YOUR_OPENWEATHERMAP_APP_ID";
                    HttpPost request = new HttpPost(url);

                    // Fetch the reply from the server.
                    HttpResponse httpResponse = httpClient.execute(request);
                    // Only a 200 reply is parsed; any other status leaves the current lists as
                    // they are.
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                        // Get the stuff that was responded.
                        responseStream = httpResponse.getEntity().getContent();
                        String responseData = "";
                        BufferedReader responseReader = new BufferedReader(new InputStreamReader(responseStream));
                        String newLine;
                        while ((newLine = responseReader.readLine()) != null) {
                            // Lines are joined without separators, which JSON parsing does not
                            // need.
                            responseData += newLine;
                        }

                        // Fully read => transfer
                        parseForecast(responseData);

                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {

                    // Close the connection.
                    httpClient.getConnectionManager().shutdown();
                    if (responseStream != null) {
                        try {
                            responseStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }.start();

    }

    /**
     * Basic activity settings.
     */

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_activity_scrolling);

        // Initialize the speed and pressure units for future use.
        initUnits();

        progressDialog = new ProgressDialog(this);

        // Main view settings.
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabs);

        // Set the ad layout.
        adLayout = findViewById(R.id.weather_ad);
        Log.e("AAA", "onCreate: " + latitude);

        BannerAdLoader.getInstance().loadBanner(this, adLayout, 0);

        // Get the location manager.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Check if location service can be used.
        if (locationManager != null) {

            // Get all the providers.
            List<String> providerList = locationManager.getProviders(true);

            // What providers?
            if (providerList.contains(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else {

                // With no usable provider the tabs are shown with empty lists and no forecast is
                // fetched or read from the cache.
                try {
                    bindPager();
                } catch (Exception e) {
                    // Do nothing
                }

                return;
            }

            // Check if the user grant the app to use location service.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                // Without either location permission the screen shows empty tabs and stops here,
                // since the calls below need one.
                try {
                    bindPager();
                } catch (Exception e) {
                    // Do nothing
                }

                return;
            }

            // Get the last Location.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {

                // Update the latitude and longitude.
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());

            }

            // Add a Listener, get Location by time interval.
            locationManager.requestLocationUpdates(provider, 3000, 1, locationListener);

            // Read the past results.
            SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            String defaultData = defaultPrefs.getString("lastLongterm", "");
            long lastTime = defaultPrefs.getLong("lasttime", 0);

            // If none or it's been more than 5 days:
            if (defaultData.isEmpty()) {

                fetchForecast();

            } else if ((System.currentTimeMillis() - lastTime) > 5 * 24 * 3600 * 1000) {

                fetchForecast();

            } else {

                // Read past results.
                parseForecast(defaultData);
            }

        }

        // Create the adapter.
        try {
            // Also reached on the fetch and cache paths, and when there is no location manager;
            // the pager is built again after each parse.
            bindPager();
        } catch (Exception e) {
            // Do nothing
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop the updates asked for in onCreate.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

}
