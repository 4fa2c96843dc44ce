/*
 * Adapter base for rows with a thumbnail beside name, info and description labels. Binding loads
 * the image under the adapter's thumbnail tag and hands the holder to the subclass to fill the
 * labels. Taps are reported by item id to an optional ThumbItemListener.
 */
package com.lanlanex.carbontv.navigation.common.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.models.IdentificableItem;
import com.lanlanex.carbontv.widgets.Images.PicassoDownloader;

public abstract class SideThumbItemInfoAdapter<T extends IdentificableItem> extends RecyclerDataAdapter {

	protected ThumbItemListener listener;

	public void setListener(ThumbItemListener listener){
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new SideThumbItemInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_side_thumb_info_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final T item = (T) items.get(position);
		PicassoDownloader.getSharedInstance().loadImageWithTag(getThumbnailUrl(item), getThumbnailsTag(), ((SideThumbItemInfoViewHolder)holder).imgView);
		configureItemInfo((SideThumbItemInfoViewHolder) holder, item);
		// Set again on each bind so recycled rows report their current item; while the listener is
		// null, taps do nothing.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener!=null){
					listener.onItemSelected(item.getId());
				}
			}
		});
	}

	public abstract void configureItemInfo(SideThumbItemInfoViewHolder holder, T item);
	public abstract String getThumbnailUrl(T item);

	public static class SideThumbItemInfoViewHolder extends RecyclerView.ViewHolder {
		public TextView lblName;
		public TextView lblInfo;
		public TextView lblDesc;

		public ImageView imgView;

		public SideThumbItemInfoViewHolder(View itemView) {
			super(itemView);
			lblName = (TextView) itemView.findViewById(R.id.lbl_name);
			lblInfo = (TextView) itemView.findViewById(R.id.lbl_info);
			lblDesc = (TextView) itemView.findViewById(R.id.lbl_desc);
			imgView = (ImageView) itemView.findViewById(R.id.img_thumbnail);
		}

		/**
		 * Helper for configureItemInfo: null or empty text hides the label with GONE so it takes
		 * no space, and any other text is shown. Visibility is set back to VISIBLE because a
		 * recycled holder may have had this label hidden by an earlier item.
		 */
		public void setupTextView(TextView tView, String text){
			if (text==null || text.length()==0){
				tView.setVisibility(View.GONE);
				return;
			}
			tView.setText(text);
			tView.setVisibility(View.VISIBLE);
		}
	}
}
