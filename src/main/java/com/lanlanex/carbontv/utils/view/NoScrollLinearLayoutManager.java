/*
 * LinearLayoutManager that turns off vertical scrolling and sizes the RecyclerView from all of its
 * items. Along the orientation the size is the sum of every item's measured size. Across it, the
 * size is taken from the first item alone. For each item, on every measure pass, a view is taken
 * from the recycler, measured and handed back.
 */
package com.lanlanex.carbontv.utils.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class NoScrollLinearLayoutManager extends  LinearLayoutManager {
    /**
     * Scratch array reused by each measureScrapChild call: index 0 holds the width and index 1 the
     * height, margins included.
     */
    private int[] mMeasuredDimension = new int[2];

    public NoScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public NoScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public NoScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        // Only vertical scrolling is turned off; horizontal scrolling follows LinearLayoutManager.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int height = 0;
        int width = 0;

        // With zero items both sizes stay 0 unless the parent's spec is EXACTLY.
        for (int i = 0; i < getItemCount(); i++) {
            // Items are bounded across the list by the parent's spec and unbounded along it.
            measureScrapChild(recycler, i,
                    getOrientation() == HORIZONTAL ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED) : widthSpec,
                    getOrientation() == HORIZONTAL ? heightSpec : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    this.mMeasuredDimension);

            // Example: vertical, with item heights 40, 60 and 50 (margins included) and a
            // first-item width of 300, gives a height of 150 and a width of 300.
            if (getOrientation() == HORIZONTAL) {
                width = width + this.mMeasuredDimension[0];
                if (i == 0) {
                    height = this.mMeasuredDimension[1];
                }
            } else {
                height = height + this.mMeasuredDimension[1];
                if (i == 0) {
                    width = this.mMeasuredDimension[0];
                }
            }
        }

        // EXACTLY replaces the summed size with the parent's size; the fall-through reaches only
        // empty cases. AT_MOST and UNSPECIFIED keep the content size, even when it is larger than
        // an AT_MOST limit.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }

    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // getChildMeasureSpec subtracts the layout manager's padding from the given spec and
            // applies the item's layout width, so a MATCH_PARENT item fills the remaining width
            // under an EXACTLY or AT_MOST spec.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(
                    widthSpec,
                    getPaddingLeft() + getPaddingRight()
                            ,
                    p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(
                    heightSpec,
                    getPaddingTop() + getPaddingBottom()
                            ,
                    p.height);
            view.measure(childWidthSpec, childHeightSpec);

            // Measured size including margins
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            // Hands the view back to the recycler so that layout can reuse it after this
            // measurement.
            recycler.recycleView(view);
        }
    }
}
