/*
 * Callback told the id of the thumbnail item the user tapped.
 */
package com.lanlanex.carbontv.navigation.common.adapters;

public interface ThumbItemListener {
	public void onItemSelected(int id);
}
