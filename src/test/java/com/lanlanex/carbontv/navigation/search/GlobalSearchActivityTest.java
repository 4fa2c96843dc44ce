/*
 * Drives GlobalSearchActivity through Robolectric by typing a term into the search field and
 * firing the IME search action, then checks what the screen shows. Each test builds a fresh
 * activity and waits with waitUntil on visible text or field state, because results do not arrive
 * synchronously. The paging test installs an RxJava observable-start hook to count search
 * subscriptions. Another test turns the network off around one search. Both put things back in
 * finally blocks, so later tests start from a normal state.
 */
package com.lanlanex.carbontv.navigation.search;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lanlanex.carbontv.BackEndTestCase;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.navigation.show.ShowTabbedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.plugins.RxJavaHooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching from GlobalSearchActivity: result tabs per type, their pages, no results, a failed
 * search, a pause midway, an empty term, and a show result opening the show screen.
 */
public class GlobalSearchActivityTest extends BackEndTestCase {

    @Test
    public void searchShowsResultTabsAndOpensAShow() {
        final GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        EditText term = (EditText) search.findViewById(R.id.txt_search);
        term.setText("ridge");
        // Firing IME_ACTION_SEARCH is what starts the search here; setting the text only prepares
        // the term.
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        final View tabs = search.findViewById(R.id.sliding_tabs);
        waitUntil("the result tabs", () -> visibleText(tabs).contains("SHOWS (1)"));
        // An exact match pins both the order and the counts of the tabs: shows, then clips, then
        // episodes, each line ending in a newline.
        assertEquals("SHOWS (1)\nCLIPS (4)\nEPISODES (6)\n", visibleText(tabs));

        final RecyclerView shows = (RecyclerView) search.findViewById(R.id.list_search);
        waitUntil("the show result", () -> visibleText(shows).contains("Ridge Runners"));
        // Clicking the first result should start the show screen; startNext hands back that
        // ShowTabbedActivity so its content can be awaited.
        shows.getChildAt(0).performClick();
        final ShowTabbedActivity show = startNext(search, ShowTabbedActivity.class);
        waitUntil("the show screen", () -> visibleText(show.getWindow().getDecorView()).contains("Ridge Runners"));
    }

    @Test
    public void resultsAskForNoPageAfterTheLast() throws InterruptedException {
        // Synchronized because subscriptions may start on threads other than the test thread.
        List<Object> searches = Collections.synchronizedList(new ArrayList<>());
        // Sees every Observable subscription but records only OnSubscribe classes whose name
        // starts with SearchDownloader's, which also covers its nested classes. The list size
        // therefore counts search requests. Each OnSubscribe is returned unchanged, so searches
        // still run.
        RxJavaHooks.setOnObservableStart((observable, onSubscribe) -> {
            if (onSubscribe.getClass().getName().startsWith(SearchDownloader.class.getName())) {
                searches.add(onSubscribe);
            }
            return onSubscribe;
        });
        try {
            final GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
            final EditText term = (EditText) search.findViewById(R.id.txt_search);
            term.setText("episode");
            term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitUntil("the first page", () -> visibleText(search.findViewById(R.id.sliding_tabs)).equals("EPISODES (19)\n")
                    && visibleText(search.findViewById(R.id.list_search)).contains("Episode"));
            final RecyclerView episodes = (RecyclerView) search.findViewById(R.id.list_search);
            // The 19 episodes come ten per page: the first page holds 10 items, and the second and
            // last page adds the other 9.
            assertEquals(10, episodes.getAdapter().getItemCount());

            episodes.scrollToPosition(9);
            // Scrolling to index 9, the last loaded item, asks for the next page; the field being
            // enabled again marks the load as done.
            waitUntil("the last page", () -> episodes.getAdapter().getItemCount() == 19 && term.isEnabled());
            // Baseline count of search subscriptions once both pages are in.
            int asked = searches.size();
            episodes.scrollToPosition(18);
            // Fifty rounds of 20 ms each, about one second, advance the main looper clock and give
            // background threads real time. Any extra page request would then be counted before
            // the assertion.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            assertEquals(asked, searches.size());
        } finally {
            // Runs even when an assertion fails, so the hook cannot leak into other tests.
            RxJavaHooks.reset();
        }
    }

    @Test
    public void searchPausedMidwayLeavesTheFieldUsable() {
        ActivityController<GlobalSearchActivity> controller = Robolectric.buildActivity(GlobalSearchActivity.class).setup();
        final GlobalSearchActivity search = controller.get();
        EditText term = (EditText) search.findViewById(R.id.txt_search);
        term.setText("ridge");
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The field is disabled while a search runs; pausing and resuming must enable it again,
        // and a second search must still complete.
        assertFalse(term.isEnabled());
        controller.pause().resume();
        assertTrue(term.isEnabled());

        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the result tabs", () -> visibleText(search.findViewById(R.id.sliding_tabs)).contains("SHOWS (1)"));
    }

    @Test
    public void searchThatFailsSaysSo() throws IOException {
        final GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        final EditText term = (EditText) search.findViewById(R.id.txt_search);
        term.setText("ridge");
        // Going offline after the term is set makes the search fail. online() in finally restores
        // the network even if the wait times out.
        offline();
        try {
            term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // The field being enabled again marks the end of the failed search.
            waitUntil("the search to fail", () -> term.isEnabled());
        } finally {
            online();
        }
        assertTrue(visibleText(search.findViewById(R.id.layout_error)).contains("Nothing found, try other words"));
    }

    @Test
    public void searchWithoutMatchAdvisesAndEmptyTermIsRequired() {
        final GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        EditText term = (EditText) search.findViewById(R.id.txt_search);
        term.setText("zebra");
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        final View noResults = search.findViewById(R.id.layout_error);
        waitUntil("the no-results advice", () -> visibleText(noResults).contains("Type what you look for and tap search"));
        // With no match the result pager is hidden and only the advice layout shows.
        assertEquals(View.GONE, search.findViewById(R.id.viewpager).getVisibility());

        term.setText("");
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty term sets an error on the field and leaves it enabled, so no search was
        // started.
        assertEquals("This field is required", String.valueOf(term.getError()));
        assertTrue(term.isEnabled());
    }
}
