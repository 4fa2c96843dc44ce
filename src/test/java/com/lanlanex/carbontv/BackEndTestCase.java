package com.lanlanex.carbontv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlanex.carbontv.api.BackEndConnector;
import com.lanlanex.carbontv.api.models.responses.items.CamInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.ShowInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.VideoInfoItem;
import com.lanlanex.carbontv.managers.SessionManager;
import com.lanlanex.carbontv.models.SubscriptionType;
import com.lanlanex.carbontv.models.User;
import com.lanlanex.carbontv.navigation.home.DashboardActivity;
import com.lanlanex.carbontv.navigation.signin.LoginActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackEndServer;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Runs the app under Robolectric against the back-end stand-in, started on the port that the
 * app's api_site setting names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackEndTestCase {

    private static BackEndServer server;

    @Before
    public void startBackEnd() throws Exception {
        ShadowLog.stream = System.out;
        if (server == null) {
            URI apiSite = URI.create(RuntimeEnvironment.getApplication().getString(R.string.api_site));
            server = BackEndServer.start(apiSite.getPort());
        }
    }

    @AfterClass
    public static void stopBackEnd() {
        server.stop();
        server = null;
    }

    /** Takes the back end off the network, as if the device were offline, until {@link #online()}. */
    public static void offline() {
        server.stop();
    }

    /** Puts the back end back on the network, with the users, sessions and lists that it held. */
    public static void online() throws IOException {
        server.listen(URI.create(RuntimeEnvironment.getApplication().getString(R.string.api_site)).getPort());
    }

    /** Runs the main looper, as the app's threads post to it, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Holds every task started on a new thread until the returned latch opens, as a slow network
     * does; RxJavaHooks.reset() ends the hold.
     */
    public static CountDownLatch holdNewThreads() {
        return holdNewThreads(0);
    }

    /** As holdNewThreads(), but the first {@code skip} new-thread schedulers run freely. */
    public static CountDownLatch holdNewThreads(int skip) {
        CountDownLatch latch = new CountDownLatch(1);
        AtomicInteger made = new AtomicInteger();
        RxJavaHooks.setOnNewThreadScheduler(scheduler -> made.getAndIncrement() < skip ? scheduler : Schedulers.from(task -> new Thread(() -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                return;
            }
            task.run();
        }).start()));
        return latch;
    }

    /** Starts the activity that the given one started last, and brings it to the front. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + next);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next);
        return controller.setup().get();
    }

    /** The text of every shown TextView under the view, one per line. */
    public static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(visibleText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The shown TextView under the view that reads exactly the text, or null. */
    public static TextView textView(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown view with the text, through its nearest clickable parent; returns what performClick does. */
    public static boolean tap(View root, String text) {
        View view = textView(root, text);
        if (view == null) {
            fail("nothing shows " + text + " in:\n" + visibleText(root));
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view.performClick();
    }

    /** Checks that the activity started the type last, with the id in the int extra. */
    public static void assertStarted(Activity from, Class<?> type, String idExtra, int id) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getIntExtra(idExtra, 0));
    }

    /** The view of the tab's fragment, found under the tag FragmentPagerAdapter gives it. */
    public static View page(FragmentActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    /** Starts the dashboard on the tab with the index, as PARAM_DASHBOARD_TAB_ID asks. */
    public static DashboardActivity openDashboardTab(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class);
        intent.putExtra("PARAM_DASHBOARD_TAB_ID", tab);
        return Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
    }

    /** The fragment that the dashboard tab root of the type shows. */
    public static Fragment rooted(DashboardActivity dashboard, Class<? extends Fragment> root) {
        for (Fragment tab : dashboard.getSupportFragmentManager().getFragments()) {
            if (root.isInstance(tab)) {
                return tab.getChildFragmentManager().findFragmentById(R.id.rootContainer);
            }
        }
        return null;
    }

    /** Signs up or logs in through the login screen, with its Join or Log in button; returns the finished screen. */
    public static LoginActivity enter(int button, String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (button == R.id.btn_login) {
            login.findViewById(R.id.loginLogInRadioButton).performClick();
        }
        submit(login, button, email, password);
        return login;
    }

    /** Fills in the login screen's email and password, taps the button and waits until the screen finishes. */
    public static void submit(Activity login, int button, String email, String password) {
        ((EditText) login.findViewById(R.id.txt_email)).setText(email);
        ((EditText) login.findViewById(R.id.txt_password)).setText(password);
        login.findViewById(button).performClick();
        waitUntil("the login screen to finish", () -> login.isFinishing());
    }

    /** The last dialog shown, once it is no longer the progress dialog. */
    public static AlertDialog waitForDialog() {
        waitUntil("a dialog", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Every hit the analytics stand-in has logged, one per line. */
    public static String analyticsLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    /** The video ids of the logged-in user's playlist, asked afresh from the back end. */
    public static List<Integer> playlistAtBackEnd() {
        User user = SessionManager.getSharedInstance().getLoggedUser();
        List<Integer> ids = new ArrayList<>();
        for (VideoInfoItem video : CarbonApp.getInstance().getBackEndConnector().getSubscriptionsConnector()
                .getUserPlaylist(user.getId(), user.getKey()).toBlocking().single().videos) {
            ids.add(video.id);
        }
        return ids;
    }

    /** The show or cam ids that the back end holds as followed by the logged-in user, asked afresh. */
    public static List<Integer> followedAtBackEnd(SubscriptionType type) {
        User user = SessionManager.getSharedInstance().getLoggedUser();
        BackEndConnector.ContentSubscriptionsApis subscriptions = CarbonApp.getInstance().getBackEndConnector().getSubscriptionsConnector();
        List<Integer> ids = new ArrayList<>();
        if (type == SubscriptionType.FOLLOW_SHOW) {
            for (ShowInfoItem show
                    : subscriptions.getUserShowsSubscriptions(user.getId(), user.getKey()).toBlocking().single().shows) {
                ids.add(show.id);
            }
        } else {
            for (CamInfoItem cam
                    : subscriptions.getUserCamsSubscriptions(user.getId(), user.getKey()).toBlocking().single().cams) {
                ids.add(cam.id);
            }
        }
        return ids;
    }
}
