/*
 * Connects a script runtime to the Android host through static methods. Calls that come in from
 * scripts either post splash-screen changes to the main thread or drive the ad SDK, analytics,
 * billing and the clipboard. The nativeCallJs_ methods send results back by building a script call
 * string and handing it to ConchJNI.RunJS. Calls are linked by shared static state: the activity
 * reference, the main-thread handler, the banner and float-ad flags, and the load and payment
 * flags. Payment results that arrive before NotifyNativeEnterGame sets isLoadOk wait in a polling
 * timer.
 */
package demo;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tallanex.minicloudsdk.MiniGameSdk;
import com.safedk.android.utils.Logger;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import eldetia.game.browser.ConchJNI;

import org.json.JSONArray;
import org.json.JSONException;

public class JSBridge {
    public static final String TAG = "MyNative";
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread whatever
     * thread the script call came in on.
     */
    static public Handler m_Handler = new Handler(Looper.getMainLooper());
    /**
     * Starts as null and must hold a live activity before any method that reads it is called, or
     * that call throws.
     */
    public static Activity mMainActivity = null;
    /**
     * Counts successful banner hides for the life of the process and is never reset, so only the
     * first one opens the terms view.
     */
    private static int HideBannerCount = 0;
    /**
     * Read and written only inside runOnUiThread lambdas, so show and hide see each other's
     * updates in order.
     */
    private static boolean floatAdShown = false;
    /**
     * Set at class load and again on each onHide; onShow measures elapsed time from it.
     */
    private static long durationTs = System.currentTimeMillis();
    public static final String baseUrl = "";
    /**
     * Once set by jsCallNative_buyItem it is never cleared here, so every later payment result is
     * delivered to the script at once.
     */
    public static boolean isFromPay = false;
    /**
     * Static and never reset, so at most one deferred payment delivery happens per process.
     */
    public static boolean isBuDanOK = false;
    public static boolean isLoadOk = false;

