/*
 * Shows a vertical, divider-separated list of shows related to one show, whose id arrives in the
 * fragment arguments through newInstance. Loading and paging come from ThumbListFragment:
 * getRequestObservable asks for ten shows starting at the current list size, and
 * evaluateIfRetrieveMoreContent stores the list the base class hands over, which the adapter then
 * reads for its count and rows. Each row shows a thumbnail, the name and a follow button. A tap
 * passes the show id to the host activity, which onAttach requires to implement YMALShowsListener.
 */
package com.lanlanex.carbontv.navigation.show;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.navigation.common.adapters.RecyclerDataAdapter;
import com.lanlanex.carbontv.navigation.common.adapters.SideThumbItemInfoAdapter;
import com.lanlanex.carbontv.navigation.common.adapters.ThumbItemListener;
import com.lanlanex.carbontv.navigation.common.presentators.ThumbListFragment;
import com.lanlanex.carbontv.utils.view.AutoAdaptViewsHeight;
import com.lanlanex.carbontv.utils.view.DividerItemDecoration;
import com.lanlanex.carbontv.widgets.Images.PicassoDownloader;
import com.lanlanex.carbontv.widgets.Subscriptions.FollowButton;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class YMALShowsFragment extends ThumbListFragment<Show> {

    /**
     * Stores the id under PARAM_SHOW_ID, the key onCreate reads back, so relatedShowId is set when
     * the fragment is created here.
     */
    public static YMALShowsFragment newInstance(int showId) {
        Bundle args = new Bundle();

        YMALShowsFragment fragment = new YMALShowsFragment();
        args.putInt("PARAM_SHOW_ID", showId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Id of the show the list relates to; it stays 0 if the fragment has no arguments, and feeds
     * both the request and the thumbnail tag.
     */
    int relatedShowId;

    YMALShowsListener listener;
    List<Show> ymalShows;
    AutoAdaptViewsHeight adaptableShowHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host cannot receive onYMALShowSelected, rather than on a
        // later tap.
        if (context instanceof YMALShowsListener) {
            listener = (YMALShowsListener) context;
        } else {
            throw new IllegalArgumentException("Content activity must implements YMALShowsListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            relatedShowId = getArguments().getInt("PARAM_SHOW_ID");
        }
        // Starts empty, so getItemCount and the first request offset are both 0 before any data
        // arrives.
        ymalShows = new ArrayList<>();

    }

    public void setListener(ThumbItemListener listener) {
        ((SideThumbItemInfoAdapter) getAdapter()).setListener(listener);
    }

    @Override
    protected RecyclerDataAdapter<Show> createAdapter() {
        return new RecyclerDataAdapter<Show>() {
            @Override
            protected String getThumbnailsTag() {
                // One tag per related show, passed with every thumbnail load in this list; for
                // example, id 42 gives THUMBNAILS_TAG_YMAL_SHOW_42.
                return "THUMBNAILS_TAG_YMAL_SHOW_" + relatedShowId;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new YMALShowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_wide_thumb_follow_item, parent, false));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final YMALShowHolder showHolder = (YMALShowHolder) holder;
                final Show show = getDataProvider().get(position);
                ViewGroup.LayoutParams layoutParams = showHolder.imgView.getLayoutParams();
                // Gives the image a fixed height before loading so the row keeps its size while
                // the thumbnail is fetched; a recycled holder may still carry WRAP_CONTENT from an
                // earlier success.
                layoutParams.height = showHolder.imgView.getContext().getResources().getDimensionPixelOffset(R.dimen.showcase_image_item_height);
                showHolder.imgView.setLayoutParams(layoutParams);
                PicassoDownloader.getSharedInstance().loadImageWithTag(show.getImages().getThumbnailWithLogoLargeUrl(), getThumbnailsTag(), showHolder.imgView, new Callback() {
                    @Override
                    public void onSuccess() {
                        ViewGroup.LayoutParams layoutParams = showHolder.imgView.getLayoutParams();
                        // Once the image is in, its own height is used; on error the fixed height
                        // set above stays.
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        showHolder.imgView.setLayoutParams(layoutParams);
                    }

                    @Override
                    public void onError() {

                    }
                });
                showHolder.lblName.setText(show.getName());

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onYMALShowSelected(show.getId());
                        }
                    }
                });

                showHolder.btnFollow.configureContent(show.asFollowingContent());
            }

            @Override
            public int getItemCount() {
                // Counts ymalShows directly, so it follows whichever list
                // evaluateIfRetrieveMoreContent last stored.
                return ymalShows.size();
            }
        };
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecorator() {
        return new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_item_decoration));
    }

    @Override
    public Observable<List<Show>> getRequestObservable() {
        // Pages by offset: with 20 shows loaded, this asks for 10 more starting at offset 20.
        return DownloaderManager.getShowDownloader().downloadYMALRelatedShows(relatedShowId, 10, getDataProvider().size());
    }

    @Override
    protected List<Show> getDataProvider() {
        return ymalShows;
    }

    @Override
    protected boolean evaluateIfRetrieveMoreContent(List<Show> data) {
        // Stores the passed list before the base class evaluates it, so the adapter,
        // getDataProvider and the next request offset all use it.
        ymalShows = data;
        return super.evaluateIfRetrieveMoreContent(data);
    }

    /**
     * Holds the views from adapter_wide_thumb_follow_item, which are looked up once per holder.
     */
    public static class YMALShowHolder extends RecyclerView.ViewHolder {
        ImageView imgView;
        FollowButton btnFollow;
        TextView lblName;
        public YMALShowHolder(View itemView) {
            super(itemView);
            imgView = (ImageView) itemView.findViewById(R.id.img_thumbnail);
            btnFollow = (FollowButton) itemView.findViewById(R.id.btn_follow);
            lblName = (TextView) itemView.findViewById(R.id.lbl_show_title);
        }
    }

    public interface YMALShowsListener {
        void onYMALShowSelected(int showId);
    }
}
