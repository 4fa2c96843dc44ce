/*
 * Drives LoginActivity's log-in and sign-up tabs, the facebook button and the start-watching
 * action. Each test checks which activity starts and what session state results. fillIn picks a
 * tab, types both fields and returns that tab's button, so each test clicks or inspects the right
 * one. Back-end refusals surface as an alert dialog read through waitForDialog, while a bad email
 * only sets an error on the field. Session state lives in the SessionManager singleton and in the
 * CarbonTVSessionPreferences shared preferences, which the first test reads back.
 */
package com.lanlanex.carbontv.navigation.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.login.widget.LoginButton;
import com.lanlanex.carbontv.BackEndTestCase;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.SessionManager;
import com.lanlanex.carbontv.navigation.home.DashboardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends BackEndTestCase {

    @Test
    public void logInWithEmailOpensDashboardAndStoresSession() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fillIn(login, R.id.loginLogInRadioButton, "demo@example.com", "demo1234").performClick();

        waitUntil("the login to finish", () -> login.isFinishing());
        startNext(login, DashboardActivity.class);
        assertTrue(SessionManager.getSharedInstance().isSessionOpened());
        // Mode 0 is MODE_PRIVATE. The stored id 1 belongs to the demo user, and the key must be
        // non-empty.
        SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("CarbonTVSessionPreferences", 0);
        assertEquals(1, stored.getInt("id", 0));
        assertEquals("demo@example.com", stored.getString("email", ""));
        assertFalse(stored.getString("key", "").isEmpty());
    }

    @Test
    public void logInChecksFieldsAndShowsBackEndRefusal() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = (EditText) login.findViewById(R.id.txt_email);

        // An empty email leaves the log-in button disabled.
        assertFalse(fillIn(login, R.id.loginLogInRadioButton, "", "demo1234").isEnabled());

        fillIn(login, R.id.loginLogInRadioButton, "demo@", "demo1234").performClick();
        assertEquals("Invalid email address", String.valueOf(email.getError()));
        // A malformed email is caught on the screen: the field gets an error and no dialog opens.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        fillIn(login, R.id.loginLogInRadioButton, "demo@example.com", "wrong-password").performClick();
        AlertDialog dialog = waitForDialog();
        assertEquals("Log in failed", String.valueOf(shadowOf(dialog).getTitle()));
        assertEquals("Invalid email or password.", String.valueOf(shadowOf(dialog).getMessage()));
        // A wrong password reaches the back end, which answers with a dialog; the screen stays
        // open and no session opens.
        assertFalse(login.isFinishing());
        assertFalse(SessionManager.getSharedInstance().isSessionOpened());
    }

    @Test
    public void loginGoesOnWhenTheScreenIsPausedAndResumed() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        fillIn(login, R.id.loginLogInRadioButton, "demo@example.com", "demo1234").performClick();
        // Pausing and resuming mid-login must not drop the request.
        controller.pause().resume();

        waitUntil("the login to finish", () -> login.isFinishing());
        startNext(login, DashboardActivity.class);
        assertTrue(SessionManager.getSharedInstance().isSessionOpened());
    }

    @Test
    public void joinRegistersAndLogsInThenRefusesTheSameEmail() {
        LoginActivity join = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fillIn(join, R.id.loginSignUpRadioButton, "joiner@example.com", "join1234").performClick();

        waitUntil("the sign-up to finish", () -> join.isFinishing());
        startNext(join, DashboardActivity.class);
        assertEquals("joiner@example.com", SessionManager.getSharedInstance().getLoggedUser().getName());

        // Closing the session lets the same email be tried again. The back end then refuses a
        // second sign-up with it, even with a different password.
        SessionManager.getSharedInstance().closeSession();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fillIn(again, R.id.loginSignUpRadioButton, "joiner@example.com", "other1234").performClick();
        AlertDialog dialog = waitForDialog();
        assertEquals("Sign up failed", String.valueOf(shadowOf(dialog).getTitle()));
        assertEquals("This email is already registered.", String.valueOf(shadowOf(dialog).getMessage()));
        assertFalse(SessionManager.getSharedInstance().isSessionOpened());
    }

    @Test
    public void facebookLoginOpensSession() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_button).performClick();

        // The facebook button starts its login for a result. The test returns a fake access token
        // by hand, and the user who ends up logged in has a name starting with facebook-.
        ShadowActivity.IntentForResult facebook = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(LoginButton.ACTION_LOGIN, facebook.intent.getAction());
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginButton.EXTRA_ACCESS_TOKEN, "facebook-token-1"));

        waitUntil("the login to finish", () -> login.isFinishing());
        startNext(login, DashboardActivity.class);
        assertTrue(SessionManager.getSharedInstance().getLoggedUser().getName().startsWith("facebook-"));
    }

    @Test
    public void startWatchingOpensDashboardWithoutSession() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.start_watching_action).performClick();

        // Start watching finishes at once, with no wait, and opens the dashboard with no session.
        assertTrue(login.isFinishing());
        startNext(login, DashboardActivity.class);
        assertFalse(SessionManager.getSharedInstance().isSessionOpened());
    }

    /** Picks the tab, types the email and password, and returns the tab's shown button. */
    private static Button fillIn(LoginActivity login, int tab, String email, String password) {
        // Clicking the radio button switches tabs first, which decides whether the log-in or the
        // join button is shown.
        login.findViewById(tab).performClick();
        ((EditText) login.findViewById(R.id.txt_email)).setText(email);
        ((EditText) login.findViewById(R.id.txt_password)).setText(password);
        // Any tab other than log-in is treated as sign-up.
        Button button = (Button) login.findViewById(tab == R.id.loginLogInRadioButton ? R.id.btn_login : R.id.btn_join);
        // Checking that the button is shown catches a tab switch that did not happen.
        assertTrue(button.isShown());
        return button;
    }
}
