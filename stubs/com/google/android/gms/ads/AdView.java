/*
 * Stand-in for the Google Mobile Ads banner view, which is not served: a plain View that on loadAd
 * tells its listener that the ad loaded. No ad is fetched, so its size and unit id are not kept.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Reports loaded at once; the library reports only after an asynchronous fetch.
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }
}
