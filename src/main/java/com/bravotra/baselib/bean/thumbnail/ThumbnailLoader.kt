/*
 * Registers ThumbnailFetcher with Glide as the loader for every PhotoBean model, through the
 * nested Factory, which creates a new loader on each build. The cache key is an ObjectKey over the
 * bean, so caching follows PhotoBean's Uri-based equals and hashCode. The requested width and
 * height are ignored.
 */
package com.bravotra.baselib.bean.thumbnail

import android.graphics.Bitmap
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import com.bravotra.baselib.bean.PhotoBean

class ThumbnailLoader : ModelLoader<PhotoBean, Bitmap> {
    override fun handles(model: PhotoBean): Boolean {
        return true
    }

    override fun buildLoadData(model: PhotoBean, width: Int, height: Int, options: Options): ModelLoader.LoadData<Bitmap>? {
        return ModelLoader.LoadData<Bitmap>(ObjectKey(model), ThumbnailFetcher(model))
    }

    class Factory : ModelLoaderFactory<PhotoBean, Bitmap> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<PhotoBean, Bitmap> {
            return ThumbnailLoader()
        }

        override fun teardown() {}
    }
}
