package com.lanlanex.carbontv.navigation.tmp;

import android.support.v4.app.Fragment;

/**
 * Empty placeholder fragment rooted by EmptyRootTab.
 */
public class EmptyFragment extends Fragment {
}
