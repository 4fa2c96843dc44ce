// Stand-in for Google Play services ads' AdSize (the ads SDK is not available here): ad sizes in dp.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600);
    // As wide as the parent, 50 dp high.
    public static final AdSize SMART_BANNER = new AdSize(ViewGroup.LayoutParams.MATCH_PARENT, 50);
    // As wide as the parent, as high as its content.
    public static final AdSize FLUID = new AdSize(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Width in pixels for the context's display; MATCH_PARENT or WRAP_CONTENT as they are.
     */
    public int getWidthInPixels(Context context) {
        return toPixels(width, context);
    }

    /**
     * Height in pixels for the context's display; MATCH_PARENT or WRAP_CONTENT as they are.
     */
    public int getHeightInPixels(Context context) {
        return toPixels(height, context);
    }

    private static int toPixels(int dp, Context context) {
        return dp < 0 ? dp : Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
