/*
 * Feeds a RecyclerView with a network's featured list: one show header row, followed by one row
 * for each featured video id. setData stores the Network.Featured and hands its video id list to
 * the base adapter. getItemCount and getItemViewType split positions into the header and the video
 * rows, and onCreateViewHolder and onBindViewHolder inflate and fill the matching holder. At bind
 * time, show and video details are looked up by id through ContentManager and images load through
 * PicassoDownloader. Taps go to the FeaturedItemListener given to setListener.
 */
package com.lanlanex.carbontv.navigation.network;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.models.Network;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.navigation.common.adapters.RecyclerDataAdapter;
import com.lanlanex.carbontv.utils.Utils;
import com.lanlanex.carbontv.utils.view.AutoAdaptViewsHeight;
import com.lanlanex.carbontv.widgets.Images.PicassoDownloader;
import com.lanlanex.carbontv.widgets.Subscriptions.FollowButton;
import com.squareup.picasso.Callback;

public abstract class NetworkFeaturedItemAdapter extends RecyclerDataAdapter<Integer>{

    final int FEATURED_SHOW = 0;
    final int FEATURED_VIDEO = 1;
    /**
     * Number of header rows placed before the videos. getItemCount, getItemViewType and
     * onBindVideoView all read it, so video positions are offset by this value.
     */
    int FEATURED_HEAD_NUMBER = 1;

    // Data
    Network.Featured featuredData;

    // Listeners
    FeaturedItemListener listener;

    // Helpers
    AutoAdaptViewsHeight adaptableVideoHelper, adaptableShowHelper;

    public NetworkFeaturedItemAdapter() {

    }

    public void setListener(FeaturedItemListener listener) {
        this.listener = listener;
    }

    /**
     * On null the base adapter keeps its earlier list, but getItemCount returns 0, so no rows are
     * shown.
     */
    public void setData(Network.Featured featuredData) {
        this.featuredData = featuredData;

        if(featuredData != null) {
            super.setData(featuredData.getVideosIds());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Differents views on draw.
        switch (getItemViewType(position)) {
            case FEATURED_SHOW:
                onBindShowView(holder, position);
                break;

            case FEATURED_VIDEO:
                onBindVideoView(holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Example: three video ids plus one header row give 4 rows.
        return featuredData == null ? 0 :
                featuredData.getVideosIds().size() + FEATURED_HEAD_NUMBER;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header count of 1, position 0 is the show and positions 1 onward are videos.
        return position < FEATURED_HEAD_NUMBER ? FEATURED_SHOW : FEATURED_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for any view type other than the two constants, which are the only values
        // getItemViewType returns.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case FEATURED_SHOW:
                holder = new FeaturedShowHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_wide_thumb_follow_item, parent, false));
                break;

            case FEATURED_VIDEO:
                holder = new FeaturedVideoHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_wide_thumb_info_item, parent, false));
                break;
        }

        return holder;
    }

    private void onBindShowView(RecyclerView.ViewHolder holder, int position) {

        FeaturedShowHolder showHolder = (FeaturedShowHolder) holder;
        // The featured show id is resolved through ContentManager and used directly, so the show
        // must already be held there when the row binds.
        final Show show = ContentManager.getSharedInstance().getShow(featuredData.getShowId());

        loadImage(show.getImages().getHeaderWithLogoUrl(), showHolder.imgView);

        showHolder.lblName.setText(show.getName());

        // The listener field is read at click time, so a listener set after binding still receives
        // the tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onShowSelected(show.getId());
            }
        });

        showHolder.btnFollow.configureContent(show.asFollowingContent());
    }

    // Video feature.

    private void onBindVideoView(RecyclerView.ViewHolder holder, int position) {

        FeaturedVideoHolder videoHolder = (FeaturedVideoHolder) holder;
        // Subtracting the header count maps an adapter position to a video index: position 1 reads
        // index 0, position 3 reads index 2.
        final Video video = ContentManager.getSharedInstance().getVideo(
                featuredData.getVideoId(position - FEATURED_HEAD_NUMBER));

        loadImage(video.getImages().getThumbnailLargeUrl(), videoHolder.imgView);

        videoHolder.lblName.setText(video.getName());

        // Description
        videoHolder.lblDescription.setText(video.getDescription());

        // A duration of zero or less hides the label with GONE, so it also takes no space in the
        // layout.
        if (video.getDuration() > 0) {
            videoHolder.lblDuration.setText(Utils.calculateFormattedDuration(video
                    .getDuration()));
            videoHolder.lblDuration.setVisibility(View.VISIBLE);
        } else
            videoHolder.lblDuration.setVisibility(View.GONE);

        videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onVideoSelected(video.getId());
            }
        });

        // The whole Video is passed rather than its id, so the listener can read other fields such
        // as its show id.
        videoHolder.btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onVideoActionSelected(video);
                }
            }
        });
    }


    // Sets a fixed placeholder height, then lets the image wrap its content once loaded.
    private void loadImage(String imageUrl, final ImageView imageView) {

        // The fixed placeholder height is set again on every bind, because a recycled view may
        // still hold WRAP_CONTENT from an earlier successful load.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = imageView.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.showcase_image_item_height);
        imageView.setLayoutParams(layoutParams);

        PicassoDownloader.getSharedInstance().loadImageWithTag(imageUrl, getThumbnailsTag(), imageView,
                new Callback() {
                    @Override
                    public void onSuccess() {
                        // Height to wrap-content
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        imageView.setLayoutParams(layoutParams);
                    }

                    // On failure the placeholder height set before the load stays in place.
                    @Override
                    public void onError() {
                    }
                });
    }

    /**
     * Holds the views of the header row, which is inflated from the follow-item layout.
     */
    public static class FeaturedShowHolder extends RecyclerView.ViewHolder {

        ImageView imgView;
        FollowButton btnFollow;
        TextView lblName;

        public FeaturedShowHolder(View view) {
            super(view);

            imgView = (ImageView) view.findViewById(R.id.img_thumbnail);
            btnFollow = (FollowButton) view.findViewById(R.id.btn_follow);
            lblName = (TextView) view.findViewById(R.id.lbl_show_title);
        }
    }

    /**
     * Holds the views of one video row, which is inflated from the info-item layout.
     */
    public static class FeaturedVideoHolder extends RecyclerView.ViewHolder {

        ImageView imgView;
        ImageButton btnAction;
        TextView lblName, lblDescription, lblDuration;

        public FeaturedVideoHolder(View view) {
            super(view);

            imgView = (ImageView) view.findViewById(R.id.img_thumbnail);
            btnAction = (ImageButton) view.findViewById(R.id.button_action);
            lblName = (TextView) view.findViewById(R.id.lbl_name);
            lblDescription = (TextView) view.findViewById(R.id.lbl_desc);
            lblDuration = (TextView) view.findViewById(R.id.lbl_video_duration);
        }
    }

    /**
     * Callbacks for row taps; NetworkTabbedActivity implements them to navigate or open an action
     * sheet.
     */
    public static interface FeaturedItemListener {

        public void onShowSelected(int showId);

        public void onVideoSelected(int videoId);

        public void onVideoActionSelected(Video video);
    }
}
