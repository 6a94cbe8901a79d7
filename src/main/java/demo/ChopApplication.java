/*
 * Installs MultiDex before anything else runs. On create, it calls the DexBridge hook, runs the
 * base onCreate and initializes UmengUtil.
 */
package demo;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class ChopApplication extends Application {


    public final static String appToken = "9jnkl8u74lj4";


    /**
     * Runs the base Application.onCreate through super$onCreate, then UmengUtil.init; an exception
     * from that init is printed and does not stop startup.
     */
    public static void safedk_ChopApplication_onCreate_795803879c72c2d7b6ee5a811507c5af(ChopApplication app) {
        app.super$onCreate();
        try {
            UmengUtil.init(app);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 分包
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Ldemo/ChopApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        safedk_ChopApplication_onCreate_795803879c72c2d7b6ee5a811507c5af(this);
    }

    /**
     * Lets the static method above reach the superclass onCreate, which static code cannot call
     * directly.
     */
    private void super$onCreate() {
        super.onCreate();
    }

}
