/*
 * Connects the game to MiniGameSdk and JSBridge. onCreate sets the ad and login listeners and
 * starts the SDK before super.onCreate, then shows the splash and starts billing and GPUtil.
 * Resume and pause go to JSBridge as show and hide, while touches, activity results and permission
 * results are forwarded to the SDK. The ad listener turns rewarded-video availability, reward and
 * close, and interstitial close, into script calls. The static instance and mSplashDialog let
 * other classes reach this activity and its splash.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import com.tallanex.minicloudadvertise.ad.MiniGameAdType;
import com.tallanex.minicloudadvertise.ad.Placement;
import com.tallanex.minicloudadvertise.listener.AdStatusListener;
import com.tallanex.minicloudsdk.MiniGameSdk;
import com.tallanex.minigamelogin.listener.MiniGameLoginListener;
import com.tallanex.minigamelogin.login.LoginMediation;
import com.tallanex.minigamelogin.login.UserInfo;

/**
 * The game's activity: hosts the engine's game view, the splash, and starts the SDK and billing.
 */
public class MainActivity extends Activity {
    public static MainActivity instance;
    public static SplashDialog mSplashDialog;
    /**
     * MiniGameSdk maps this back to the SDK's mediation by name alone, so "FacebookLogin" must
     * equal that mediation's string; the 2 plays no part in that lookup.
     */
    private static final LoginMediation FACEBOOK_LOGIN = new LoginMediation("FacebookLogin", 2);

    private final AdStatusListener adStatusListener = new AdStatusListener() {
        @Override
        public void onAdAvailabilityChanged(MiniGameAdType miniGameAdType, boolean available) {
            // Only rewarded-video availability reaches the script; changes for other ad types are
            // dropped.
            if (miniGameAdType == MiniGameAdType.AD_TYPE_REWARDED_VIDEO) JSBridge.nativeCallJs_isReady(available);
        }

        @Override
        public void onAdShowError(MiniGameAdType miniGameAdType, int errorCode, String errorMessage) {
            Log.e(JSBridge.TAG, "onAdShowError:" + miniGameAdType + " " + errorCode + " " + errorMessage);
        }

        @Override
        public void onAdOpened(MiniGameAdType miniGameAdType) {
        }

        @Override
        public void onAdClosed(MiniGameAdType miniGameAdType) {
            if (miniGameAdType == MiniGameAdType.AD_TYPE_REWARDED_VIDEO) {
                JSBridge.nativeCallJs_VideoClose();
            } else if (miniGameAdType == MiniGameAdType.AD_TYPE_INTERSTITIAL) {
                JSBridge.nativeCallJs_CloseInterstitialAd();
            }
        }

        @Override
        public void onAdClick(MiniGameAdType miniGameAdType) {
        }

        @Override
        public void onAdRewarded(MiniGameAdType miniGameAdType, Placement placement) {
            if (miniGameAdType == MiniGameAdType.AD_TYPE_REWARDED_VIDEO) JSBridge.nativeCallJs_VideoComplete();
        }
    };

    private final MiniGameLoginListener loginListener = new MiniGameLoginListener() {
        @Override
        public void loginSuccess(UserInfo userInfo, LoginMediation loginMediation) {
            // The mediation isn't checked, so a success from any login mediation stores its user
            // id under "openId" and hands it to the script as a Facebook login.
            StorageUtils.save("openId", userInfo.getUserId());
            JSBridge.nativeCallJs_FBLoginCallBack(userInfo.getUserId());
        }

        @Override
        public void loginFailed(LoginMediation loginMediation, String errorMessage) {
            Log.e(JSBridge.TAG, "loginFailed:" + errorMessage);
        }

        @Override
        public void loginCanceled(LoginMediation loginMediation) {
            Log.e(JSBridge.TAG, "loginCanceled");
        }
    };

    /**
     * Static, so callers without the instance can ask whether a Facebook login is already current.
     */
    public static boolean fbLoginAuto() {
        return MiniGameSdk.isCurrentLogin(FACEBOOK_LOGIN);
    }

    public void fbLogin() {
        MiniGameSdk.login(FACEBOOK_LOGIN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the SDK starts before super.onCreate, so its lifecycle callbacks see this activity created too
        MiniGameSdk.setAdStatusListener(adStatusListener);
        MiniGameSdk.setLoginListener(loginListener);
        MiniGameSdk.init(getApplication());
        super.onCreate(savedInstanceState);
        // Both statics stay null until the first onCreate gets past init and super.onCreate.
        instance = this;
        JSBridge.mMainActivity = this;
        // the engine's game view: the content's first child
        setContentView(new AbsoluteLayout(this));
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.show();

        BillingHandler.getIns().init(this);
        GPUtil.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JSBridge.onShow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JSBridge.onHide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UmengUtil.onDestroy(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The SDK sees every touch first, but only super's result decides whether the event is
        // consumed.
        MiniGameSdk.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed on unfiltered, after the activity's own handling.
        MiniGameSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MiniGameSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
