/*
 * Base RecyclerView adapter that keeps its items in a list. It routes pausing, resuming and
 * cancelling of thumbnail downloads to the shared PicassoDownloader, under the tag each subclass
 * returns.
 */
package com.lanlanex.carbontv.navigation.common.adapters;

import android.support.v7.widget.RecyclerView;

import com.lanlanex.carbontv.widgets.Images.PicassoDownloader;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerDataAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected List<T> items = new ArrayList<>();

	public RecyclerDataAdapter(){
		items = new ArrayList<>();
	}

	/**
	 * Keeps the given list reference rather than a copy and rebinds every row; a null list would
	 * break getItemCount().
	 */
	public void setData(List<T> items){
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}


	public void resumeThumbnailsDownload(){
		PicassoDownloader.getSharedInstance().resumeLoadingWithTag(getThumbnailsTag());
	}

	public void pauseThumbnailsDownload(){
		PicassoDownloader.getSharedInstance().pauseLoadingWithTag(getThumbnailsTag());
	}

    public void cancelThumbnailsDownload(){
        PicassoDownloader.getSharedInstance().cancelLoadingWithTag(getThumbnailsTag());
    }

	protected abstract String getThumbnailsTag();
}
