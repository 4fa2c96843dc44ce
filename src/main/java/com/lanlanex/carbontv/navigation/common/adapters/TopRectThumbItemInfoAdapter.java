/*
 * Adapter base for grid cells with the thumbnail above a name, a score layout and a sponsor image.
 * Binding loads the image under the adapter's thumbnail tag. It then adjusts the image view's
 * height with a helper built from the grid thumb width and height dimensions. Finally it lets the
 * subclass fill the remaining views and reports taps by item id to an optional ThumbItemListener.
 */
package com.lanlanex.carbontv.navigation.common.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlanex.carbontv.CarbonApp;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.models.IdentificableItem;
import com.lanlanex.carbontv.utils.view.AutoAdaptViewsHeight;
import com.lanlanex.carbontv.widgets.Images.PicassoDownloader;

public abstract class TopRectThumbItemInfoAdapter<T extends IdentificableItem> extends RecyclerDataAdapter {

	protected ThumbItemListener listener;

	public void setListener(ThumbItemListener listener){
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new TopRectThumbItemInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_top_rect_item, parent, false));
	}

    /**
     * Created on the first bind and then reused for every cell, so the dimension values are read
     * once per adapter.
     */
    AutoAdaptViewsHeight adaptableHelper;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final T item = (T) items.get(position);
		PicassoDownloader.getSharedInstance().loadImageWithTag(getThumbnailUrl(item), getThumbnailsTag(), ((TopRectThumbItemInfoViewHolder)holder).imgView);
        if (adaptableHelper == null) {
            // Reads the dimensions through the application instance's context, so no view or
            // parent is needed to build the helper.
            adaptableHelper = new AutoAdaptViewsHeight(CarbonApp.getInstance().getApplicationContext().getResources().getDimension(R.dimen.grid_thumb_item_width),
                    CarbonApp.getInstance().getApplicationContext().getResources().getDimension(R.dimen.grid_thumb_item_height));
        }
        // Applied on every bind, recycled cells included, before the subclass fills the text.
        adaptableHelper.adaptHeight(((TopRectThumbItemInfoViewHolder)holder).imgView);
		configureItemInfo((TopRectThumbItemInfoViewHolder) holder, item);
		// Replaced on each bind to capture the current item; taps are ignored while no listener is
		// set.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener!=null){
					listener.onItemSelected(item.getId());
				}
			}
		});
	}

	public abstract void configureItemInfo(TopRectThumbItemInfoViewHolder holder, T item);
	public abstract String getThumbnailUrl(T item);

	public static class TopRectThumbItemInfoViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout layoutCarbonScore;
		public TextView lblName;
		public TextView tvCarbonScore;
		public ImageView ivSponsor;

        ImageView imgView;

        public TopRectThumbItemInfoViewHolder(View itemView) {
			super(itemView);
			layoutCarbonScore = (LinearLayout) itemView.findViewById(R.id.layoutCarbonScore);
			imgView = (ImageView) itemView.findViewById(R.id.img_thumbnail);
			ivSponsor = (ImageView) itemView.findViewById(R.id.ivSponsor);
			lblName = (TextView) itemView.findViewById(R.id.lbl_name);
			tvCarbonScore = (TextView) itemView.findViewById(R.id.tvCarbonScore);
		}
	}
}
