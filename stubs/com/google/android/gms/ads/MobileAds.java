// Stand-in for the Google Mobile Ads service, not the real SDK. It holds only the members this
// app calls: there is no ad service to set up, so initialisation completes at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete();
    }
}
