/*
 * Downloads an image over HTTP with OkHttp, decodes it into a Bitmap and reports the result
 * through an ImageDownloaderHandler. The request is queued asynchronously, so getImageFromURL
 * returns at once and the handler is called later from OkHttp's callback thread rather than the
 * caller's thread.
 */
package com.lanlanex.carbontv.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;

public class ImageDownloader {

    public interface ImageDownloaderHandler{
        public void onImageDownloaded(Bitmap bm);
        public void onDowloadError(Exception e);
    }

    public static void getImageFromURL(final String imgUrl, final ImageDownloaderHandler callback){
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(new Request.Builder().url(imgUrl).build());

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("[ImageDownloader]", "Error downloading:" + imgUrl);
                callback.onDowloadError(e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // When the server responds, convert the stream to a bitmap
                InputStream inputStream = response.body().byteStream();

                // decodeStream returns null when the bytes cannot be decoded as an image, so
                // onImageDownloaded may receive null.
                Bitmap bm = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                callback.onImageDownloaded(bm);
            }
        });
    }
}
