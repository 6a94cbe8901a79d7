/*
 * Wraps the IronSource mediation SDK for one activity. init stores the activity and starts a
 * background task that fetches the advertiser id. The task then initializes the SDK on the main
 * thread with that id, or a fixed fallback, and requests the first interstitial. The banner is
 * created on the first showBanner call and placed by absolute coordinates inside the content
 * view's first child; hideBanner detaches it, and hasView tracks whether it is attached. Callbacks
 * report requests, responses and shows to EventLog, forward interstitial-close and reward events
 * to JSBridge, and request new interstitials after a close, a show failure, a click or a limited
 * number of load failures. init must run before showBanner, hideBanner or showVideo, because they
 * dereference mainActivity.
 */
package demo;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Implements RewardedVideoListener so that initIronSource can register this instance directly as
 * the SDK's rewarded-video listener.
 */
public class IronSourceUtil implements RewardedVideoListener {
    private final String TAG = "IronSourceUtils";
    private Activity mainActivity;
    private IronSourceBannerLayout bannerView;
    /**
     * Set true by showBannerTemp right after its first initBanner call, whatever the load result,
     * so a second banner is never created. The load callback also sets it.
     */
    private boolean isLoadedBanner;
    public boolean isShowBanner;
    private ViewGroup gameView;
    /**
     * True while showBannerTemp has attached bannerView at its final position; it keeps repeated
     * showBanner calls from re-adding the view, and hideBannerTemp clears it.
     */
    private boolean hasView;
    public static final String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    private final String FALLBACK_USER_ID = "userId";

    /**
     * Pixel y offset of the banner, computed once while it is 0 and then reused, so later showings
     * keep the first position.
     */
    private int bannerY = 0;
    static boolean isFirstLoadnterstitial = true;
    /**
     * The shown code never assigns these beyond the empty default; they are read when show and
     * show-end events are logged.
     */
    public static String curInterstitialPos = "";
    public static String curRewardVideoPos = "";
    /**
     * Static count of interstitial load failures since the last ready callback, which resets it to
     * 0.
     */
    static int loadFailTimes = 0;

    // 初始化IronSource SDK
    private void initIronSource(final Activity activity, final String appKey, String userId) {
        try {
            // Both listeners are registered before IronSource.init, so they are in place for the
            // load requested right after init.
            IronSource.setRewardedVideoListener(this);
            IronSource.setInterstitialListener(new InterstitialListener() {

                @Override
                public void onInterstitialAdReady() {
                    // 当插屏广告加载完毕时回调（该方法在插屏广告加载完成之后收到服务器返回的响应后才会被回调）。
                    Log.e(TAG, " Invoked when Interstitial Ad is ready to be shown after load function was called.");
                    try {
                        // The success path passes 2000 to adResp, while the failure path passes
                        // the SDK's error code instead.
                        EventLog.adResp("插屏", 2000);
                        loadFailTimes = 0;
                    } catch (Exception ex) {
                        CrashReport.postCatchedException(ex);
                    }
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError error) {
                    // 当插屏广告加载失败时回调。
                    Log.e(TAG, "invoked when there is no Interstitial Ad available after calling load function." + error);
                    try {
                        EventLog.adResp("插屏", error.getErrorCode());

                        // Trace: at count 0 it reloads and the count becomes 1; at 1 it reloads
                        // and becomes 2; at 2 it does not reload and becomes 3. That gives at most
                        // two automatic retries until onInterstitialAdReady resets the count.
                        if (loadFailTimes < 2) {
                            loadInterstitial();
                            Log.e(TAG, "onInterstitialAdLoadFailed:" + loadFailTimes);
                        }
                        loadFailTimes++;
                    } catch (Exception ex) {
                        CrashReport.postCatchedException(ex);
                    }
                }

                @Override
                public void onInterstitialAdOpened() {
                    // 当插屏广告被打开时候回调（该方法在插屏打开的时候被回调）。
                    Log.e(TAG, "             Invoked when the Interstitial Ad Unit is opened");

                    EventLog.adShow("插屏", curInterstitialPos);
                }

                @Override
                public void onInterstitialAdClosed() {
                    // 当插屏广告被关闭时调用该方法（该方法在插屏关闭之后被回调）。
                    Log.e(TAG, "Invoked when the ad is closed and the user is about to return to the application.");
                    try {
                        // The JS side is notified first, then the show end is logged, then the
                        // next interstitial is requested so one can be ready for the next show.
                        JSBridge.nativeCallJs_CloseInterstitialAd();

                        EventLog.adShowEnd("插屏", curInterstitialPos);
                        loadInterstitial();
                    } catch (Exception ex) {
                        CrashReport.postCatchedException(ex);
                    }
                }

                @Override
                public void onInterstitialAdShowSucceeded() {
                    // 当插屏展示成功时调用该方法（该方法在插屏展示的时候被回调）。
                    Log.e(TAG, "Invoked when the ad was opened and shown successfully.");
                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError error) {
                    // 当插屏展示失败时调用该方法。
                    Log.e(TAG, "Invoked when Interstitial ad failed to show." + error);
                    try {
                        // A failed show requests a fresh interstitial so that a later show has a
                        // new load to use.
                        loadInterstitial();
                    } catch (Exception ex) {
                        CrashReport.postCatchedException(ex);
                    }
                }

                @Override
                public void onInterstitialAdClicked() {
                    // 当插屏广告被点击时调用该方法。
                    Log.e(TAG, "Invoked when the end user clicked on the interstitial ad.");
                    try {
                        // A click also requests the next interstitial.
                        loadInterstitial();
                    } catch (Exception ex) {
                        CrashReport.postCatchedException(ex);
                    }
                }
            });
            // This is configured before init so that it is in effect when the SDK session starts.
            SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
            IronSource.setUserId(userId);
            Log.e(TAG, "userId:" + userId);
            // Initializes banner, rewarded-video and interstitial units using
            // JSBridge.mMainActivity, while the network-state call below uses the stored
            // mainActivity.
            IronSource.init(JSBridge.mMainActivity, appKey, IronSource.AD_UNIT.BANNER, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);
            IronSource.shouldTrackNetworkState(mainActivity, true);
            // This is the first interstitial request; later ones come only from the listener
            // callbacks above or from outside callers.
            loadInterstitial();
        } catch (Exception ex) {
            // Setup errors are reported rather than rethrown, so the app keeps running without
            // ads.
            CrashReport.postCatchedException(ex);
        }
    }

