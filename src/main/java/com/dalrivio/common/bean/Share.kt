/*
 * Builds an Intent from the Builder's settings, starts it from the builder's activity and wraps
 * the outcome in a ResultInfo. shareBySystem calls createShareIntent, which picks the send action
 * from what was set. When no component is set, it wraps the intent in a system chooser. With a
 * result code other than -1, it starts the intent for a result. The Builder only stores settings,
 * and build hands that same Builder to Share, so later changes to it are seen by later shares.
 */
package com.dalrivio.common.bean

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import com.dalrivio.common.utils.TemplateUtils

/**
 * A share through the system: one Uri, a list of Uris or a text, optionally sent straight to one
 * app component; with a result code the chooser is started for a result.
 */
class Share private constructor(private val builder: Builder) {

    /** Starts the share; returns null when there is nothing to share. */
    fun shareBySystem(): ResultInfo<String>? {
        val intent = createShareIntent() ?: return null
        // Both names are needed to target a component; with either one missing, the user picks the
        // app from a chooser titled by title.
        val target = if (builder.packageName.isNullOrEmpty() || builder.className.isNullOrEmpty()) {
            Intent.createChooser(intent, builder.title)
        } else intent
        return try {
            // -1 is the unset default, so only an explicitly set code starts the activity for a
            // result.
            if (builder.resultCode != -1) {
                builder.activity.startActivityForResult(target, builder.resultCode)
            } else {
                builder.activity.startActivity(target)
            }
            ResultInfo("", TemplateUtils.SUCCESS_CODE, null)
        } catch (e: Exception) {
            ResultInfo(null, TemplateUtils.FAIL_CODE, e.message)
        }
    }

    private fun createShareIntent(): Intent? {
        val intent = Intent()
        val uris = builder.uriList
        // The order decides the share: a text/plain type shares only the text, even if Uris are
        // set; otherwise a non-empty list wins over the single uri; with none of them there is
        // nothing to share and null is returned.
        when {
            builder.contentType == "text/plain" -> {
                val text = builder.text ?: return null
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_TEXT, text)
            }
            !uris.isNullOrEmpty() -> {
                intent.action = Intent.ACTION_SEND_MULTIPLE
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
            }
            builder.uri != null -> {
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_STREAM, builder.uri)
            }
            else -> return null
        }
        intent.type = builder.contentType
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (!builder.packageName.isNullOrEmpty() && !builder.className.isNullOrEmpty()) {
            intent.component = ComponentName(builder.packageName!!, builder.className!!)
        }
        return intent
    }

    class Builder(val activity: Activity) {
        internal var contentType: String = "*/*"
        internal var uri: Uri? = null
        internal var uriList: List<Uri>? = null
        internal var text: String? = null
        internal var title: String? = null
        internal var packageName: String? = null
        internal var className: String? = null
        internal var resultCode: Int = -1

        fun setContentType(type: String) = apply { contentType = type }
        fun setShareUri(uri: Uri?) = apply { this.uri = uri }
        fun setShareUriList(list: List<Uri>?) = apply { uriList = list }
        fun setShareText(text: String?) = apply { this.text = text }
        fun setTitle(title: String?) = apply { this.title = title }
        fun setShareToComponent(packageName: String?, className: String?) = apply {
            this.packageName = packageName
            this.className = className
        }
        fun setResultCode(code: Int) = apply { resultCode = code }
        fun build() = Share(this)
    }
}
