/*
 * Reports a tapped score row by its position and the previously selected position, so the receiver
 * can move the selection.
 */
package com.lanlanex.carbontv.navigation.show.related;

public interface CarbonScoreItemListner {
    public void onItemSelected(int position,int old);
}
