/*
 * Shows a bottom sheet with details of one shared media file: its name, size, resolution,
 * modification date, path and MD5 digest. newInstance stores a ShareConfig in the arguments, and
 * mConfig reads it back. onViewCreated calls init, which runs a coroutine on the IO dispatcher.
 * That coroutine resolves the absolute path and narrows a wildcard MIME type through getMime. It
 * then asks getImage, getVideo or getAudio to query MediaStore for a six-slot string array. Back
 * on the main thread, each slot fills its text view, and each null slot hides its row. The
 * remaining lifecycle overrides only forward events to FragmentTrackHelper.
 */
package com.dalrivio.common.ui.fragment

import android.content.ContentUris
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textview.MaterialTextView
import com.lannovo.R
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.dalrivio.common.bean.config.ShareConfig
import com.dalrivio.common.helper.bindExtra
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.utils.DateTimeUtils
import com.dalrivio.common.utils.ShareUtils
import com.dalrivio.common.utils.UriUtils
import java.io.File
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaFragment : BottomSheetDialogFragment()  {
    /**
     * Bound to the same arguments key that newInstance writes; when it is null, init does nothing
     * and the layout keeps its default contents.
     */
    private val mConfig: ShareConfig? by bindExtra(PARAM_CONFIG)
    /**
     * Holds the inflated root so onViewCreated can skip init when inflation produced no view.
     */
    private var mRoot: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRoot = inflater.inflate(R.layout.common_fragment_media, container, false)
        return mRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRoot?.also {
            init()
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * The dialog window exists by onStart, so the Material bottom-sheet container can be found
     * here; making its background transparent leaves only the inflated layout's own background
     * visible.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                ?.background = ColorDrawable(Color.TRANSPARENT)
    }

    /**
     * Only a non-null config starts loading. The MediaStore query and the MD5 read both run on
     * Dispatchers.IO, and the view is touched only after switching back to Dispatchers.Main.
     * lifecycleScope ties the coroutine to this fragment's lifecycle.
     */
    private fun init() {
        mConfig?.also { c ->
            lifecycleScope.launch (Dispatchers.IO){
                // Stays null when the path cannot be resolved, when the MIME value is none of the
                // three wildcard families, or when the query finds no row; in each of these cases
                // the view is left unchanged.
                var strings : Array<String?>? = null

                // A null absolute path skips the lookup entirely.
                UriUtils.getAbsolutePath(requireContext(), c.path)?.also {
                    if (c.mime == "*/*") {
                        c.mime = getMime(it)
                    }
                    when (c.mime) {
                        "image/*" -> {
                            strings = getImage(it)
                        }
                        "video/*" -> {
                            strings = getVideo(it)
                        }
                        "audio/*" -> {
                            strings = getAudio(it)
                        }
                    }
                }
                withContext(Dispatchers.Main){
                    strings?.also { info ->
                        if (info.size > 5) {
                            // The pattern "?.also { } ?: { }()" builds a lambda and invokes it at
                            // once. Because also returns its non-null receiver, the hiding branch
                            // runs only when the slot is null, and it then hides both the value
                            // view and its title view.
                            info[0] ?.also {
                                requireView().findViewById<MaterialTextView>(R.id.tvName).text = it
                            } ?: {
                                requireView().findViewById<MaterialTextView>(R.id.tvName).visibility = View.GONE
                                requireView().findViewById<MaterialTextView>(R.id.tvNameTitle).visibility = View.GONE
                            }()
                            info[1] ?.also {
                                requireView().findViewById<MaterialTextView>(R.id.tvSize).text = it
                            } ?: {
                                requireView().findViewById<MaterialTextView>(R.id.tvSize).visibility = View.GONE
                                requireView().findViewById<MaterialTextView>(R.id.tvSizeTitle).visibility = View.GONE
                            }()
                            info[2] ?.also {
                                requireView().findViewById<MaterialTextView>(R.id.tvResolution).text = it
                            } ?: {
                                requireView().findViewById<MaterialTextView>(R.id.tvResolution).visibility = View.GONE
                                requireView().findViewById<MaterialTextView>(R.id.tvResolutionTitle).visibility = View.GONE
                            }()
                            info[3] ?.also {
                                requireView().findViewById<MaterialTextView>(R.id.tvDate).text = it
                            } ?: {
                                requireView().findViewById<MaterialTextView>(R.id.tvDate).visibility = View.GONE
                                requireView().findViewById<MaterialTextView>(R.id.tvDateTitle).visibility = View.GONE
                            }()
                            info[4] ?.also {
                                requireView().findViewById<MaterialTextView>(R.id.tvPath).text = it
                            } ?: {
                                requireView().findViewById<MaterialTextView>(R.id.tvPath).visibility = View.GONE
                                requireView().findViewById<MaterialTextView>(R.id.tvPathTitle).visibility = View.GONE
                            }()
                            info[5] ?.also {
                                requireView().findViewById<MaterialTextView>(R.id.tvMd5).text = it
                            } ?: {
                                requireView().findViewById<MaterialTextView>(R.id.tvMd5).visibility = View.GONE
                                requireView().findViewById<MaterialTextView>(R.id.tvMd5Title).visibility = View.GONE
                            }()

                        }
                    }
                }

            }
        }
    }

    private fun getMime(path: String) : String {
        val mimeType = ShareUtils.getMimeType(requireContext(), path)
        return when {
            mimeType.startsWith("image") -> {
                "image/*"
            }
            mimeType.startsWith("video") -> {
                "video/*"
            }
            mimeType.startsWith("audio") -> {
                "audio/*"
            }
            else -> {
                "*/*"
            }
        }
    }

    /**
     * Looks up an image row in MediaStore by exact file path and formats its columns into the
     * six-slot array that init displays. From Android Q onward the query uses the VOLUME_EXTERNAL
     * collection; earlier versions use EXTERNAL_CONTENT_URI.
     */
    private fun getImage(path: String) : Array<String?>? {
        val imageCollection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.DISPLAY_NAME
        )

        // Match the file by its absolute path, newest first.
        val selection = "${MediaStore.Files.FileColumns.DATA} = ?"
        // The full path is matched, so the folder is part of the lookup.
        val selectionArgs = arrayOf(path)

        // Descending DATE_MODIFIED order means that, if several rows share the path, the first row
        // read is the most recently modified one.
        val sortOrder = "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
        val query = requireActivity().contentResolver.query(
            imageCollection,
            projection,
            selection,
            selectionArgs,
            sortOrder
        )
        // use closes the cursor on every exit, including the early return inside the loop. A null
        // cursor falls through to return null.
        query?.use { cursor ->
            // Cache column indices.
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            // getColumnIndexOrThrow throws IllegalArgumentException if a projected column is
            // absent from the cursor.
            val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)
            val dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)
            val widthColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)
            val heightColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)
            val nameColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)


            // Returns on the first row, which is the newest entry with a matching path. An empty
            // cursor falls through to null.
            while (cursor.moveToNext()) {
                // Get values of columns for the first matching image.
                val id = cursor.getLong(idColumn)
                // The image size is read as an Int here, while getVideo reads it as a Long.
                val size = cursor.getInt(sizeColumn)
                val date = cursor.getLong(dateColumn)
                val width = cursor.getInt(widthColumn)
                val height = cursor.getInt(heightColumn)
                val name = cursor.getString(nameColumn)

                // This content URI, rather than the file path, is what CommonUtils.file2Md5 reads
                // to compute the digest.
                val contentUri: Uri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id
                )

                // 计算图片文件大小,size的单位是Byte
                val sizeFormat = size.takeIf { it > 0 }?.let {
                    val unit = 1024f
                    when {
                        it / unit <= 500 -> {
                            DecimalFormat("0.##").format((it / unit)) + "K"
                        }
                        it / unit / unit <= 500 -> {
                            DecimalFormat("0.##").format((it / unit / unit)) + "M"
                        }
                        else -> {
                            DecimalFormat("0.##").format((it / unit / unit / unit)) + "G"
                        }
                    }
                }
                // Produces text such as "1920 * 1080". If either dimension is not positive, the
                // result is null and the resolution row is hidden.
                val resolutionFormat = if (width > 0 && height > 0) {
                    "$width * $height"
                } else {
                    null
                }
                // This reads the whole file on the calling thread, which is why init calls this
                // method from the IO dispatcher.
                val md5 = CommonUtils.file2Md5(requireContext(), contentUri)

                // MediaStore DATE_MODIFIED is stored in seconds, so it is multiplied by 1000 to
                // get milliseconds before formatting. The slot order here must match the index
                // reads in init.
                return arrayOf(name, sizeFormat, resolutionFormat, DateTimeUtils.getCurrent(date * 1000), path, md5)
            }
        }
        // Reached when the cursor is null or has no row for the path.
        return null
    }

    /**
     * Follows the same steps as getImage against the video collection, with the same path match,
     * newest-first order, 1024-based size formatting and six-slot result.
     */
    private fun getVideo(path: String) : Array<String?>? {
        val videoCollection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }
        val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.DISPLAY_NAME,
        )

        // Match the file by its absolute path, newest first.
        val selection = "${MediaStore.Files.FileColumns.DATA} = ?"
        // The full absolute path is matched, so the same file name in another folder is not picked
        // up.
        val selectionArgs = arrayOf(path)

        val sortOrder = "${MediaStore.Video.Media.DATE_MODIFIED} DESC"
        val query = requireActivity().contentResolver.query(
            videoCollection,
            projection,
            selection,
            selectionArgs,
            sortOrder
        )
        query?.use { cursor ->
            // Cache column indices.
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
            val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
            val dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)
            val widthColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH)
            val heightColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT)
            val nameColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)


            while (cursor.moveToNext()) {
                // Get values of columns for the first matching video.
                val id = cursor.getLong(idColumn)
                // Size is read as a Long here, so files of any length pass through the K/M/G
                // formatting below.
                val size = cursor.getLong(sizeColumn)
                val date = cursor.getLong(dateColumn)
                val width = cursor.getInt(widthColumn)
                val height = cursor.getInt(heightColumn)
                val name = cursor.getString(nameColumn)

                val contentUri: Uri = ContentUris.withAppendedId(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    id
                )

                // 计算视频文件大小,size的单位是Byte
                val sizeFormat = size.takeIf { it > 0 }?.let {
                    val unit = 1024f
                    when {
                        // The thresholds are shared with the other getters: up to 500 K is shown
                        // in K, up to 500 M in M, and anything larger in G.
                        it / unit <= 500 -> {
                            DecimalFormat("0.##").format((it / unit)) + "K"
                        }
                        it / unit / unit <= 500 -> {
                            DecimalFormat("0.##").format((it / unit / unit)) + "M"
                        }
                        else -> {
                            DecimalFormat("0.##").format((it / unit / unit / unit)) + "G"
                        }
                    }
                }
                val resolutionFormat = if (width > 0 && height > 0) {
                    "$width * $height"
                } else {
                    null
                }

                // Hashes the video through its content URI, which can take a while for large
                // files; the caller runs this off the main thread.
                val md5 = CommonUtils.file2Md5(requireContext(), contentUri)

                // The result uses the same slot order and seconds-to-milliseconds conversion as
                // getImage.
                return arrayOf(name, sizeFormat, resolutionFormat, DateTimeUtils.getCurrent(date * 1000), path, md5)
            }
        }
        // A null or empty cursor yields null, so init leaves the view unchanged.
        return null
    }

    /**
     * Follows the same steps as getImage against the audio collection. WIDTH and HEIGHT are still
     * projected, so an audio row without positive dimensions simply hides the resolution row.
     */
    private fun getAudio(path: String) : Array<String?>? {
        val audioCollection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        }
        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATE_MODIFIED,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.WIDTH,
            MediaStore.Audio.Media.HEIGHT,
            MediaStore.Audio.Media.DISPLAY_NAME,
        )

        // Match the file by its absolute path, newest first.
        val selection = "${MediaStore.Files.FileColumns.DATA} = ?"
        // This is the same exact-path match used by the image and video lookups.
        val selectionArgs = arrayOf(path)

        val sortOrder = "${MediaStore.Audio.Media.DATE_MODIFIED} DESC"
        val query = requireActivity().contentResolver.query(
            audioCollection,
            projection,
            selection,
            selectionArgs,
            sortOrder
        )
        query?.use { cursor ->
            // Cache column indices.
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
            val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)
            val dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED)
            val widthColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.WIDTH)
            val heightColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.HEIGHT)
            val nameColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)


            while (cursor.moveToNext()) {
                // Get values of columns for the first matching audio file.
                val id = cursor.getLong(idColumn)
                // As in getImage, the size is read as an Int.
                val size = cursor.getInt(sizeColumn)
                val date = cursor.getLong(dateColumn)
                val width = cursor.getInt(widthColumn)
                val height = cursor.getInt(heightColumn)
                val name = cursor.getString(nameColumn)

                val contentUri: Uri = ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    id
                )

                // 计算音频文件大小,size的单位是Byte
                val sizeFormat = size.takeIf { it > 0 }?.let {
                    val unit = 1024f
                    when {
                        it / unit <= 500 -> {
                            DecimalFormat("0.##").format((it / unit)) + "K"
                        }
                        it / unit / unit <= 500 -> {
                            DecimalFormat("0.##").format((it / unit / unit)) + "M"
                        }
                        else -> {
                            DecimalFormat("0.##").format((it / unit / unit / unit)) + "G"
                        }
                    }
                }
                // When an audio row has no positive width and height, this evaluates to null.
                val resolutionFormat = if (width > 0 && height > 0) {
                    "$width * $height"
                } else {
                    null
                }
                val md5 = CommonUtils.file2Md5(requireContext(), contentUri)
                // The result uses the same six-slot order that init expects.
                return arrayOf(name, sizeFormat, resolutionFormat, DateTimeUtils.getCurrent(date * 1000), path, md5)
            }
        }
        return null
    }

    companion object {
        /**
         * The key string must be the same one bindExtra reads for mConfig, even though the value
         * stored under it is a whole ShareConfig parcelable.
         */
        private const val PARAM_CONFIG = "path"

        @JvmStatic
        fun newInstance(config: ShareConfig): MediaFragment {
            return MediaFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(PARAM_CONFIG, config)
                }
            }
        }

    }

    /**
     * Calls super first, then reports the hidden-state change to FragmentTrackHelper.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }


    /**
     * Calls super first, then reports the pause to FragmentTrackHelper.
     */
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    /**
     * Calls super first, then reports the resume to FragmentTrackHelper.
     */
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    /**
     * Calls super first, then reports the visibility hint to FragmentTrackHelper.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
