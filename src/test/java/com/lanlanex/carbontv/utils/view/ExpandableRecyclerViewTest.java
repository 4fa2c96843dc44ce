/*
 * Checks that ExpandableRecyclerView's item count and the change notices it sends stay in step
 * when a header or its children change after they were first added. Each test builds its adapter
 * with adapter(), whose header and child holders are bare views that bind nothing, so only the row
 * arithmetic is under test. rowsTold starts a counter at the current item count and moves it by
 * each insert and remove notice, and each test compares that counter with getItemCount after the
 * change.
 */
package com.lanlanex.carbontv.utils.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanlanex.carbontv.BackEndTestCase;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * Headers and children changed after they are shown: the rows and what the list is told agree.
 */
public class ExpandableRecyclerViewTest extends BackEndTestCase {

    @Test
    public void reAddedOpenHeaderKeepsItsChildren() {
        ExpandableRecyclerView<String, String> adapter = adapter();
        adapter.addHeaderAndChilds(1, "Season 1", Arrays.asList("a", "b"), true);
        // An open header with two children: 1 header row plus 2 child rows gives 3.
        int[] told = rowsTold(adapter);

        // Adding header id 1 again must keep its two children and add no row, so the count stays 3
        // and the notices must net to zero.
        adapter.addHeader(1, "Season 1 again");

        assertEquals(3, adapter.getItemCount());
        assertEquals(3, told[0]);
    }

    @Test
    public void newChildrenOfAnOpenHeaderAreShown() {
        ExpandableRecyclerView<String, String> adapter = adapter();
        adapter.addHeaderAndChilds(1, "Season 1", Arrays.asList("loading"), true);
        int[] told = rowsTold(adapter);

        // The expected 4 is 1 header plus the 3 new children, so "loading" is replaced rather than
        // kept, and the notices must net one more row than before.
        adapter.addChilds(1, Arrays.asList("a", "b", "c"), false);

        assertEquals(4, adapter.getItemCount());
        assertEquals(4, told[0]);
    }

    /** The row count that the adapter's insert and remove notices add up to, from now on. */
    private static int[] rowsTold(RecyclerView.Adapter adapter) {
        // A one-element array lets the anonymous observer change the count that the caller keeps
        // reading after this method returns.
        final int[] rows = {adapter.getItemCount()};
        // Only insert and remove notices move the counter; a change, move or full data-set notice
        // leaves it as is, so a row change reported only that way would make the two counts
        // differ.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                rows[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                rows[0] -= itemCount;
            }
        });
        return rows;
    }

    private static ExpandableRecyclerView<String, String> adapter() {
        return new ExpandableRecyclerView<String, String>() {
            @Override
            protected RecyclerView.ViewHolder onCreateViewHolderHeader(ViewGroup parent) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            protected void onBindViewHolderHeader(RecyclerView.ViewHolder holder, String header, boolean expanded) {
            }

            @Override
            protected RecyclerView.ViewHolder onCreateViewHolderChild(ViewGroup parent) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            protected void onBindViewHolderChild(RecyclerView.ViewHolder holder, String child) {
            }
        };
    }
}
