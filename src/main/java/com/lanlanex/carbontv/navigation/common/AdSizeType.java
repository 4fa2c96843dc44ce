/*
 * Names the supported ad banner sizes, each with a string code used to store it in bundles. It
 * converts between those codes, the enum and the ads library's AdSize.
 */
package com.lanlanex.carbontv.navigation.common;

import com.google.android.gms.ads.AdSize;

public enum AdSizeType {

    BANNER("320x50_mb"), FULL_BANNER("468x60_as"), LARGE_BANNER("320x100_as"), LEADERBOARD("728x90_as"),
    MEDIUM_RECTANGLE("300x250_as"), WIDE_SKYSCRAPER("160x600_as"), SMART_BANNER("smart_banner"), FLUID("fluid");

    private String type;

    AdSizeType(String type) {
        this.type = type;
    }

    public String asString() {
        return this.type;
    }

    public AdSize asAdSize()
    {
        switch (this)
        {
            case BANNER:
                return AdSize.BANNER;
            case FULL_BANNER:
                return AdSize.FULL_BANNER;
            case LARGE_BANNER:
                return AdSize.LARGE_BANNER;
            case LEADERBOARD:
                return AdSize.LEADERBOARD;
            case MEDIUM_RECTANGLE:
                return AdSize.MEDIUM_RECTANGLE;
            case WIDE_SKYSCRAPER:
                return AdSize.WIDE_SKYSCRAPER;
            case SMART_BANNER:
                return AdSize.SMART_BANNER;
            case FLUID:
                return AdSize.FLUID;
        }

        return AdSize.BANNER;
    }

    /**
     * Matches the stored code without regard to case. A null input, or an unmatched one such as
     * "300x250" (the stored code is "300x250_as"), falls back to BANNER.
     */
    public static AdSizeType parse(String s)
    {
        if(s != null)
            for (AdSizeType type : AdSizeType.values())
                if (s.equalsIgnoreCase(type.type))
                    return type;

        return AdSizeType.BANNER;
    }
}
