package com.lanlanex.carbontv.navigation.common.presentators;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.api.models.responses.items.AdUnitsInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.ToolbarSponsorshipInfoItem;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.navigation.common.AdSizeType;
import com.lanlanex.carbontv.navigation.common.AdViewBuilder;
import com.lanlanex.carbontv.navigation.common.BaseMenuesActivity;
import com.lanlanex.carbontv.widgets.SlidingTabs.SlidingTabLayout;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.squareup.picasso.Callback.EmptyCallback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Like the name says this activity is to be used as a base for all activities that hold a {@link android.support.v4.view.ViewPager}
 * This class uses {@link com.lanlanex.carbontv.widgets.SlidingTabs.SlidingTabLayout}
 */
public abstract class TabbedActivity extends BaseMenuesActivity {
    protected RelativeLayout layoutAd;

    protected ViewPager viewPager;
    protected FragmentPagerAdapter pageAdapter;
    /**
     * Ad views are cached by ad unit id, so each id is built once per map.
     */
    HashMap<String, PublisherAdView> adsViews;
    Subscription rxMainContentSubscription;
    protected Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbed);
        layoutAd = (RelativeLayout) findViewById(R.id.layout_adContent);
        adsViews = new HashMap<>();
        // This has to run after adsViews is created, because setAdUnit reads and writes the map.
        setAdUnit();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setSponsor(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // create ViewPager
        if (hasMainContent()) {
            createViewPager();
        } else {
            rxMainContentSubscription = getMainContentObservable().subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                            rxMainContentSubscription = null;
                            createViewPager();
                        }

                        @Override
                        public void onError(Throwable e) {
                            rxMainContentSubscription = null;
                            TabbedActivity.this.finish();
                        }

                        @Override
                        public void onNext(Object o) {

                        }
                    });

            // The title stays blank while the main content loads.
            getSupportActionBar().setTitle("");
        }
    }


    private void setAdUnit() {
        AdUnitsInfoItem adUnits = ContentManager.getSharedInstance().getAdUnits();
        PublisherAdView adContent = adsViews.get(adUnits.getTop_320x50());
        AdSizeType adSizeType = AdSizeType.BANNER;
        Log.d("ad_above_toolbar", "Ad id =" + adUnits.getTop_320x50());
        if (adContent == null) {
            adContent = AdViewBuilder.buildAdView(this, adUnits.getTop_320x50(), adSizeType);
            adsViews.put(adUnits.getTop_320x50(), adContent);
        }
        AdViewBuilder.addAdViewInContainer(adContent, adSizeType, layoutAd, this);
    }

    /**
     * Check if the toolbar needs to set the sponsor image
     *
     * @param toolbar instance of toolbar to look for image and containers
     */
    private void setSponsor(Toolbar toolbar) {
        final LinearLayout layoutSponsor = (LinearLayout) toolbar.findViewById(R.id.layoutSponsor);
        ImageView thumb = (ImageView) toolbar.findViewById(R.id.ivSponsor);
        ToolbarSponsorshipInfoItem toolbarSponsorshipInfoItem = ContentManager.getSharedInstance().getToolbarSponsorshipInfoItem();

        if (toolbarSponsorshipInfoItem.enabled) {
            // The sponsor layout is made visible only after the image loads. A failed load leaves
            // its visibility as it is in the layout.
            Picasso.with(TabbedActivity.this).load(toolbarSponsorshipInfoItem.thumbnail_url).resize(60 ,45).into(thumb, new EmptyCallback() {
                @Override
                public void onSuccess() {
                    layoutSponsor.setVisibility(View.VISIBLE);
                }
            });
        } else {
            layoutSponsor.setVisibility(View.GONE);
        }
    }

    /**
     * Create the ViewPager with the given adapter
     */
    private void createViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pageAdapter = getFragmentPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        // Give the SlidingTabLayout the ViewPager, this must be done AFTER the ViewPager has had
        // it's PagerAdapter set.
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.layout_tab_default, R.id.tab_title);
        slidingTabLayout.setViewPager(viewPager);

        // if parameter not null set the init tab id
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If extras exist without this key, getInt returns 0 and the first tab is selected.
            viewPager.setCurrentItem(extras.getInt("PARAM_INIT_TAB_ID"));
        }

        getSupportActionBar().setTitle("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps createViewPager or finish from running after the activity is
        // destroyed.
        if (rxMainContentSubscription != null) {
            rxMainContentSubscription.unsubscribe();
            rxMainContentSubscription = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to consumeMenuBack first. The activity handles it only when that returns
        // false.
        if (!consumeMenuBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow behaves exactly like the back button, including the menu check.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Create an instance of the adapter to be used in the view pager
     * @param context Context of the current activity
     * @return an instance of FragmentPagerAdapter for the current activity
     */
    protected abstract FragmentPagerAdapter getFragmentPagerAdapter(Context context, FragmentManager supportFragmentManager);

    /**
     * Checks if the activity already has the data to build the main content
     * @return true if main content already exists, false otherwise
     */
    protected abstract boolean hasMainContent();

    /**
     * Returns the observable to request the page main content
     * @return observable object
     */
    protected abstract Observable getMainContentObservable();

    /**
     * Get the main title of this activity
     * @return title of the activity
     */
    protected abstract String getMainTitle();
}
