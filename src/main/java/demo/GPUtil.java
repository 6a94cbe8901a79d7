/*
 * Reads the Play install referrer once per install and marks the check done in StorageUtils. init
 * returns at once when the first_start key already holds a value; otherwise it connects an
 * install-referrer client and, on an OK setup, reads the referrer URL, timestamps and instant flag
 * into a Bundle before saving the key. Whatever the setup code, the connection is then ended and
 * the static client cleared. A service disconnect calls init again.
 */
package demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.text.SimpleDateFormat;

public class GPUtil {
    /**
     * Shared between init and its callback, and set to null after each setup result.
     */
    static InstallReferrerClient referrerClient;
    static boolean isConnected = false;
    static String first_start ="first_start";

    public static void init(final Activity context) {
        String str = StorageUtils.get(first_start);
        // Any non-empty value means an earlier run finished the check; the key is saved only on
        // the OK path below, so other setup codes leave the check to run on the next init.
        if (!str.equals("")) return;

        if (referrerClient == null)
            referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                Log.e("MyNative","onInstallReferrerSetupFinished: " + responseCode);
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        isConnected = true;
                        try {
                            ReferrerDetails referrerDetails = referrerClient.getInstallReferrer();
                            String referrerUrl = referrerDetails.getInstallReferrer();
                            Log.e("MyNative","referrerUrl: " + referrerUrl);

                            long referrerClickTime = referrerDetails.getReferrerClickTimestampSeconds();
                            long appInstallTime = referrerDetails.getInstallBeginTimestampSeconds();
                            boolean instantExperienceLaunched = referrerDetails.getGooglePlayInstantParam();

                            Bundle bundle = new Bundle();
                            bundle.putString("version", JSBridge.getAppVersionName());
                            bundle.putString("referrerUrl", referrerUrl);
                            try{
                                // Expects utm_source then utm_medium first:
                                // "utm_source=google-play&utm_medium=organic" gives google-play
                                // and organic; a shorter URL throws inside this try and those
                                // entries are skipped.
                                String[] params = referrerUrl.split("&");
                                bundle.putString("utm_source", params[0].split("=")[1]);
                                bundle.putString("utm_medium", params[1].split("=")[1]);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            bundle.putString("referrerClickTime", "" + referrerClickTime);
                            // Timestamps arrive in seconds, so multiplying by 1000 gives the
                            // milliseconds SimpleDateFormat expects, formatted as yyyy-MM-dd in
                            // the device's default zone.
                            bundle.putString("appInstallTime", new SimpleDateFormat("yyyy-MM-dd").format(appInstallTime * 1000l));
                            bundle.putString("openId", StorageUtils.get("openId"));
                            bundle.putString("instantExperienceLaunched", ""+instantExperienceLaunched);

                            StorageUtils.save(first_start, first_start); // 认为已校验
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            // A RemoteException skips saving first_start, so the check runs again
                            // on the next init.
                            break;
                        }
                        break;
                }
                // the referrer is read once: the service is let go either way
                referrerClient.endConnection();
                referrerClient = null;
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.e("MyNative","onInstallReferrerServiceDisconnected:");

                // Restarts from init, which rechecks first_start and reuses the client if it is
                // still set or builds one if it was cleared.
                GPUtil.init(context);
            }
        });
    }
}
