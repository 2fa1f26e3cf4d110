// Stand-in for the Google Mobile Ads service, not the real SDK. A plain banner view that takes the
// size set on it and loads nothing: it stays blank.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private static final String TAG = "AdView";
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "No ad service here; banner " + adUnitId + " stays blank");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adSize.getWidth() * density), widthMeasureSpec),
                resolveSize(Math.round(adSize.getHeight() * density), heightMeasureSpec));
    }
}
