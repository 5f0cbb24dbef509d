/*
 * Builds one tall picture by stacking the chosen images vertically, each scaled to the same width.
 * Pictures come either from the paths in the launch config or from the album picker. Both routes
 * fill mPicLongList and then call showResult, which decodes thumbnails off the main thread and
 * hands the list to LongPicView. The edit sheet reads and changes that same list through its
 * listener, and it can add pictures, crop one, or ask for a redraw. Exporting renders the
 * full-size image on the IO dispatcher, writes it to a file, and returns its URI or path as the
 * activity result.
 */
package com.lannovo.puzzle.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.RectF
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope

import com.selledex.callback.HomeFunctionCallBack
import com.selledex.commondialog.CommonUtil
import com.selledex.util.SCConfig
import com.selledex.util.UserUtil
import com.google.android.material.imageview.ShapeableImageView
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.LongPicInfo
import com.lannovo.puzzle.bean.jump.CropConfig
import com.lannovo.puzzle.bean.jump.LongPicConfig
import com.lannovo.puzzle.bean.type.CropType
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.helper.SdkHelper
import com.lannovo.puzzle.listener.OnLongPicListener
import com.lannovo.puzzle.ui.base.BaseExportActivity
import com.lannovo.puzzle.ui.contracts.CropContracts
import com.lannovo.puzzle.ui.contracts.LongPicContracts
import com.lannovo.puzzle.ui.fragment.sheet.LongPicFragment
import com.lannovo.puzzle.utils.MediaStoreUtils
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.utils.PuzzleUtils
import com.lannovo.puzzle.utils.UriUtils
import com.lannovo.puzzle.widget.LongPicView
import com.lannovo.utils.RUtils
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.utils.MiscUtils
import com.dalrivio.common.bean.ExportConfig
import com.dalrivio.common.bean.ExportType
import com.dalrivio.common.bean.Permission
import com.dalrivio.common.helper.bindExtra
import com.dalrivio.common.ui.dialog.ExportDialog
import com.dalrivio.common.utils.CommonUtils

