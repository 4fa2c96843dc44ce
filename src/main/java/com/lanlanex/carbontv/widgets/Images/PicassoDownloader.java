package com.lanlanex.carbontv.widgets.Images;

import android.widget.ImageView;

import com.lanlanex.carbontv.CarbonApp;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads images through Picasso under a tag, so a screen can pause, resume or cancel its loads
 * together. An empty or missing URL loads nothing and clears the image view.
 */
public class PicassoDownloader {

    private static PicassoDownloader sharedInstance;

    private final Picasso picasso;

    private PicassoDownloader(Picasso picasso) {
        this.picasso = picasso;
    }

    public static synchronized PicassoDownloader getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new PicassoDownloader(Picasso.with(CarbonApp.getInstance()));
        }
        return sharedInstance;
    }

    public void loadImageWithTag(String url, String tag, ImageView imageView) {
        request(url, tag).into(imageView);
    }

    public void loadImageWithTag(String url, String tag, ImageView imageView, Callback callback) {
        request(url, tag).into(imageView, callback);
    }

    public void loadImageWithTag(String url, String tag, ImageView imageView, Picasso.Priority priority) {
        request(url, tag).priority(priority).into(imageView);
    }

    public void pauseLoadingWithTag(String tag) {
        picasso.pauseTag(tag);
    }

    public void resumeLoadingWithTag(String tag) {
        picasso.resumeTag(tag);
    }

    public void cancelLoadingWithTag(String tag) {
        picasso.cancelTag(tag);
    }

    /**
     * A null path makes Picasso cancel any load into the view and show no image, where an empty
     * one would throw.
     */
    private RequestCreator request(String url, String tag) {
        if (url != null && url.trim().length() == 0) {
            url = null;
        }
        return picasso.load(url).tag(tag);
    }
}
