/*
 * Stores a ListView's scroll position in a Bundle and reapplies it later; calling restorePosition
 * before any save scrolls to the first item with no offset.
 */
package com.lanlanex.carbontv.utils;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

public class ListViewPositionRecorder {
    Bundle saveState = new Bundle();

    public void restorePosition(ListView listView) {
        listView.setSelectionFromTop(saveState.getInt("index", 0), saveState.getInt("top", 0));
    }

    public void savePosition(ListView listView) {
        int currentPosition = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        // Offset of the first child from the padded top, negative when it is partly scrolled off,
        // so a restore puts it back at the same pixel.
        int currentTopPosition = (v == null) ? 0 : v.getTop() - listView.getPaddingTop();
        saveState.putInt("index", currentPosition);
        saveState.putInt("top", currentTopPosition);
    }
}
