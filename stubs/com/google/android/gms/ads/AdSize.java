/*
 * Stand-in for the Google Mobile Ads size, which is not served; j is the banner size.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize j = new AdSize();
}
