@file:JvmName("ImageHelper")

package com.lannovo.helper

import android.widget.ImageView
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

/**
 * Image loading for the SDK parts: a path, Uri, url or drawable id into an ImageView, with an
 * optional placeholder, size and corner radius (pixels). Each loader is offered as an ImageView
 * extension and as a plain function taking the view first.
 */
private fun options(placeHolder: Int, width: Int, height: Int, radius: Int, centerCrop: Boolean, signature: String?): RequestOptions {
    var options = RequestOptions()
    if (placeHolder != 0) options = options.placeholder(placeHolder).error(placeHolder)
    if (width > 0 && height > 0) options = options.override(width, height)
    options = when {
        centerCrop && radius > 0 -> options.transform(CenterCrop(), RoundedCorners(radius))
        centerCrop -> options.transform(CenterCrop())
        radius > 0 -> options.transform(RoundedCorners(radius))
        else -> options
    }
    if (signature != null) options = options.signature(ObjectKey(signature))
    return options
}

private fun <T> RequestBuilder<T>.into(view: ImageView, options: RequestOptions) = apply(options).into(view)

fun ImageView.loadImage(path: Any?, placeHolder: Int = 0, radius: Int = 0, listener: RequestListener<Drawable>? = null) {
    Glide.with(this).load(path).listener(listener).into(this, options(placeHolder, 0, 0, radius, false, null))
}

@JvmName("loadImageInto")
fun loadImage(view: ImageView, path: Any?, placeHolder: Int = 0, radius: Int = 0) = view.loadImage(path, placeHolder, radius)

fun ImageView.loadImage(path: Any?, width: Int, height: Int, placeHolder: Int, radius: Int = 0) {
    Glide.with(this).load(path).into(this, options(placeHolder, width, height, radius, false, null))
}

@JvmName("loadImageSizedInto")
fun loadImage(view: ImageView, path: Any?, width: Int, height: Int, placeHolder: Int, radius: Int = 0) =
    view.loadImage(path, width, height, placeHolder, radius)

/** cache = false reads the picture anew (no memory or disk cache), for a file rewritten under the same path. */
fun ImageView.loadImageCenterCrop(path: Any?, placeHolder: Int = 0, radius: Int = 0, cache: Boolean = true, signature: String? = null) {
    var options = options(placeHolder, 0, 0, radius, true, signature)
    if (!cache) options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
    Glide.with(this).load(path).into(this, options)
}

@JvmName("loadImageCenterCropInto")
fun loadImageCenterCrop(view: ImageView, path: Any?, placeHolder: Int = 0, radius: Int = 0, cache: Boolean = true, signature: String? = null) =
    view.loadImageCenterCrop(path, placeHolder, radius, cache, signature)

fun ImageView.loadGif(path: Any?, width: Int, height: Int, placeHolder: Int, radius: Int = 0) {
    Glide.with(this).asGif().load(path).into(this, options(placeHolder, width, height, radius, true, null))
}

/** An animated picture at its own size, centre-cropped or fitted. */
@JvmName("loadGifFitInto")
fun loadGif(view: ImageView, path: Any?, centerCrop: Boolean, placeHolder: Int) {
    Glide.with(view).asGif().load(path).into(view, options(placeHolder, 0, 0, 0, centerCrop, null))
}

@JvmName("loadGifInto")
fun loadGif(view: ImageView, path: Any?, width: Int, height: Int, placeHolder: Int, radius: Int = 0) =
    view.loadGif(path, width, height, placeHolder, radius)

/** Loads a (possibly animated) webp or any other picture, centre-cropped to the size. */
fun loadWebpImage(view: ImageView, path: Any?, width: Int, height: Int, placeHolder: Int, radius: Int = 0) {
    Glide.with(view).load(path).into(view, options(placeHolder, width, height, radius, true, null))
}
