/*
 * Creates publisher ad views that start loading at once, and places an ad view centered in a
 * container at its size's pixel dimensions.
 */
package com.lanlanex.carbontv.navigation.common;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class AdViewBuilder
{

    public static void addAdViewInContainer(PublisherAdView adView, AdSizeType bannerType, RelativeLayout adContainer, Context context)
    {
        // A view can have only one parent, so the ad is detached from any earlier container first.
        // This lets the same view move between containers.
        if (adView.getParent() != null)
            ((ViewGroup) adView.getParent()).removeView(adView);

        adContainer.addView(adView);

        // These params are read after addView, so they are the RelativeLayout kind the container
        // generated.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) adView.getLayoutParams();

        rl.height = bannerType.asAdSize().getHeightInPixels(context);
        rl.width = bannerType.asAdSize().getWidthInPixels(context);
        rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        adView.setLayoutParams(rl);
    }

    public static PublisherAdView buildAdView(Context context, String unit, AdSizeType ad_type)
    {
        PublisherAdView adView = new PublisherAdView(context);
        adView.setAdUnitId(unit);
        adView.setAdSizes(ad_type.asAdSize());
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .build();
        // The request carries no targeting and is sent as soon as the view is built.
        adView.loadAd(adRequest);
        return adView;
    }

}
