/*
 * Checks the profile screen's user-info and change-password pages under Robolectric against the
 * test back end. Each test first signs up through enter with the join button, then opens
 * ProfileActivity and finds a page's view by the type of its fragment. It fills that page's
 * fields, taps save and waits for the result dialog through assertDialog. Name and password
 * changes are then proved by closing the session and logging in again through enter with the login
 * button.
 */
package com.lanlanex.carbontv.navigation.profile;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.lanlanex.carbontv.BackEndTestCase;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.SessionManager;
import com.lanlanex.carbontv.models.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileActivityTest extends BackEndTestCase {

    @Test
    public void editNameSavesItAtBackEndAndLocally() {
        // Signing up through the join button leaves this account logged in for the profile screen.
        enter(R.id.btn_join, "namer@example.com", "name1234");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The profile shows the signed-in account's email.
        assertTrue(visibleText(profile.getWindow().getDecorView()).contains("namer@example.com"));
        View page = page(profile, ProfileUserInfoFragment.class);
        View save = page.findViewById(R.id.btn_save_changes);

        // Save stays disabled until a field has been changed.
        assertFalse(save.isEnabled());
        ((EditText) page.findViewById(R.id.txt_first_name)).setText("Ann");
        ((EditText) page.findViewById(R.id.txt_last_name)).setText("Lee");
        save.performClick();
        // A Success dialog follows the save, and the logged user then holds the new name.
        assertDialog("Success", "Profile updated.");
        User user = SessionManager.getSharedInstance().getLoggedUser();
        assertEquals("Ann Lee", user.getFirstName() + " " + user.getLastName());

        // Closing the session and logging in again shows the name came back from the back end, not
        // only from the local copy.
        SessionManager.getSharedInstance().closeSession();
        enter(R.id.btn_login, "namer@example.com", "name1234");
        user = SessionManager.getSharedInstance().getLoggedUser();
        assertEquals("Ann Lee", user.getFirstName() + " " + user.getLastName());
    }

    @Test
    public void saveGoesOnWhenTheScreenIsPausedAndResumed() {
        enter(R.id.btn_join, "pauser@example.com", "pause1234");
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        View page = page(controller.get(), ProfileUserInfoFragment.class);
        ((EditText) page.findViewById(R.id.txt_first_name)).setText("Ann");
        page.findViewById(R.id.btn_save_changes).performClick();
        // Pausing and resuming the screen while the save is under way must not stop the Success
        // dialog from appearing.
        controller.pause().resume();
        assertDialog("Success", "Profile updated.");
    }

    @Test
    public void changePasswordWorksForNextLogin() {
        enter(R.id.btn_join, "changer@example.com", "old12345");
        View page = passwordPage();

        type(page, "old12345", "new12345", "new12345");
        page.findViewById(R.id.btn_save_changes).performClick();
        assertDialog("Success", "Password updated.");
        // After the change, the old-password field is cleared and save is disabled again.
        assertEquals("", ((EditText) page.findViewById(R.id.txt_old_password)).getText().toString());
        assertFalse(page.findViewById(R.id.btn_save_changes).isEnabled());

        SessionManager.getSharedInstance().closeSession();
        enter(R.id.btn_login, "changer@example.com", "new12345");
        // Logging in with the new password must open a session.
        assertTrue(SessionManager.getSharedInstance().isSessionOpened());
    }

    @Test
    public void changePasswordChecksFieldsAndShowsRefusal() {
        enter(R.id.btn_join, "refused@example.com", "right1234");
        View page = passwordPage();
        View save = page.findViewById(R.id.btn_save_changes);
        // The latest dialog is kept, so the check below can show that the local refusals opened no
        // new one.
        AlertDialog lastDialog = ShadowAlertDialog.getLatestAlertDialog();

        type(page, "right1234", "new12345", "");
        // An empty confirmation keeps save disabled.
        assertFalse(save.isEnabled());

        // A three-letter new password is refused with an error on the new-password field.
        type(page, "right1234", "abc", "abc");
        save.performClick();
        assertEquals("Invalid password", String.valueOf(((EditText) page.findViewById(R.id.txt_new_password)).getError()));

        type(page, "right1234", "new12345", "new54321");
        save.performClick();
        // Differing new and confirmation passwords put the error on the confirmation field.
        assertEquals("Passwords do not match", String.valueOf(((EditText) page.findViewById(R.id.txt_confirm_password)).getError()));
        // The same dialog is still the latest, so neither local refusal opened a dialog.
        assertSame(lastDialog, ShadowAlertDialog.getLatestAlertDialog());

        type(page, "wrong1234", "new12345", "new12345");
        save.performClick();
        // A wrong old password passes the local checks and is refused by the back end, whose
        // reason is shown in the dialog.
        assertDialog("Server error", "The old password is wrong.");
    }

    /** Opens the profile and taps its change-password tab. */
    private static View passwordPage() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // tap returns whether it found the text, and the tab must be found for the pager to move
        // to index 1.
        assertTrue(tap(profile.findViewById(R.id.sliding_tabs), "CHANGE PASSWORD"));
        assertEquals(1, ((ViewPager) profile.findViewById(R.id.viewpager)).getCurrentItem());
        return page(profile, ProfilePasswordChangeFragment.class);
    }

    /**
     * Returns the view of the first fragment that is an instance of the type, or fails with the
     * type's simple name when none is shown.
     */
    private static View page(ProfileActivity profile, Class<? extends Fragment> type) {
        for (Fragment fragment : profile.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /**
     * Sets the old, new and confirmation fields in that order; an empty string clears a field.
     */
    private static void type(View page, String oldPassword, String newPassword, String confirmation) {
        ((EditText) page.findViewById(R.id.txt_old_password)).setText(oldPassword);
        ((EditText) page.findViewById(R.id.txt_new_password)).setText(newPassword);
        ((EditText) page.findViewById(R.id.txt_confirm_password)).setText(confirmation);
    }

    /** Waits for the dialog that follows the progress dialog and checks its title and message. */
    private static void assertDialog(String title, String message) {
        // String.valueOf turns a null title or message into the text null, so a missing one fails
        // as a plain string mismatch.
        AlertDialog dialog = waitForDialog();
        assertEquals(title, String.valueOf(shadowOf(dialog).getTitle()));
        assertEquals(message, String.valueOf(shadowOf(dialog).getMessage()));
    }
}
