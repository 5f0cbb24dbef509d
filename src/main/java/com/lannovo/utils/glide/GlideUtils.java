package com.lannovo.utils.glide;

import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads a cover (path, Uri, url or drawable id) into an ImageView through the caller's
 * RequestManager, optionally sized, centre-cropped, with rounded corners and a placeholder.
 */
public class GlideUtils {

    public static void setCover(RequestManager manager, ImageView view, Object path) {
        setCover(manager, view, path, false, 0, 0, 0, 0, false);
    }

    public static void setCover(RequestManager manager, ImageView view, Object path, int radius) {
        setCover(manager, view, path, false, 0, 0, radius, 0, false);
    }

    public static void setCover(RequestManager manager, ImageView view, Object path, int width, int height) {
        setCover(manager, view, path, false, width, height, 0, 0, false);
    }

    public static void setCover(RequestManager manager, ImageView view, int placeHolder, Object path, int radius) {
        setCover(manager, view, path, false, 0, 0, radius, placeHolder, false);
    }

    /**
     * @param centerCrop crop the picture to the view
     * @param width      requested width (0 = the view's)
     * @param radius     corner radius in pixels (0 = square corners)
     * @param skipCache  load from the source, not from the caches
     */
    public static void setCover(RequestManager manager, ImageView view, Object path, boolean centerCrop,
                                int width, int height, int radius, int placeHolder, boolean skipCache) {
        RequestOptions options = new RequestOptions();
        if (placeHolder != 0) {
            options = options.placeholder(placeHolder).error(placeHolder);
        }
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        if (centerCrop && radius > 0) {
            options = options.transform(new CenterCrop(), new RoundedCorners(radius));
        } else if (centerCrop) {
            options = options.transform(new CenterCrop());
        } else if (radius > 0) {
            options = options.transform(new RoundedCorners(radius));
        }
        if (skipCache) {
            options = options.skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
        }
        manager.load(path).apply(options).into(view);
    }
}
