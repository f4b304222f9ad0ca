/*
 * Stand-in for the Google Mobile Ads request, which is not served; no ad is fetched, so the test
 * device ids are taken and not kept.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
