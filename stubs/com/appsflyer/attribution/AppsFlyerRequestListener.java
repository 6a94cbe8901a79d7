// Stand-in for AppsFlyer's event result listener (AppsFlyer's SDK does not run under Robolectric, see
// AppsFlyerLib).
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int errorCode, String errorMessage);
}
