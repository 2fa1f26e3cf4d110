// Stand-in for the Google Mobile Ads service, not the real SDK. A request carries nothing, since
// the stand-in AdView loads nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
