/*
 * Base activity that handles the toolbar's search and options buttons and owns two overlays, an
 * options menu and an action sheet. Each overlay is held in a field only while it is shown. The
 * dismissal callbacks clear that field, and the null check then decides whether a new menu may
 * open and whether back should close an overlay. The options menu is rebuilt each time it opens,
 * and its entries depend on whether a session is open. Other code can pass actions to
 * displayActionSheet to show them as an action sheet.
 */
package com.lanlanex.carbontv.navigation.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.AnalyticsHelper;
import com.lanlanex.carbontv.managers.SessionManager;
import com.lanlanex.carbontv.navigation.profile.ProfileActivity;
import com.lanlanex.carbontv.navigation.search.GlobalSearchActivity;
import com.lanlanex.carbontv.navigation.signin.LoginActivity;
import com.lanlanex.carbontv.navigation.signin.NeedToLoginActivity;
import com.lanlanex.carbontv.navigation.signin.TermsActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMenuesActivity extends AppCompatActivity
        implements OverlayMenu.OverlayMenuListener, ActionSheet.ActionSheetListener
{
    /**
     * Search and options are handled here; any other id falls through to the framework.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            case R.id.action_search:
                showGlobalSearch();
                return true;
            case R.id.action_options:
                showOptionsMenu();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    OverlayMenu overlayMenu;
    ActionSheet actionSheet;

    /**
     * Returns true when an overlay was open and is now closing, so the caller can treat back as
     * handled. The action sheet takes priority over the menu, and only one of them closes per
     * call.
     */
    protected boolean consumeMenuBack()
    {
        if(actionSheet != null)
        {
            actionSheet.dismiss();
            return true;
        }
        else if(overlayMenu != null)
        {
            overlayMenu.dismiss();
            return true;
        }

        return false;
    }

    @Override
    public void onOverlayMenuDismissed() {
        overlayMenu = null;
    }

    @Override
    public void onActionSheetDismissed() {
        actionSheet = null;
    }

    @Override
    public void displayActionSheet(List<ActionSheet.Action> actions) {

        // Any open sheet is closed before its replacement is created and shown.
        if(actionSheet != null)
            actionSheet.dismiss();

        actionSheet = new ActionSheet(this, actions, this);
        actionSheet.show();
    }

    void showOptionsMenu()
    {
        // Nothing happens while a menu is already shown, so repeated taps do not stack menus.
        if(overlayMenu == null)
        {
            // Kept so the anonymous actions can use this activity as the Intent context.
            final BaseMenuesActivity activity = this;
            List<OverlayMenu.Action> menuActions = new ArrayList<>();
            menuActions.add(new OverlayMenu.Action(getString(R.string.option_terms_conditions)) {
                @Override
                public void onActionSelected() {
                    AnalyticsHelper.getSharedInstance(getApplicationContext()).logEvent("button_press", "terms");
                    Intent intent = new Intent(activity, TermsActivity.class);
                    intent.putExtra("ACTIVITY_TITLE", getString(R.string.option_terms_conditions));
                    intent.putExtra("PARAM_WEB_URL_ID", "https://www.streaming-app.example/terms-mobile");
                    startActivity(intent);
                }
            });

            menuActions.add(new OverlayMenu.Action(getString(R.string.option_privacy_policy)) {
                @Override
                public void onActionSelected()
                {
                    AnalyticsHelper.getSharedInstance(getApplicationContext()).logEvent("button_press", "privacy");
                    Intent intent = new Intent(activity, TermsActivity.class);
                    intent.putExtra("ACTIVITY_TITLE", getString(R.string.option_privacy_policy));
                    intent.putExtra("PARAM_WEB_URL_ID", "https://www.streaming-app.example/privacy-mobile");
                    startActivity(intent);
                }
            });

            menuActions.add(new OverlayMenu.Action(getString(R.string.option_contact_us)) {
                @Override
                public void onActionSelected()
                {
                    AnalyticsHelper.getSharedInstance(getApplicationContext()).logEvent("button_press", "support");

                    String[] contactUsMail = new String[]{"support@streaming-app.example"};
                    Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
                    intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                    intent.putExtra(Intent.EXTRA_EMAIL, contactUsMail);
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_contact_us_subject));

                    // If no activity can take the chooser, the ActivityNotFoundException is caught
                    // and a short toast is shown instead.
                    try {
                        startActivity(Intent.createChooser(intent, getString(R.string.email_sending)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, getString(R.string.email_no_client), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Signed-in users get the profile and log-out entries; everyone else gets a single
            // log-in entry.
            if(SessionManager.getSharedInstance().isSessionOpened())
            {
                menuActions.add(new OverlayMenu.Action(getString(R.string.option_profile)) {
                    @Override
                    public void onActionSelected()
                    {
                        AnalyticsHelper.getSharedInstance(getApplicationContext()).logEvent("button_press", "profile");
                        Intent intent = new Intent(activity, ProfileActivity.class);
                        startActivity(intent);
                    }
                });

                menuActions.add(new OverlayMenu.Action(getString(R.string.option_log_out)) {
                    @Override
                    public void onActionSelected()
                    {
                        AnalyticsHelper.getSharedInstance(getApplicationContext()).logEvent("button_press", "logout");
                        // The session is closed first, then this screen finishes so it does not
                        // stay behind the login screen, which opens with a custom transition.
                        SessionManager.getSharedInstance().closeSession();
                        finish();
                        startActivity(new Intent(activity, LoginActivity.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.top_border_move_up);
                    }
                });
            }
            else
            {
                menuActions.add(new OverlayMenu.Action(getString(R.string.option_log_in)) {
                    @Override
                    public void onActionSelected()
                    {
                        Intent intent = new Intent(BaseMenuesActivity.this, NeedToLoginActivity.class);
                        startActivity(intent);
                    }
                });
            }

            // Passing this activity as the listener means the menu calls onOverlayMenuDismissed,
            // which clears the field so the next tap opens a fresh menu.
            overlayMenu = new OverlayMenu(this, menuActions, this);
            overlayMenu.show();
        }
    }

    void showGlobalSearch() {

        Intent intent = new Intent(this, GlobalSearchActivity.class);
        startActivity(intent);
    }
}