    /**
     * Every interstitial request goes through here, so each one is also logged as a request.
     */
    public void loadInterstitial() {
        IronSource.loadInterstitial();
        EventLog.adReq("插屏");
    }


    public void startIronSourceInitTask(Activity mainActivity) {

        Log.e(TAG, "startIronSourceInitTask");

        this.mainActivity = mainActivity;

        // getAdvertiserId runs in doInBackground, off the UI thread, and onPostExecute runs on the
        // main thread, so initIronSource is invoked there.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                Log.e(TAG, "doInBackground" + voids);

                return IronSource.getAdvertiserId(IronSourceUtil.this.mainActivity);
            }

            @Override
            protected void onPostExecute(String advertisingId) {
                Log.e(TAG, "onPostExecute:" + advertisingId);

                // A null or empty id falls back to FALLBACK_USER_ID, so setUserId always receives
                // a non-empty string.
                if (TextUtils.isEmpty(advertisingId)) {
                    advertisingId = FALLBACK_USER_ID;
                }
                initIronSource(IronSourceUtil.this.mainActivity, APP_KEY, advertisingId);
            }
        }.execute();
    }


    // 显示/隐藏banner广告
    public void showBanner() {
        try {
            // View changes must happen on the UI thread, so the work is posted there. Failures
            // here are only printed, not reported.
            mainActivity.runOnUiThread(() -> showBannerTemp());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showBannerTemp() {

        // On the first call the new banner has not been laid out, so its height is 0. The block
        // below attaches it at the bottom edge, the size check skips positioning, and hasView
        // stays false until a later call finds a measured size.
        if (!isLoadedBanner) {
            initBanner();
            isLoadedBanner = true;
        }
        if (gameView == null || bannerView == null) {
            return;
        }
        Log.e(TAG, "bannerY:" + bannerY);
        // Example: with gameView 1920 px tall and the banner 150 px, the y offset is 1920 - 150 =
        // 1770.
        AbsoluteLayout.LayoutParams adLayoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, gameView.getHeight() - bannerView.getHeight());
        // The view is removed before it is added because ViewGroup.addView throws if the child
        // already has a parent. This lets the unmeasured banner be re-attached on every call until
        // it gets a height.
        if (bannerView.getHeight() < 1) {
            gameView.removeView(bannerView);
            gameView.addView(bannerView, adLayoutParams);
        }
        if (bannerView.getWidth() > 0 && bannerView.getHeight() > 0) {
            if (!hasView) {
                // With the numbers above, bannerY becomes 1770 once and keeps that value on later
                // calls, even if gameView's height changes.
                if (bannerY == 0) {
                    bannerY = gameView.getHeight() - bannerView.getHeight();
                }
                adLayoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, bannerY);
                gameView.removeView(bannerView);
                gameView.addView(bannerView, adLayoutParams);
                hasView = true;
                Log.e(TAG, "showBanner");

            }
        }
    }

    public void hideBanner() {
        try {
            mainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    hideBannerTemp();
                }
            });
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }

    private void hideBannerTemp() {
        // This returns early when initBanner has not run or did not create the views.
        if (gameView == null || bannerView == null) {
            return;
        }
        if (hasView) {
            gameView.removeView(bannerView);
            hasView = false;
            Log.e(TAG, "hideBanner");
        }
    }


    public void initBanner() {
        try {

            // The banner is attached to the first child of the activity's content frame rather
            // than to the frame itself.
            gameView = (ViewGroup) ((ViewGroup) mainActivity.findViewById(android.R.id.content)).getChildAt(0);
            
            DisplayMetrics displayMetrics = JSBridge.mMainActivity.getResources().getDisplayMetrics();
            // This is the width in density-independent pixels, for example 1080 px / 3.0 = 360; it
            // is only logged.
            int phoneWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
            int screenWidth = displayMetrics.widthPixels;

            Log.e(TAG, "screen:  " + gameView.getWidth() + "  " + screenWidth + "  " + phoneWidth);

            bannerView = IronSource.createBanner(mainActivity, ISBannerSize.BANNER);

            Log.e(TAG, "initBanner," + bannerView.getPlacementName() + "  " + bannerView.getSize().getWidth() + " " + bannerView.getSize().getHeight());

            bannerView.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    // 当联盟sdk的banner广告加载完毕时回调。
                    Log.e(TAG, "Called after a banner ad has been successfully loaded");
                    // This repeats the flag that showBannerTemp already set, so it only matters if
                    // initBanner is called from elsewhere.
                    isLoadedBanner = true;

                    EventLog.adResp("banner", 2000);
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {
                    //当联盟sdk的banner广告加载失败时回调。
                    Log.e(TAG, "Called after a banner has attempted to load an ad but failed:" + error);

                    EventLog.adResp("banner", error.getErrorCode());

                    // On a load failure the banner is detached, and since isLoadedBanner stays
                    // true, no new banner is created.
                    mainActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            hideBanner();
                        }
                    });
                }

                @Override
                public void onBannerAdClicked() {
                    //当用户点击banner后回调该方法。
                    Log.e(TAG, "Called after a banner has been clicked.");
                }

                @Override
                public void onBannerAdScreenPresented() {
                    //当展示banner细节时回调该方法，如点击banner之后打开的内嵌式浏览器
                    Log.e(TAG, "Called when a banner is about to present a full screen content.");

                }

                @Override
                public void onBannerAdScreenDismissed() {
                    //当关闭banner的细节是回调该方法，比如关闭点击banner之后打开的内嵌式浏览器的关闭按钮。
                    Log.e(TAG, "Called after a full screen content has been dismissed");
                }

                @Override
                public void onBannerAdLeftApplication() {
                    //当用户离开当前应用时候回调该方法。
                    Log.e(TAG, "Called when a user would be taken out of the application context.");
                }
            });

            // The load is asynchronous; the listener above receives the result.
            IronSource.loadBanner(bannerView);
            EventLog.adReq("banner");
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.e(TAG, "onRewardedVideoAdOpened");
        // The rewarded open and close events are logged under curRewardVideoPos, which mirrors the
        // interstitial logging.
        EventLog.adShow("激励视频", curRewardVideoPos);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        //视频关闭
        Log.e(TAG, "onRewardedVideoAdClosed");

        EventLog.adShowEnd("激励视频", curRewardVideoPos);
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        Log.e(TAG, "onRewardedVideoAvailabilityChanged " + available);
    }

    @Override
    public void onRewardedVideoAdStarted() {
        //视频开始播放
        Log.e(TAG, "onRewardedVideoAdStarted");
    }

    @Override
    public void onRewardedVideoAdEnded() {
        //视频播放完毕
        Log.e(TAG, "onRewardedVideoAdEnded");
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        Log.e(TAG, "onRewardedVideoAdRewarded " + placement);
        try {
            // The JS side learns of completion only from the reward callback, not from the close
            // callback.
            JSBridge.nativeCallJs_VideoComplete();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        //视频播放失败
        Log.e(TAG, "onRewardedVideoAdShowFailed " + error);
        // A show failure is logged as a response carrying the SDK error code; no retry is
        // requested.
        EventLog.adResp("激励视频", error.getErrorCode());
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        //点击视频
    }

    /**
     * Static forwards for the activity's onResume and onPause, so the SDK follows the activity
     * lifecycle without needing an instance.
     */
    public static void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    public static void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    public IronSourceUtil() {
    }

    /**
     * This is the entry point; it stores the activity before the async task starts, since the task
     * reads it back through IronSourceUtil.this.
     */
    public void init(Activity mainActivity) {
        this.mainActivity = mainActivity;
        startIronSourceInitTask(mainActivity);
    }

    public void showVideo() {
        mainActivity.runOnUiThread(() -> {
            Log.e("video", "isRewardedVideoAvailable:" + IronSource.isRewardedVideoAvailable());
            // Availability is checked at call time; when no video is ready the user gets a
            // centered toast instead of a show call.
            if (IronSource.isRewardedVideoAvailable()) {
                IronSource.showRewardedVideo();
            } else {
                mainActivity.runOnUiThread(() -> {
                    Toast toast = Toast.makeText(mainActivity, "No video, please try again later", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                });
            }
        });
    }

    public void showInterstitial() {
        // This shows without checking availability first; the outcome arrives through
        // onInterstitialAdShowSucceeded or onInterstitialAdShowFailed.
        IronSource.showInterstitial();
    }
}
