// Stand-in for Google Mobile Ads' MobileAds (an ad service that can't be had here): registering a
// WebView for in-page ads has no ad service to tell, so it does nothing.
package com.google.android.gms.ads;

import android.webkit.WebView;

public class MobileAds {
    public static void registerWebView(WebView webView) {
    }
}
