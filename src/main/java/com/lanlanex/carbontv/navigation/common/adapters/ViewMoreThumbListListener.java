/*
 * Item selection callback plus a separate event for a view-all request.
 */
package com.lanlanex.carbontv.navigation.common.adapters;

public interface ViewMoreThumbListListener extends ThumbItemListener {

	public void onViewAllContentSelected();

}
