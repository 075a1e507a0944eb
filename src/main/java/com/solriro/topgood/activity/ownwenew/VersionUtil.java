package com.solriro.topgood.activity.ownwenew;

import android.content.Context;
import android.content.pm.PackageManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Reads the app's store page and the installed version, for the lock screen's version check.
 */
public class VersionUtil {

    /**
     * Returns the bytes of the app's store page, or null when it can't be read.
     */
    public static byte[] fetchVersionInfo(Context context) {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet request = new HttpGet("http://play.google.com/store/apps/details?id="
                    + context.getPackageName());
            HttpResponse httpResponse = httpClient.execute(request);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return EntityUtils.toByteArray(httpResponse.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
