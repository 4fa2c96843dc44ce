/*
 * Hosts one tab's content as a child fragment inside the root container and lets the tab swap that
 * content. On view creation it inflates the root layout. If no child is remembered or restored, it
 * commits the subclass's getFragmentToRoot result into the container, and replaceRootedFragment
 * commits a new fragment the same way. Both transactions are added to the child back stack under
 * the name "rooted". The hosting activity must implement TabRootDelegate, which is checked on
 * attach.
 */
package com.lanlanex.carbontv.navigation.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.AnalyticsHelper;
import com.lanlanex.carbontv.navigation.common.ActionSheet;

import java.util.List;

public abstract class TabRootFragment extends Fragment
{
    /**
     * The child currently placed in the container. The field outlives view recreation, which keeps
     * the initial fragment from being committed again.
     */
    private Fragment rootedFragment;

    protected TabRootDelegate tabRootDelegate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AnalyticsHelper.getSharedInstance(getContext()).logScreen("home");
        View v = inflater.inflate(R.layout.fragment_root_screen, container, false);
        // rootedFragment survives view recreation, and the child manager restores the rooted
        // fragment into a recreated tab, so the initial fragment is only added on the first view
        // creation.
        if(rootedFragment == null && getChildFragmentManager().findFragmentById(R.id.rootContainer) == null) {
            rootedFragment = getFragmentToRoot();
            getChildFragmentManager().beginTransaction().replace(R.id.rootContainer, rootedFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack("rooted").commit();
        }
        return v;
    }

    public abstract Fragment getFragmentToRoot();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here, on attach, surfaces a host that lacks TabRootDelegate before any delegate
        // call is made.
        if(!(context instanceof TabRootDelegate))
            throw new IllegalArgumentException("The container activity must implements TabRootDelegate");
        tabRootDelegate = (TabRootDelegate) context;
    }

    public interface TabRootListener
	{
		void onTabRootCreated(TabRootFragment fragment);

		void onTabRootScrollIn();
		void onTabRootScrollOut();
    }

    public interface TabRootDelegate {
        void addTabRootListener(int tabId, TabRootListener listener);
        void displayActionSheet(List<ActionSheet.Action> actions);
    }

    public void replaceRootedFragment(Fragment fragment) {
        rootedFragment = fragment;
        // Because the transaction is added to the child back stack, popping that stack undoes this
        // replacement.
        getChildFragmentManager().beginTransaction().replace(R.id.rootContainer, rootedFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack("rooted").commit();
    }
}
