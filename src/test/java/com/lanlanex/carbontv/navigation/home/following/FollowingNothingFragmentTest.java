/*
 * Checks that the Following tab, opened by a fresh user when the back end serves no shows, stops
 * starting requests once it settles and starts one again only when the user taps save. The
 * class-level setup writes a copy of the stub content with an empty shows array and sets a system
 * property to point at that copy. The test counts new-thread schedulers through an RxJava hook and
 * resets the hook in a finally block, so the counting does not carry into other tests.
 */
package com.lanlanex.carbontv.navigation.home.following;

import com.lanlanex.carbontv.BackEndTestCase;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.SessionManager;
import com.lanlanex.carbontv.navigation.home.DashboardActivity;
import com.lanlanex.carbontv.navigation.home.DashboardActivityTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import rx.plugins.RxJavaHooks;

import static org.junit.Assert.assertEquals;

/**
 * The Following tab (Dashboard tab 5) for a user who follows nothing, when the back end has no
 * shows to suggest.
 */
public class FollowingNothingFragmentTest extends BackEndTestCase {

    /** The back end gets the content file without its shows. */
    @BeforeClass
    public static void noShows() throws IOException {
        // The stub content is read as UTF-8 text and parsed into a mutable JsonObject, so one
        // member can be replaced before it is written out again.
        JsonObject content = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/content.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Replacing only the shows member keeps every other part of the stub content as it was.
        content.add("shows", new JsonArray());
        // The copy goes under target, so the stub file in stubs/backend is left unchanged.
        Path file = Paths.get("target", "content-no-shows.json");
        Files.write(file, content.toString().getBytes(StandardCharsets.UTF_8));
        // As a @BeforeClass step this runs once, before any test in the class, so the property is
        // already set when the first test signs in.
        System.setProperty("backend.content", file.toString());
    }

    @Test
    public void noSuggestionsAreAskedForOnceUntilTheUserAsksAgain() {
        // The nanoTime suffix gives each run a new address, so the account starts out following
        // nothing.
        SessionManager.getSharedInstance().requestSignInUser("none-" + System.nanoTime() + "@example.com", "secret1", null, null, true)
                .toBlocking().lastOrDefault(null);
        // Each suggestion request starts on a new thread
        AtomicInteger newThreads = new AtomicInteger();
        // The hook hands back the same scheduler, so it only counts the new-thread requests and
        // does not change where any work runs.
        RxJavaHooks.setOnNewThreadScheduler(scheduler -> {
            newThreads.incrementAndGet();
            return scheduler;
        });
        try {
            DashboardActivity dashboard = openDashboardTab(5);
            DashboardActivityTest.idle(1000);
            // The count after the first second is taken as settled, and the second idle must leave
            // it the same: if 1 thread was counted, it must still be 1.
            int settled = newThreads.get();
            DashboardActivityTest.idle(1000);
            assertEquals(settled, newThreads.get());

            // Tapping save is the user asking again, and it must start at least one more new
            // thread than the settled count.
            rooted(dashboard, FollowingRootFragment.class).getView().findViewById(R.id.btn_save_changes).performClick();
            waitUntil("the user's request", () -> newThreads.get() > settled);
        } finally {
            // In finally, so the counting hook is removed even when an assertion above fails.
            RxJavaHooks.reset();
        }
    }
}
