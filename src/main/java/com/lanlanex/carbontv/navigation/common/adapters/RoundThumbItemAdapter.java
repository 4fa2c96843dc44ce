/*
 * Adapter base for circular thumbnail rows. Each bound row loads its image under the adapter's
 * thumbnail tag and lets the subclass fill the title and description. Taps are reported by item id
 * to an optional ThumbItemListener. Subclasses supply the image URL and the text for each item.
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

public abstract class RoundThumbItemAdapter<T extends IdentificableItem> extends RecyclerDataAdapter {

	protected ThumbItemListener listener;

	public void setListener(ThumbItemListener listener){
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RoundThumbItemInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_circle_thumb, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Unchecked cast: the base list is raw, so every stored item must be of type T.
		final T item = (T) items.get(position);
		// Loading under the shared tag lets the base class pause, resume or cancel this load
		// together with the others.
		PicassoDownloader.getSharedInstance().loadImageWithTag(getThumbnailUrl(item), getThumbnailsTag(), ((RoundThumbItemInfoViewHolder)holder).imgView);
		configureItemInfo((RoundThumbItemInfoViewHolder) holder, item);
		// Replaced on every bind, so a recycled view reports the item it now shows. With no
		// listener set, the tap is ignored.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener!=null){
					listener.onItemSelected(item.getId());
				}
			}
		});

	}

	public abstract void configureItemInfo(RoundThumbItemInfoViewHolder holder, T item);
	public abstract String getThumbnailUrl(T item);

	public static class RoundThumbItemInfoViewHolder extends RecyclerView.ViewHolder {
		ImageView imgView;
		public TextView title;
		public TextView description;
		public RoundThumbItemInfoViewHolder(View itemView) {
			super(itemView);
			imgView = (ImageView) itemView.findViewById(R.id.img_thumbnail);
			title = (TextView) itemView.findViewById(R.id.txt_title);
			description = (TextView) itemView.findViewById(R.id.txt_description);
		}
	}

}
