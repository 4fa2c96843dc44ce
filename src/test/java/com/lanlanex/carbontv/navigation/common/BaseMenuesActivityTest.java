/*
 * Tests of the overlay menu that BaseMenuesActivity gives the dashboard, in both logged-out and
 * logged-in states. They check the exact rows the menu shows and which screen each row opens. They
 * also check that logging out finishes the dashboard, closes the session and empties the stored
 * session value. openOptions opens the menu from the toolbar, and logIn reaches a logged-in
 * dashboard through the login screen.
 */
package com.lanlanex.carbontv.navigation.common;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.lanlanex.carbontv.BackEndTestCase;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.SessionManager;
import com.lanlanex.carbontv.navigation.home.DashboardActivity;
import com.lanlanex.carbontv.navigation.profile.ProfileActivity;
import com.lanlanex.carbontv.navigation.signin.LoginActivity;
import com.lanlanex.carbontv.navigation.signin.NeedToLoginActivity;
import com.lanlanex.carbontv.navigation.signin.TermsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseMenuesActivityTest extends BackEndTestCase {

    @Test
    public void loggedOutMenuOffersLogIn() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        View menu = openOptions(dashboard);
        // The whole text is compared, so the order of the rows and the absence of any extra row
        // are checked as well.
        assertEquals("Terms and Conditions\nPrivacy Policy\nContact us\nLog in\n", visibleText(menu));

        assertTrue(tap(menu, "Log in"));
        startNext(dashboard, NeedToLoginActivity.class);
    }

    @Test
    public void termsOpensTermsPage() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertTrue(tap(openOptions(dashboard), "Terms and Conditions"));

        TermsActivity terms = startNext(dashboard, TermsActivity.class);
        assertEquals("Terms and Conditions", String.valueOf(terms.getSupportActionBar().getTitle()));
        // The terms screen is checked through the URL its WebView last loaded, not through any
        // rendered page.
        assertEquals("https://www.streaming-app.example/terms-mobile",
                shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void loggedInMenuOffersProfileAndLogOut() {
        DashboardActivity dashboard = logIn();
        View menu = openOptions(dashboard);
        assertEquals("Terms and Conditions\nPrivacy Policy\nContact us\nProfile\nLog out\n", visibleText(menu));

        assertTrue(tap(menu, "Profile"));
        ProfileActivity profile = startNext(dashboard, ProfileActivity.class);
        assertTrue(visibleText(profile.getWindow().getDecorView()).contains("demo@example.com"));
    }

    @Test
    public void logOutClosesSessionAndOpensLogin() {
        DashboardActivity dashboard = logIn();
        assertTrue(tap(openOptions(dashboard), "Log out"));

        // Logging out finishes the dashboard and starts the login screen, and that screen must
        // itself stay open.
        assertTrue(dashboard.isFinishing());
        LoginActivity login = startNext(dashboard, LoginActivity.class);
        assertFalse(login.isFinishing());
        assertFalse(SessionManager.getSharedInstance().isSessionOpened());
        // The default is "", so the check passes whether the "key" entry is removed or left empty.
        assertEquals("", RuntimeEnvironment.getApplication()
                .getSharedPreferences("CarbonTVSessionPreferences", Context.MODE_PRIVATE).getString("key", ""));
    }

    /** Logs the demo user in through the login screen and returns the dashboard it opens. */
    private static DashboardActivity logIn() {
        return startNext(enter(R.id.btn_login, "demo@example.com", "demo1234"), DashboardActivity.class);
    }

    /** Taps the toolbar's options item and returns the overlay menu's rows. */
    private static View openOptions(DashboardActivity dashboard) {
        assertTrue(tap(dashboard.findViewById(R.id.toolbar), "Menu"));
        // The cast to BaseMenuesActivity gives access to overlayMenu, whose actionSheetView holds
        // the menu rows.
        return ((BaseMenuesActivity) dashboard).overlayMenu.actionSheetView;
    }
}
