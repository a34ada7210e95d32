/*
 * Robolectric tests of the ad flows in MainActivity and BrowserFragment, run against AppHost's
 * remote config and server answer. They cover the choice between AdMob and AdinCube banners, the
 * test-ads check, interstitials before the videos list and in the promo flow, the rating dialog,
 * redirect and cross-promotion, and notification extras. The AdinCube classes expose fields such
 * as Interstitial.ready and listener, which the tests set and fire by hand.
 */
package app.ads;

import android.app.Dialog;
import android.content.*;
import android.content.pm.PackageInfo;
import android.os.*;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import app.browser.BrowserFragment;
import app.utils.AdsHelper;

import com.AppHost;
import com.MainActivity;
import com.adincube.sdk.*;
import com.google.android.gms.ads.AdView;

import free.all.video.downloader.videoder.playtube.videotube.v7.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static app.download.TestHttp.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    MainActivity activity;

    @Before
    public void serve() throws Exception {
        AppHost.serve();
        // Each test starts with no interstitial ready, since the field is static.
        AdinCube.Interstitial.ready = false;
    }

    MainActivity launch(Intent intent) {
        return activity = AppHost.launch(intent == null ? new Intent(Intent.ACTION_MAIN) : intent);
    }

    BrowserFragment open() {
        activity.getBrowserFragment().newWindow("https://a.test/");
        AppHost.idle(0);
        return activity.getBrowserFragment().currentWindow;
    }

    static String title(Dialog d) {
        // Reads the title view of an AppCompat alert dialog.
        return ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    static void ok(Dialog d) {
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work that the click posts.
        AppHost.idle(0);
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void admobBannerFallsBackToAdincubeAndAClickThatLeavesLocksIt() {
        AppHost.config.put("alternateAds", "admob");
        AppHost.config.put("admobId_banner", "ca-app-pub-3940256099942544/1111111111");
        launch(null);
        assertEquals("admob", activity.getAdSource());
        // The AdMob view is the first child of the adMobView container and carries the remote unit
        // id.
        AdView adView = (AdView) ((RelativeLayout) activity.findViewById(R.id.adMobView)).getChildAt(0);
        assertEquals("ca-app-pub-3940256099942544/1111111111", adView.getAdUnitId());
        BannerView banner = activity.findViewById(R.id.adincubeBanner);
        // A failed AdMob load gives the AdinCube banner a listener.
        adView.getAdListener().onAdFailedToLoad(2);
        assertNotNull(banner.listener);
        // Leaving the app from an AdMob ad hides it, switches to AdinCube and locks AdMob;
        // isAdmobLocked is true for 1 and false for 0.
        adView.getAdListener().onAdLeftApplication();
        assertEquals(View.GONE, adView.getVisibility());
        assertEquals("adincube", activity.getAdSource());
        assertTrue(AdsHelper.isAdmobLocked(activity, 1));
        assertFalse(AdsHelper.isAdmobLocked(activity, 0));
        launch(null);
        assertEquals("adincube", activity.getAdSource()); // locked at start
    }

    @Test
    public void adsCheckAndMissingKeyUseTheTestKeyElseTheRemoteKeyAndCtr() {
        // A server answer of true means test ads: AdinCube with its test key, even though the
        // config asks for AdMob.
        AppHost.adsCheck = "true";
        AppHost.config.put("alternateAds", "admob");
        launch(null);
        assertEquals("adincube", activity.getAdSource());
        assertEquals("TEST_APP_KEY", AdinCube.appKey);
        AppHost.adsCheck = "false";
        AppHost.config.put("alternateAds", "adincube");
        AppHost.config.put("smEnabled", 0);
        AppHost.config.put("adincubeId", "KEY1");
        launch(null);
        assertEquals("KEY1", AdinCube.appKey);
        // With the remote key set, that key is used and admobCtr is stored as 7.
        assertEquals(7, activity.getSharedPreferences("ads", 0).getLong("admobCtr", 0));
    }

    @Test
    public void ctLowerShowsTheInterstitialFirstThenTheList() throws Exception {
        launch(null);
        BrowserFragment w = open();
        w.rootView.findViewById(R.id.acc12_btnViewList).performClick();
        assertEquals(View.VISIBLE, w.videosFoundWindow.getVisibility()); // none ready
        for (boolean next : new boolean[]{true, false}) {
            BrowserFragment v = open();
            AdinCube.Interstitial.ready = true;
            v.rootView.findViewById(R.id.acc12_btnViewList).performClick();
            // Showing the fake interstitial clears ready, and the list stays hidden until the ad
            // closes.
            assertFalse(AdinCube.Interstitial.ready); // shown
            assertEquals(View.GONE, v.videosFoundWindow.getVisibility());
            AdinCube.Interstitial.listener.onAdHidden();
            AppHost.idle(300);
            AdinCube.Interstitial.ready = next; // with no next ad, the list opens after the wait
            // await polls until the list appears.
            await(() -> v.videosFoundWindow.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, v.videosFoundWindow.getVisibility());
        }
    }

    @Test
    public void promoAdLeadsToFinishedOrBackToTheIncentiveDialog() throws Exception {
        launch(null);
        BrowserFragment w = open();
        AdinCube.Interstitial.ready = true;
        w.showPromoAd();
        // A promo ad that is clicked and then hidden leads to the Done dialog.
        AdinCube.Interstitial.listener.onAdClicked();
        AdinCube.Interstitial.listener.onAdHidden();
        assertEquals("Done", title(AppHost.latestDialog()));
        AdinCube.Interstitial.listener.onAdCached();
        w.incentiveEnabled = true;
        AdinCube.Interstitial.ready = true;
        // With incentive on and an ad ready, the last-step dialog is shown.
        w.showLastStepDialog(false);
        assertEquals("Last step", title(AppHost.latestDialog()));
        for (boolean next : new boolean[]{true, false}) {
            AdinCube.Interstitial.ready = true;
            ok(AppHost.latestDialog());
            AdinCube.Interstitial.listener.onAdHidden();
            AppHost.idle(300);
            AdinCube.Interstitial.ready = next; // with no next ad, asked again after the wait
            await(() -> "Last step".equals(title(AppHost.latestDialog())));
            // The dialog shown again keeps its negative button visible.
            assertEquals(View.VISIBLE, ((AlertDialog) AppHost.latestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        }
    }

    @Test
    public void ratingBelowMinIsThankedAboveGoesToTheStoreOrThePromoCode() {
        launch(null);
        BrowserFragment w = open();
        w.showFinishedDialog();
        ok(AppHost.latestDialog());
        Dialog rate = AppHost.latestDialog();
        RatingBar stars = rate.findViewById(R.id.panel_rate_bar);
        // The rating bar has three stars; two stars gets the Not good note.
        assertEquals(3, stars.getNumStars());
        stars.setRating(2);
        assertEquals("Not good", ((TextView) rate.findViewById(R.id.panel_rate_note)).getText().toString());
        ok(rate);
        assertEquals(activity.getString(R.string.rating_dialog_rated), title(AppHost.latestDialog()));
        // A low rating is thanked and stored as RATED in the SETTINGS preferences.
        assertTrue(activity.getSharedPreferences("SETTINGS", 0).getBoolean("RATED", false));
        w.onRatingChosen(5, "");
        // A high rating without a promo opens this app's store page.
        assertTrue(started().getDataString().endsWith(activity.getPackageName()));
        w.promoEnabled = true;
        w.promoKey = "CODE1";
        w.onRatingChosen(5, "");
        // With a promo key, a dialog comes first; its OK copies CODE1 to the clipboard before the
        // store opens.
        ok(AppHost.latestDialog());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(started().getDataString().endsWith(activity.getPackageName()));
    }

    @Test
    public void redirectAndCrossPromotionOpenTheOtherApp() {
        AppHost.config.put("appRedirect", "com.example.redirect");
        AppHost.config.put("crossPromotion", "com.example.cross");
        launch(null);
        BrowserFragment w = open();
        w.showFinishedDialog();
        ok(AppHost.latestDialog());
        // With appRedirect set, the finished flow first offers the other app.
        assertEquals("Our new app", title(AppHost.latestDialog()));
        ok(AppHost.latestDialog());
        // The package is not installed, so its store page opens.
        assertTrue(started().getDataString().endsWith("id=com.example.redirect"));
        w.showLastStepDialog(false);
        ok(AppHost.latestDialog());
        // The last-step OK goes to the cross-promoted package.
        assertTrue(started().getDataString().endsWith("id=com.example.cross"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.cross";
        shadowOf(activity.getPackageManager()).installPackage(info);
        ok(AppHost.latestDialog()); // asked again, now installed
        // Once the package is installed it is no longer promoted, so the flow ends at Done.
        assertEquals("Done", title(AppHost.latestDialog()));
    }

    @Test
    public void notificationsOpenTheAppOrShowTheirTexts() {
        Bundle extras = new Bundle();
        extras.putString("is-fcm", "1");
        extras.putString("pkg", "com.example.sent");
        extras.putString("auto-open", "1");
        launch(new Intent(Intent.ACTION_MAIN).putExtras(extras));
        // With auto-open set, the pkg store page opens at launch.
        assertTrue(started().getDataString().endsWith("id=com.example.sent"));
        extras.remove("auto-open");
        launch(new Intent(Intent.ACTION_MAIN).putExtras(extras));
        assertNotNull(activity.findViewById(R.id.homeSites)); // no texts, no dialog
        extras.putString("en_title", "News");
        extras.putString("en_msg", "Hello");
        launch(new Intent(Intent.ACTION_MAIN).putExtras(extras));
        assertEquals("News", title(AppHost.latestDialog()));
        ok(AppHost.latestDialog());
        // OK on the notification dialog opens the same store page.
        assertTrue(started().getDataString().endsWith("id=com.example.sent"));
    }
}
