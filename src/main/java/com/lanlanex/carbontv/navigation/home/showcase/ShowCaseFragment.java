/*
 * Shows the home showcase as a vertical list of thumbnail rows with a divider drawn between rows.
 * The rows come from ContentManager's shared showcase list, and a download is requested through
 * DownloaderManager only while that list is empty. The host activity must be a
 * TabRootFragment.TabRootDelegate, and this fragment registers with it on attach. Once the tab
 * root exists, it becomes the adapter's click listener. Scrolling the tab in and out resumes and
 * pauses loading.
 */
package com.lanlanex.carbontv.navigation.home.showcase;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.ShowCaseItem;
import com.lanlanex.carbontv.navigation.common.adapters.RecyclerDataAdapter;
import com.lanlanex.carbontv.navigation.common.presentators.ThumbListFragment;
import com.lanlanex.carbontv.navigation.home.TabRootFragment;
import com.lanlanex.carbontv.utils.view.DividerItemDecoration;

import java.util.List;

import rx.Observable;

public class ShowCaseFragment extends ThumbListFragment implements TabRootFragment.TabRootListener {

    public ShowCaseFragment() {
    }

    @Override
    protected RecyclerDataAdapter createAdapter() {
        // The adapter gets the fragment's context, which it later uses for sizing thumbnails,
        // building ad views and starting the browser.
        return new ShowCaseRecyclerAdapter(getContext());
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public Observable<List<ShowCaseItem>> getRequestObservable() {
        return DownloaderManager.getHomeScreensDownloader().downloadMoreShowCaseItems(true);
    }

    @Override
    public List getDataProvider() {
        // The rows are read from ContentManager's shared instance, the same source the adapter
        // uses to resolve each row's video, show, sponsor or ad.
        return ContentManager.getSharedInstance().getHomeShowCaseItems();
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecorator() {
        //Divider
        return new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_item_decoration));
    }


    @Override
    protected boolean evaluateIfRetrieveMoreContent(List dataSet) {
        // Asks for more content only when nothing is loaded yet: 0 items gives true, while 12
        // items gives false, so the showcase is fetched once and never paged.
        return dataSet.size() == 0;
    }

    @Override
    public void onAttach(Context context) {
        // The super call comes first. The fragment then adds itself to the host's tab-root
        // listeners under key 0. A host that is not a TabRootDelegate fails here with
        // IllegalArgumentException.
        super.onAttach(context);
        //Needs to be attached to himself to receive changes in visibility.
        if(context instanceof TabRootFragment.TabRootDelegate){
            ((TabRootFragment.TabRootDelegate)context).addTabRootListener(0, this);
        } else {
            throw new IllegalArgumentException("Parent Activity must implement TabRootFragment.TabRootDelegate.");
        }
    }

    @Override
    public void onDetach() {
        // Clears the adapter's listener. Click handlers bound earlier check it for null at click
        // time, so after this they do nothing. The cast holds because createAdapter always builds
        // a ShowCaseRecyclerAdapter.
        super.onDetach();
        ((ShowCaseRecyclerAdapter)getAdapter()).setListener(null);
    }

    @Override
    public void onTabRootCreated(TabRootFragment tabRootFragment) {
        // The created tab root must handle item clicks. It is set as the adapter's listener, and
        // any other type throws IllegalArgumentException.
        if(tabRootFragment instanceof ShowCaseRecyclerAdapter.ShowCaseItemListener){
            ((ShowCaseRecyclerAdapter)getAdapter()).setListener((ShowCaseRecyclerAdapter.ShowCaseItemListener) tabRootFragment);
        } else {
            throw new IllegalArgumentException("Parent Activity must implement ShowCaseRecyclerAdapter.ShowCaseItemListener.");
        }
    }

    @Override
    public void onTabRootScrollIn() {
        resumeContentDownload();
    }

    @Override
    public void onTabRootScrollOut() {
        pauseContentDownload();
    }
}
