/*
 * Shows a gallery fragment and collects each picture it reports through onAddAlbum into the view
 * model's mediaList, up to AlbumSdkInit.config.maxNum. Done turns that list into file paths and
 * returns them with RESULT_OK once there are at least minNum of them and not zero. The camera
 * button, shown only when a host callback exists and the config does not hide it, returns the
 * camera's paths directly. The counter is refreshed after each accepted picture.
 */
package com.lannovo.album.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.lannovo.album.api.AlbumContracts
import com.lannovo.album.api.AlbumSdkInit
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.album.AlbumItem
import com.lannovo.puzzle.listener.OnGalleryListener
import com.lannovo.puzzle.ui.fragment.home.GalleryFragment
import com.lannovo.puzzle.viewmodel.GalleryViewModel
import java.util.ArrayList

/**
 * The album picker: the puzzle part's MediaStore gallery; each tap adds a picture until the
 * configured maximum, and Done returns the paths once the minimum is reached.
 */
class AlbumPickerActivity : AppCompatActivity(), OnGalleryListener {
    /**
     * Scoped to this activity, so mediaList survives configuration changes along with the view
     * model.
     */
    private val mViewModel by lazy { ViewModelProvider(this)[GalleryViewModel::class.java] }
    private var mCamera: ActivityResultLauncher<Void>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.album_activity_picker)
        val config = AlbumSdkInit.config
        // The launcher is registered in onCreate, before the activity starts, as the Activity
        // Result API requires. It stays null without a callback or with hideCamera set, and a null
        // or empty camera result leaves the picker open.
        AlbumSdkInit.callBack?.takeIf { !config.hideCamera }?.let { callBack ->
            mCamera = registerForActivityResult(callBack.onActionCamera()) { list ->
                if (!list.isNullOrEmpty()) finishWith(ArrayList(list))
            }
        }
        findViewById<View>(R.id.btnCamera).visibility = if (mCamera == null) View.GONE else View.VISIBLE
        findViewById<View>(R.id.btnCamera).setOnClickListener { mCamera?.launch(null) }
        findViewById<View>(R.id.btnCancel).setOnClickListener { finish() }
        findViewById<View>(R.id.btnNext).setOnClickListener { onDone() }
        val fragment = GalleryFragment.newInstance()
        fragment.setListener(this)
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitNow()
        showCount()
    }

    /**
     * Returns the new selection size, or 0 when the list is full: with maxNum 9 and 9 picked, a
     * tenth tap only shows the toast and returns 0.
     */
    override fun onAddAlbum(mediaInfo: AlbumItem): Int {
        val max = AlbumSdkInit.config.maxNum
        if (mViewModel.mediaList.size >= max) {
            Toast.makeText(this, getString(R.string.album_max_num, max), Toast.LENGTH_SHORT).show()
            return 0
        }
        mViewModel.mediaList.add(mediaInfo)
        showCount()
        return mViewModel.mediaList.size
    }

    private fun onDone() {
        val paths = ArrayList<String>()
        // Items whose media or dataPath is null are skipped, so paths can be shorter than
        // mediaList.
        mViewModel.mediaList.forEach { item -> item.media?.dataPath?.let { paths.add(it) } }
        val min = AlbumSdkInit.config.minNum
        // An empty result is refused even when minNum is 0, and the message then shows maxOf(0, 1)
        // = 1.
        if (paths.size < min || paths.isEmpty()) {
            Toast.makeText(this, getString(R.string.album_min_num, maxOf(min, 1)), Toast.LENGTH_SHORT).show()
            return
        }
        finishWith(paths)
    }

    private fun finishWith(paths: ArrayList<String>) {
        setResult(Activity.RESULT_OK, AlbumContracts.getIntent(paths))
        finish()
    }

    private fun showCount() {
        findViewById<TextView>(R.id.tvNum).text =
            getString(R.string.album_count, mViewModel.mediaList.size, AlbumSdkInit.config.maxNum)
    }
}