import java.io.FileInputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LongPictureActivity : BaseExportActivity(R.layout.puzzle_activity_long_picture) {

    companion object {

        /**
         * Intent extra key shared by newInstance, which writes it, and the bindExtra delegate,
         * which reads it back.
         */
        private const val PARAM_DATA = "param_data"

        /**
         * Static and lateinit, so it outlives each activity instance and must be set through
         * setHomeFunctionCallBack before a non-VIP user taps export; otherwise reading it throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var homeFunctionCallBack: HomeFunctionCallBack

        @JvmStatic
        fun newInstance(context: Context, config: LongPicConfig): Intent {
            val intent = Intent(context, LongPictureActivity::class.java)
            // The cast picks the Parcelable overload of putExtra, so LongPicConfig must implement
            // Parcelable or this throws ClassCastException.
            intent.putExtra(PARAM_DATA, config as Parcelable)
            return intent
        }

        fun setHomeFunctionCallBack(homeFunctionCallBack: HomeFunctionCallBack) {
            this.homeFunctionCallBack = homeFunctionCallBack
        }
    }

    /**
     * Stays null when SdkHelper supplies no album contract, and init then finishes the activity.
     */
    var mAlbumContracts: ActivityResultLauncher<Void>? = null
    private lateinit var mCropContracts: ActivityResultLauncher<CropConfig>

    private val mLongPicConfig by bindExtra<LongPicConfig?>(PARAM_DATA)

    var mLongPicFragment: LongPicFragment? = null

    /**
     * The edit sheet receives this same instance through getPicList, so its edits change what gets
     * exported.
     */
    val mPicLongList: MutableList<LongPicInfo> = ArrayList()

    /**
     * Starts as JPEG and is replaced by the export dialog's onConfig, so the export button reuses
     * the last choice.
     */
    private var mExportConfig = ExportConfig(ExportType.JPEG)
    private var mDialogExport: ExportDialog? = null

    override fun initRegisterContract() {
        SdkHelper.getAlbumContracts()?.let { albumContracts ->
            mAlbumContracts = registerForActivityResult(albumContracts) { result ->
                if (null != result) {
                    for (path in result) {
                        val absolutePath = UriUtils.getAbsolutePath(this, path)
                        // Entries that cannot be resolved to a file path are skipped, so a
                        // selection can add fewer pictures than were picked.
                        if (null == absolutePath) {
                            continue
                        }
                        val info = LongPicInfo(absolutePath, PuzzleUtils.getPictureSize(absolutePath))
                        mPicLongList.add(info)
                    }
                }
                // An empty list here means the first pick was cancelled or gave nothing usable, so
                // the activity closes; when adding from the sheet, the list already holds pictures
                // and only redraws.
                if (mPicLongList.isEmpty()) {
                    finish()
                } else {
                    mLongPicFragment?.refresh()
                    showResult()
                }
            }
        }

        // The crop result carries only a rectangle, so it goes to mLongPicInfo, which onCrop sets
        // before launching. Results of any other type are ignored.
        mCropContracts = registerForActivityResult(CropContracts()) {
            if (it is RectF) {
                mLongPicInfo?.setCrop(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Result contracts must be registered before the activity is created
        super.initRegisterContract()
        super.onCreate(savedInstanceState)
    }

    override suspend fun initPermissions(): List<Permission> {
        val permissions = ArrayList<Permission>()
        // The helper adds any external storage permissions still needed to the list passed in.
        CommonUtils.checkExternalPermission(this, permissions)
        return permissions
    }

    override fun init() {
        // Without an album contract, neither adding pictures nor the empty-config route can work,
        // so the activity finishes.
        if (mAlbumContracts != null) {
            initView()

            val pathList = mLongPicConfig?.list
            if (pathList != null && pathList.isNotEmpty()) {
                for (path in pathList) {
                    val absolutePath = UriUtils.getAbsolutePath(this, path)
                    if (null != absolutePath) {
                        val info = LongPicInfo(absolutePath, PuzzleUtils.getPictureSize(absolutePath))
                        mPicLongList.add(info)
                    }
                }
                mLongPicFragment?.refresh()
                showResult()
            } else {
                // Remaining slots are maxLongPic minus the current count, for example 9 − 0 = 9,
                // so the picker can select up to the full limit.
                SdkHelper.onAlbumConfig(PuzzleSdkInit.getConfig().maxLongPic - mPicLongList.size)
                mAlbumContracts?.launch(null)
            }
        } else {
            finish()
        }

        CommonUtil.noScreenshots(window)
    }

    private fun initView() {
        findViewById<ImageView>(R.id.btnClose).setOnClickListener { v: View? ->
            this.onBackPressed()
        }

        findViewById<ShapeableImageView>(R.id.btnConfig).setOnClickListener { v: View? ->
            onExportConfig()
        }

        findViewById<Button>(R.id.btnExport).setOnClickListener { v: View? ->
            SCConfig.hdEventClick("功能入口", "纵向拼图", null, "保存成功", "保存")

            // Export needs a VIP user who is also logged in. A VIP who is not logged in is sent to
            // login, and a non-VIP goes to the VIP page through the static callback.
            if (UserUtil.isUserVip()) {
                if (!UserUtil.isLogin()) {
                    UserUtil.startLogin(this@LongPictureActivity)
                    return@setOnClickListener
                }
                export(mExportConfig)
            } else {
                homeFunctionCallBack.openVipActivity()
            }
        }

        findViewById<Button>(R.id.btnEdit).setOnClickListener { v: View? ->
            val fragment = LongPicFragment.newInstance()
            fragment.setListener(object : OnLongPicListener {
                override fun addPic() {
                    val contractsResult = mAlbumContracts
                    if (null != contractsResult) {
                        // For example, with a limit of 9 and 9 pictures already chosen, max is 0,
                        // so a toast shows instead of opening the picker.
                        val max = PuzzleSdkInit.getConfig().maxLongPic - mPicLongList.size
                        if (max <= 0) {
                            onToast("最多选取" + PuzzleSdkInit.getConfig().maxLongPic + "张")
                            return
                        }
                        SdkHelper.onAlbumConfig(max)
                        contractsResult.launch(null)
                    }
                }

                override fun onCrop(info: LongPicInfo) {
                    // Remembered because the crop result callback receives only the RectF and not
                    // which picture it belongs to.
                    mLongPicInfo = info
                    mCropContracts.launch(
                        CropConfig(
                            CropType.FUNC_CROP,
                            null,
                            info.mediaObject
                        )
                    )
                }

                override fun getPicList(): MutableList<LongPicInfo> {
                    return mPicLongList
                }

                override fun refresh() {
                    showResult()
                }

                override fun onDismiss() {
                    // Clearing the reference lets later album results skip refreshing a sheet that
                    // has closed.
                    mLongPicFragment = null
                }
            })
            mLongPicFragment = fragment
            fragment.show(supportFragmentManager, "longPic")
        }
    }

    /**
     * Closes the activity when the list is empty. Otherwise it decodes only missing or recycled
     * thumbnails, then passes the live list, not the copy, to LongPicView on the main thread.
     */
    internal fun showResult() {
        if (mPicLongList.isEmpty()) {
            finish()
            return
        }
        // The decode runs off the main thread on a copy, since the list sheet changes the list.
        val list = mPicLongList.toList()
        lifecycleScope.launch(Dispatchers.IO) {
            for (info in list) {
                // Thumbnails are reused across redraws and decoded again only after being
                // recycled.
                if (info.thumb == null || info.thumb!!.isRecycled) {
                    info.thumb = getThumb(info.path, info.originalAsp)
                }
            }
            withContext(Dispatchers.Main) {
                findViewById<LongPicView>(R.id.longPic).init(mPicLongList)
            }
        }
    }

    private fun getThumb(path: String?, asp: Float): Bitmap {
        var option = BitmapFactory.Options()
        option.inJustDecodeBounds = true
        RUtils.decodeFile(this, path, option)
        // The first decode only reads the bounds. The target is 1080 wide and 1080/asp high, so an
        // aspect of 0.5 asks for 1080×2160 and the sample size is chosen against that.
        val sampleSize = MiscUtils.getInSampleSize(option.outWidth, option.outHeight, 1080, (1080 / asp).toInt())
        //---------------------------配置获取图片的大小---------------------------------------------
        option = BitmapFactory.Options()
        option.inJustDecodeBounds = false
        option.inSampleSize = sampleSize
        var bitmap = RUtils.decodeFile(this, path, option)
        return bitmap
    }

    private var mLongPicInfo: LongPicInfo? = null
    /**
     * Output height is the sum of smallestSide/asp for each picture. With smallestSide 1080 and
     * aspects 1.5 and 0.75, that is 720 + 1440 = 2160. Each picture is then drawn below the
     * previous one.
     */
    private fun saveLongPic(info: ExportConfig): Bitmap {
        var height = 0f
        for (i in mPicLongList) {
            height += info.smallestSide / i.asp
        }
        var bitmap =
            Bitmap.createBitmap(info.smallestSide, height.toInt(), Bitmap.Config.ARGB_8888)

        var canvas = Canvas(bitmap)
        var top = 0f
        var mBitmap: Bitmap

        for (i in mPicLongList) {
            // Decodes each source file at full size, not the thumbnail, so export uses full-size
            // pixels before scaling.
            mBitmap = FileInputStream(i.path).use { BitmapFactory.decodeStream(it) }
            val h = info.smallestSide / i.asp
            val scaleBitmap = BitmapUtils.getScaleBitmap(mBitmap, info.smallestSide, h.toInt())
            canvas.drawBitmap(scaleBitmap, 0f, top, null)
            // top stays a float and is truncated only by the scaled bitmap height, so rounding
            // does not add up in the offsets.
            top += h
        }
        return bitmap
    }

    private fun onExportConfig() {
        // Prevents stacking a second dialog while one is already showing.
        if (mDialogExport != null && mDialogExport?.isShowing == true) {
            return
        }

        // Only JPEG and PNG are offered, matching the two branches in exportVideo.
        val list: MutableList<ExportType> = mutableListOf(ExportType.JPEG, ExportType.PNG)

        mDialogExport = ExportDialog.Builder(this,list)
            .setInitConfig(mExportConfig)
            .setListener(object : ExportDialog.OnClickExportListener {
                override fun onCancel() {
                    mDialogExport?.dismiss()
                }

                override fun onConfig(config: ExportConfig) {
                    mExportConfig = config
                }

                override fun onExport(config: ExportConfig) {
                    mDialogExport?.dismiss()
                    export(config)
                }
            }).create()
        mDialogExport?.show()
    }

    override fun exportVideo(info: ExportConfig) {
        showLoading()
        // Rendering and file writing run on the IO dispatcher, and any Throwable, including
        // out-of-memory on a very tall bitmap, is caught and shown as a toast.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val bitmap = saveLongPic(info)
                var path: String?
                var type: String
                // MIME type and file-name prefix follow the chosen type. Any type other than JPEG
                // falls to the PNG branch.
                if (info.type == ExportType.JPEG) {
                    type = "image/jpeg"
                    path = PuzzlePathUtils.getExportPath("JPEG_" + System.currentTimeMillis() + ".jpeg")
                } else {
                    type = "image/png"
                    path = PuzzlePathUtils.getExportPath("PNG_" + System.currentTimeMillis() + ".png")
                }
                bitmap.let {
                    BitmapUtils.saveBitmapToFile(it, info.quality, path)
                }

                // The gallery copy is made only when the SDK config enables it and an export path
                // was obtained.
                if (PuzzleSdkInit.getConfig().saveToAlbum && path != null) {
                    MediaStoreUtils.savePhoto2Gallery(
                        this@LongPictureActivity,
                        path,
                        type
                    )
                }

                // The file path is replaced by its URI string when one can be made. Otherwise the
                // raw path is returned.
                path?.let {
                    val uri = UriUtils.path2Uri(this@LongPictureActivity, it)
                    if (null != uri) {
                        path = uri
                    }
                }
                withContext(Dispatchers.Main) {
                    hideLoading()
                    // The caller receives the result through LongPicContracts, and the activity
                    // closes once the file is written.
                    val intent = LongPicContracts.getIntent(path)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            } catch (e: Throwable) {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    onToast(e.toString())
                }
            }
        }
    }
}
