package com.lanlanex.carbontv.navigation.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lanlanex.carbontv.BackEndTestCase;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.navigation.show.ShowTabbedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Searching from GlobalSearchActivity: result tabs per type, no results, an empty term, and a show
 * result opening the show screen.
 */
public class GlobalSearchActivityTest extends BackEndTestCase {

    @Test
    public void searchShowsResultTabsAndOpensAShow() {
        final GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        EditText term = (EditText) search.findViewById(R.id.txt_search);
        term.setText("ridge");
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        final View tabs = search.findViewById(R.id.sliding_tabs);
        waitUntil("the result tabs", () -> visibleText(tabs).contains("SHOWS (1)"));
        assertEquals("SHOWS (1)\nCLIPS (4)\nEPISODES (6)\n", visibleText(tabs));

        final RecyclerView shows = (RecyclerView) search.findViewById(R.id.list_search);
        waitUntil("the show result", () -> visibleText(shows).contains("Ridge Runners"));
        shows.getChildAt(0).performClick();
        final ShowTabbedActivity show = startNext(search, ShowTabbedActivity.class);
        waitUntil("the show screen", () -> visibleText(show.getWindow().getDecorView()).contains("Ridge Runners"));
    }

    @Test
    public void searchWithoutMatchAdvisesAndEmptyTermIsRequired() {
        final GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        EditText term = (EditText) search.findViewById(R.id.txt_search);
        term.setText("zebra");
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        final View noResults = search.findViewById(R.id.layout_error);
        waitUntil("the no-results advice", () -> visibleText(noResults).contains("Type what you look for and tap search"));
        assertEquals(View.GONE, search.findViewById(R.id.viewpager).getVisibility());

        term.setText("");
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("This field is required", String.valueOf(term.getError()));
        assertTrue(term.isEnabled());
    }
}
