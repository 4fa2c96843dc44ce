/*
 * Shows a single banner ad inside its own layout. The factory picks a size from the ad unit code
 * and stores the size code and unit in the arguments, and onCreate reads them back. The ad view is
 * built once per fragment instance and reattached to each newly inflated container.
 */
package com.lanlanex.carbontv.navigation.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanlanex.carbontv.R;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class AdsFragment extends Fragment
{
    private final static String AD_UNIT = "ad_unit";
    private final static String BANNER_TYPE = "banner_type";

    private String adUnit;
    private AdSizeType bannerType;
    PublisherAdView publisherAdView;

    public AdsFragment() {}

    /**
     * The size comes from the first dimension substring that matches. For example, "home_728x90"
     * gives LEADERBOARD, and a code with none of these, such as "home_top", gives SMART_BANNER.
     */
    public static AdsFragment newInstance(String adUnitCode) {

        if(adUnitCode.contains("320x50"))
            return newInstance(AdSizeType.BANNER, adUnitCode);
        if(adUnitCode.contains("468x60"))
            return newInstance(AdSizeType.FULL_BANNER, adUnitCode);
        if(adUnitCode.contains("320x100"))
            return newInstance(AdSizeType.LARGE_BANNER, adUnitCode);
        if(adUnitCode.contains("728x90"))
            return newInstance(AdSizeType.LEADERBOARD, adUnitCode);
        if(adUnitCode.contains("300x250"))
            return newInstance(AdSizeType.MEDIUM_RECTANGLE, adUnitCode);
        if(adUnitCode.contains("160x600"))
            return newInstance(AdSizeType.WIDE_SKYSCRAPER, adUnitCode);

        // Default Value:
        return newInstance(AdSizeType.SMART_BANNER, adUnitCode);
    }

    public static AdsFragment newInstance(AdSizeType bannerType, String adUnitCode)
    {
        AdsFragment fragment = new AdsFragment();
        Bundle args = new Bundle();
        // The size is stored as its string code and rebuilt with AdSizeType.parse in onCreate.
        args.putString(BANNER_TYPE, bannerType.asString());
        args.putString(AD_UNIT, adUnitCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both fields stay null.
        if (getArguments() != null) {
            adUnit = getArguments().getString(AD_UNIT);
            bannerType = AdSizeType.parse(getArguments().getString(BANNER_TYPE));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ads, container, false);

        // The ad view is only built when this fragment instance has none yet, and it moves into
        // each new view's container.
        RelativeLayout adContainer = (RelativeLayout) view.findViewById(R.id.layout_fragment_ad_container);
        if(publisherAdView == null)
        {
            publisherAdView = AdViewBuilder.buildAdView(getActivity(), adUnit, bannerType);
        }
        // Pixel sizes use getContext(), while the view itself was built with the activity.
        AdViewBuilder.addAdViewInContainer(publisherAdView, bannerType, adContainer, getContext());

        return view;
    }
}
