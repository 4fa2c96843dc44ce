/*
 * Shows one tab of search results for a single SearchType, filling a RecyclerView from the
 * SearchContent chunks the activity passes in. The first chunk sets the type and is stored; later
 * pages are merged into it. After each chunk the adapter is reloaded with the full list, read back
 * from ContentManager by id. A RecyclerViewAutoUpdater asks for more as the user scrolls, which
 * reaches the activity through SearchResultFragmentListener with the current item count as offset,
 * until the content reports itself complete.
 */
package com.lanlanex.carbontv.navigation.search;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.models.SearchContent;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.navigation.common.adapters.SideThumbItemInfoAdapter;
import com.lanlanex.carbontv.navigation.common.adapters.ThumbItemListener;
import com.lanlanex.carbontv.utils.view.RecyclerViewAutoUpdater;

public class SearchResultFragment
	extends Fragment
	implements ThumbItemListener,
	RecyclerViewAutoUpdater.OnUpdateListener {
	
	// *** Views ***
	RecyclerView listSearchResults;
	
	// *** Data ***
	String searchTerm;
	/**
	 * Null until the first addSearchContent; the activity calls addSearchContent right after
	 * newInstance, so the lazily built adapter sees a type.
	 */
	SearchType searchType;
	/**
	 * Null until the first chunk; onCreateView and updateContent both read it.
	 */
	SearchContent searchContent;
	
	// *** Helpers ***
	SideThumbItemInfoAdapter recyclerAdapter;
	/**
	 * Exists only once onCreateView has run, hence the null check in addSearchContent.
	 */
	RecyclerViewAutoUpdater listViewUpdater;
	
	// *** State ***
	SearchResultFragmentListener listener;
	
	// LIFECYCLE
	// -----------------------------------------------------------------------------------------------------------------
	public static SearchResultFragment newInstance(String searchTerm) {
		SearchResultFragment fragment = new SearchResultFragment();
		Bundle args = new Bundle();
		// Only the term is stored in the arguments; type and content are set later through
		// addSearchContent.
		args.putString("PARAM_SEARCH_TERM_ID", searchTerm);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchTerm = getArguments().getString("PARAM_SEARCH_TERM_ID");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_result, container, false);
		
		// List
		listSearchResults = (RecyclerView) view.findViewById(R.id.list_search);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		listSearchResults.setLayoutManager(layoutManager);
		listSearchResults.setAdapter(getAdapter());
		// Item taps come back to this fragment, which adds its type before passing them to the
		// activity.
		getAdapter().setListener(this);
		
		// Automatic list pages load
		listViewUpdater = new RecyclerViewAutoUpdater();
		// Shares the activity's update button, so the same button shows progress for initial
		// searches and for page loads.
		listViewUpdater.setListView(
			listSearchResults,
			layoutManager,
			(FloatingActionButton) getActivity().findViewById(R.id.update_button),
			3,
			this);
		// Results that were already complete when the view is built never trigger a page request.
		if (searchContent.isComplete()) {
			listViewUpdater.stopUpdatingContent();
		}
		
		// View done
		return view;
	}
	
	@Override
	public void onPause() {
		// Thumbnail downloads pause while the tab is not in the foreground and resume in onResume.
		super.onPause();
		
		// Pause thumb download
		getAdapter().pauseThumbnailsDownload();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Resume thumbnail download
		getAdapter().resumeThumbnailsDownload();
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement the listener; any other host fails at attach time.
		if (context instanceof SearchResultFragmentListener) {
			listener = (SearchResultFragmentListener) context;
		} else {
			throw new IllegalArgumentException("Parent Activity must implement SearchResultFragmentListener");
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onDestroy() {
		// Thumbnail downloads are cancelled for good here, unlike the pause in onPause.
		super.onDestroy();
		
		// Stop thumbnails
		getAdapter().cancelThumbnailsDownload();
	}
	
	// ---------------------------------------------------------------------------------------------------------
	public SearchType getSearchType() {
		return searchType;
	}
	
	@Override
	public void onItemSelected(int id) {
		// The type is added so the activity can choose the show screen or the player.
		listener.onItemSelected(id, searchType);
	}
	
	private SideThumbItemInfoAdapter getAdapter() {
		if (recyclerAdapter == null) {
			// Built once and cached: SHOWS gets the show adapter, and any other value, null
			// included, gets a video adapter. The type must therefore be set before the first
			// call.
			recyclerAdapter = getSearchType() == SearchType.SHOWS ?
				createShowThumbItemAdapter() :
				createVideoThumbItemAdapter(getSearchType());
		}
		return recyclerAdapter;
	}
	
	private SideThumbItemInfoAdapter createShowThumbItemAdapter() {
		return new SideThumbItemInfoAdapter<Show>() {
			@Override
			public String getThumbnailUrl(Show data) {
				return data.getImages().getThumbnailWithLogoUrl();
			}
			
			@Override
			public void configureItemInfo(SideThumbItemInfoViewHolder holder, Show data) {
				holder.setupTextView(holder.lblName, data.getName());
				holder.setupTextView(holder.lblDesc, data.getDescription());
				// Shows have no info line, so it is hidden instead of left blank.
				holder.lblInfo.setVisibility(View.GONE);
			}
			
			@Override
			protected String getThumbnailsTag() {
				return "THUMBNAILS_SEARCH_SHOWS";
			}
		};
	}
	
	private SideThumbItemInfoAdapter<Video> createVideoThumbItemAdapter(final SearchType searchType) {
		return new SideThumbItemInfoAdapter<Video>() {
			@Override
			public String getThumbnailUrl(Video data) {
				return data.getImages().getThumbnailUrl();
			}
			
			@Override
			public void configureItemInfo(SideThumbItemInfoViewHolder holder, Video data) {
				holder.setupTextView(holder.lblName, data.getName());
				holder.setupTextView(holder.lblDesc, data.getDescription());
				// The info line reads the season label plus the number only when the season number
				// is above 0; otherwise it is set to an empty string.
				holder.setupTextView(
					holder.lblInfo,
					data.getSeasonNumber() > 0 ?
						getString(R.string.season) + " " + data.getSeasonNumber() :
						"");
			}
			
			@Override
			protected String getThumbnailsTag() {
				// One tag per type, from the enum's name: CLIPS gives "THUMBNAILS_SEARCH_CLIPS".
				return "THUMBNAILS_SEARCH_" + searchType;
			}
		};
	}
	
	// SEARCH
	// -----------------------------------------------------------------------------------------------------------------
	public void addSearchContent(SearchContent searchChunk) {
		// The chunk's type is taken every time, so the first chunk decides which adapter
		// getAdapter builds.
		searchType = searchChunk.getType();
		if (searchContent == null) {
			searchContent = searchChunk;
		} else {
			searchContent.parseMoreContent(searchChunk);
		}
		// The chunk that completes the results stops the page requests, as onCreateView does.
		if (listViewUpdater != null && searchContent.isComplete()) {
			listViewUpdater.stopUpdatingContent();
		}
		// The adapter receives every id held so far, not just the new chunk, looked up by type.
		getAdapter().setData(
			getSearchType() == SearchType.SHOWS ?
				ContentManager.getSharedInstance().getShowsFromIds(searchContent.getReferenceItems()) :
				ContentManager.getSharedInstance().getVideosFromIds(searchContent.getReferenceItems()));
	}
	
	public SearchContent getSearchContent() {
		return searchContent;
	}
	
	// AUTO UPDATE
	// -----------------------------------------------------------------------------------------------------------------
	@Override
	public void updateContent(final RecyclerViewAutoUpdater.OnUpdateListener.UpdateContentCallback callback) {
		// Continue Search
		if (listener != null) {
			// The offset is the count of ids held: after two pages of 10 it is 20, so the next
			// request starts after them.
			listener.onContinueSearch(searchTerm, searchType, searchContent.getReferenceItems().size());
		}
	}
	
	// SEARCH_RESULT_LISTENER
	// -----------------------------------------------------------------------------------------------------------------
	interface SearchResultFragmentListener {
		
		void onItemSelected(int id, SearchType searchType);
		
		void onContinueSearch(String searchTerm, SearchType searchType, int offset);
	}
}
