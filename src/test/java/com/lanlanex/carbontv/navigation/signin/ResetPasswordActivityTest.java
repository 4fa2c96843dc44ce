/*
 * Checks the password-reset flow of the sign-in screens under Robolectric: reaching it from the
 * login screen's forgot link, a successful reset whose dialog closes the screen, local input
 * checks that send nothing, and a server refusal shown in a dialog. The asserted texts "Password
 * reset email sent." and "No account uses this email." are the messages the shown BackEndServer
 * returns from its forgot-password route. One test runs the activity through a leave-and-return
 * lifecycle mid-request, to check that the progress dialog does not outlive it and that a second
 * reset still goes out.
 */
package com.lanlanex.carbontv.navigation.signin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.lanlanex.carbontv.BackEndTestCase;
import com.lanlanex.carbontv.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ResetPasswordActivityTest extends BackEndTestCase {

    @Test
    public void forgotLinkSendsResetAndShowsServerMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgot link is asserted as shown only after switching to log-in mode, so this click
        // has to come first.
        login.findViewById(R.id.loginLogInRadioButton).performClick();
        assertTrue(login.findViewById(R.id.lbl_forgot).isShown());
        login.findViewById(R.id.lbl_forgot).performClick();
        // The reset screen comes from what the login activity started via startNext, not from
        // building it directly, so the link's target is covered too.
        ResetPasswordActivity reset = startNext(login, ResetPasswordActivity.class);

        ((EditText) reset.findViewById(R.id.txt_email)).setText("demo@example.com");
        reset.findViewById(R.id.btn_reset).performClick();
        // The answer arrives after the click, so the test waits for the dialog rather than reading
        // the latest one at once as the second test does for the progress dialog.
        AlertDialog dialog = waitForDialog();
        assertEquals("Check your email", String.valueOf(shadowOf(dialog).getTitle()));
        assertEquals("Password reset email sent.", String.valueOf(shadowOf(dialog).getMessage()));

        // Only the positive button of the success dialog is expected to finish the screen, and
        // isFinishing is polled rather than checked once.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("OK to close the screen", () -> reset.isFinishing());
    }

    @Test
    public void leavingWhileResetIsSentClosesItsProgressSoResetCanBeSentAgain() {
        ActivityController<ResetPasswordActivity> controller = Robolectric.buildActivity(ResetPasswordActivity.class).setup();
        ResetPasswordActivity reset = controller.get();
        ((EditText) reset.findViewById(R.id.txt_email)).setText("demo@example.com");
        reset.findViewById(R.id.btn_reset).performClick();
        // Read right after the click, the latest dialog is the progress dialog, before any server
        // answer replaces it as the latest.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        // The full leave-and-return lifecycle runs while the first request may still be pending,
        // and the progress dialog must be closed by the end of it.
        controller.pause().stop().restart().start().resume();
        assertFalse(progress.isShowing());

        // A second click must again reach the server and show its success message, so the first
        // send must not leave the screen stuck.
        reset.findViewById(R.id.btn_reset).performClick();
        assertEquals("Password reset email sent.", String.valueOf(shadowOf(waitForDialog()).getMessage()));
    }

    @Test
    public void resetChecksEmailAndShowsRefusal() {
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        EditText email = (EditText) reset.findViewById(R.id.txt_email);

        // With the field empty, the check fails on the device and the error goes on the field
        // itself.
        reset.findViewById(R.id.btn_reset).performClick();
        assertEquals("This field is required", String.valueOf(email.getError()));
        email.setText("demo@");
        reset.findViewById(R.id.btn_reset).performClick();
        assertEquals("Invalid email address", String.valueOf(email.getError()));
        // Neither invalid input opened any dialog, not even a progress one, so no request went out
        // for them.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A well-formed address that no user has gives the refusal dialog, and the screen stays
        // open for another try.
        email.setText("nobody@example.com");
        reset.findViewById(R.id.btn_reset).performClick();
        AlertDialog dialog = waitForDialog();
        assertEquals("Server error", String.valueOf(shadowOf(dialog).getTitle()));
        assertEquals("No account uses this email.", String.valueOf(shadowOf(dialog).getMessage()));
        assertFalse(reset.isFinishing());
    }
}
