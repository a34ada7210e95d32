package com;

import app.SearchHandler;
import app.SitesAdapter;
import app.ads.AdincubeManager;
import app.bookmarks.BookmarksFragment;
import app.browser.BrowserFragment;
import app.downloads.ui.DownloadsFragment;
import app.history.HistoryFragment;
import app.services.core.tracking.EventTracker;
import app.utils.AdsHelper;
import app.utils.AppLauncher;
import app.utils.AppUtil;
import app.utils.ConfigHelper;
import app.utils.KeyboardUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.adincube.sdk.AdinCube;
import com.adincube.sdk.AdinCubeBannerEventListener;
import com.adincube.sdk.BannerView;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.utils.CustomButtonSolid;

import free.all.video.downloader.videoder.playtube.videotube.v7.R;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements TextView.OnEditorActionListener,
        View.OnClickListener, AdapterView.OnItemClickListener {
    public EditText searchField;
    public BrowserFragment browserFragment;
    public DrawerLayout drawerLayout;
    public AdincubeManager adManager;
    public Uri launchUri;
    public boolean smEnabled = true;
    // Result of the remote ads check; when true the test ad key is used
    public boolean adsEnabled = true;
    public boolean adsBlocked = false;
    public boolean ytEnabled = false;
    public boolean admobLocked = false;
    public boolean admobLoaded = false;
    public boolean adincubeLoaded = false;
    public JSONObject messages;
    public JSONArray videoSites;
    public String adSource;
    public FirebaseAnalytics analytics;
    public EventTracker tracker;
    public FirebaseRemoteConfig remoteConfig;
    public ActivityCompat.OnRequestPermissionsResultCallback permissionCallback;

    /**
     * Callback registered with {@link MainApp}
     */
    public interface Navigator {
        void goBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
        tracker = EventTracker.getInstance();

        handleFcmIntent();

        // Get Firebase Remote Config instance & set its settings
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        // A zero minimum interval makes every fetchAndActivate call go to the server instead of
        // reusing a cached fetch.
        remoteConfig.setConfigSettings(builder.setMinimumFetchIntervalInSeconds(0L).build());

        // The home screen is built only through this path: loadRemoteConfig runs after both this
        // fetch and the ads check finish. A failed fetch (offline or throttled) goes on with the
        // values activated before, or the defaults.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                // The flag is on only when the remote value is exactly 1; it is on by default
                // (1) when the key is absent.
                MainActivity.this.smEnabled = ConfigHelper.getLong(remoteConfig, "smEnabled", 1L) == 1L;

                // ytEnabled is read only when smEnabled is off. Otherwise it keeps its current
                // value.
                if (!smEnabled) {
                    ytEnabled = ConfigHelper.getLong(remoteConfig, "ytEnabled", 0L) == 1L;
                }
                ConfigHelper.fetchAds(getApplicationContext(), adsBlocked).addOnCompleteListener(t
                        -> {
                    MainActivity.this.adsEnabled = t.getResult();

                    // When the ads check returns true, it overrides both remote flags: sm is
                    // forced on and yt is forced off.
                    if (adsEnabled) {
                        MainActivity.this.smEnabled = true;
                        MainActivity.this.ytEnabled = false;
                    }

                    loadRemoteConfig();
                });
            }
        });
    }

    public FirebaseAnalytics getAnalytics() {
        return this.analytics;
    }

    public JSONObject getMessages() {
        return messages;
    }

    public EventTracker getTracker() {
        return tracker;
    }

    public FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public JSONArray getVideoSites() {
        return videoSites;
    }

    /**
     * The extras are used only when "is-fcm" is present. If both "auto-open" and "pkg" are set,
     * the app is opened without a dialog. Otherwise the text is shown in a dialog.
     */
    public final void handleFcmIntent() {
        FirebaseMessaging.getInstance().subscribeToTopic(getPackageName());

        //Used Intent extra of remote notification to launch another app or just show specified message
        if (getIntent().getExtras() != null &&
                getIntent().getExtras().getString("is-fcm") != null) {
            String pkg = getIntent().getExtras().getString("pkg");

            if (getIntent().getExtras().getString("auto-open") != null && pkg != null) {
                AppLauncher.launchApp(this, pkg);
            } else {
                String title = getIntent().getExtras().getString("en_title");
                String msg = getIntent().getExtras().getString("en_msg");

                // A localized key overrides the English text one key at a time. For example, with
                // the language "de", "de_title" replaces "en_title" while "en_msg" can still be
                // used.
                if (getIntent().getExtras().getString(Locale.getDefault().getLanguage() + "_title") != null) {
                    title = getIntent().getExtras().getString(Locale.getDefault().getLanguage() + "_title");
                }
                if (getIntent().getExtras().getString(Locale.getDefault().getLanguage() + "_msg") != null) {
                    msg = getIntent().getExtras().getString(Locale.getDefault().getLanguage() + "_msg");
                }

                // The dialog is shown only when both title and message resolved. Pressing OK opens
                // pkg only if it was sent.
                if (title != null && msg != null) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle(title).setMessage(msg).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (pkg != null) {
                                AppLauncher.launchApp(MainActivity.this, pkg);
                            }
                        }
                    });
                    alert.show();
                }
            }
        }
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The order of the checks sets the priority for Back: the update-source page is closed
            // first, then the open drawer, then the navigator. Default handling is used only when
            // none of these apply.
            Fragment updateSourceFragment = getSupportFragmentManager().findFragmentByTag("updateSourcePage");

            if (updateSourceFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(updateSourceFragment).commit();
            } else if (drawerLayout != null && drawerLayout.isDrawerVisible(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else if (MainApp.getInstance() != null && MainApp.getInstance().getNavigator() != null) {
                MainApp.getInstance().getNavigator().goBack();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // The search runs only when a view has focus, because the keyboard is hidden through the
        // focused view's window token.
        if (getCurrentFocus() != null) {
            KeyboardUtil.hideKeyboard(this, getCurrentFocus().getWindowToken());
            new SearchHandler(searchField, MainActivity.this).search();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        new SearchHandler(searchField, MainActivity.this).search();
        // Returning false lets the editor's default handling of the action continue after the
        // search.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        drawerLayout.closeDrawers();

        // The positions match the order of menuOptions built in setupHomeScreen. Reordering one
        // means reordering the other.
        switch (position) {
            case 0: //Home
                showHome();
                break;
            case 1: //Browser
                showBrowser();
                break;
            case 2: //Downloads
                showDownloads();
                break;
            case 3: //Bookmarks
                showBookmarks();
                break;
            case 4: //History
                showHistory();
                break;
            case 5: //Rate us
                rateApp();
                break;
            case 6: //Privacy
                openAppStore();
                break;
        }
    }

    public final void rateApp() {
        AppLauncher.rateApp(this);
    }

    public final void openAppStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(AppUtil.getStoreUrl(this)));
        startActivity(intent);
    }

    /**
     * Each show method first removes the other overlay fragments. It adds its own fragment only if
     * the tag is absent, so repeated taps do not stack copies. browserFragment must already exist,
     * since it is set up in setupHomeScreen.
     */
    public final void showHistory() {
        removeDownloads();
        removeBookmarks();

        if (getSupportFragmentManager().findFragmentByTag("History") == null) {
            browserFragment.hideWindows();
            getSupportFragmentManager().beginTransaction().add(R.id.main, new HistoryFragment(),
                    "History").commit();
        }
    }

    public final void removeHistory() {
        Fragment historyFragment = getSupportFragmentManager().findFragmentByTag("History");

        if (historyFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(historyFragment).commit();
        }
    }

    public final void showBookmarks() {
        removeDownloads();
        removeHistory();
        if (getSupportFragmentManager().findFragmentByTag("Bookmarks") == null) {
            browserFragment.hideWindows();
            getSupportFragmentManager().beginTransaction().add(R.id.main, new BookmarksFragment(),
                    "Bookmarks").commit();
        }
    }

    public final void removeBookmarks() {
        Fragment bookmarkFragment = getSupportFragmentManager().findFragmentByTag("Bookmarks");

        if (bookmarkFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(bookmarkFragment).commit();
        }
    }

    public void showDownloads() {
        removeBookmarks();
        removeHistory();

        if (getSupportFragmentManager().findFragmentByTag("Downloads") == null) {
            browserFragment.hideWindows();
            // Unlike the other overlays, this commit is allowed after state is saved.
            getSupportFragmentManager().beginTransaction().add(R.id.main, new DownloadsFragment(),
                    "Downloads").commitAllowingStateLoss();
        }
    }

    public final void removeDownloads() {
        Fragment downloadsFragment = getSupportFragmentManager().findFragmentByTag("Downloads");

        if (downloadsFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(downloadsFragment).commit();
        }
    }

    public void showBrowser() {
        browserFragment.showCurrentWindow();
        removeDownloads();
        removeBookmarks();
        removeHistory();
    }

    public final void showHome() {
        browserFragment.hideWindows();
        removeDownloads();
        removeBookmarks();
        removeHistory();
        // This clears the callback registered with MainApp when the user returns home.
        setNavigator(null);
    }

    public void setAdincubeLoaded(final boolean adincubeLoaded) {
        this.adincubeLoaded = adincubeLoaded;
    }

    public void setAdmobLoaded(final boolean admobLoaded) {
        this.admobLoaded = admobLoaded;
    }

    public boolean isAdsEnabled() {
        return this.adsEnabled;
    }

    public boolean isSmEnabled() {
        return this.smEnabled;
    }

    public boolean isAdmobLocked() {
        return this.admobLocked;
    }

    public boolean isYtEnabled() {
        return ytEnabled;
    }

    public void lockAdmob() {
        this.admobLocked = true;
        AdsHelper.refreshAds(this);
    }

    public AdincubeManager getAdManager() {
        return adManager;
    }

    public void setNavigator(final Navigator navigator) {
        MainApp.getInstance().setNavigator(navigator);
    }

    /**
     * Returns if current ad provider is loaded or not
     */
    public boolean isProviderLoaded(String adProvider) {
        if ("admob".equals(adProvider)) {
            return admobLoaded;
        }
        if ("adincube".equals(adProvider)) {
            return adincubeLoaded;
        }
        return false;
    }

    public void hideBannerAdView() {
        findViewById(R.id.adMobView).setVisibility(View.GONE);
        findViewById(R.id.adincubeBanner).setVisibility(View.GONE);
    }

    /**
     * The order of these steps matters. First admob falls back to adincube if the request failed
     * or admob is locked. Then testMode overrides whatever was chosen. This method runs on the
     * OkHttp callback thread, not the UI thread.
     */
    public final void selectAdProvider(boolean testMode, boolean requestSucceeded) {
        if ("admob".equals(adSource)) {
            if (!requestSucceeded || admobLocked) {
                adSource = "adincube";
            }
        }

        if (testMode) {
            adSource = "test";
        }

        // Admob: apply the remote ad unit ids and initialize the SDK
        if ("admob".equals(adSource)) {
            // The remote ids replace the defaults set in loadRemoteConfig. Each id keeps its
            // current value when its key is missing.
            adManager.setAdmobId(ConfigHelper.getString(remoteConfig, "admobId", adManager.getAdmobId()));
            adManager.setBannerId(ConfigHelper.getString(remoteConfig, "admobId_banner", adManager.getBannerId()));
            adManager.setInterstitialId(ConfigHelper.getString(remoteConfig, "admobId_interstitial", adManager.getInterstitialId()));
            adManager.setRewardedId(ConfigHelper.getString(remoteConfig, "admobId_rewarded", adManager.getRewardedId()));
            MobileAds.initialize(this, adManager.getAdmobId());
        }
        else if ("test".equals(adSource)) {
            // After a test run, adSource ends as "adincube", so loadBanner loads the AdinCube
            // banner.
            adSource = "adincube";//for Test KEY to display test ads
            adManager.setAppKey("TEST_APP_KEY");
        } else if (adManager.getAppKey() == null) {
            //Fall back to the test key when no app key is configured
            adManager.setAppKey("TEST_APP_KEY");
        }

        // The AdinCube key and interstitial are initialized on every path, including the admob
        // path, so AdinCube stays usable as the fallback banner.
        AdinCube.setAppKey(adManager.getAppKey());
        AdinCube.Interstitial.init(this);
    }

    /**
     * Builds the home screen UI
     */
    public final void setupHomeScreen() {
        setContentView(R.layout.home);

        TextView tvVersion = findViewById(R.id.menuAppVersion);
        tvVersion.setText("v-1.19");

        searchField = findViewById(R.id.web);
        searchField.setOnEditorActionListener(this);

        CustomButtonSolid search = findViewById(R.id.go);
        search.setOnClickListener(this);

        // The browser fragment has no container and is looked up by tag, so an existing instance
        // is reused rather than added twice.
        browserFragment = (BrowserFragment) getSupportFragmentManager().findFragmentByTag("BM");

        if (browserFragment == null) {
            browserFragment = new BrowserFragment();
            browserFragment.setArguments(new Bundle());
            getSupportFragmentManager().beginTransaction().add(browserFragment,
                    "BM").commitAllowingStateLoss();
        }

        Intent launchIntent = getIntent();
        String action = launchIntent.getAction();
        // A VIEW intent supplies the URL as its data. A SEND intent supplies it as the text of its
        // first clip item, and only a non-null text is parsed.
        if (Intent.ACTION_VIEW.equals(action)) {
            launchUri = launchIntent.getData();
        } else if (Intent.ACTION_SEND.equals(action) &&
                launchIntent.getClipData() != null &&
                launchIntent.getClipData().getItemCount() > 0 &&
                launchIntent.getClipData().getItemAt(0).getText() != null) {

            launchUri = Uri.parse(launchIntent.getClipData().getItemAt(0).getText().toString());
        }

        drawerLayout = findViewById(R.id.drawer);

        ImageView menuBtn = findViewById(R.id.acc12_menuButton);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        ListView menuList = findViewById(R.id.acc12_menu);
        final String[] menuOptions = new String[]{getString(R.string.acc12_home),
                getString(R.string.acc12_browser),
                getString(R.string.acc12_downloads),
                getString(R.string.acc12_bookmarks),
                getString(R.string.acc12_history),
                getString(R.string.acc12_rateus),
                getString(R.string.acc12_privacy)};

        menuList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                menuOptions) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView text = v.findViewById(android.R.id.text1);
                // Every recycled row gets the menu colour reapplied, since the view may come from
                // convertView.
                text.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.menuButton));
                return v;
            }
        });
        menuList.setOnItemClickListener(this);

        Switch sw = findViewById(R.id.adBlockerSwitch);
        final SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
        // The ad blocker is on by default until the user turns the switch off, and each change is
        // saved at once.
        sw.setChecked(prefs.getBoolean(getString(R.string.acc12_adBlockON), true));
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putBoolean(getString(R.string.acc12_adBlockON), isChecked).apply();
            }
        });

        RecyclerView sites = findViewById(R.id.homeSites);
        FlexboxLayoutManager fbLayoutManager = new FlexboxLayoutManager(this);
        fbLayoutManager.setFlexDirection(FlexDirection.ROW);
        fbLayoutManager.setJustifyContent(JustifyContent.CENTER);
        fbLayoutManager.setAlignItems(AlignItems.CENTER);
        sites.setLayoutManager(fbLayoutManager);
        sites.setAdapter(new SitesAdapter(this));

        // The URL is applied after browserFragment is guaranteed to be non-null.
        if (launchUri != null) {
            browserFragment.setUrl(launchUri.toString());
        }
    }

    public final void loadBanner() {
        if ("admob".equals(adSource)) {
            loadAdMobBanner();
        } else {
            loadAdincubeBanner();
        }
    }

    public void loadRemoteConfig() {
        // Localized messages from remote config, merged over the English ones
        try {
            // Any parsing failure is swallowed, leaving messages as it was.
            messages = new JSONObject(ConfigHelper.getString(remoteConfig, "messages", null));
            if (messages.has(Locale.getDefault().getLanguage())) {
                messages = AppUtil.merge(messages.getJSONObject("en"), messages.getJSONObject(Locale.getDefault().getLanguage()));
            } else {
                messages = messages.getJSONObject("en");
            }
        } catch (Exception e) {
        }

        // Video sites list from remote config
        try {
            videoSites = new JSONArray(ConfigHelper.getString(remoteConfig, "videoSites", null));
        } catch (Exception e) {
        }

        // Ad network keys and ad unit ids
        adManager = new AdincubeManager();
        adManager.setAppKey(ConfigHelper.getString(remoteConfig, "adincubeId", null));
        adManager.setAdmobId(AdsHelper.getAdmobId(this));
        adManager.setBannerId("ca-app-pub-3940256099942544/6300978111");
        adManager.setInterstitialId("ca-app-pub-3940256099942544/1033173712");
        adManager.setRewardedId("ca-app-pub-3940256099942544/5224354917");
        adManager.setForceCt(ConfigHelper.getLong(remoteConfig, "forceCT", 0L) == 1L);
        adSource = ConfigHelper.getString(remoteConfig, "alternateAds", null);
        // The lockdown period defaults to 1 day when the remote key is missing.
        admobLocked = AdsHelper.isAdmobLocked(this, ConfigHelper.getLong(remoteConfig, "admobLockdownDays", 1L));

        // With sm enabled, forceCt is always turned off, whatever "forceCT" says. The CTR schedule
        // is set only when sm is off and the manager reports loaded; it defaults to 7 when the key
        // is missing.
        if (smEnabled) {
            adManager.setForceCt(false);
        } else {
            if (adManager.isLoaded()) {
                AdsHelper.scheduleAdmobCtr(this, ConfigHelper.getLong(remoteConfig, "admobCtr", 7L));
            }
        }

        //Load UI once the request completes
        Call call = AppUtil.createCall(this);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure, only the error dialog is shown. The home screen and banner
                // are not built.
                showNoInternetError();
            }

            @Override
            public void onResponse(Call call, final Response response) {
                final boolean isSuccessful = response.isSuccessful();
                response.close();

                // The provider is chosen before the UI work is posted, so loadBanner sees the
                // final adSource.
                selectAdProvider(adsEnabled, isSuccessful);

                // setContentView and view lookups must run on the main thread. The footer view
                // exists only after setupHomeScreen has inflated the layout.
                runOnUiThread(() -> {
                    MainActivity.this.setupHomeScreen();
                    ((TextView) findViewById(R.id.txtFooterTimestamp)).setText(AppUtil.getTimestamp(MainActivity.this));
                    MainActivity.this.loadBanner();
                });
            }
        });
    }

    public final void showNoInternetError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);

                alertDialog.setTitle("Error");
                alertDialog.setMessage("No internet connection please try again later.");
                alertDialog.show();
            }
        });
    }

    public final void loadAdMobBanner() {
        View view = findViewById(R.id.adMobView);
        final AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adManager.getBannerId());
        ((RelativeLayout) view).addView(adView);

        adView.loadAd(AdsHelper.buildAdRequest(this));

        // A failed AdMob load falls back to the AdinCube banner in the same layout.
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadAdincubeBanner();
            }

            @Override
            public void onAdLeftApplication() {
                // After a click that leaves the app, AdMob is locked and hidden, and the source
                // switches to "adincube". This makes the loadBanner call below load the AdinCube
                // banner instead of AdMob again.
                super.onAdLeftApplication();
                analytics.logEvent("ADMOB_BANNER_CLICKED", null);
                adView.setVisibility(View.GONE);
                admobLocked = true;
                AdsHelper.refreshAds(MainActivity.this);
                adSource = "adincube";
                loadBanner();
            }
        });
    }

    public final void loadAdincubeBanner() {
        BannerView view = findViewById(R.id.adincubeBanner);
        AdinCube.Banner.load(view);
        AdinCube.Banner.setEventListener(view, new AdinCubeBannerEventListener() {
            @Override
            public void onAdLoaded(BannerView bannerView) {
            }

            @Override
            public void onLoadError(BannerView bannerView, String error) {
            }

            @Override
            public void onAdShown(BannerView bannerView) {
            }

            @Override
            public void onError(BannerView bannerView, String error) {
            }

            @Override
            public void onAdClicked(BannerView bannerView) {
            }
        });
    }

    /**
     * Makes both banner containers visible
     */
    public void showBanners() {
        findViewById(R.id.adMobView).setVisibility(View.VISIBLE);
        findViewById(R.id.adincubeBanner).setVisibility(View.VISIBLE);
    }

    public BrowserFragment getBrowserFragment() {
        return this.browserFragment;
    }

    public void setPermissionCallback(final ActivityCompat.OnRequestPermissionsResultCallback callback) {
        this.permissionCallback = callback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionCallback must be set through setPermissionCallback before any permission
        // result arrives, because it is called without a null check.
        permissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public String getAdSource() {
        return adSource;
    }
}
