package com.lanlanex.carbontv.utils.view;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks its listener for more content when a list is scrolled near its end, and shows the update
 * button while an update runs. Positions are read from the list's own layout manager. The
 * listeners ignore a request while one of theirs is running.
 */
public class RecyclerViewAutoUpdater {

    public interface OnUpdateListener {
        void updateContent(UpdateContentCallback callback);

        interface UpdateContentCallback {
            void onContentUpdateFinished();

            void onContentUpdateError();
        }
    }

    private RecyclerView listView;
    private FloatingActionButton updateButton;
    private int threshold;
    private OnUpdateListener listener;
    private boolean updating = true;

    private final OnUpdateListener.UpdateContentCallback callback = new OnUpdateListener.UpdateContentCallback() {
        @Override
        public void onContentUpdateFinished() {
            hideButton();
        }

        @Override
        public void onContentUpdateError() {
            hideButton();
        }
    };

    /**
     * The layout manager argument is not used: positions are read from the list's own.
     *
     * @param threshold how many items from the end of the list an update is asked for.
     */
    public void setListView(RecyclerView listView, LinearLayoutManager layoutManager,
                            FloatingActionButton updateButton, int threshold, OnUpdateListener listener) {
        this.listView = listView;
        this.updateButton = updateButton;
        this.threshold = threshold;
        this.listener = listener;
        // Set, not added, so that a caller can remove it with setOnScrollListener(null).
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (needsContent()) {
                    askForUpdate();
                }
            }
        });
        // An empty list never scrolls, so it is checked once the caller's setup is done.
        listView.post(new Runnable() {
            @Override
            public void run() {
                checkUpdatingStatus();
            }
        });
    }

    /**
     * Asks the listener for content now, wherever the list is.
     */
    public void askForUpdate() {
        if (updateButton != null) {
            updateButton.show();
        }
        listener.updateContent(callback);
    }

    /**
     * No more content is asked for from now on.
     */
    public void stopUpdatingContent() {
        updating = false;
        hideButton();
    }

    /**
     * Asks for content when the list needs some. Otherwise hides the update button, which an
     * update dropped on pause would leave shown.
     */
    public void checkUpdatingStatus() {
        if (needsContent()) {
            askForUpdate();
        } else {
            hideButton();
        }
    }

    /**
     * True while updating goes on and the list shows one of its last items, or holds none yet.
     */
    private boolean needsContent() {
        if (!updating || !(listView.getLayoutManager() instanceof LinearLayoutManager) || listView.getAdapter() == null) {
            return false;
        }
        int lastVisible = ((LinearLayoutManager) listView.getLayoutManager()).findLastVisibleItemPosition();
        return lastVisible >= listView.getAdapter().getItemCount() - 1 - threshold;
    }

    private void hideButton() {
        if (updateButton != null) {
            updateButton.hide();
        }
    }
}
