/*
 * Adds an AdsFragment to an activity, covers it with a blank fragment placed on the back stack,
 * and pops the stack. It then checks that the fragment's recreated view holds the same ad view
 * once and that the ad has been shown.
 */
package com.lanlanex.carbontv.navigation.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.lanlanex.carbontv.BackEndTestCase;
import com.lanlanex.carbontv.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/**
 * An ad fragment in an activity, as another fragment covers it and goes back again.
 */
public class AdsFragmentTest extends BackEndTestCase {

    @Test
    public void adComesBackWithTheFragmentFromTheBackStack() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdsFragment ad = AdsFragment.newInstance("home_320x50");
        // commitNow adds the ad synchronously, so it is in place before the replace below is
        // queued.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ad).commitNow();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment())
                .addToBackStack(null).commit();
        // commit only queues the replace, so pending transactions are run here to make the ad
        // fragment's view go away before the pop.
        activity.getSupportFragmentManager().executePendingTransactions();

        // Popping brings the ad fragment back and builds its view again, which is the path under
        // test.
        activity.getSupportFragmentManager().popBackStackImmediate();

        ViewGroup container = (ViewGroup) ad.getView().findViewById(R.id.layout_fragment_ad_container);
        assertEquals(1, container.getChildCount());
        // The same publisherAdView object must be the container's only child: it is re-attached to
        // the new view, not duplicated or replaced.
        assertSame(ad.publisherAdView, container.getChildAt(0));
        assertNotNull("the ad is asked for and shown", ad.publisherAdView.getBackground());
    }
}
