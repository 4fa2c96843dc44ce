/*
 * Turns showcase items into one of three row kinds chosen by the item's content type: video or
 * show rows, ad rows and sponsor rows. Each item holds only a reference id, which binding resolves
 * through ContentManager's shared instance. Videos and shows use an Integer id, while sponsors and
 * ads use a String id. Row taps go to a listener that may be null; sponsor taps open the browser
 * instead. Ad views are cached by ad unit so they can be reused, and the thumbnail sizing helper
 * is created on the first video or show bind.
 */
package com.lanlanex.carbontv.navigation.home.showcase;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.models.ContentType;
import com.lanlanex.carbontv.models.DFPAd;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.models.ShowCaseItem;
import com.lanlanex.carbontv.models.Sponsor;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.navigation.common.AdSizeType;
import com.lanlanex.carbontv.navigation.common.AdViewBuilder;
import com.lanlanex.carbontv.navigation.common.adapters.RecyclerDataAdapter;
import com.lanlanex.carbontv.utils.view.AutoAdaptViewsHeight;
import com.lanlanex.carbontv.widgets.Images.PicassoDownloader;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class ShowCaseRecyclerAdapter extends RecyclerDataAdapter<ShowCaseItem> {

    //region Other classes
    public interface ShowCaseItemListener {
        /**
         * Every callback gets a video or show id taken from ContentManager, not a list position.
         */
        void onItemVideoSelected(int itemId);
        void onItemVideoActionsSelected(int itemId);
        void onItemShowSelected(int itemId);
        void onItemShowActionsSelected(int itemId);
    }
    //endregion

    AutoAdaptViewsHeight adaptableHelper;

    //Listener
    ShowCaseItemListener listener;

    //Ads reuse: ad views are kept by ad unit, and ads are only added to containers that don't hold one yet.
    HashMap<String, PublisherAdView> adsViews;

    //Context
    Context context;

    //=================================
    //region Life Cycle
    //=================================
    public ShowCaseRecyclerAdapter(Context context) {
        this.context = context;
        // Maps an ad unit to the one PublisherAdView built for it.
        this.adsViews = new HashMap<>();
    }

    public void setListener(ShowCaseItemListener listener){
        this.listener = listener;
    }
    //endregion


    //=================================
    //region Recycler View Adapter Implementation
    //=================================
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder baseHolder;
            View itemView;
            // viewType is the int that getItemViewType produced from the item's ContentType, and
            // parse maps it back. VIDEO and SHOW share one layout and are told apart at bind time.
            switch (ContentType.parse(viewType)){
                case VIDEO:
                case SHOW:
                    //Creates the Video Holder
                    itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.adapter_showcase_video_show, viewGroup, false);
                    baseHolder = new ShowcaseVideoShowViewHolder(itemView);
                    break;
                case DFP_AD:
                    //Creates the Ad Holder
                    itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.adapter_showcase_item_ad, viewGroup, false);
                    baseHolder = new ShowCaseAdViewHolder(itemView);
                    break;
                case SPONSORSHIP:
                    itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.adapter_showcase_item_sponsor, viewGroup, false);
                    baseHolder = new ShowCaseSponsorViewHolder(itemView);
                    break;
                default:
                    baseHolder = null;
                    break;
            }
            return baseHolder;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is simply the item's content type as an int, so each content type has
            // exactly one holder class.
            return items.get(position).getContentType().asInt();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
            // The type is worked out again from the position. Each cast below depends on
            // onCreateViewHolder having built the holder class that matches that type.
            ContentType contentType = ContentType.parse(getItemViewType(position));
            switch (contentType){
                case VIDEO:
                case SHOW:
                    bindVideoShowView((ShowcaseVideoShowViewHolder)baseHolder, items.get(position), contentType);
                    break;
                case DFP_AD:
                    bindAdView((ShowCaseAdViewHolder)baseHolder, items.get(position));
                    break;
                case SPONSORSHIP:
                    bindSponsorshipView((ShowCaseSponsorViewHolder) baseHolder, items.get(position));
                    break;
                default:
                    break;
            }
        }


    //endregion

    //=================================
    //region ViewHolders Binding
    //=================================
    public void bindVideoShowView(ShowcaseVideoShowViewHolder holder, ShowCaseItem item, ContentType contentType){
        String thumbnailURL;

        //Update ShowCase Item common data
        //Show header if any:
        if(item.getHeader() != null){
            // A header is shown only when the item has one. Otherwise the label is set to GONE, so
            // a recycled row does not keep the previous item's header.
            holder.lblHeader.setVisibility(View.VISIBLE);
            holder.lblHeader.setText(item.getHeader());
        } else {
            holder.lblHeader.setVisibility(View.GONE);
        }

        //View start on width being handled in XML, just setting height here:
        if(adaptableHelper == null){
            //Specifying the item width and height in px.
            adaptableHelper = new AutoAdaptViewsHeight(context.getResources().getDimension(R.dimen.showcase_image_item_width),
                                                        context.getResources().getDimension(R.dimen.showcase_image_item_height));
        }

        //Adapting the size of the thumbnail
        View containerView = (View) holder.imgView.getParent();
        // The thumbnail's parent container is resized, not the ImageView itself, and its height
        // follows the ratio of the two dimensions.
        adaptableHelper.adaptHeight(containerView);

        if(contentType == ContentType.VIDEO){
            //We gotta update both Video or Show data:
            final Video videoItem = ContentManager.getSharedInstance().getVideo(((Integer) item.getItemReferenceId()));

            holder.lblName.setText(videoItem.getName());
            holder.lblDescription.setVisibility(View.VISIBLE);
            holder.lblDescription.setText(videoItem.getShowName());

            thumbnailURL = videoItem.getImages().getThumbnailLargeUrl();

            // Click handlers are replaced on every bind, so a recycled row reports the id of its
            // current item. Each handler reads listener when tapped, so a listener set or cleared
            // after binding still applies.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null)listener.onItemVideoSelected(videoItem.getId());
                }
            });

            holder.btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null)listener.onItemVideoActionsSelected(videoItem.getId());
                }
            });

        } else {
            //We gotta update both Video or Show data:
            final Show showItem = ContentManager.getSharedInstance().getShow((Integer) item.getItemReferenceId());

            holder.lblName.setText(showItem.getName());
            holder.lblDescription.setVisibility(View.GONE);

            // Show rows use the large thumbnail with logo, while video rows use the plain large
            // thumbnail.
            thumbnailURL = showItem.getImages().getThumbnailWithLogoLargeUrl();

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null)listener.onItemShowSelected(showItem.getId());
                }
            });

            holder.btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null)listener.onItemShowActionsSelected(showItem.getId());
                }
            });
        }


        // thumbnailURL has been set by whichever branch ran. The image loads at HIGH priority
        // under this adapter's thumbnail tag.
        PicassoDownloader.getSharedInstance().loadImageWithTag(thumbnailURL, getThumbnailsTag(),
                holder.imgView, Picasso.Priority.HIGH);
    }

    public void bindSponsorshipView(ShowCaseSponsorViewHolder holder, ShowCaseItem item){
        // The reference id is a String key that ContentManager uses to find the sponsor.
        final Sponsor sponsor = ContentManager.getSharedInstance().getSponsor((String) item.getItemReferenceId());
        // Sponsor images load under their own tag, separate from the showcase thumbnails.
        PicassoDownloader.getSharedInstance().loadImageWithTag(sponsor.getImageUrl(), "SPONSOR_IMAGE", holder.imgvSponsor);

        holder.imgvSponsor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String destinationURL = sponsor.getClickThroughUrl();

                // A null or empty click-through URL makes the tap do nothing.
                if(!TextUtils.isEmpty(destinationURL)){

                    if(!destinationURL.startsWith("http://") && !destinationURL.startsWith("https://")){
                        destinationURL = "http://" + destinationURL;
                    }

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(destinationURL));
                    // The browser is started from the context the adapter was given, which is the
                    // fragment's context.
                    context.startActivity(browserIntent);
                }
            }
        });
    }

    public void bindAdView(ShowCaseAdViewHolder holder, ShowCaseItem item){

        //The ad is already added:
        if(holder.layoutAd.getChildCount() > 0)return;

        DFPAd ad = ContentManager.getSharedInstance().getAd((String) item.getItemReferenceId());

        //Retrieve or construct a new AdView
        PublisherAdView adView = adsViews.get(ad.getAdUnit());

        //Consider all the Ads as medium rectangles on this adapter
        AdSizeType adSizeType = AdSizeType.MEDIUM_RECTANGLE;

        Log.d("[ADs]","Ad id ="+ad.getAdUnit());

        //Build and load new Ad
        if(adView == null){
            // An ad view is built only the first time an ad unit is seen, then kept in adsViews
            // for later binds.
            adView = AdViewBuilder.buildAdView(context, ad.getAdUnit(), adSizeType);
            adsViews.put(ad.getAdUnit(), adView);
        }

        //Add the ad view into the container
        AdViewBuilder.addAdViewInContainer(adView, adSizeType, holder.layoutAd, context);
    }

    @Override
    protected String getThumbnailsTag() { return "SHOWCASE_THUMBNAILS_IMAGES"; }

    //endregion

    //=================================
    //region View Holders
    //=================================
    public static class ShowCaseAdViewHolder extends RecyclerView.ViewHolder{
        /**
         * The container that receives the ad view; it is empty until bindAdView adds one.
         */
        RelativeLayout layoutAd;
        public ShowCaseAdViewHolder(View itemView) {
            super(itemView);
            this.layoutAd = (RelativeLayout)itemView.findViewById(R.id.layout_adContent);
        }
    }

    public static class ShowCaseSponsorViewHolder extends RecyclerView.ViewHolder{

        ImageView imgvSponsor;

        public ShowCaseSponsorViewHolder(View itemView) {
            super(itemView);
            this.imgvSponsor = (ImageView)itemView.findViewById(R.id.img_sponsor);
        }
    }

    /**
     * Looks up the row's five subviews once when the holder is created, so bindVideoShowView can
     * fill them without searching again.
     */
    public static class ShowcaseVideoShowViewHolder extends RecyclerView.ViewHolder{

        TextView lblHeader;
        ImageView imgView;
        ImageButton btnAction;
        TextView lblName;
        TextView lblDescription;


        public ShowcaseVideoShowViewHolder(View itemView) {
            super(itemView);
            lblHeader = (TextView) itemView.findViewById(R.id.lbl_header);
            imgView = (ImageView) itemView.findViewById(R.id.img_thumbnail);
            btnAction = (ImageButton) itemView.findViewById(R.id.button_action);
            lblName = (TextView) itemView.findViewById(R.id.lbl_name);
            lblDescription = (TextView) itemView.findViewById(R.id.lbl_desc);
        }

    }
    //endregion


}
