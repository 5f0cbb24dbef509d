/*
 * Helpers that load images into ImageViews through a caller-supplied Glide RequestManager, so each
 * load follows that manager's lifecycle. The String overloads of setCover with holder arguments
 * chain down to the eight-argument version, which centre-crops and then rounds the corners. The
 * other helpers build their own options, rounding only when round is above zero. Several of them
 * reuse the shared 130x130 OPTIONS, which show the loading drawable as both placeholder and error
 * image.
 */
package com.bravotra.baselib.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.bravotra.baselib.R;

public class GlideUtils {
    /**
     * Shared settings for the Uri, setGlideCover and setIcon paths: decode at 130x130 and use the
     * loading drawable while pending and on failure.
     */
    private static final RequestOptions OPTIONS = new RequestOptions().override(130, 130)
            .error(R.drawable.loading).placeholder(R.drawable.loading);

    /**
     * 设置图片
     *
     * @param requestManager
     * @param coverImg
     * @param imgUrl
     */
    public static void setCover(RequestManager requestManager, ImageView coverImg, String imgUrl) {
        // Defaults: placeholders on, 150x150, corner radius 1 and the loading drawable.
        setCover(requestManager, coverImg, imgUrl, true, 150, 150, 1);
    }

    /**
     * @param requestManager
     * @param coverImg
     * @param imgUrl
     * @param needHolder     是否需要占位和错误图
     * @param width
     * @param height
     * @param round          图片圆角
     */
    public static void setCover(RequestManager requestManager, ImageView coverImg, String imgUrl, boolean needHolder, int width, int height, int round) {
        setCover(requestManager, coverImg, imgUrl, needHolder, width, height, round, R.drawable.loading);
    }

    /**
     * @param requestManager
     * @param coverImg
     * @param imgUrl
     * @param needHolder     是否需要占位和错误图
     * @param width
     * @param height
     * @param round          图片圆角
     * @param resId          占位及失败图片资源id
     */
    public static void setCover(RequestManager requestManager, ImageView coverImg, String imgUrl, boolean needHolder, int width, int height, int round, int resId) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the bitmap after
        // cropping. round must be above zero, because RoundedCorners rejects a radius of 0 or
        // less.
        RequestOptions options = RequestOptions.bitmapTransform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(round))).override(width, height);
        if (needHolder) {
            // A resId of 0 means no resource was given, so the loading drawable is used instead.
            if (resId != 0) {
                options.placeholder(resId).error(resId);
            } else {
                options.placeholder(R.drawable.loading).error(R.drawable.loading);
            }
        }
        requestManager.load(imgUrl).apply(options).into(coverImg);
    }

    /**
     * @param requestManager
     * @param coverImg
     * @param resId
     */
    public static void setCover(RequestManager requestManager, ImageView coverImg, int resId) {
        setCover(requestManager, coverImg, resId, 1);
    }

    /**
     * @param requestManager
     * @param coverImg
     * @param resId
     */
    public static void setCover(RequestManager requestManager, ImageView coverImg, int resId, int round) {
        RequestOptions options;
        // A round of 0 or less skips RoundedCorners, whose radius must be positive; both branches
        // decode at 130x130.
        if (round > 0)
            options = RequestOptions.bitmapTransform(new RoundedCorners(round)).override(130, 130);
        else options = new RequestOptions().override(130, 130);
        requestManager.load(resId).apply(options).into(coverImg);
    }

    /**
     * @param requestManager
     * @param coverImg
     * @param imgUrl
     * @param round          图片圆角
     */
    public static void setCover(RequestManager requestManager, ImageView coverImg, String imgUrl, int round) {
        RequestOptions options2;
        // The unrounded branch sets no override, so that image is sized to the view, while the
        // rounded branch is fixed at 130x130.
        if (round > 0)
            options2 = RequestOptions.bitmapTransform(new RoundedCorners(round)).override(130, 130);
        else options2 = new RequestOptions();
        requestManager.load(imgUrl).apply(options2).into(coverImg);
    }

    /**
     * @param requestManager
     * @param coverImg
     * @param imgUrl
     * @param round          图片圆角
     */
    public static void setTempCover(RequestManager requestManager, ImageView coverImg, String imgUrl, int round) {
        // Never overrides the size, so both branches load at the view's size.
        RequestOptions options2;
        if (round > 0)
            options2 = RequestOptions.bitmapTransform(new RoundedCorners(round));
        else options2 = new RequestOptions();
        requestManager.load(imgUrl).apply(options2).into(coverImg);
    }

    /**
     * 设置gif
     *
     * @param requestManager
     * @param coverImg
     * @param imgUrl
     * @param round          图片圆角
     */
    public static void setCoverGif(RequestManager requestManager, ImageView coverImg, String imgUrl, int round) {
        RequestOptions options2;
        if (round > 0)
            options2 = RequestOptions.bitmapTransform(new RoundedCorners(round)).override(130, 130);
        else options2 = new RequestOptions().override(130, 130);
        // asGif asks Glide for a GifDrawable, so the URL has to point at a GIF.
        requestManager.asGif().load(imgUrl).apply(options2).into(coverImg);
    }

    /**
     * 设置gif
     *
     * @param requestManager
     * @param coverImg
     * @param rawId
     * @param round          图片圆角
     */
    public static void setCoverGif(RequestManager requestManager, ImageView coverImg, int rawId, int round) {
        RequestOptions options2;
        if (round > 0)
            options2 = RequestOptions.bitmapTransform(new RoundedCorners(round)).override(130, 130);
        else options2 = new RequestOptions().override(130, 130);
        // Same as the URL variant, but loads the GIF from a resource id.
        requestManager.asGif().load(rawId).apply(options2).into(coverImg);
    }

    public static void setCover(RequestManager requestManager, ImageView coverImg, Uri uri) {
        requestManager.load(uri).apply(OPTIONS).into(coverImg);
    }

    /**
     * 直接设置图片
     *
     * @param requestManager
     * @param coverImg
     * @param url
     */
    public static void setGlideCover(RequestManager requestManager, ImageView coverImg, String url) {
        requestManager.load(url).apply(OPTIONS).into(coverImg);
    }

    /**
     * 设置头像图片，以版本号作为缓存签名
     *
     * @param requestManager
     */
    public static void setIcon(RequestManager requestManager, ImageView imageView, String iconUrl, String iconVersion) {
        // The signature adds iconVersion to the cache key, so a new version reloads the same URL
        // while an unchanged version is served from cache.
        requestManager.load(iconUrl).apply(GlideUtils.OPTIONS)
                .signature(new ObjectKey(iconVersion))
                .into(imageView);
    }


}
