// Replacement for the maker's common Android library (outside code that can't be had): image
// loading over Universal-Image-Loader, written from its callers.
package com.hb.common.android.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderHelper {

    /**
     * Loads the url into the view in the background, with memory and disk cache. defaultResId is
     * shown while loading, for a null or empty url and when loading fails. The loader is set up
     * with its default configuration on first use if the application has not set it up.
     */
    public static void displayImage(String url, ImageView imageView, int defaultResId) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(
                    imageView.getContext().getApplicationContext()));
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        imageLoader.displayImage(url, imageView, options);
    }

    /**
     * Options for loadImage calls: memory and disk cache, no placeholder.
     */
    public static DisplayImageOptions getDisplayImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
