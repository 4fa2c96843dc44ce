/*
 * Roots the cams tab with a fresh CamsFragment and, as the tap listener that fragment installs on
 * its adapter, opens the cam activity for the tapped position with false as its third argument.
 */
package com.lanlanex.carbontv.navigation.home.cams;

import android.support.v4.app.Fragment;

import com.lanlanex.carbontv.navigation.cam.CamTabbedActivity;
import com.lanlanex.carbontv.navigation.common.adapters.ThumbItemListener;
import com.lanlanex.carbontv.navigation.home.TabRootFragment;

public class CamsRootFragment extends TabRootFragment implements ThumbItemListener
{
    @Override
    public Fragment getFragmentToRoot()
    {
        return new CamsFragment();
    }

    //<editor-fold desc="ThumbItemListener Members">

    @Override
    public void onItemSelected(int position)
    {
        // Start cam activity
        CamTabbedActivity.showCamActivity(getContext(), position, false);
    }

    //</editor-fold>
}
