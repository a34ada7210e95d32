/*
 * Runs one browser window: a WebView page whose loaded resources are checked for video links, with
 * a panel listing the videos found so they can be downloaded or queued. Each resource URL passes
 * through onLoadResource. YouTube watch pages go to YtExtractor, with a size probe on a background
 * thread, and all other resources go to VideoDetector; both feed VideoListAdapter and the found
 * counter. A download or queue request first opens a last-step dialog that leads through
 * cross-promotion or an interstitial ad, then handleModeAction runs the chosen action, and a
 * redirect or rating dialog may follow. The instance returned by
 * getMainActivity().getBrowserFragment() also manages windows: it keeps the list of window
 * fragments, shows one at a time, and holds the ad-host set behind every window's request filter.
 */
package app.browser;

import app.BaseFragment;
import app.SearchHandler;
import app.bookmarks.AddBookmarkDialog;
import app.bookmarks.Bookmark;
import app.download.DownloadVideo;
import app.download.queue.DownloadQueue;
import app.history.HistoryDatabase;
import app.history.VisitedPage;
import app.rating.dialog.RateAppDialog;
import app.rating.dialog.listener.RateAppListener;
import app.utils.AdsHelper;
import app.utils.AppLauncher;
import app.utils.AppUtil;
import app.utils.KeyboardUtil;
import app.utils.ConfigHelper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.MainActivity;
import com.MainApp;
import com.adincube.sdk.AdinCube;
import com.adincube.sdk.AdinCubeInterstitialEventListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.browsing_feature.TouchableWebView;
import com.download_feature.DownloadManager;

import free.all.video.downloader.videoder.playtube.videotube.v7.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import youtube.extractor.core.StreamFile;
import youtube.extractor.core.VideoInfo;
import youtube.extractor.core.YtExtractor;