    /**
     * The splash methods post to the main looper instead of calling the dialog directly, because
     * views must be touched on the UI thread; MainActivity.mSplashDialog must exist by the time
     * the runnable runs.
     */
    public static void hideSplash() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }

    public static void setFontColor(final String color) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a colour name;
                // any other string throws inside the posted runnable, not back to the caller.
                MainActivity.mSplashDialog.setFontColor(Color.parseColor(color));
            }
        });
    }

    public static void setTips(final JSONArray tips) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any JSONException aborts the whole copy, so the dialog keeps its previous
                    // tips rather than receiving a partial list.
                    String[] strings = new String[tips.length()];
                    for (int i = 0; i < tips.length(); i++) {
                        strings[i] = tips.getString(i);
                    }
                    MainActivity.mSplashDialog.setTips(strings);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void bgColor(final String color) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));
            }
        });
    }

    public static void loading(final double percent) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The cast truncates toward zero, e.g. 99.9 becomes 99.
                MainActivity.mSplashDialog.setPercent((int) percent);
            }
        });
    }

    public static void showTextInfo(final boolean show) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.showTextInfo(show);
            }
        });
    }
    public static void vibrate(double millis) {
        VibratorHelp.Vibrate(mMainActivity, millis);
    }

    public static void jsCallNative_logEvent(String eventId, String info) {
        // Only eventId is forwarded; info is dropped.
        jsCallNative_stats(eventId);
    }

    public static void nativeCallJs_isReady(boolean status) {
        // The boolean is wrapped in quotes, so the script receives the string 'true' or 'false',
        // not a boolean.
        ConchJNI.RunJS("nativeCallJs_isReady('" + status + "')");
    }

    public static void nativeCallJs_chopOnly_nowVideoStatus(boolean status) {
        ConchJNI.RunJS("nativeCallJs_chopOnly_nowVideoStatus('" + status + "')");
    }

    public static void setOpenId(String openId) {
        ConchJNI.RunJS("setOpenId('" + openId + "')");
    }

    public static void jsLoadOk() {
        // Reports the auto-login result first, then starts pushing the stored openId to the script
        // once it appears.
        boolean fbLogin = MainActivity.fbLoginAuto();
        fbLoged(fbLogin);
        // doOnNext runs before takeWhile on each two-second tick. The tick on which openId first
        // turns non-empty pushes it, and takeWhile then ends the stream. Example: if it is empty
        // at 2 s and 4 s and stored at 5 s, it is pushed at 6 s and polling stops.
        Observable.interval(2, TimeUnit.SECONDS)
                .doOnNext((tick -> {
                    String openId = StorageUtils.get("openId");
                    if (!openId.equals("")) {
                        setOpenId(openId);
                    }
                })).takeWhile(tick -> {
            String openId = StorageUtils.get("openId");
            return openId.equals("");
        }).subscribe();

        // Runs once after five seconds and only logs the device language and country.
        Observable
                .timer(5, TimeUnit.SECONDS)
                .doOnNext((tick) -> {
                    String lang = mMainActivity.getResources().getConfiguration().locale.getLanguage();
                    String country = mMainActivity.getResources().getConfiguration().locale.getCountry();
                    Log.e(TAG, "语言:" + lang + " 国家:" + country);
                }).subscribe();
    }

    public static void jsCallNative_fbLogin() {
        MainActivity.instance.fbLogin();
    }

    public static void nativeCallJs_FBLoginCallBack(String openid) {
        ConchJNI.RunJS("nativeCallJs_FBLoginCallBack('" + openid + "')");
    }

    public static void fbLoged(boolean isLoged) {
        // Unlike nativeCallJs_isReady, the value is left unquoted, so the script receives a
        // boolean literal.
        String func = "fbLoged(" + isLoged + ")";
        Log.e(TAG, func);

        ConchJNI.RunJS(func);
    }

    public static String jsCallNative_getLanguage() {
        return getLang();
    }

    public static String getAppVersionName() {
        String versionName;
        // Any failure, including a null activity, is caught here and yields null instead of a
        // version string.
        try {
            PackageManager pm = mMainActivity.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(mMainActivity.getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
            versionName = null;
        }
        return versionName;
    }

    public static void watchVideo(String adType) {
        Log.e(TAG, "watchVideo:" + adType);
        // adType is only logged. When the SDK reports no rewarded video ready, the script gets
        // nativeCallJs_isReady('false') instead.
        mMainActivity.runOnUiThread(() -> {
            if (MiniGameSdk.canRewardedVideoAdBeShow()) {
                MiniGameSdk.showRewardedVideo();
            } else {
                nativeCallJs_isReady(false);
            }
        });
    }

    public static void nativeCallJs_VideoComplete() {
        ConchJNI.RunJS("nativeCallJs_VideoComplete()");
    }

    public static void nativeCallJs_VideoClose() {
        ConchJNI.RunJS("nativeCallJs_VideoClose()");
    }

    public static void jsCallNative_HideBanner() {
        Log.e(TAG, "jsCallNative_HideBanner");
        mMainActivity.runOnUiThread(() -> {
            try {
                MiniGameSdk.hideBanner();
                // Incremented only after hideBanner returns without throwing. The terms view
                // opened on the first hide is closed again by NotifyNativeEnterGame.
                HideBannerCount++;

                if (HideBannerCount == 1) {
                    MiniGameSdk.showConfirmTermsView(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static void jsCallNative_ShowBanner() {
        Log.e(TAG, "jsCallNative_ShowBanner");

        mMainActivity.runOnUiThread(() -> {
            try {
                // The availability check is only logged; showBanner is called either way.
                Log.e(TAG, "jsCallNative_HideBanner: " + MiniGameSdk.canBannerAdBeShow());
                MiniGameSdk.showBanner();

            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    public static void nativeCallJs_onInterstitialAdLoadFail() {
    }

    public static void nativeCallJs_onInterstitialAdLoaded() {
    }

    public static void nativeCallJs_CloseInterstitialAd() {
        ConchJNI.RunJS("nativeCallJs_CloseInterstitialAd()");
    }

    public static void jsCallNative_ShowInterstitialAd(String adType) {
        // Called on the caller's thread, not posted to the UI thread like the banner calls.
        MiniGameSdk.showInterstitial(adType);

        Log.e(TAG, "jsCallNative_ShowInterstitialAd");
    }

    private static float getWidth() {
        DisplayMetrics dm = mMainActivity.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static void jsCallNative_ShowFlotIconAd(double x, double y, String adType) {
        mMainActivity.runOnUiThread(() -> {
            try {
                if (floatAdShown == false) {
                    // x and adType are ignored, and the result of canFloatAdBeShow is discarded.
                    // On a 1080-pixel-wide screen with y = 400, the last two arguments are 830 and
                    // 300.
                    float right = getWidth() - 250;
                    MiniGameSdk.canFloatAdBeShow();
                    MiniGameSdk.showFloatAd(0, 0, right, (float) y - 100);
                    MiniGameSdk.showCrossPromotionAd();

                    floatAdShown = true;
                } else {
                    floatAdShown = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static void jsCallNative_HideFlotIconAd(String adType) {
        mMainActivity.runOnUiThread(() -> {
            try {
                Log.e(TAG, "jsCallNative_HideFlotIconAd: " + adType);
                MiniGameSdk.hideFloatAd();
                MiniGameSdk.hideCrossPromotionAd();
                // Cleared only if both hide calls succeed; an exception leaves the flag set, so
                // later show calls stay blocked.
                floatAdShown = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static void onShow() {
        long cur = System.currentTimeMillis();
        long duration = cur - durationTs;
        // Logs only when strictly more than 10000 ms have passed since the last onHide. A hide at
        // t and a show at t + 12000 gives 12000 and logs; exactly 10000 does not.
        if (duration > 10 * 1000) {
            Log.e(TAG, "超过10s,重新开屏");
        }
    }

    public static void onHide() {
        durationTs = System.currentTimeMillis();
    }


    public static void jsCallNative_stats(String eventId) {
        // The token lookup is used only for this log line; it needs CSVUtils.get to return a
        // non-null row for the event id.
        Log.e("EVENT_TOKEN", "eventid:" + eventId + ",token:" + CSVUtils.get(eventId).EVENT_TOKEN);

        // Both branches end by sending the same eventId to trackEvent.
        if (!eventId.contains("_people") && !eventId.contains("Arms_level_")) {
            MiniGameSdk.trackEvent(eventId);
        } else {
            String openId = StorageUtils.get("openId");
            if (openId != null && !openId.equals("")) {

            }
            MiniGameSdk.trackEvent(eventId);
        }
    }

    public static void jsCallNative_weaponLv2() {
        Log.e(TAG, "jsCallNative_weaponLv2");
    }

    public static void privacyContent() {
        Log.e(TAG, "privacyContent");
        Uri uri = Uri.parse("http://policy.example/audit/privacy_policy/index-btn1.html#content1");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // Launched through startActivitySafely on the caller's thread; if no app can handle the
        // VIEW intent, startActivity throws.
        startActivitySafely(mMainActivity, intent);
    }

    public static void jsCallNative_jumpToExportAd(String gameId) {
        // gameId is ignored.
        MiniGameSdk.showCrossPromotionAd();
    }

    public static void CopyText(String text) {
        Log.e(TAG, "CopyText:" + text);
        mMainActivity.runOnUiThread(() -> {
            // "mail" is only the label of the ClipData; the copied content is the text argument.
            ClipboardManager cm = (ClipboardManager) mMainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText("mail", text));
        });

    }

    public static void MoreGames() {
        Log.e(TAG, "MoreGames");
    }

    public static void exitGame() {
        // Ends the whole process at once with status 0.
        System.exit(0);
    }

    public static boolean isEnterToMainScene;
    public static void NotifyNativeEnterGame() {
        // Setting isLoadOk here releases any deferred payment result waiting in
        // nativeCallJs_payResult, and closes the terms view opened by the first banner hide.
        Log.e(TAG, "NotifyNativeEnterGame");
        isEnterToMainScene = true;
        isLoadOk = true;
        MiniGameSdk.hideConfirmTermsView();
    }

    public static String getCurVideoRebate() {
        double rebate = 0;
        // Always formats zero with two decimals in the default locale, e.g. "0.00" under an
        // English locale.
        String ret = String.format("%.2f", rebate);
        Log.d(TAG, "getCurVideoRebate:" + rebate + " " + ret);
        return ret;
    }

    public static boolean videoAdIsReady() {
        return false;
    }

    public static String InitPlatform() {
        return "ANDROID";
    }

    /**
     * Holds the labels getLang can return apart from its "en" fallback.
     */
    public static class SysLang {
        public static final String Brazil = "Brazil";
        public static final String Malaysia = "Malaysia";
        public static final String India = "India";
        public static final String Russia = "Russia";
        public static final String Philippines = "Philippines";
        public static final String VN = "VN";
        public static final String TH = "TH";
    };

    public static String getLang() {
        String lang = mMainActivity.getResources().getConfiguration().locale.getLanguage();
        String country = mMainActivity.getResources().getConfiguration().locale.getCountry();

        // Tests run in order and the first match wins. Country checks for BR and IN come before
        // the language checks, so language "ru" with country "IN" yields India, while "vi" yields
        // VN. Unmatched locales get the lowercase "en".
        if (country.toLowerCase().equals("br"))
            return SysLang.Brazil;
        else if (lang.toLowerCase().startsWith("ms"))
            return SysLang.Malaysia;
        else if (country.toLowerCase().equals("in"))
            return SysLang.India;
        else if (lang.toLowerCase().startsWith("ru"))
            return SysLang.Russia;
        else if (lang.toLowerCase().startsWith("fil")) {
            return SysLang.Philippines;
        } else if (lang.toLowerCase().equals("vi")) {
            return SysLang.VN;
        } else if (lang.toLowerCase().equals("th")) {
            return SysLang.TH;
        } else {
            return "en";
        }
    }

    public static void jsCallNative_buyItem(String itemId) {
        // The flag is set only after buyItem returns.
        BillingHandler.getIns().buyItem(itemId);
        isFromPay = true;
    }

    public static void nativeCallJs_payResult(String status, String item) {
        // Only the exact status "fail" is logged as a failure; any other value counts as success,
        // and both are forwarded unchanged.
        if (status.equals("fail")) {
            Log.e(TAG, "购买失败,通知js:" + item);
        } else {
            Log.e(TAG, "购买成功,通知js:" + item);
        }

        if (isFromPay) {
            ConchJNI.RunJS("nativeCallJs_payResult('" + status + "','" + item + "')");
        } else {
            // No purchase has been started in this process, so the result is held and polled every
            // five seconds. It is delivered on the first tick after NotifyNativeEnterGame sets
            // isLoadOk, as long as no other deferred result has already set isBuDanOK.
            Log.e(TAG, "启动游戏时补单" + status + " item:" + item);
            Observable.interval(5, TimeUnit.SECONDS).doOnNext((tick) -> {
                //等待游戏启动
                if (isLoadOk && !isBuDanOK) {
                    ConchJNI.RunJS("nativeCallJs_payResult('" + status + "','" + item + "')");
                    isBuDanOK = true;
                    Log.e(TAG, "真正补单开始");
                }
            }).subscribe();
        }
    }


    public static String getChannelFuncType() {
        return "0";
    }

    public static String getProjectSubChannelCode() {
        return "";//标识游戏内部的子渠道号
    }

    public static String getProjectSubCode() {
        return "minigame";//标识该项目的子游戏项目号
    }

    public static boolean isInVideoing = false;

    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns without launching anything; otherwise the intent goes straight to
        // startActivity.
        if (intent == null) {
            return;
        } else {
            activity.startActivity(intent);
            return;
        }
    }

    public static void nativeCallJs_onVideoPlayFailed() {
    }

    public static void nativeCallJs_onVideoPlaying() {
    }
}
