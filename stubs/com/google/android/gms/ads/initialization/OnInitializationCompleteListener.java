// Stand-in for the Google Mobile Ads service, not the real SDK: the callback MobileAds.initialize
// answers through.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete();
}
