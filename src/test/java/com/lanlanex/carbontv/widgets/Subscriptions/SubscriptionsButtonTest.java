package com.lanlanex.carbontv.widgets.Subscriptions;

import android.app.Activity;

import com.lanlanex.carbontv.BackEndTestCase;
import com.lanlanex.carbontv.managers.SessionManager;
import com.lanlanex.carbontv.models.SubscriptionType;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;

/**
 * A follow button in a list row, as the row is rebound to other content.
 */
public class SubscriptionsButtonTest extends BackEndTestCase {

    @Test
    public void buttonReboundWhileAFollowRunsServesTheNewContent() {
        String email = "button-" + System.nanoTime() + "@example.com";
        SessionManager.getSharedInstance().requestSignInUser(email, "secret1", null, null, true).toBlocking().lastOrDefault(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FollowButton button = new FollowButton(activity, null);
        activity.setContentView(button);
        button.configureContent(4, SubscriptionType.FOLLOW_SHOW);

        button.performClick();
        button.configureContent(5, SubscriptionType.FOLLOW_SHOW);
        assertEquals("Follow", button.getText().toString());
        // Tapped before the request for show 4 has reported back.
        button.performClick();
        waitUntil("the follows at the back end", () -> followedAtBackEnd(SubscriptionType.FOLLOW_SHOW).size() == 2);
        waitUntil("the unfollow button of show 5", () -> button.isEnabled() && "Unfollow".equals(button.getText().toString()));
        // The two requests run on their own threads, so either may reach the back end first
        assertEquals(new HashSet<>(Arrays.asList(4, 5)), new HashSet<>(followedAtBackEnd(SubscriptionType.FOLLOW_SHOW)));
    }
}
