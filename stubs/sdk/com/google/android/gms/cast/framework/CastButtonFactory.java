// Stand-in for the Google Cast framework's CastButtonFactory (no cast device can be had here): no
// device is ever available, so the cast menu item is hidden, as a cast button is then.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public class CastButtonFactory {

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuItemId) {
        MenuItem item = menu.findItem(menuItemId);
        if (item != null) {
            item.setVisible(false);
        }
        return item;
    }
}
