// Stand-in for Google Play services ads' PublisherAdView (an ad service, not rebuilt here): a plain
// placeholder, one solid colour once an ad is asked for, that takes the size its container gives it.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends View {

    private String adUnitId;
    private AdSize[] adSizes;

    public PublisherAdView(Context context) {
        super(context);
    }

    /** Shows the placeholder in place of the requested ad. */
    public void loadAd(PublisherAdRequest request) {
        setBackgroundColor(0xFFFFE082);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }
}
