/*
 * Turns AbsListView scroll events into two abstract hooks for subclasses: one when scrolling stops
 * while items are on screen, and one when the last item comes into view. onScroll caches the
 * visible window and the total count in the fields, and onScrollStateChanged combines the cached
 * visible count with the new scroll state.
 */
package com.lanlanex.carbontv.utils;

import android.widget.AbsListView;

public abstract class ListScrollHelper implements AbsListView.OnScrollListener{
    int mCurrentScrollState;
    int mCurrentVisibleItemCount;
    int mCurrentFirstVisibleItem;
    boolean bottomReached = false;
    int mTotalItems;

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        this.mCurrentScrollState = scrollState;
        if (isScrollCompleted()) {
            onScrollFinished();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.mCurrentVisibleItemCount = visibleItemCount;
        this.mTotalItems = totalItemCount;
        this.mCurrentFirstVisibleItem = firstVisibleItem;
        // bottomReached still holds the previous result here, so the hook fires once on reaching
        // the bottom and fires again only after scrolling away has reset the flag.
        boolean notifyBottomReached = !bottomReached;
        if (isBottomReached() && notifyBottomReached){
            onScrollBottomReached();
        }
    }

    private boolean isScrollCompleted() {
        if (mCurrentVisibleItemCount > 0 && mCurrentScrollState == SCROLL_STATE_IDLE) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isBottomReached(){
        // Example: with 50 items and 10 visible, the bottom counts as reached only when the first
        // visible index is exactly 40.
        bottomReached = (mTotalItems - mCurrentVisibleItemCount) == mCurrentFirstVisibleItem;
        return bottomReached;
    }

    /**
    * Called by {@link #onScroll} when the bottom of the list is reached.
    */
    protected abstract void onScrollBottomReached();
    /**
     * Called when scrolling stops while the list shows items.
     * @see #isScrollCompleted
     */
    protected abstract void onScrollFinished();
}
