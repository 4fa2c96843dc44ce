package com.lanlanex.carbontv.navigation.tmp;

import android.support.v4.app.Fragment;

import com.lanlanex.carbontv.navigation.home.TabRootFragment;

/**
 * Tab root whose root fragment is a new EmptyFragment instance.
 */
public class EmptyRootTab extends TabRootFragment {
    @Override
    public Fragment getFragmentToRoot() {
        // Each call creates a new instance; none is kept or reused.
        return new EmptyFragment();
    }
}
