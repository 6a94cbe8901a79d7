/*
 * Keeps one floating interactive ad view over the activity's content frame. init registers the key
 * and secret with the ad SDK and logs the result. show builds, places and attaches the view only
 * when none exists, and hide detaches it and clears the field. All state is static, so every
 * caller shares one view.
 */
package demo.floatAd;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xb.interactivelibrary.InteractiveAdView;
import com.xb.interactivelibrary.XbInteractiveManager;
import com.xb.interactivelibrary.callback.InitCallback;

import demo.JSBridge;

public class AdflyUtil {

    static InteractiveAdView interactive;
    static ViewGroup mMainFrameLayout;
    static String appKey = "YOUR_APP_KEY";
    static String appSecret = "YOUR_APP_SECRET";
    /**
     * Starts at 0.0, so a first call with widthRate 0.5 calls hide, which does nothing while
     * interactive is null.
     */
    private static double curWidthRate;

    public static void init(Activity activity) {

        XbInteractiveManager.getInstance().init(activity, appKey, appSecret, new InitCallback() {
            @Override
            public void initSuccess() {
                Log.e("MyNative", "adfly initSuccess");
            }

            @Override
            public void initFailure(int code, String msg) {
                Log.e("MyNative", "adfly initFailure:" + code + ":" + msg);
            }
        });

    }

    public static void show( Activity activity , double widthRate , double heightRate) {

        // 如果两次传入的 数值 较大 则 应重新 加载广告  ,   重新展示广告
        if (Math.abs(curWidthRate-widthRate) > 0.1){
            hide();
        }
        curWidthRate = widthRate;

        // Keeps repeated calls with close width rates from adding a second view; for example, 0.5
        // then 0.55 differ by 0.05, so the current view stays.
        if (interactive == null){

            mMainFrameLayout = JSBridge.mMainActivity.findViewById(android.R.id.content);

            DisplayMetrics displayMetrics = JSBridge.mMainActivity.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;

            int heightPixels = displayMetrics.heightPixels;
            int ratioVaule_widthHeight = width/heightPixels;

             int widthDp = (int) (width/displayMetrics.density);

            Log.e("MyNative" , "screen:  "+ mMainFrameLayout.getWidth()+ "  " + width  + "  " + widthDp  + "heightRate:"
                    + heightRate + ",widthRate: " + widthRate);

            interactive = new InteractiveAdView(activity);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // heightRate is cut to whole pixels and used directly as the top margin.
            layoutParams.topMargin = (int) heightRate;
            // Left margin is the screen width in pixels minus 250, so 1080 gives 830.
            layoutParams.leftMargin = displayMetrics.widthPixels - 250;
            interactive.setLayoutParams(layoutParams);
            interactive.showAd(1097);
            mMainFrameLayout.addView(interactive);
        }

    }


    public static void hide(){
        if (interactive != null){
            interactive.setVisibility(View.GONE);
            mMainFrameLayout.removeView(interactive);
            // Clearing the field lets the next show build a fresh view.
            interactive = null;
        }
    }

}
