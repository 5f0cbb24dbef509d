/*
 * Shows a shared doodle image and offers to share it, go back to the artboard, or copy its MD5.
 * The config comes in as an intent extra put there by newInstance. init closes the screen when
 * that extra is missing; otherwise it loads the image, wires the buttons and calls showExif.
 * showExif collects the file details off the main thread, then fills the info views on Main. The
 * info row is made visible only when the path, MD5 and info strings are all non-empty.
 */
package com.lannovo.doodle.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.lannovo.doodle.R
import com.lannovo.doodle.bean.jump.ShareConfig
import com.lannovo.doodle.ui.contracts.ShareContracts
import com.lannovo.doodle.utils.EncryptUtils
import com.lannovo.doodle.widget.MenuView
import com.lannovo.helper.loadImage
import com.alvaza.base.lib.utils.StatusBarUtil
import com.dalrivio.common.base.BaseActivity
import com.dalrivio.common.helper.bindExtra
import com.dalrivio.common.helper.SkinProxy
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.utils.DateTimeUtils
import com.dalrivio.common.utils.PathUtils
import com.dalrivio.common.utils.ShareUtils
import com.dalrivio.common.utils.UriUtils

import java.io.File
import java.text.DecimalFormat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 分享
 *
 */
class ShareActivity : BaseActivity() {
    /**
     * Read from the launching intent under PARAM_DATA; null when the extra is absent.
     */
    private val mConfig: ShareConfig? by bindExtra(PARAM_DATA)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar style follows the current skin's dark flag.
        StatusBarUtil.setImmersiveStatusBar(this, SkinProxy.isDark(this))
    }

    @SuppressLint("CutPasteId")
    override fun init() {
        val config = mConfig
        // Without a config there is nothing to show, so the activity finishes before any listener
        // is set.
        if (config != null) {
            val image = findViewById<ImageView>(R.id.ivImage)
            image.loadImage(config.path)
        } else {
            finish()
            return
        }
        val config1 = mConfig!!
        val path = config1.path

        findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tvTitle).apply {
            visibility = View.VISIBLE
            text = getString(R.string.doodle_share)
        }
        findViewById<MenuView>(R.id.btnShare).setOnClickListener {
            ShareUtils.shareImage(this, path, getString(R.string.doodle_share))
        }
        findViewById<MenuView>(R.id.btnArtboard).setOnClickListener {
            // Reports RESULT_OK with the intent from ShareContracts.getIntent(1), so the caller
            // can act on the result once this screen closes.
            setResult(RESULT_OK, ShareContracts.getIntent(1))
            finish()
        }

        showExif(path)
        findViewById<LinearLayout>(R.id.llInfo).setOnClickListener {
            // 复制Md5数据
            CommonUtils.copyText(this, findViewById<TextView>(R.id.tvMd5).text.toString())
        }
    }

    private fun showExif(path: String) {
        // File access and hashing run on IO; the launch is tied to lifecycleScope.
        lifecycleScope.launch(Dispatchers.IO) {
            val pathBuilder = StringBuilder()
            val md5Builder = StringBuilder()
            val exifBuilder = StringBuilder()
            val file = UriUtils.getAbsolutePath(this@ShareActivity, path)
            var date: String? = null
            // Path, modified date and MD5 are only filled when the path resolves to an absolute
            // file; otherwise the MD5 stays empty and the info row stays hidden.
            if (file != null) {
                pathBuilder.append(file)
                date = DateTimeUtils.getCurrent(File(file).lastModified(), "yyyy-MM-dd HH:mm:ss")
                md5Builder.append(EncryptUtils.file2Md5(file))
            }
            val w = CommonUtils.decodeFile(this@ShareActivity, path)
            if (w != null) {
                exifBuilder.append("${w.width}x${w.height}")
            }
            val fileSize = PathUtils.getFileSize(this@ShareActivity, path)
            if (fileSize > 0) {
                val decimalFormat = DecimalFormat("0.##")
                // fileSize is divided by 1024 for K and moves to the next unit past 500, with at
                // most two decimals. For example, 600000 bytes gives 585.94K, which is over 500,
                // so it becomes 0.57M.
                val size = fileSize / 1024f
                if (size > 500) {
                    val sizem = size / 1024f
                    if (sizem > 500) {
                        val sizeG = sizem / 1024f
                        exifBuilder.append("   " + decimalFormat.format(sizeG) + "G")
                    } else {
                        exifBuilder.append("   " + decimalFormat.format(sizem) + "M")
                    }
                } else {
                    exifBuilder.append("   " + decimalFormat.format(size) + "K")
                }
            }
            if (date != null) {
                exifBuilder.append("  $date")
            }
            withContext(Dispatchers.Main) {
                // All three strings must be non-empty, or the views keep their layout state.
                if (exifBuilder.isNotEmpty() && md5Builder.isNotEmpty() && pathBuilder.isNotEmpty()) {
                    findViewById<TextView>(R.id.tvInfo).text =
                        getString(R.string.doodle_info) + ": " + exifBuilder
                    findViewById<TextView>(R.id.tvPath).text =
                        getString(R.string.doodle_path) + ": " + pathBuilder
                    findViewById<TextView>(R.id.tvMd5).text =
                        getString(R.string.doodle_md5) + ": " + md5Builder
                    findViewById<LinearLayout>(R.id.llInfo).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.doodle_activity_share

    companion object {
        private const val PARAM_DATA = "param_config"

        @JvmStatic
        fun newInstance(context: Context, config: ShareConfig): Intent {
            val intent = Intent(context, ShareActivity::class.java)
            intent.putExtra(PARAM_DATA, config)
            return intent
        }
    }
}
