/*
 * Builds an expandable list of seasons for one video type, with a header for each season and its
 * videos as children. The constructor adds only seasons that have at least one video of that type,
 * gives each a single placeholder child, and registers the adapter as its own expand listener.
 * Header taps are passed to ExpandableSeasonListener with the season id and whether the season
 * should expand. Child taps pass the video id unless the child is the placeholder. Placeholders
 * bind as a loading row, and real videos bind with thumbnail, name, episode number and
 * description.
 */
package com.lanlanex.carbontv.navigation.show.related;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.api.models.responses.items.VideoInfoItem;
import com.lanlanex.carbontv.models.Season;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.models.VideoType;
import com.lanlanex.carbontv.utils.view.ExpandableRecyclerView;
import com.lanlanex.carbontv.widgets.Images.PicassoDownloader;

import java.util.ArrayList;
import java.util.List;

public class ExpandableSeasonAdapter extends ExpandableRecyclerView<Season, Video> implements ExpandableRecyclerView.ExpandableRecyclerViewListener<Season, Video> {
    /**
     * Video type used to count each season's videos when choosing which seasons get a header.
     */
    VideoType type;
    ExpandableSeasonListener listener;
    Context context;

    public void clearThumbnailsSubscriptions() {
    }

    public ExpandableSeasonAdapter(Context context, List<Season> seasons, VideoType type, ExpandableSeasonListener listener) {
        this.type = type;
        this.listener = listener;
        this.context = context;
        // Routes header and child taps back to onHeaderItemSelected and onChildItemSelected below.
        addExpandableListener(this);
        for (Season season : seasons) {
            // Seasons with no videos of this type get no header and are left out of the list.
            if (season.getNumberOfVideos(type) > 0) {
                // The same season id is passed to addHeader and to addChilds, which links the
                // placeholder to its header.
                addHeader(season.getId(), season);
                // placeholder child shown until the season's videos are loaded
                List<Video> dummyVideoList = new ArrayList<>();
                dummyVideoList.add(new Video(new VideoInfoItem()));
                addChilds(season.getId(), dummyVideoList, false);
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolderHeader(ViewGroup parent) {
        return new SeasonHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_season_header, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolderChild(ViewGroup parent) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_side_thumb_info_item, parent, false));
    }

    @Override
    protected void onBindViewHolderHeader(RecyclerView.ViewHolder holder, Season item, boolean isExpanded) {
        SeasonHeaderViewHolder h = (SeasonHeaderViewHolder) holder;
        // For season number 2, this shows the season string followed by " 2".
        h.lblTitle.setText(context.getString(R.string.season) + " " + item.getNumber());
        // Caret up while the season is expanded, down while it is collapsed.
        h.imgArrow.setBackgroundResource(isExpanded ? R.drawable.caret_up : R.drawable.caret_down);
    }

    @Override
    protected void onBindViewHolderChild(RecyclerView.ViewHolder holder, Video item) {
        VideoViewHolder h = (VideoViewHolder) holder;
        // An id of 0 marks the loading placeholder. It clears any thumbnail a recycled holder
        // still shows, shows the loading text and hides the info and description.
        if (item.getId() == 0) {
            PicassoDownloader.getSharedInstance().loadImageWithTag(null, "TODO", h.imgView);
            h.lblName.setText(context.getString(R.string.show_getting_season));
            h.lblInfo.setVisibility(View.GONE);
            h.lblDesc.setVisibility(View.GONE);
        } else {
            PicassoDownloader.getSharedInstance().loadImageWithTag(item.getImages().getThumbnailUrl(), "TODO", h.imgView);
            // Visibility is set back here because a recycled holder may come from a placeholder
            // row, which hid these labels.
            h.lblInfo.setVisibility(View.VISIBLE);
            h.lblDesc.setVisibility(View.VISIBLE);
            h.lblName.setText(item.getName());
            // Only episode videos show a number, so episode 3 gives the episode string plus " 3";
            // other videos get empty info text.
            if(item.isShowEpisodeVideo() || item.isSeasonEpisodeVideo()) {
                h.lblInfo.setText(context.getString(R.string.episode) + " " + item.getNumber());
            } else h.lblInfo.setText("");
            h.lblDesc.setText(item.getDescription());
            // Hides the info label whenever its text is empty, which is the case for non-episode
            // videos.
            h.lblInfo.setVisibility(h.lblInfo.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onHeaderItemSelected(Season item, boolean shouldBeExpanded) {
        // Reports the season id and whether the season should expand.
        if (listener != null) listener.onSeasonSelected(item.getId(), shouldBeExpanded);
    }

    @Override
    public void onChildItemSelected(Video item) {
        // Taps on the placeholder, whose id is 0, are ignored.
        if (item.getId() != 0 && listener != null) listener.onVideoSelected(item.getId());
    }

    public static class SeasonHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView lblTitle;
        ImageView imgArrow;

        public SeasonHeaderViewHolder(View itemView) {
            super(itemView);
            lblTitle = (TextView) itemView.findViewById(R.id.lbl_header);
            imgArrow = (ImageView) itemView.findViewById(R.id.button_expand);
        }
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView imgView;
        TextView lblName;
        TextView lblInfo;
        TextView lblDesc;

        public VideoViewHolder(View itemView) {
            super(itemView);
            imgView = (ImageView) itemView.findViewById(R.id.img_thumbnail);
            lblName = (TextView) itemView.findViewById(R.id.lbl_name);
            lblInfo = (TextView) itemView.findViewById(R.id.lbl_info);
            lblDesc = (TextView) itemView.findViewById(R.id.lbl_desc);
        }
    }

    public interface ExpandableSeasonListener {
        void onSeasonSelected(int seasonId, boolean shouldBeExpanded);
        void onVideoSelected(int videoId);
    }
}
