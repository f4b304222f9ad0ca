/*
 * Stand-in for the Google Mobile Ads listener, which is not served: AdView calls onAdLoaded.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
