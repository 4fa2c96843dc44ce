/*
 * Sets a view's height from its measured width so that the view keeps the width-to-height ratio
 * given by the two base dimensions.
 */
package com.lanlanex.carbontv.utils.view;

import android.view.View;
import android.view.ViewGroup;

public class AutoAdaptViewsHeight {
    float baseWidthDimen;
    float baseHeightDimen;
    int fixedHeightValue = 0;
    public AutoAdaptViewsHeight(float baseWidthDimen, float baseHeightDimen){
        this.baseWidthDimen = baseWidthDimen;
        this.baseHeightDimen = baseHeightDimen;
    }

    public void adaptHeight(View adapatableView){
        adaptHeight(adapatableView, false);
    }

    public void adaptHeight(final View adaptableView, boolean usePerParentWidth){
        final ViewGroup.LayoutParams params = adaptableView.getLayoutParams();

        ViewUtils.measureView(adaptableView, usePerParentWidth, new ViewUtils.ViewMeasurer() {
            @Override
            public void onViewMeasured(int viewWidth, int measuredHeight) {
                // Example: with base dimensions 16 by 9 and a measured width of 320, the height is
                // 9 * 320 / 16 = 180.
                fixedHeightValue = (int)(baseHeightDimen * viewWidth / baseWidthDimen);
                params.height = fixedHeightValue;
                adaptableView.setLayoutParams(params);
            }
        });


        // Applies the height this instance computed most recently, which is 0 if no measurement
        // has reported back yet.
        params.height = fixedHeightValue;
        adaptableView.setLayoutParams(params);
    }

}
