/*
 * Performs a one-time setup that keeps the application context and logs the device model, device,
 * brand and OS release. onDestroy does nothing.
 */
package demo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

public class UmengUtil {
    private static Context context;
    private static boolean isInit = false;
    private static boolean useOaid = false;
    public static final String TAG = TToast.TAG;
    static SharedPreferences sharedPreferences = null;
    public static String openIdKey = "openId";

    /**
     * 初始化相关业务
     * @param appContext Application
     */
    public static void init(Application appContext) {
        // isInit is set only after the log line, and later calls return at once, so repeat calls
        // neither replace the stored context nor log again.
        if (isInit) return;
        UmengUtil.context = appContext;

        Log.e(TAG,"手机信息:" + Build.MODEL + "  DEVICE:" + Build.DEVICE + " BRAND:" + Build.BRAND + " RELEASE:" + Build.VERSION.RELEASE+":minigame-chopio");
        isInit = true;
    }

    public static void onDestroy(Activity mainActivity) {
    }
}
