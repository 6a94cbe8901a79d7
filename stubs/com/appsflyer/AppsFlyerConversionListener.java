// Stand-in for AppsFlyer's conversion listener type (AppsFlyer's SDK does not run under Robolectric, see
// AppsFlyerLib): the project passes none, so it has no members.
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
