/*
 * Runs the search screen: submitting the text field starts a search across all types, and each
 * result chunk is routed to a tab for its type inside a ViewPager. Only one search subscription
 * exists at a time. While it runs, the field is disabled and the update button is shown.
 * Completion or error re-enables them and chooses between showing the tabs or the no-results
 * panel. Tabs call back through SearchResultFragmentListener to open an item or to fetch the next
 * page, which reuses searchTerm with an offset.
 */
package com.lanlanex.carbontv.navigation.search;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.AnalyticsHelper;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.SearchContent;
import com.lanlanex.carbontv.navigation.player.JWPlayerActivity;
import com.lanlanex.carbontv.navigation.show.ShowTabbedActivity;
import com.lanlanex.carbontv.utils.FieldValidator;
import com.lanlanex.carbontv.widgets.SlidingTabs.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GlobalSearchActivity extends AppCompatActivity implements
	SearchResultFragment.SearchResultFragmentListener {
	
	// *** Views ***
	EditText txtSearch;
	RelativeLayout layoutNoResults;
	ViewPager viewPagerResults;
	FloatingActionButton fabUpdate;
	/**
	 * Set in onCreateOptionsMenu; updateMenuOptions reads it, so that method relies on the menu
	 * having been created.
	 */
	Menu optionsMenu;
	
	// *** Rx ***
	Subscription subscriptionSearch;
	
	// LIFECYCLE
	// -----------------------------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_global_search);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		layoutNoResults = (RelativeLayout) findViewById(R.id.layout_error);
		// Both result views start hidden; onCompleted and onError decide which one appears.
		layoutNoResults.setVisibility(View.GONE);
		viewPagerResults = (ViewPager) findViewById(R.id.viewpager);
		viewPagerResults.setVisibility(View.GONE);
		
		txtSearch = (EditText) findViewById(R.id.txt_search);
		txtSearch.requestFocus();
		// The keyboard opens on entry with the field already focused, so the user can type at
		// once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doInitialSearch();
				}
				// Returning false leaves the action unconsumed, so default editor handling still
				// runs after the search starts.
				return false;
			}
		});
		
		fabUpdate = (FloatingActionButton) findViewById(R.id.update_button);
		// Hidden until a search starts; the tab fragments hand the same button (update_button) to
		// their auto-updaters.
		fabUpdate.hide();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu = menu;
		getMenuInflater().inflate(R.menu.menu_global_search, optionsMenu);
		updateMenuOptions();
		return true;
	}
	
	private void updateMenuOptions() {
		// Show/Hide search and clear buttons
		optionsMenu.findItem(R.id.action_search).setVisible(!hasSomeContent());
		optionsMenu.findItem(R.id.action_clear).setVisible(hasSomeContent());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
			return true;
			case R.id.action_search:
				doInitialSearch();
			return true;
			case R.id.action_clear:
				clearSearch();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void clearSearch() {
		txtSearch.setText("");
		// FragmentPagerAdapter finds fragments in the manager by pager id and position, so the old
		// fragments are removed first; otherwise the new adapter could be given a previous
		// search's fragment at the same position.
		if (viewPagerResults.getAdapter() != null) {
			((SearchPagerAdapter) viewPagerResults.getAdapter()).clearFragments();
		}
		viewPagerResults.setAdapter(new SearchPagerAdapter(getSupportFragmentManager(), this));
		layoutNoResults.setVisibility(View.GONE);
		viewPagerResults.setVisibility(View.GONE);
		SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		// Rebinding the tab strip to the empty adapter drops the previous search's tab titles.
		mSlidingTabLayout.setViewPager(viewPagerResults);
		
		updateMenuOptions();
	}
	
	private void doInitialSearch() {
		if (FieldValidator.validateFilled(txtSearch)) {
			String searchValue = txtSearch.getText().toString();
			// clearSearch empties the field, so the term is saved first and written back: typing
			// "bass" leaves "bass" in the field while the old tabs are gone.
			clearSearch();
			txtSearch.setText(searchValue);
			// The rotation starts only if no animation is already attached to the button.
			if (fabUpdate.getAnimation() == null) {
				fabUpdate.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_360));
			}
			
			// Send analytics event
			AnalyticsHelper.getSharedInstance(getApplicationContext()).logEvent(
				"button_press",
				"search",
				searchValue);
			
			// Search All
			searchTerm(txtSearch.getText().toString(), SearchType.ALL, 0, 10);
		}
	}
	
	/**
	 * Shared by the initial search (ALL, offset 0) and page requests from tabs; a call made while
	 * another search is running is dropped, not queued.
	 */
	public void searchTerm(final String keyTerm, SearchType type, int offset, int limit) {
		if (subscriptionSearch == null) {
			// Update view
			updateMenuOptions();
			fabUpdate.show();
			txtSearch.setEnabled(false);
			
			// Search content
			subscriptionSearch = DownloaderManager.getSearchDownloader()
				.searchContent(keyTerm, type, offset, limit)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<SearchContent>() {
					@Override
					public void onCompleted() {
						// Enable search bar
						txtSearch.setEnabled(true);
						fabUpdate.hide();
						// Cleared before updateMenuOptions and before any later call, so the next
						// page request is accepted.
						subscriptionSearch = null;
						updateMenuOptions();
						
						// Update view
						if (hasSomeContent()) {
							// Create tabs
							if (viewPagerResults.getVisibility() == View.GONE) {
								SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
								mSlidingTabLayout.setSelectedIndicatorColors(
									ContextCompat.getColor(GlobalSearchActivity.this, R.color.grey_800));
								mSlidingTabLayout.setCustomTabView(R.layout.layout_tab_search, R.id.tab_title);
								mSlidingTabLayout.setViewPager(viewPagerResults);
							}
							// Makes the pager pick up tabs added in onNext during this search.
							viewPagerResults.getAdapter().notifyDataSetChanged();
							viewPagerResults.setVisibility(View.VISIBLE);
						} else {
							// No tabs means every section was empty, since the downloader never
							// emits an empty chunk.
							layoutNoResults.setVisibility(View.VISIBLE);
							((TextView) layoutNoResults.findViewById(R.id.search_advice))
								.setText(getString(R.string.search_advice));
						}
					}
					
					@Override
					public void onError(Throwable e) {
						// The error text is shown only while no tabs exist. With tabs, their results
						// stay in view.
						if (!hasSomeContent()) {
							layoutNoResults.setVisibility(View.VISIBLE);
							((TextView) layoutNoResults.findViewById(R.id.search_advice))
								.setText(getString(R.string.search_error));
						}
						// Enable search bar
						txtSearch.setEnabled(true);
						fabUpdate.hide();
						subscriptionSearch = null;
						updateMenuOptions();
					}
					
					@Override
					public void onNext(SearchContent searchContent) {
						// One fragment per SearchType: the first chunk of a type creates its tab,
						// and later pages of that type are appended to it. getTabFragment can find
						// the new fragment only because addSearchContent below sets its type.
						SearchResultFragment resultFragment =
							((SearchPagerAdapter) viewPagerResults.getAdapter())
								.getTabFragment(searchContent.getType());
						if (resultFragment == null) {
							resultFragment = SearchResultFragment.newInstance(keyTerm);
							((SearchPagerAdapter) viewPagerResults.getAdapter())
								.addTabFragment(resultFragment);
						}
						resultFragment.addSearchContent(searchContent);
					}
				});
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Unsubscribe
		if (subscriptionSearch != null) {
			// A search still running when the screen pauses is abandoned, not resumed.
			subscriptionSearch.unsubscribe();
			subscriptionSearch = null;
			// Its callbacks no longer run, so the search bar is given back here
			txtSearch.setEnabled(true);
			fabUpdate.hide();
		}
	}
	
	private boolean hasSomeContent() {
		// False before the first clearSearch installs an adapter, and after a clear.
		return viewPagerResults.getAdapter() != null && viewPagerResults.getAdapter().getCount() > 0;
	}
	
	@Override
	public void onItemSelected(int id, SearchType searchType) {
		// Shows open the show screen; clips, episodes and any other type open the player.
		if (searchType == SearchType.SHOWS) {
			ShowTabbedActivity.showShowActivity(GlobalSearchActivity.this, id);
		} else {
			JWPlayerActivity.showPlayerActivity(GlobalSearchActivity.this, id);
		}
	}
	
	@Override
	public void onContinueSearch(String searchTerm, SearchType searchType, int offset) {
		// Pages are requested 10 at a time, the same size as the initial search.
		searchTerm(searchTerm, searchType, offset, 10);
	}
	
	// PAGER_ADAPTER
	// -----------------------------------------------------------------------------------------------------------------
	private class SearchPagerAdapter extends FragmentPagerAdapter {
		
		Context context;
		/**
		 * List order is tab order, which is the order in which types first arrived.
		 */
		List<SearchResultFragment> tabbedFragments;
		
		public SearchPagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			this.context = context;
			tabbedFragments = new ArrayList<>();
		}
		
		public void addTabFragment(SearchResultFragment searchResultFragment) {
			tabbedFragments.add(searchResultFragment);
		}
		
		/**
		 * Linear scan by type; returns null when no tab of that type exists yet.
		 */
		public SearchResultFragment getTabFragment(SearchType searchType) {
			for (SearchResultFragment fragment : tabbedFragments) {
				if (fragment.getSearchType() == searchType) {
					return fragment;
				}
			}
			return null;
		}
		
		@Override
		public SearchResultFragment getItem(int position) {
			return tabbedFragments.get(position);
		}
		
		@Override
		public int getCount() {
			return tabbedFragments.size();
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// Uppercased type key plus the total match count: a CLIPS tab whose total_count is 42
			// reads "CLIPS (42)".
			return tabbedFragments.get(position).getSearchType().asString().toUpperCase() + " (" +
				tabbedFragments.get(position).getSearchContent().getTotalCount() + ")";
		}
		
		public void clearFragments() {
			// With nothing to remove, it returns without opening a transaction.
			if (tabbedFragments == null || tabbedFragments.size() == 0) {
				return;
			}
			// All fragments are removed in one transaction on the activity's FragmentManager.
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			for (SearchResultFragment fragment : tabbedFragments) {
				fragmentTransaction.remove(fragment);
			}
			fragmentTransaction.commit();
		}
	}
}
