/*
 * Empty marker interface that declares no methods; BannerAdView is one implementation.
 */
package com.selrorel.camerasamsung.ads;

public interface AdBanner {

}
