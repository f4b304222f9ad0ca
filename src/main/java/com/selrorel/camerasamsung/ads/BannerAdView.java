/*
 * Creates a banner AdView inside a given ConstraintLayout and starts loading an ad into it, unless
 * the stored "ADS" preference is true. The constructor calls loadAd at once. The instance
 * registers itself as the view's AdListener but overrides no callbacks.
 */
package com.selrorel.camerasamsung.ads;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.ViewGroup;

import com.selrorel.camerasamsung.R;
import com.selrorel.camerasamsung.utils.PrefsHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAdView extends AdListener implements AdBanner {
    private Context context;
    private AdView adView;

    public BannerAdView(Context context, ConstraintLayout layout){
        this.context = context;
        loadAd(layout);
    }

    public void loadAd(ConstraintLayout layout){

        // When the flag is set, no view is created and adView stays null.
        if(PrefsHelper.getBooleanPref(context, "ADS", false))
            return; //remove ads!!!

        adView = new AdView(context);
        adView.setAdSize(AdSize.j);

        adView.setAdUnitId(context.getString(R.string.banner_ad_unit_id));
        // The container is set to full width and content height, so the space it takes follows the
        // banner's size.
        layout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        adView.setAdListener(this);
        layout.addView(adView);

        // Requests built here treat each listed device as a test device.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        adRequestBuilder.addTestDevice("63E2DCA883374FB2EAD133A359A608DA");
        adRequestBuilder.addTestDevice("88D0E635133B9E3E5C9D69F6AED2BAC4");
        AdRequest adRequest = adRequestBuilder.build();
        adView.loadAd(adRequest);
    }
}
