package app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;

import free.all.video.downloader.videoder.playtube.videotube.v7.R;

public final class AdsHelper {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ads", Context.MODE_PRIVATE);
    }

    public static String getAdmobId(Context context) {
        return context.getString(R.string.admob_app_id);
    }

    /**
     * AdMob stays locked for the given number of days after the last click that left the app
     */
    public static boolean isAdmobLocked(Context context, long days) {
        long lockedAt = prefs(context).getLong("admobLockedAt", 0L);
        return lockedAt > 0 && System.currentTimeMillis() - lockedAt < days * 24 * 60 * 60 * 1000;
    }

    /**
     * Records the time AdMob was locked
     */
    public static void refreshAds(Context context) {
        prefs(context).edit().putLong("admobLockedAt", System.currentTimeMillis()).apply();
    }

    public static void scheduleAdmobCtr(Context context, long ctr) {
        prefs(context).edit().putLong("admobCtr", ctr).apply();
    }

    public static AdRequest buildAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

    public static void logAdEvent(Context context, String event, String network) {
        Bundle params = new Bundle();
        params.putString("network", network);
        FirebaseAnalytics.getInstance(context).logEvent("AD_" + event, params);
    }
}
