// Stand-in for Google's DoubleClick conversion tracking (an ad service, not rebuilt here): it logs
// the report instead of sending it.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class DoubleClickConversionReporter {

    private static final String TAG = "ConversionReporter";

    public static void reportWithConversionId(Context context, String conversionId, String label,
                                              String value, boolean isRepeatable) {
        Log.i(TAG, "Conversion " + conversionId + " label=" + label + " value=" + value
                + " repeatable=" + isRepeatable);
    }
}
