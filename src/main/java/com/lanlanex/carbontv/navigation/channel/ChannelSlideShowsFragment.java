/*
 * Shows a channel's related shows as a pager of header images that advances itself every three
 * seconds, with left and right buttons. The pager count comes from the shared Channel plus, while
 * more shows may exist, one extra loading page. Building that page starts the download of the next
 * ten shows, which are appended to the channel and trigger a recount. The skipAutoSlide flag lets
 * a touch or button press cancel the next automatic step, and tapping a show hands its id to the
 * host through ChannelSlideShowListener.
 */
package com.lanlanex.carbontv.navigation.channel;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.Channel;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.utils.view.AutoAdaptViewsHeight;
import com.lanlanex.carbontv.widgets.Images.PicassoDownloader;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChannelSlideShowsFragment extends Fragment {
    /**
     * Host activity, set in onAttach and cleared in onDetach; page taps check it for null before
     * calling.
     */
    ChannelSlideShowListener listener;
    Channel channel;
    /**
     * One tag for all slide images, so onPause, onResume and onDestroy act on every page's load
     * together.
     */
    String IMAGES_TAG = "SLIDE_SHOW_PAGE_ADAPTER";
    ViewPager slidePager;
    SlideShowPagerAdapter slidePageAdapter;
    /**
     * Non-null from onStart until onStop or until a page tap stops it; page taps test it to choose
     * between stopping the slide show and selecting a show.
     */
    Subscription autoSlideSubscription;
    /**
     * Set by user interaction and cleared by the next timer tick, so one manual move suppresses
     * one automatic step.
     */
    boolean skipAutoSlide;

    public static ChannelSlideShowsFragment newInstance ( int channelsId ){
        ChannelSlideShowsFragment fragment = new ChannelSlideShowsFragment();
        Bundle args = new Bundle();
        args.putInt("PARAM_CHANNELS_ID", channelsId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if( getArguments() != null){
            // onCreateView reads channel without a null check, so the fragment needs its arguments
            // and a stored channel.
            this.channel = ContentManager.getSharedInstance().getChannel(getArguments().getInt("PARAM_CHANNELS_ID"));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ChannelSlideShowListener) {
            this.listener = (ChannelSlideShowListener) context;
        }else{
            // Attaching to a context that doesn't implement the listener fails at once.
            throw new IllegalArgumentException("Parent Activity must implement ChannelSlideShowListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_channel_slide_shows, container, false);
        slidePager = (ViewPager) rootView.findViewById(R.id.slideShowPager);
        slidePageAdapter = new SlideShowPagerAdapter(getContext(), inflater);
        // With no shows yet the pager starts with the loading page alone, which starts the first
        // download when it is built.
        if ( channel.getRelatedShows().size() == 0 ){
            slidePageAdapter.showLastLoadingPage(true);
        }
        // Sets the adapter's cached count before setAdapter, which reads getCount.
        slidePageAdapter.notifyDataSetChanged();
        slidePager.setAdapter(slidePageAdapter);
        // Returning false leaves the event to the pager, so swipes still work; the touch only
        // marks the next automatic step to be skipped.
        slidePager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                skipAutoSlide = true;
                return false;
            }
        });

        rootView.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipAutoSlide = true;
                slidePrevious();
            }
        });
        rootView.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipAutoSlide = true;
                slideNext(false);
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Ticks every 3000 ms until unsubscribed in onStop. The timer runs off the main thread,
        // but slideNext runs on it because it changes the pager.
        autoSlideSubscription = Observable.timer(3000, TimeUnit.MILLISECONDS)
                .repeat()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Passing true lets a pending skipAutoSlide swallow this tick.
                        slideNext(true);
                    }
                });
    }

    private void slideNext(boolean autoSlide) {
        // A skipped tick resets the flag, so the following tick advances again.
        if ( autoSlide && skipAutoSlide){
            skipAutoSlide = false;
            return;
        }
        int nextPage = slidePager.getCurrentItem() + 1;
        // The loading page is left out of forward cycling. Example: 5 shows plus the loading page
        // give count 6 and slideCount 5; from page 4 the next page 5 is not below 5, so the pager
        // wraps to 0.
        int slideCount = slidePageAdapter.showLastLoadingPage ? slidePageAdapter.getCount() - 1 : slidePageAdapter.getCount();
        nextPage = nextPage >= slideCount ?  0 : nextPage;
        slidePager.setCurrentItem(nextPage);
        // Recomputes the count from the channel and, because getItemPosition returns
        // POSITION_NONE, rebuilds the pages, including a loading page that may then request again.
        slidePageAdapter.notifyDataSetChanged();
    }
    private void slidePrevious() {
        int nextPage = slidePager.getCurrentItem() - 1;
        // Stepping back from page 0 wraps to the end; with 5 shows and the loading page that is 6
        // - 1 = 5, the loading page itself.
        nextPage = nextPage < 0 ? (slidePageAdapter.showLastLoadingPage ? slidePageAdapter.getCount() - 1 : slidePageAdapter.getCount()) : nextPage;
        slidePager.setCurrentItem(nextPage);
        slidePageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so tagged image loads only run while the fragment is resumed.
        PicassoDownloader.getSharedInstance().resumeLoadingWithTag(IMAGES_TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        PicassoDownloader.getSharedInstance().pauseLoadingWithTag(IMAGES_TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops ticks from moving the pager while the fragment is not started; onStart creates a
        // new timer.
        unsubscribeAutoSlide();
    }


    private void unsubscribeAutoSlide() {
        if(autoSlideSubscription != null ){
            autoSlideSubscription.unsubscribe();
            // Cleared so page taps see the slide show as stopped.
            autoSlideSubscription = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PicassoDownloader.getSharedInstance().cancelLoadingWithTag(IMAGES_TAG);
        // Ends a shows download still running, so its callbacks don't update the adapter of a
        // destroyed fragment.
        if (slidePageAdapter.channelShowsSubscription != null) {
            slidePageAdapter.channelShowsSubscription.unsubscribe();
        }
    }


    public interface ChannelSlideShowListener {
        /**
         * Receives the id of the show whose page was tapped.
         */
        void onShowSelected(int showId);
    }


    /**
     * Pager adapter whose pages are inflated on demand; a page is either a show header or, when
     * enabled, the trailing loading page.
     */
    private class SlideShowPagerAdapter extends PagerAdapter {
        /**
         * While true the count has one extra trailing page that loads the next batch of shows; it
         * goes false once a batch of fewer than 10 arrives.
         */
        boolean showLastLoadingPage;
        LayoutInflater inflater;
        Context context;
        /**
         * Created on the first page build from the header dimension resources and reused for every
         * later page.
         */
        AutoAdaptViewsHeight adaptableHelper;
        /**
         * Non-null while a shows request is running, which keeps rebuilt loading pages from
         * starting a second request.
         */
        Subscription channelShowsSubscription;

        public SlideShowPagerAdapter(Context context, LayoutInflater inflater) {
            this.context = context;
            this.inflater = inflater;
        }

        /**
         * Taken on the main thread in notifyDataSetChanged, because the downloader adds shows to
         * the channel from its own thread before the pager is told.
         */
        int count;

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public void notifyDataSetChanged() {
            // Example: 12 related shows with the loading page on give a count of 13.
            count = channel.getNumberOfRelatedShows() + (showLastLoadingPage ? 1 : 0);
            super.notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View slideShowPageView = inflater.inflate(R.layout.layout_slide_show_page, container, false);
            final ImageView imgThumbnail = (ImageView) slideShowPageView.findViewById(R.id.img_thumbnail);
            TextView lblShowName = (TextView) slideShowPageView.findViewById(R.id.lbl_show);
            TextView lblInfo = (TextView) slideShowPageView.findViewById(R.id.lbl_info);
            ImageView imgShowArrow = (ImageView) slideShowPageView.findViewById(R.id.img_show_arrow);
            // The page view must be both added to the container and returned, since
            // isViewFromObject matches them by identity.
            container.addView(slideShowPageView);
            if (adaptableHelper == null) {
                float expectedWidth = context.getResources().getDimension(R.dimen.show_image_header_width);
                float expectedHeight = context.getResources().getDimension(R.dimen.show_image_header_height);
                adaptableHelper = new AutoAdaptViewsHeight(expectedWidth, expectedHeight);
            }

            // Sizes the thumbnail's parent from the expected header width and height.
            adaptableHelper.adaptHeight((View) imgThumbnail.getParent());

            // The last position is the loading page only while showLastLoadingPage is on; every
            // other position indexes the channel's related shows.
            if ( showLastLoadingPage && position == getCount() - 1 ){
                lblInfo.setVisibility(View.VISIBLE);
                lblShowName.setVisibility(View.GONE);
                imgShowArrow.setVisibility(View.GONE);
                imgThumbnail.setOnClickListener(null);
                lblShowName.setOnClickListener(null);
                if ( channelShowsSubscription == null ){
                    // The offset is the number of shows already on the channel, so with 20 stored
                    // the request starts at 20 and the downloader appends the new ones after them.
                    channelShowsSubscription = DownloaderManager.getChannelDownloader().downloadChannelShows(channel.getId(), channel.getNumberOfRelatedShows())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<List<Show>>() {
                                @Override
                                public void onCompleted() {
                                    // Cleared before the rebuild, so a loading page that is
                                    // rebuilt by notifyDataSetChanged can request the next batch.
                                    channelShowsSubscription = null;
                                    notifyDataSetChanged();

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Clearing the field lets the next build of the loading page,
                                    // at the next slide, request again.
                                    channelShowsSubscription = null;
                                }

                                @Override
                                public void onNext(List<Show> shows) {
                                    // A page shorter than the request size means there are no more shows to load
                                    if ( shows.size() < 10 ){
                                        // Example: a page of 4 shows turns the loading page off,
                                        // so no further request is made.
                                        showLastLoadingPage = false;
                                    }
                                    notifyDataSetChanged();
                                }
                            });
                }

            }else {
                final Show show = channel.getRelatedShows().get(position);
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While auto-sliding is running the first tap only stops it; a later tap
                        // selects the show.
                        if (autoSlideSubscription != null) {
                            unsubscribeAutoSlide();
                        } else if (listener != null) {
                            listener.onShowSelected(show.getId());
                        }
                    }
                };
                lblInfo.setVisibility(View.GONE);
                lblShowName.setVisibility(View.VISIBLE);
                lblShowName.setText(show.getName());
                lblShowName.setOnClickListener(onClickListener);

                imgShowArrow.setVisibility(View.VISIBLE);

                imgThumbnail.setOnClickListener(onClickListener);
                // Loaded under the shared tag, so pausing or cancelling that tag covers this
                // image.
                PicassoDownloader.getSharedInstance().loadImageWithTag(show.getImages().getHeaderWithLogoUrl(), IMAGES_TAG, imgThumbnail);
            }


            return slideShowPageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are removed by the view returned from instantiateItem.
            container.removeView((RelativeLayout) object);
        }

        public void showLastLoadingPage(boolean show) {
            this.showLastLoadingPage = true;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is treated as changed, so each notifyDataSetChanged rebuilds pages
            // instead of reusing them.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