public class BrowserFragment extends BaseFragment
		implements View.OnClickListener, MainActivity.Navigator, View.OnLongClickListener,
		RateAppListener {

	/**
	 * Starts as the "url" argument and is replaced on each onPageStarted; the window list popup
	 * shows this value for each window.
	 */
	public String currentUrl;

	/**
	 * Set once the WebView has been configured and loaded, so that later view recreations of this
	 * retained fragment only refresh the URL box.
	 */
	public boolean pageLoaded;

	/**
	 * Kept across view recreation: onCreateView moves this same instance into each newly inflated
	 * layout instead of using the layout's own WebView.
	 */
	public TouchableWebView webView;
	public View videosFoundHud;
	public View videosFoundWindow;
	public View rootView;

	public VideoListAdapter videoListAdapter;
	public ProgressBar findingProgress;
	public TextView videosFoundNum;

	public View getVideosFoundWindow() {
		return videosFoundWindow;
	}

	public WebView getWebView() {
		return webView;
	}

	public final void showLastStep() {

		showLastStepDialog(false);

	}

	public TextView queueButton;
	public TextView deleteButton;
	public TextView foundVideosClose;
	public ProgressBar loadingProgress;

	/**
	 * The action handleModeAction runs once the ad or promo flow ends: DOWNLOAD comes from
	 * startDownloadAt and QUEUE from showQueue; while it is null nothing runs.
	 */
	public Mode mode;
	/**
	 * Orientation the layout was last inflated for; onCreateView compares it with the current
	 * configuration to decide whether to inflate again.
	 */
	public int orientation;
	@Override
	public void goBack() {
		if (videosFoundWindow.getVisibility() == View.VISIBLE)
			videosFoundWindow.setVisibility(View.GONE);
		else if (webView.canGoBack())
			webView.goBack();
		else
			getMainActivity().getBrowserFragment().closeWindow(this);
	}

	/**
	 * The update is posted to the main looper so callers on any thread can use it; the count is
	 * read from the adapter when the post runs, not when it is queued.
	 */
	public final void updateFoundCount() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				videosFoundNum.setText(String.valueOf(videoListAdapter.getVideoCount()));
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The HUD is also registered with this listener, but clicks on it do nothing here; the
		// three panel buttons are told apart by identity.
		if (v != videosFoundHud) {
			if (v == queueButton) {
				showQueue();
			} else if (v == deleteButton) {
				// Removes the checked rows, then refreshes the HUD number so it matches the
				// shorter list.
				videoListAdapter.deleteCheckedItems();
				updateFoundCount();
			} else if (v == foundVideosClose) {
				videosFoundWindow.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Process-wide default socket factory captured at creation; onFinishedInspectingUrl sets it
	 * back as the default after each inspection.
	 */
	public SSLSocketFactory sslSocketFactory;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// newWindow puts the "url" argument in place; a null URL only means the first-inflate help
		// dialog is skipped.
		currentUrl = getArguments().getString("url");
		sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		// Retaining the instance keeps webView, the adapter and the flags through activity
		// recreation, which is what lets onCreateView reuse them.
		setRetainInstance(true);
	}


	/**
	 * pos indexes the adapter's video list; it is kept in selectedIndex so startDownload can read
	 * it after the ad flow, which may take several dialogs.
	 */
	public void startDownloadAt(int pos) {
		selectedIndex = pos;
		mode = Mode.DOWNLOAD;
		showLastStep();
	}

	public int selectedIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// A layout is inflated only the first time or after an orientation change; otherwise
			// the retained rootView is returned as it is.
			if (rootView == null || getResources().getConfiguration().orientation != orientation) {

				// The new root takes the old root's visibility, so a window hidden behind another
				// stays hidden after rotation.
				int visibility = View.VISIBLE;
				if (rootView != null)
					visibility = rootView.getVisibility();

				rootView = inflater.inflate(R.layout.acc12_browser, container, false);
				rootView.setVisibility(visibility);

				// The first time, the layout's own WebView is used. After that, the layout's
				// placeholder is removed and the retained WebView is detached from its old parent,
				// since a view can have only one parent, then added to the new root.
				if (webView == null)
					webView = rootView.findViewById(R.id.acc12_page);
				else {
					View fakeWeb = rootView.findViewById(R.id.acc12_page);
					((ViewGroup) rootView).removeView(fakeWeb);
					((ViewGroup) webView.getParent()).removeView(webView);
					((ViewGroup) rootView).addView(webView);
					((ViewGroup) rootView).bringChildToFront(rootView.findViewById(R.id.acc12_videosFoundHUD));
					((ViewGroup) rootView)
							.bringChildToFront(rootView.findViewById(R.id.acc12_foundVideosWindow));
				}

				loadingProgress = rootView.findViewById(R.id.acc12_loadingPageProgress);
				// Hidden until onPageStarted shows it for a new load.
				loadingProgress.setVisibility(View.GONE);

				setupDrawerButtons();
				setupNavigationBar();
				setupVideosFoundHud();
				setupVideosFoundWindow();

				// Shows the retained adapter's count on the newly found counter view right after
				// setup.
				updateFoundCount();

				final Button btnViewList = rootView.findViewById(R.id.acc12_btnViewList);
				btnViewList.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The first click shows an interstitial, and the list opens after the ad
						// closes. listAdShown then makes every later click open the list directly.
						if (!ctLowerEnabled || listAdShown) {
							showFoundWindow();
						} else {
							showInterstitial();
							listAdShown = true;
						}
					}
				});


				View videosFound = rootView.findViewById(R.id.acc12_videosFoundNum);
				videosFound.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the number goes through the button, so both paths share the same
						// interstitial gating.
						btnViewList.performClick();
					}
				});
				// The help dialog appears once per install, through the AppUtil flag, and only in
				// a window opened with a URL.
				if (currentUrl != null && !AppUtil.isHelpShown(getMainActivity())) {
					showHelpDialog();
					AppUtil.setHelpShown(getMainActivity());
				}
				TextView helpBtn = rootView.findViewById(R.id.acc12_btnHelp);
				helpBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showHelpDialog();
					}
				});

				// On an orientation change this calls the manager instance's startDownload and
				// then stores the new orientation, so the next recreation compares against it.
				if (getResources().getConfiguration().orientation != orientation) {
					if (getMainActivity() != null)
						getMainActivity().getBrowserFragment()
								.startDownload();
					orientation = getResources().getConfiguration().orientation;
				}
			}
		} catch (Exception e) {
		}

		// Any exception during setup is ignored here, and whatever rootView holds at that point is
		// returned.
		return rootView;
	}

	@Override
	public void onDestroy() {
		webView.stopLoading();
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onLongClick(View v) {
		// The hit test describes the element under the last touch; only link anchors that carry a
		// target URL get a menu.
		final WebView.HitTestResult result = webView.getHitTestResult();

		if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE && result.getExtra() != null) {
			// A 10x10 empty view placed at the touch point reported by TouchableWebView acts as
			// the popup's anchor, so the menu opens where the user pressed.
			View anchor = new View(getActivity());
			anchor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			if (rootView != null)
				((ViewGroup) rootView).addView(anchor);

			anchor.getLayoutParams().height = 10;
			anchor.getLayoutParams().width = 10;
			anchor.setX(webView.getClickX());
			anchor.setY(webView.getClickY());

			PopupMenu popup = new PopupMenu(getActivity(), anchor);
			popup.getMenu().add("Open in new window");
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// The manager instance opens the link, so the new window joins the shared
					// window list.
					getMainActivity().getBrowserFragment().newWindow(result.getExtra());
					return true;
				}
			});
			popup.show();
		}

		// Returns true for every long press, links or not, so the event counts as handled.
		return true;
	}

	@Override
	public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
		// WebView clients and settings are set up only once per retained fragment, because the
		// WebView itself survives recreation.
		if (!pageLoaded) {
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setDomStorageEnabled(true);
			// Pages loaded from file URLs may not read other files or other origins through these
			// two settings.
			settings.setAllowUniversalAccessFromFileURLs(false);
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onLoadResource(WebView webView, final String url) {

					// Every resource the page loads passes through here. YouTube watch URLs are
					// handled in this branch and return early, so VideoDetector never sees them,
					// even when YouTube support is off.
					if (url.contains("youtube.com/watch")) {
						// Clears the list so that only streams of the current watch page are
						// shown.
						videoListAdapter.reset();

						if (getMainActivity().isYtEnabled()) {
							videosFoundHud.setVisibility(View.VISIBLE);
							new YtExtractor(getActivity()) {
								@Override
								public void onExtractionComplete(final SparseArray<StreamFile> videos,
										VideoInfo meta) {
									// A null result means extraction gave nothing, so the HUD is
									// hidden and no list is built.
									if (videos == null) {
										videosFoundHud.setVisibility(View.GONE);
										return;
									}


									// Streams are keyed by zero-padded height plus extension, for
									// example height 720 with "mp4" gives "00720-mp4". The loop
									// runs from the highest SparseArray index down, and for each
									// key only the first stream seen is kept.
									final HashMap<String, StreamFile> videosByKey = new HashMap<>();
									for (int i = videos.size() - 1; i >= 0; i--) {
										final StreamFile video = videos.get(videos.keyAt(i));
										// Streams whose format reports an audio bitrate of -1 are
										// left out of the list.
										if (video.getFormat().getAudioBitrate() != -1) {

											String key = padLeft(""
													+ video.getFormat()
															.getHeight(),
													5) + "-" + video.getFormat().getExtension();
											if (!videosByKey.containsKey(key))
												videosByKey.put(key, video);
										}
									}

									final List<String> keys = new ArrayList<>(videosByKey.keySet());
									// Sorting then reversing gives descending order; the padding
									// makes string order match numeric height, so "01080-mp4"
									// comes before "00720-webm" and then "00360-mp4".
									Collections.sort(keys);
									Collections.reverse(keys);

									// The size probes open network connections, so they run on a
									// worker thread, and each result is posted back to the UI
									// thread.
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												for (String key : keys) {

													final StreamFile video = videosByKey
															.get(key);

													// Streams below 360 pixels high are not offered.
													if (video.getFormat()
															.getHeight() < 360)
														continue;

													// Stays "0" when the connection fails;
													// getHeaderField returns null when the server sends
													// no content-length, so the value passed on may also
													// be null.
													String size = "0";
													try {
														URL myUrl = new URL(
																video.getUrl());
														URLConnection conn = myUrl.openConnection();
														conn.connect();
														size = conn.getHeaderField("content-length");
														((HttpURLConnection) conn).disconnect();
													} catch (IOException e) {
														e.printStackTrace();
													}

													final String size2 = size;

													// Adapter changes are made on the UI thread. The
													// stream URL is passed as link, page and website,
													// and the name reads like "[720p] " followed by the
													// page title.
													getActivity().runOnUiThread(new Runnable() {
														@Override
														public void run() {

															videoListAdapter.addVideo(size2,
																	video.getFormat()
																			.getExtension(),
																	video.getUrl(),
																	"[" + video.getFormat()
																			.getHeight()
																			+ "p] "
																			+ webView.getTitle(),
																	video.getUrl(),
																	false,
																	video.getUrl());
														}
													});
												}
												// Once every key has been probed, the HUD is hidden
												// and the count refreshed.
												getActivity().runOnUiThread(new Runnable() {
													@Override
													public void run() {
														videosFoundHud
																.setVisibility(View.GONE);
														updateFoundCount();
													}
												});
											} catch (Exception e) {
											}
										}
									}).start();
								}

							}.extract(url, true, true);
						}
						// Watch URLs stop here, whether or not extraction ran.
						return;
					}

					// URL and title are captured when the resource loads, so later navigation does
					// not change what is attached to the videos found.
					final String pageUrl = webView.getUrl();
					final String pageTitle = webView.getTitle();
					new VideoDetector(getActivity(), url, pageUrl, pageTitle) {
						@Override
						public void onVideoFound(String size, String type, String link, String name,
								String page, boolean chunked, String website) {

							// Videos reported for pages on YouTube hosts are dropped here; only
							// other sites add to the list.
							if (!Uri.parse(page).getHost().contains("youtube.com")) {
								videoListAdapter.addVideo(size, type, link, name, page, chunked, website);
								updateFoundCount();
							}
						}

						@Override
						public void onStartInspectingUrl() {

							// The HUD is shown through the main looper, since this callback is not
							// assumed to be on the UI thread.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									if (videosFoundHud.getVisibility() == View.GONE) {
										videosFoundHud.setVisibility(View.VISIBLE);
									}
								}
							});
							KeyboardUtil.notifyVideoSearch();
						}

						@Override
						public void onFinishedInspectingUrl(boolean merged) {
							// After each inspection the process-wide default socket factory is
							// reset to the one captured in onCreate.
							HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
							// The HUD is hidden only when the inspection reports merged; otherwise
							// it stays as it was.
							if (merged)
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										videosFoundHud.setVisibility(View.GONE);
									}
								});

						}

					}.start();

				}

				@Override
				public void onPageFinished(WebView webView, String url) {
					super.onPageFinished(webView, url);

					loadingProgress.setVisibility(View.GONE);
				}

				@Override
				public void onPageStarted(WebView view, final String url, Bitmap favicon) {
					// Updates the URL box and currentUrl on the main thread; the window list popup
					// reads currentUrl.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							TextView urlBox = rootView.findViewById(R.id.acc12_urlBox);
							urlBox.setText(url);
							currentUrl = url;
						}
					});

					// When YouTube support is off and the host contains "youtube.com", a
					// non-cancelable error is shown whose OK closes this window, and the
					// superclass gets "google.com" instead of the real URL.
					if (!getMainActivity().isYtEnabled()
							&& Uri.parse(url).getHost() != null
							&& Uri.parse(url).getHost().contains("youtube.com")) {
						AlertDialog.Builder alert = new AlertDialog.Builder(getMainActivity());
						alert.setTitle("Error");
						alert.setMessage(R.string.browser_yt_notallowerd);
						alert.setCancelable(false);
						alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

								// Exceptions thrown while closing the window are ignored.
								try {
									getMainActivity()
											.getBrowserFragment().closeWindow(BrowserFragment.this);
								} catch (Exception e) {
								}
							}
						});

						alert.show();

						super.onPageStarted(view, "google.com", favicon);
					} else {
						loadingProgress.setVisibility(View.VISIBLE);
						super.onPageStarted(view, url, favicon);
					}
				}

				@Nullable
				@Override
				public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
					// String-based request hook; the request overload below also calls it on API
					// levels under 21.
					boolean adUrl = false;

					if (getActivity() != null
							&& getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE)
									.getBoolean(getString(R.string.acc12_adBlockON), true)
							&& (url.contains("ad") || url.contains("banner") || url.contains("pop"))) {
						adUrl = getMainActivity().getBrowserFragment().isAdUrl(url);
					}

					if (adUrl) {
						// An empty response, with null MIME type, encoding and data, stands in for
						// the blocked resource; returning the superclass result lets the WebView
						// load it normally.
						return new WebResourceResponse(null, null, null);
					}

					return super.shouldInterceptRequest(view, url);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
					return super.shouldOverrideUrlLoading(view, request);
				}

				@Override
				@Nullable
				public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
					// On API 21 and up with an attached activity, the check runs here; otherwise
					// it goes to the string overload.
					if (Build.VERSION.SDK_INT >= 21 && getMainActivity() != null) {
						boolean adUrl = false;

						// Settings here are read through the application instance rather than the
						// activity.
						if (MainApp.getInstance().getSharedPreferences("settings",
								Context.MODE_PRIVATE).getBoolean(getString(R.string.acc12_adBlockON), true)
								&& (request.getUrl()
										.toString()
										.contains("ad")
										|| request.getUrl().toString().contains("banner")
										|| request.getUrl().toString().contains("pop"))) {
							adUrl = getMainActivity().getBrowserFragment()
									.isAdUrl(request.getUrl().toString());
						}

						if (adUrl) {
							return new WebResourceResponse(null, null, null);
						}

						// Null tells the WebView to load the request itself.
						return null;
					} else {
						return shouldInterceptRequest(view, request.getUrl().toString());
					}
				}

			});

			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public Bitmap getDefaultVideoPoster() {
					// Returns a 50x50 ARGB_8888 bitmap as the poster for video elements in the
					// page instead of the WebView's default.
					return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// The bar receives the WebView's load progress from 0 to 100.
					loadingProgress.setProgress(newProgress);
				}

				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);

					// Each title the WebView reports adds one history entry, paired with the
					// view's URL at that time.
					VisitedPage page = new VisitedPage();
					page.title = title;
					page.link = view.getUrl();

					new HistoryDatabase(getActivity())
							.addPage(page);
				}
			});

			webView.setOnLongClickListener(this);
			// Loads the starting URL; recreations skip this and only refresh the URL box in the
			// else branch.
			webView.loadUrl(currentUrl);

			pageLoaded = true;
		} else {
			TextView urlBox = view.findViewById(R.id.acc12_urlBox);
			urlBox.setText(currentUrl);
		}

		// Unlike the WebView setup, ads and remote config are reloaded on every view creation.
		loadAds();
		// Each numeric remote config flag counts as on only when its value equals 1.
		incentiveEnabled = ConfigHelper
				.getLong(getMainActivity()
						.getRemoteConfig(), "incEnabled", 0L)
				.longValue() == 1;
		ctLowerEnabled = ConfigHelper.getLong(getMainActivity()
				.getRemoteConfig(), "ctLower", 1L)
				.longValue() == 1;
		crossPromoPackage = ConfigHelper
				.getString(getMainActivity()
						.getRemoteConfig(), "crossPromotion", null);
		// The resolved package decides the cross-promotion path; null leaves showLastStepDialog
		// without that branch.
		crossPromoPackage = AppUtil.resolveCrossPromotion(crossPromoPackage, getMainActivity().getPackageManager());
		forceCross = ConfigHelper.getLong(getMainActivity()
				.getRemoteConfig(), "forceCross", 1L)
				.longValue() == 1;

		forceRateTrigger = ConfigHelper.getLong(getMainActivity()
				.getRemoteConfig(), "forceRT", 0L)
				.longValue() == 1;
		appRedirect = ConfigHelper.getString(getMainActivity()
				.getRemoteConfig(), "appRedirect", null);
		rateIncentive = ConfigHelper.getLong(getMainActivity()
				.getRemoteConfig(), "rateInc", 0L)
				.longValue() == 1;

		promoEnabled = ConfigHelper.getLong(getMainActivity()
				.getRemoteConfig(), "promoEnabled", 0L)
				.longValue() == 1;
		promoKey = ConfigHelper
				.getString(getMainActivity().getRemoteConfig(), "promoKey", "");

		// When ads are enabled, the incentive, forced rating, rating incentive and promo code
		// flows are all turned off, whatever the remote config says.
		if (getMainActivity().isAdsEnabled()) {
			incentiveEnabled = false;
			forceRateTrigger = false;
			rateIncentive = false;
			promoEnabled = false;
		}

	}

	/**
	 * Runs the pending download or queue action before anything is shown. OK then leads to the
	 * redirect dialog if appRedirect is set, or else to the rating dialog if the user has not
	 * rated yet.
	 */
	public final void showFinishedDialog() {
		handleModeAction();

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(getMainActivity().getMessages()
				.optString("process_finished_dialog_title"));
		alert.setMessage(getMainActivity().getMessages()
				.optString("process_finished_dialog_text"));
		alert.setCancelable(false);
		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				if (appRedirect != null)
					showRedirectDialog();
				else {
					SharedPreferences settings = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
					// onRatingChosen sets RATED, so after any rating this dialog is not offered
					// again.
					boolean rated = settings.getBoolean("RATED", false);

					if (!rated) {

						String promoEndText = getString(R.string.rating_dialog_text);
						if (rateIncentive)
							promoEndText += ("\n\n" + getMainActivity().getMessages().optString("rating_dialog_text_incentivation"));

						final RateAppDialog.Builder builder = new RateAppDialog.Builder();
						// With forceRateTrigger the builder gets 5 stars and no negative button;
						// otherwise it gets 3 stars and a negative button.
						if (forceRateTrigger)
							builder.setNumberOfStars(5);
						else {
							builder.setNumberOfStars(3);
							builder.setNegativeButtonText(R.string.rating_dialog_negative_btn);
						}
						builder.setTitle(R.string.rating_dialog);
						builder.setDescription(promoEndText);
						builder.setPositiveButtonText(R.string.rating_dialog_positive_btn);
						builder.setCommentInputEnabled(false);
						builder.setCancelable(false);

						// Five descriptions, one for each star level from 1 to 5.
						List<String> ratingResources = Arrays.asList(
								getString(R.string.rating_dialog_1_star),
								getString(R.string.rating_dialog_2_star),
								getString(R.string.rating_dialog_3_star),
								getString(R.string.rating_dialog_4_star),
								getString(R.string.rating_dialog_5_star));


						builder.setNoteDescriptions(ratingResources);

						RateAppDialog rateDialog = builder.create(getMainActivity());
						// This fragment is set as the dialog's target; it implements
						// RateAppListener, whose callbacks are further down.
						rateDialog.setTargetFragment(BrowserFragment.this, 0);
						rateDialog.show();

					}
				}
			}
		});
		alert.show();
	}

	/**
	 * Whether the ad provider chosen in showLastStepDialog reported itself loaded at that moment.
	 */
	public boolean incentivized = false;
	public boolean incentiveEnabled = false;
	/**
	 * From remote config "ctLower"; when on, the first tap on the list button shows an
	 * interstitial first.
	 */
	public boolean ctLowerEnabled = false;
	public boolean listAdShown = false;
	/**
	 * When on, the cross-promo reminder repeats after launch instead of going on to the finished
	 * dialog.
	 */
	public boolean forceCross = false;
	public boolean forceRateTrigger = false;
	public boolean promoEnabled = false;
	public boolean rateIncentive = false;
	public String promoKey;
	public String appRedirect;
	/**
	 * Set only when showPromoAd shows an AdinCube ad; onAdHidden uses it to tell that ad apart
	 * from the list ad, then clears it.
	 */
	public boolean interstitialShown = false;
	public String crossPromoPackage = null;
	/**
	 * Set by ad click callbacks; a clicked ad skips the incentive re-prompt, and the close
	 * handlers clear it.
	 */
	public boolean adClicked = false;
	/**
	 * Spinner dialog shown while waiting for the next AdinCube ad to become ready.
	 */
	public AlertDialog waitDialog;

	/**
	 * Chooses the last-step dialog. With incentives or a cross-promo package, the configured text
	 * is shown and OK starts the cross-promo or the ad; otherwise a fixed text is shown and OK
	 * shows the ad.
	 */
	public final void showLastStepDialog(final boolean canCancel) {
		final String provider = getAdNetwork();
		incentivized = getMainActivity().isProviderLoaded(provider);
		// Combined with OR, so once a provider has been loaded, incentiveEnabled stays true for
		// this fragment.
		incentiveEnabled = incentiveEnabled || incentivized;


		if (incentiveEnabled || crossPromoPackage != null) {
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setTitle(getMainActivity().getMessages()
					.optString("process_laststep_dialog_title"));
			alert.setMessage(getMainActivity().getMessages()
					.optString("process_laststep_dialog_text"));
			alert.setCancelable(false);
			alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					getMainActivity().getAnalytics()
							.logEvent("INC_DIALOG_ACCEPTED", null);

					// Cross-promotion takes precedence over the ad when both are possible.
					if (crossPromoPackage != null)
						startCrossPromo();
					else {
						showPromoAd();
					}

				}
			});

			// Only the re-prompts after a closed ad pass true; showLastStep passes false, so the
			// first dialog cannot be cancelled.
			if (canCancel) {
				alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					// Cancelling only dismisses; the pending action in mode is not run.
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
			}

			alert.create().show();
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setTitle(getMainActivity().getMessages()
					.optString("process_laststep_dialog_title"));
			alert.setMessage(R.string.process_laststep_dialog_text_safe);
			alert.setCancelable(false);
			alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					showPromoAd();
				}
			});

			alert.create().show();
		}
	}

	/**
	 * Returns the first ready provider: "admob" when that is the source, it is not locked and
	 * interstitialAd is loaded; otherwise "adincube" if ready; otherwise null. interstitialAd is
	 * only read when the source is "admob", the one case where loadAds creates it.
	 */
	public final String getAdNetwork() {
		boolean admobUnavailable = false;
		if ("admob".equals(getMainActivity().getAdSource())) {
			if (!getMainActivity().isAdmobLocked()
					&& interstitialAd.isLoaded())
				return "admob";
			admobUnavailable = true;
		}
		if (admobUnavailable || "adincube".equals(getMainActivity().getAdSource())) {
			boolean loaded = AdinCube.Interstitial
					.isReady(getMainActivity());
			if (loaded)
				return "adincube";
		}

		return null;
	}

	/**
	 * If the package is already installed, goes straight to the finished dialog. Otherwise it
	 * launches the app, and 1.5 s later either asks again, which calls this method again until the
	 * app is installed, or shows the finished dialog.
	 */
	public final void startCrossPromo() {
		if (AppUtil.isAppInstalled(crossPromoPackage, getMainActivity().getPackageManager()))
			showFinishedDialog();
		else {
			AppLauncher.launchApp(getMainActivity(), crossPromoPackage);
			if (getActivity() != null)
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							if (forceCross) {
								AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
								alert.setTitle(getMainActivity().getMessages()
										.optString("process_laststep_dialog_title"));
								alert.setMessage(getMainActivity().getMessages()
										.optString("process_laststep_dialog_text"));
								alert.setCancelable(true);
								alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										startCrossPromo();
									}
								});
								alert.show();
							} else
								showFinishedDialog();
						} catch (Exception e) {
							Log.e("error", e.getLocalizedMessage());
						}
					}
				}, 1500);
		}
	}

	/**
	 * With mode still null, neither action runs.
	 */
	public final void handleModeAction() {
		if (Mode.DOWNLOAD.equals(mode))
			startDownload();
		else if (Mode.QUEUE.equals(mode))
			queueDownload();
	}

	/**
	 * Puts the selected video at the top of the saved download queue, restarts the download
	 * service with that top entry's fields as extras, then removes the video from the found list.
	 */
	public final void startDownload() {
		RecyclerView recyclerView = videosFoundWindow.findViewById(R.id.acc12_videoList);
		VideoListAdapter.VideoItem item = videoListAdapter
				.getVideos().get(selectedIndex);

		DownloadQueue queue = DownloadQueue
				.load(getMainActivity());
		queue.insertToTop(item.size, item.type, item.link,
				item.name, item.page, item.chunked,
				item.website);
		queue.save(getMainActivity());
		DownloadVideo video = queue.getTopVideo();

		// The running service and download thread are stopped first, so the restart works on the
		// new top video.
		Intent intent = MainApp.getInstance().getDownloadService();
		MainApp.getInstance().stopService(intent);
		DownloadManager.stopThread();
		intent.putExtra("link", video.link);
		intent.putExtra("name", video.name);
		intent.putExtra("type", video.type);
		intent.putExtra("size", video.size);
		intent.putExtra("page", video.page);
		intent.putExtra("chunked", video.chunked);
		intent.putExtra("website", video.website);
		MainApp.getInstance().startService(intent);

		// Removed by index after queuing, so selectedIndex must still point at the same item; the
		// list is redrawn through the RecyclerView's adapter.
		videoListAdapter.getVideos().remove(selectedIndex);
		recyclerView.getAdapter().notifyDataSetChanged();
		updateFoundCount();

		Toast.makeText(getMainActivity(),
				"Downloading video in the background. Check the Downloads panel to see progress", Toast.LENGTH_LONG)
				.show();
	}

	public final void queueDownload() {
		videoListAdapter.queueCheckedItems();
		updateFoundCount();
	}

	/**
	 * Both branches set up the AdinCube interstitial; with the admob source, the two AdMob
	 * interstitials are loaded as well.
	 */
	public final void loadAds() {
		if ("admob".equals(getMainActivity().getAdSource())) {
			loadInterstitials();
			initAdinCubeInterstitial();
		} else {
			initAdinCubeInterstitial();
		}
	}

	/**
	 * Interstitial used for the download and queue flow in showPromoAd and getAdNetwork.
	 */
	public InterstitialAd interstitialAd;

	/**
	 * Shows the ad that gates the found-videos list. The list opens from the ad's close handler,
	 * or at once when no AdinCube ad is ready in the fallback branch.
	 */
	public final void showInterstitial() {
		boolean admobUnavailable = false;
		if ("admob".equals(getMainActivity().getAdSource())) {
			if (getMainActivity().isAdmobLocked() || !ctlwrInterstitial.isLoaded())
				admobUnavailable = true;
			else
				ctlwrInterstitial.show();
		}

		if (admobUnavailable || "adincube".equals(getMainActivity().getAdSource())) {
			boolean loaded = AdinCube.Interstitial
					.isReady(getMainActivity());
			if (loaded) {
				AdinCube.Interstitial
						.show(getMainActivity());
			} else {
				showFoundWindow();
			}
		}
	}

	/**
	 * Replaces the global AdinCube listener with one bound to this fragment; showWindow calls this
	 * each time, so events go to the shown window.
	 */
	public final void initAdinCubeInterstitial() {
		AdinCube.Interstitial.setEventListener(new AdinCubeInterstitialEventListener() {

			@Override
			public void onAdShown() {
				AdsHelper
						.logAdEvent(getMainActivity(), "IMPRESSION", "adincube");
			}

			@Override
			public void onError(String msg) {

			}

			@Override
			public void onAdHidden() {
				// interstitialShown means this ad came from showPromoAd, in the download flow;
				// otherwise it was the list-gating ad.
				if (interstitialShown) {
					// A click on the ad sets adClicked, which skips the incentive loop
					// and goes straight to the finished dialog.
					if (incentivized && incentiveEnabled && !adClicked) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									getMainActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// A non-cancelable spinner covers the wait for the
											// next ad.
											waitDialog = new AlertDialog.Builder(
													getActivity())
													.setView(new ProgressBar(
															getMainActivity(),
															null,
															android.R.attr.progressBarStyle))
													.setCancelable(false).create();
											waitDialog.show();
										}
									});

									// wait until the next interstitial is ready, 5 s at most
									for (int waited = 0; waited < 5000 && !AdinCube.Interstitial
											.isReady(getMainActivity()); waited += 100){
										Thread.sleep(100);
									}

									getMainActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											waitDialog.dismiss();
											// After the wait, the last-step dialog comes back with
											// a cancel button, whether or not an ad became ready.
											showLastStepDialog(true);
										}
									});
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
					} else {
						showFinishedDialog();
					}

					// Both flags are cleared after every promo ad closes, so the next ad starts
					// fresh.
					interstitialShown = false;
					adClicked = false;
				} else {
					// List-gating path: waits in the same way, up to 50 polls of 100 ms, then
					// opens the found-videos panel.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								getMainActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										waitDialog = new AlertDialog.Builder(getActivity())
												.setView(new ProgressBar(
														getMainActivity(), null,
														android.R.attr.progressBarStyle))
												.setCancelable(false).create();
										waitDialog.show();
									}
								});

								for (int waited = 0; waited < 5000 && !AdinCube.Interstitial
										.isReady(getMainActivity()); waited += 100)
									Thread.sleep(100);

								getMainActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										waitDialog.dismiss();
										showFoundWindow();
									}
								});
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}

			@Override
			public void onAdCached() {
				// Tells the activity an AdinCube ad is cached.
				getMainActivity().setAdincubeLoaded(true);
			}

			@Override
			public void onAdClicked() {
				// Marks the click so onAdHidden skips the incentive re-prompt.
				adClicked = true;
				AdsHelper
						.logAdEvent(getMainActivity(), "CLICK", "adincube");
				getMainActivity().getAnalytics()
						.logEvent("FLW_INTER_CLICKED", null);
			}
		});
		AdinCube.Interstitial.init(getMainActivity());
	}

	public InterstitialAd ctlwrInterstitial;

	/**
	 * Creates two AdMob interstitials with the same unit id: interstitialAd for the download flow
	 * and ctlwrInterstitial for list gating, each with its own close handling.
	 */
	public final void loadInterstitials() {
		interstitialAd = new InterstitialAd(getActivity());
		interstitialAd.setAdUnitId(getMainActivity().getAdManager().getInterstitialId());
		interstitialAd.loadAd(AdsHelper.buildAdRequest(getMainActivity()));
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				// Same rule as the AdinCube path, without the wait: an unclicked incentivized ad
				// leads back to the cancelable last-step dialog, and anything else leads to the
				// finished dialog.
				if (incentivized && incentiveEnabled && !adClicked)
					showLastStepDialog(true);
				else
					showFinishedDialog();

				adClicked = false;
			}

			@Override
			public void onAdLoaded() {
				getMainActivity().setAdmobLoaded(true);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				adClicked = true;
				// After a click AdMob is locked, so getAdNetwork, showInterstitial and showPromoAd
				// turn to AdinCube.
				getMainActivity().lockAdmob();
				AdsHelper
						.logAdEvent(getMainActivity(), "CLICK", "admob");
				getMainActivity().getAnalytics()
						.logEvent("FLW_INTER_CLICKED", null);
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				AdsHelper
						.logAdEvent(getMainActivity(), "IMPRESSION", "admob");
			}

		});

		// ctl lower
		ctlwrInterstitial = new InterstitialAd(getActivity());
		ctlwrInterstitial.setAdUnitId(getMainActivity().getAdManager().getInterstitialId());
		ctlwrInterstitial.loadAd(AdsHelper.buildAdRequest(getMainActivity()));
		ctlwrInterstitial.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				// A new ad is requested right after closing, so a later gated tap can show one,
				// and then the list opens.
				ctlwrInterstitial.loadAd(AdsHelper
						.buildAdRequest(getMainActivity()));
				showFoundWindow();
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				getMainActivity().lockAdmob();
				AdsHelper
						.logAdEvent(getMainActivity(), "CLICK", "admob");
				getMainActivity().getAnalytics()
						.logEvent("CTLWR_INTER_CLICKED", null);
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				AdsHelper
						.logAdEvent(getMainActivity(), "IMPRESSION", "admob");

			}

		});

	}

	/**
	 * Pending action kind read by handleModeAction.
	 */
	public enum Mode {
		QUEUE,
		DOWNLOAD
	}

	public final void showHelpDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getMainActivity());
		alert.setTitle(R.string.browser_help_title);
		alert.setMessage(R.string.browser_help_text);
		alert.setCancelable(false);
		alert.setPositiveButton(android.R.string.ok, null);
		alert.show();
	}

	/**
	 * Counts the checked rows; with none, an error dialog is shown and mode stays as it was,
	 * otherwise the queue action goes through the last-step flow.
	 */
	public final void showQueue() {
		int checkedCount = 0;
		for (VideoListAdapter.VideoItem item : videoListAdapter
				.getVideos()) {
			if (item.checked)
				checkedCount++;
		}

		if (checkedCount == 0) {
			AlertDialog.Builder alert = new AlertDialog.Builder(getMainActivity());
			alert.setTitle(R.string.error);
			alert.setMessage(R.string.acc12_browser_queued_empty);
			alert.setCancelable(false);
			alert.setPositiveButton(android.R.string.ok, null);
			alert.show();
		} else {
			mode = Mode.QUEUE;
			showLastStep();
		}
	}

	/**
	 * On recreation the existing adapter is pointed at the new RecyclerView, so videos already
	 * found stay listed; the first time, the adapter is created with a callback that refreshes the
	 * count.
	 */
	public final void setupVideosFoundWindow() {
		View previousVideosFoundWindow = videosFoundWindow;
		videosFoundWindow = rootView.findViewById(R.id.acc12_foundVideosWindow);

		if (videoListAdapter != null) {
			videoListAdapter.setRecyclerView(videosFoundWindow.findViewById(R.id.acc12_videoList));
		} else {
			videoListAdapter = new VideoListAdapter(getActivity(),
					videosFoundWindow.findViewById(R.id.acc12_videoList), this) {

				@Override
				public void onVideosChanged() {
					updateFoundCount();
				}
			};
		}



		// The first panel starts hidden; after that, the new panel copies the old one's visibility
		// across the three View states.
		if (previousVideosFoundWindow == null)
			videosFoundWindow.setVisibility(View.GONE);
		else
			switch (previousVideosFoundWindow.getVisibility()) {
			case View.VISIBLE:
				videosFoundWindow.setVisibility(View.VISIBLE);
				break;
			case View.INVISIBLE:
				videosFoundWindow.setVisibility(View.INVISIBLE);
				break;
			case View.GONE:
				videosFoundWindow.setVisibility(View.GONE);
				break;
			}

		// The panel buttons are looked up again on each recreation, because onClick compares views
		// by identity.
		queueButton = videosFoundWindow.findViewById(R.id.acc12_foundVideosQueue);
		deleteButton = videosFoundWindow.findViewById(R.id.acc12_foundVideosDelete);
		foundVideosClose = videosFoundWindow.findViewById(R.id.acc12_foundVideosClose);

		queueButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		foundVideosClose.setOnClickListener(this);

	}

	public final void setupVideosFoundHud() {
		videosFoundHud = rootView.findViewById(R.id.acc12_videosFoundHUD);
		videosFoundHud.setOnClickListener(this);

		new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				videosFoundHud.performClick();
				return true;
			}
		});

		findingProgress = videosFoundHud.findViewById(R.id.acc12_findingVideosInProgress);
		// The in-progress spinner inside the HUD starts hidden.
		findingProgress.setVisibility(View.GONE);

		videosFoundNum = videosFoundHud.findViewById(R.id.acc12_videosFoundNum);
	}

	public final void setupDrawerButtons() {
		// The drawer belongs to the activity layout, not to this fragment's view.
		final DrawerLayout drawer = getActivity().findViewById(R.id.drawer);
		ImageView menuButton = rootView.findViewById(R.id.acc12_menuButton);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawer.openDrawer(Gravity.START);
			}
		});

		rootView.findViewById(R.id.acc12_closeWindow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing goes through the manager instance so the window list stays in step.
				getMainActivity().getBrowserFragment().closeWindow(BrowserFragment.this);
			}
		});
	}

	public TextView windowsButton;

	public final void setupNavigationBar() {

		// Back and forward only move when the WebView reports history in that direction.
		TextView prevButton = rootView.findViewById(R.id.acc12_prevButton);
		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebView webView = getWebView();
				if (webView.canGoBack())
					webView.goBack();
			}
		});

		TextView nextButton = rootView.findViewById(R.id.acc12_nextButton);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebView webView = getWebView();
				if (webView.canGoForward())
					webView.goForward();
			}
		});

		View bookmarkButton = rootView.findViewById(R.id.acc12_bookmarkButton);
		bookmarkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bookmark takes the page's current favicon, title and URL when the button is
				// pressed.
				Bookmark bookmark = new Bookmark();
				bookmark.icon = webView.getFavicon();
				bookmark.title = webView.getTitle();
				bookmark.url = webView.getUrl();

				new AddBookmarkDialog(getActivity(), bookmark)
						.show();
			}
		});

		View reloadButton = rootView.findViewById(R.id.acc12_reloadButton);
		reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});

		windowsButton = rootView.findViewById(R.id.acc12_numWindows);
		windowsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the manager's window list in a popup. The ListView is cached, so it is
				// first detached from any earlier popup's parent.
				final PopupWindow window = new PopupWindow(getActivity());
				View windows = getMainActivity().getBrowserFragment().getWindowsView();
				if (windows.getParent() != null)
					((ViewGroup) windows.getParent()).removeView(windows);
				window.setContentView(getMainActivity().getBrowserFragment().getWindowsView());
				window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
				window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				window.setFocusable(true);
				window.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
				// Anchored bottom-end and lifted by the navigation bar's height, so the popup sits
				// above the bar.
				window.showAtLocation(windowsButton, Gravity.END | Gravity.BOTTOM, 0,
						rootView.findViewById(R.id.acc12_navigationBar)
						.getHeight());

			}
		});

		TextView plusButton = rootView.findViewById(R.id.acc12_plusWindow);
		plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Asks for an address or search text; both the keyboard action and OK hand the
				// field to SearchHandler.
				AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
				dialog.setMessage(getResources().getString(R.string.acc12_enter_web));
				final EditText input = new EditText(getActivity());
				input.setSingleLine(true);
				input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				input.setHint("type here");
				input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						KeyboardUtil.hideKeyboard(getActivity(), input.getWindowToken());
						// The keyboard action also closes the dialog, while OK relies on the
						// dialog closing itself; returning false leaves the default editor
						// handling in place.
						dialog.cancel();
						new SearchHandler(input,
								getMainActivity()).search();
						return false;
					}
				});
				dialog.setView(input);
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						KeyboardUtil.hideKeyboard(getActivity(), input.getWindowToken());
						new SearchHandler(input, getMainActivity())
								.search();
					}
				});
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						KeyboardUtil.hideKeyboard(getActivity(), input.getWindowToken());
					}
				});
				dialog.show();
			}
		});
	}

	public final void showFoundWindow() {
		videosFoundWindow.setVisibility(View.VISIBLE);
	}

	/**
	 * "Windows[" is 8 characters, so the color and bold spans run from 8 to 8 plus the digit
	 * count; for 12 the text is "Windows[12]" and the spans cover positions 8 to 10.
	 */
	public void updateNumWindows(int count) {
		String text = "Windows[" + count + "]";
		final SpannableStringBuilder sb = new SpannableStringBuilder(text);

		final ForegroundColorSpan fcs = new ForegroundColorSpan(MainApp.getInstance()
				.getApplicationContext()
				.getResources().getColor(R.color.darkColor));
		final StyleSpan bss = new StyleSpan(Typeface.BOLD);
		sb.setSpan(fcs, 8, String.valueOf(count).length() + 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		sb.setSpan(bss, 8, String.valueOf(count).length() + 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		// The text is set on the main thread, since updateNumWindows is called for every window
		// from showWindow.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				windowsButton.setText(sb);
			}
		});
	}

	/**
	 * Shown only when ads are off and a redirect package is configured; OK launches that app.
	 */
	public final void showRedirectDialog() {
		if (!getMainActivity().isAdsEnabled() && appRedirect != null) {
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setTitle(getMainActivity().getMessages()
					.optString("redirect_app_title"));
			alert.setMessage(getMainActivity().getMessages()
					.optString("redirect_app_txt"));
			alert.setCancelable(false);
			alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					AppLauncher.launchApp(getMainActivity(), appRedirect);
				}
			});

			alert.create().show();
		}
	}

	/**
	 * Shows the AdMob ad when possible; otherwise it falls back to AdinCube, marking
	 * interstitialShown so onAdHidden takes the download path, or goes straight to the finished
	 * dialog when nothing is ready.
	 */
	public final void showPromoAd() {
		boolean admobUnavailable = false;
		if ("admob".equals(getMainActivity().getAdSource())) {
			if (getMainActivity().isAdmobLocked() || !interstitialAd.isLoaded())
				admobUnavailable = true;
			else
				interstitialAd.show();
		}

		if (admobUnavailable || "adincube".equals(getMainActivity().getAdSource())) {
			if (AdinCube.Interstitial.isReady(getMainActivity())) {
				interstitialShown = true;
				AdinCube.Interstitial.show(getMainActivity());
			} else {
				showFinishedDialog();
			}
		}
	}

	@Override
	public void onRatingChosen(int rating, String data) {
		getMainActivity().getAnalytics().logEvent("RATING_ANSWER_" + rating, null);

		// Any rating marks RATED, so showFinishedDialog stops offering the rating dialog.
		SharedPreferences settings = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("RATED", true);
		editor.apply();

		// Ratings below the remote "minRating", passed as 4 by default, get a thank-you dialog.
		// Higher ratings go to the store, or with promo enabled go first through the promo dialog.
		if (rating < ConfigHelper
				.getLong(getMainActivity().getRemoteConfig(),
						"minRating", 4L)) {
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setTitle(R.string.rating_dialog_rated);
			alert.setMessage(R.string.rating_dialog_rated_text);
			alert.setCancelable(false);
			alert.setPositiveButton(android.R.string.ok, null);
			alert.show();
		} else if (!promoEnabled)
			AppLauncher.rateApp(getActivity());
		else {
			final String promoCode = AppUtil.getPromoCode(promoKey);
			String message = getMainActivity().getMessages()
					.optString("rating_dialog_promo_text");
			// A non-empty promo code selects the message variant that mentions the keyword.
			if (!"".equals(promoCode))
				message = getMainActivity().getMessages()
						.optString("rating_dialog_promo_text_keyword");
			SpannableString styledMessage = new SpannableString(message);
			try {
				// Bolds from the last "(" through the last ")", for example "(CODE)". If a
				// parenthesis is missing, lastIndexOf gives -1, setSpan throws, and the message
				// stays plain.
				styledMessage.setSpan(new StyleSpan(Typeface.BOLD),
						message.lastIndexOf("("), message.lastIndexOf(")") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
			}
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setTitle(R.string.rating_dialog_promo_title);
			alert.setMessage(styledMessage);
			alert.setCancelable(false);
			if (!"".equals(promoCode))
				alert.setPositiveButton(R.string.btn_copy_continue, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(
								Context.CLIPBOARD_SERVICE);
						// The code is copied as plain text before the store opens.
						ClipData clip = ClipData.newPlainText("code", promoCode);
						clipboard.setPrimaryClip(clip);
						Toast.makeText(getActivity(), R.string.saved_clipboard_toast, Toast.LENGTH_LONG).show();
						AppLauncher.rateApp(getActivity());
					}
				});
			else
				alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						AppLauncher.rateApp(getActivity());
					}
				});
			alert.show();
		}

	}

	@Override
	public void onNeutralButtonClicked() {
		getMainActivity().getAnalytics().logEvent("RATING_ANSWER_NEUTRAL", null);
	}

	@Override
	public void onNegativeButtonClicked() {
		getMainActivity().getAnalytics().logEvent("RATING_ANSWER_NEGATIVE", null);
	}

	/**
	 * Pads text on the left with zeros up to length: ("720", 5) gives "00720". Text already that
	 * long or longer is returned unchanged.
	 */
	public final String padLeft(String text, int length) {
		if (text.length() >= length)
			return text;
		StringBuilder sb = new StringBuilder();
		while (sb.length() < length - text.length()) {
			sb.append('0');
		}
		sb.append(text);

		return sb.toString();
	}

	// The window manager part, used on the headless "BM" instance that MainActivity creates. Each
	// window is a BrowserFragment with a "url" argument, shown in R.id.main over the home screen.
	public List<BrowserFragment> windows = new ArrayList<>();
	/**
	 * The window last passed to showWindow; showCurrentWindow restores it, and it is null once
	 * every window is closed.
	 */
	public BrowserFragment currentWindow;
	public ListView windowsView;
	/**
	 * Hosts from the raw list, loaded on the first isAdUrl call.
	 */
	public Set<String> adHosts;

	/**
	 * commitNow attaches the new fragment at once, so showWindow can show or hide it in the same
	 * call.
	 */
	public void newWindow(String url) {
		Bundle args = new Bundle();
		args.putString("url", url);
		BrowserFragment window = new BrowserFragment();
		window.setArguments(args);
		windows.add(window);
		getParentFragmentManager().beginTransaction().add(R.id.main, window).commitNow();
		showWindow(window);
	}

	/**
	 * The post runs newWindow on a later loop pass instead of during the current call.
	 */
	public void setUrl(final String url) {
		// MainActivity hands the link over while this manager is still being added
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				newWindow(url);
			}
		});
	}

	/**
	 * Shows only the given window and hides the rest in one transaction, makes it the activity's
	 * navigator for Back, and refreshes the window count shown in every window.
	 */
	public void showWindow(BrowserFragment window) {
		currentWindow = window;
		FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
		for (BrowserFragment w : windows) {
			if (w == window)
				transaction.show(w);
			else
				transaction.hide(w);
		}
		transaction.commitNow();
		getMainActivity().setNavigator(window);
		// The mediation listener is app-wide: the shown window takes the ad events
		window.initAdinCubeInterstitial();
		for (BrowserFragment w : windows)
			w.updateNumWindows(windows.size());
	}

	/**
	 * After removal the last window in the list is shown; with none left, the home screen is
	 * shown.
	 */
	public void closeWindow(BrowserFragment window) {
		windows.remove(window);
		getParentFragmentManager().beginTransaction().remove(window).commitNow();
		if (windows.isEmpty()) {
			currentWindow = null;
			getMainActivity().showHome();
		} else
			showWindow(windows.get(windows.size() - 1));
	}

	/**
	 * The adapter is rebuilt on every call, so position i in the list is windows.get(i) as used by
	 * the click handler.
	 */
	public View getWindowsView() {
		if (windowsView == null) {
			windowsView = new ListView(getActivity());
			windowsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					showWindow(windows.get(position));
				}
			});
		}
		List<String> urls = new ArrayList<>();
		for (BrowserFragment w : windows)
			urls.add(w.currentUrl);
		windowsView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, urls));
		return windowsView;
	}

	/**
	 * True when the host or one of its parent domains is on the shipped ad-host list
	 */
	public synchronized boolean isAdUrl(String url) {
		// Whitespace-separated tokens from the raw file fill the set. The method is synchronized
		// because request interception may call it from several threads at once.
		if (adHosts == null) {
			adHosts = new HashSet<>();
			Scanner scanner = new Scanner(MainApp.getInstance().getResources().openRawResource(R.raw.adblock_hosts));
			while (scanner.hasNext())
				adHosts.add(scanner.next());
			scanner.close();
		}
		String host = Uri.parse(url).getHost();
		// Checks each parent domain in turn: "a.ads.example.com" tests itself, then
		// "ads.example.com", then "example.com", and stops at "com" since it has no dot, so a bare
		// top-level domain is never looked up.
		while (host != null && host.contains(".")) {
			if (adHosts.contains(host))
				return true;
			host = host.substring(host.indexOf('.') + 1);
		}
		return false;
	}

	/**
	 * Hides the browser windows, for the home screen and the drawer's panels, so Back no longer
	 * reaches the hidden window
	 */
	public void hideWindows() {
		FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
		for (BrowserFragment w : windows)
			transaction.hide(w);
		transaction.commitNow();
		// With no navigator set, Back is no longer routed to any window.
		getMainActivity().setNavigator(null);
	}

	/**
	 * Shows the current window again
	 */
	public void showCurrentWindow() {
		if (currentWindow != null)
			showWindow(currentWindow);
	}
}
