package com.lanlanex.carbontv.navigation.common;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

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

        assertTrue(dashboard.isFinishing());
        LoginActivity login = startNext(dashboard, LoginActivity.class);
        assertFalse(login.isFinishing());
        assertFalse(SessionManager.getSharedInstance().isSessionOpened());
        assertEquals("", RuntimeEnvironment.getApplication()
                .getSharedPreferences("CarbonTVSessionPreferences", 0).getString("key", ""));
    }

    /** Logs the demo user in through the login screen and returns the dashboard it opens. */
    private static DashboardActivity logIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginLogInRadioButton).performClick();
        ((EditText) login.findViewById(R.id.txt_email)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.txt_password)).setText("demo1234");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil("the login screen to finish", () -> login.isFinishing());
        return startNext(login, DashboardActivity.class);
    }

    /** Taps the toolbar's options item and returns the overlay menu's rows. */
    private static View openOptions(DashboardActivity dashboard) {
        assertTrue(tap(dashboard.findViewById(R.id.toolbar), "Menu"));
        return ((BaseMenuesActivity) dashboard).overlayMenu.actionSheetView;
    }

    /** Clicks the first view under the given one that shows the text; false when none does. */
    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
