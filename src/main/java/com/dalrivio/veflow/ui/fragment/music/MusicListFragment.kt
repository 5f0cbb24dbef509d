/*
 * Lets the user choose one background track for the short video held in mFlowViewModel, either
 * from categorized lists or from a local audio or video document opened through the system picker.
 * Categories come from an activity-scoped MusicViewModel: a cached dataList is reused, otherwise
 * refresh() is called and the sort LiveData observer builds the title list and the ViewPager2
 * pages. Child pages talk back through OnCategoryListener to check downloads, report taps and ask
 * which id is selected. Every successful choice ends in setMusic, which records an undo snapshot
 * once, replaces musicList, refreshes the draft and updates the pages' selected state.
 */
package com.dalrivio.veflow.ui.fragment.music

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.helper.init
import com.dalrivio.common.widget.loading.CustomLoadingView
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.config.CategoryConfig
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.data.MusicInfo
import com.dalrivio.veflow.bean.info.MusicUndo
import com.dalrivio.veflow.bean.type.ProjectDraftMusic
import com.dalrivio.veflow.listener.OnCategoryListener
import com.dalrivio.veflow.ui.adapter.FragmentPagerAdapter
import com.dalrivio.veflow.ui.adapter.TitleAdapter
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.UriUtils
import com.dalrivio.veflow.viewmodel.MusicViewModel

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MusicListFragment : BaseFlowFragment(), OnCategoryListener {
    /**
     * Scoped to the activity rather than the fragment, so dataList survives this fragment being
     * recreated and init can skip the network fetch.
     */
    private val mMusicViewModel by lazy {
        ViewModelProvider(
            requireActivity() as ViewModelStoreOwner
        ).get(MusicViewModel::class.java)
    }

    /**
     * Must be registered before the fragment reaches STARTED, which is why it is assigned in
     * initRegisterContract rather than in init.
     */
    private lateinit var mMusicContracts: ActivityResultLauncher<Array<String>>
    private var mMusicContracts2: ActivityResultLauncher<Void>? = null
    private var mPagerAdapter: FragmentPagerAdapter? = null
    private lateinit var mTitleAdapter: TitleAdapter
    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_music_list
    }

    companion object {
        @JvmStatic
        fun newInstance() = MusicListFragment()
    }

    override fun initRegisterContract() {
        mMusicContracts =
            registerForActivityResult(ActivityResultContracts.OpenDocument()) { musicUri ->
                musicUri?.let {
                    // Music picked from local storage uses the id "-30"
                    val music = MusicInfo(Sort("-30"), NetworkData("本地", "-30"))
                    // A direct file path is used when UriUtils can resolve one; a null result
                    // means no usable path, so the content is copied under the "audio" folder
                    // instead, and an empty returned path marks a failed copy.
                    try {
                        val string = UriUtils.getAbsolutePath(requireContext(), musicUri)
                        if (string == null) {
                            val path = com.dalrivio.common.utils.UriUtils.copyContentUri(requireContext(), musicUri, "audio")
                            if (path == "") {
                                onToast(getString(R.string.flow_unknown_error))
                            } else {
                                music.localPath = path
                                setMusic(music)
                            }
                        } else {
                            music.localPath = string
                            setMusic(music)
                        }
                    } catch (e: Exception) {
                        // Any exception while resolving the path gets the same copy fallback; if
                        // the copy throws as well, only the generic error toast is shown.
                        try {
                            val path = com.dalrivio.common.utils.UriUtils.copyContentUri(requireContext(), musicUri, "audio")
                            if (path == "") {
                                onToast(getString(R.string.flow_unknown_error))
                            } else {
                                music.localPath = path
                                setMusic(music)
                            }
                        } catch (e: Exception) {
                            onToast(getString(R.string.flow_unknown_error))
                        }

                    }
                }
            }
    }

    /**
     * initSort runs first so mTitleAdapter exists before the observer or restoreSelected touches
     * it, even when dataList is still empty.
     */
    override fun init() {
        initView()
        initSort()

        mMusicViewModel.getSortLiveData().observe(viewLifecycleOwner) {
            // On success the result is copied into a new list, stored back into the view model,
            // and the titles and pager are rebuilt from it; on failure the loading view stays
            // visible and shows the exception text.
            it.getOrNull()?.let { result ->
                val sortList: MutableList<Sort> = ArrayList(result)
                mMusicViewModel.dataList = sortList
                initSort()

                initPager(sortList)
                restoreSelected()

                requireView().findViewById<CustomLoadingView>(R.id.loading).visibility = View.GONE
            } ?: run {
                requireView().findViewById<CustomLoadingView>(R.id.loading).visibility = View.VISIBLE
                requireView().findViewById<CustomLoadingView>(R.id.loading)
                    .loadError(it.exceptionOrNull().toString())
            }
        }
        // With a cached list the pager is built at once; otherwise refresh() is called and the
        // result arrives through the observer above. LiveData also hands its latest value to a new
        // observer, so a held result can rebuild the pager a second time.
        val list = mMusicViewModel.dataList
        if (list.size > 0) {
            initPager(list)
            restoreSelected()

            requireView().findViewById<CustomLoadingView>(R.id.loading).visibility = View.GONE
        } else {
            mMusicViewModel.refresh()
        }
    }


    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.flow_menu_audio)
        requireView().findViewById<ImageView>(R.id.btnSure).setOnClickListener {
            onBackPressed()
        }

        // The button starts disabled with the _p drawable; setMusic and restoreSelected switch it
        // to the _n drawable and enable it once a track is chosen.
        requireView().findViewById<ImageView>(R.id.ivNone)
            .setImageResource(com.lannovo.R.drawable.common_ic_none_p)
        requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ivNone).setOnClickListener {
            setMusic(null)
        }

        requireView().findViewById<TextView>(R.id.btnLocal2).setOnClickListener {
            // The picker accepts both audio and video MIME types.
            mMusicContracts.launch(arrayOf("audio/*", "video/*"))
        }


        requireView().findViewById<CustomLoadingView>(R.id.loading).setHideCancel(true)
        requireView().findViewById<CustomLoadingView>(R.id.loading).setListener(object :
            com.lannovo.widget.loading.CustomLoadingView.OnCustomLoadingListener {
            override fun reloadLoading(): Boolean {
                // A retry only asks for a refresh; the new list comes back through the sort
                // observer registered in init.
                mMusicViewModel.refresh()
                return true
            }

            override fun onCancel() {
                onBackPressed()
            }

        })
    }

    private fun initSort() {
        // A new adapter is built over dataList on every call, so it reflects whatever list the
        // view model currently holds. Tapping a title moves the title list and the pager to the
        // same index and marks that title checked.
        mTitleAdapter = TitleAdapter(mMusicViewModel.dataList)
        mTitleAdapter.setOnItemClickListener { _, _, position ->
            requireView().findViewById<RecyclerView>(R.id.rvSort).smoothScrollToPosition(position)
            requireView().findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(position, true)
            mTitleAdapter.setCheck(position)
        }
        requireView().findViewById<RecyclerView>(R.id.rvSort).init(
            mTitleAdapter,
            requireContext(),
            0
        )
    }

    private fun initPager(sortList: MutableList<Sort>) {
        // With an empty list the layout is left as it was, with llLocal still visible.
        if (sortList.isEmpty()) {
            return
        }
        mPagerAdapter = FragmentPagerAdapter(
            childFragmentManager, sortList, this, lifecycle,
            CategoryConfig()
        )
        requireView().findViewById<LinearLayout>(R.id.llLocal).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.sortLayout).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivNone).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.btnLocal2).visibility = View.VISIBLE
        (requireView().findViewById<ViewPager2>(R.id.viewpager).layoutParams as? LinearLayout.LayoutParams)?.let {
            it.topMargin = resources.getDimensionPixelSize(
                com.lannovo.R.dimen.common_rv_no_sort_margin_top
            )
            requireView().findViewById<ViewPager2>(R.id.viewpager).layoutParams = it
        }
        requireView().findViewById<ViewPager2>(R.id.viewpager).adapter = mPagerAdapter
        requireView().findViewById<ViewPager2>(R.id.viewpager)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Keeps the titles and the child pages in step when the user swipes the pager.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    mTitleAdapter.setCheck(position)
                    requireView().findViewById<RecyclerView>(R.id.rvSort).scrollToPosition(position)
                    mPagerAdapter?.setCheckFragment(position)
                }
            })
    }

    fun setMusic(music: MusicInfo?) {
        // The label uses the replace string only when a track is already set and a new one is
        // given. Both an empty list and a removal (music == null) use the increase string.
        val info = saveUndo(
            if (mFlowViewModel.shortVideo.musicList.size > 0) {
                if (music == null) {
                    "${getString(com.lannovo.R.string.common_undo_increase)} ${
                        getString(R.string.flow_menu_audio)
                    }"
                } else {
                    "${getString(R.string.flow_undo_replace)} ${
                        getString(R.string.flow_menu_audio)
                    }"
                }
            } else {
                "${getString(com.lannovo.R.string.common_undo_increase)} ${
                    getString(R.string.flow_menu_audio)
                }"
            }
        )
        // After this block musicList holds either zero items or one item.
        mFlowViewModel.shortVideo.musicList.clear()
        music?.run {
            requireView().findViewById<ImageView>(R.id.ivNone)
                .setImageResource(com.lannovo.R.drawable.common_ic_none_n)
            requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = true
            mFlowViewModel.shortVideo.musicList.add(this)
        } ?: let {
            requireView().findViewById<ImageView>(R.id.ivNone)
                .setImageResource(com.lannovo.R.drawable.common_ic_none_p)
            requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = false
        }

        // The draft is refreshed only after musicList is updated, then the pages redraw their
        // selection, and then the undo info is passed on; info is null if an undo was already
        // saved.
        mFlowViewModel.onRefresh(ProjectDraftMusic)
        mPagerAdapter?.refreshSelected()
        mFlowViewModel.onModifyDraft(info)
    }

    private fun restoreSelected() {
        if (mFlowViewModel.shortVideo.musicList.size > 0) {
            val mediaLibItem = mFlowViewModel.shortVideo.musicList[0]
            requireView().findViewById<ViewPager2>(R.id.viewpager)
                .post {
                    mTitleAdapter.setCheck(mediaLibItem.sort.id)
                    val checkPosition = mTitleAdapter.lastCheck
                    requireView().findViewById<RecyclerView>(R.id.rvSort)
                        .scrollToPosition(checkPosition)
                    requireView().findViewById<ViewPager2>(R.id.viewpager)
                        .setCurrentItem(checkPosition, false)
                    requireView().findViewById<ImageView>(R.id.ivNone)
                        .setImageResource(com.lannovo.R.drawable.common_ic_none_n)
                    requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = true
                }
        }
    }

    private fun saveUndo(name: String): MusicUndo? {
        // Only the first change while mIsModify is false captures a snapshot, made of onCopy
        // copies of the current list. Later calls return null, so one undo entry covers the whole
        // editing session.
        return if (mIsModify) {
            null
        } else {
            val list = mFlowViewModel.shortVideo.musicList.map { it.onCopy() }
            mIsModify = true
            MusicUndo(name, list)
        }
    }

    override fun onBackPressed(): Int {
        // The draft is saved before the listener is told, so the caller sees the updated draft.
        mFlowViewModel.saveDraft()
        mListener?.onCancel()
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the pager adapter's resources and clears Glide's memory cache when the view
        // goes away.
        mPagerAdapter?.release()
        com.bumptech.glide.Glide.get(requireActivity()).clearMemory()
    }


    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        // Local music ("-30") needs no download
        return category.networkData.id == "-30" || FlowPathUtils.isDownload(
            FlowPathUtils.getMusicPath(category.networkData.file)
        )
    }

    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        // The entry with id "0" clears the music instead of choosing a track.
        if (category.networkData.id == "0") {
            setMusic(null)
        } else {
            val music = MusicInfo(sort, category.networkData)
            val localPath = music.localPath
            // A track already present at localPath is applied at once. Otherwise the file is
            // copied from downPath to localPath on the IO dispatcher, and setMusic runs back on
            // Main because it touches views.
            if (FlowPathUtils.isDownload(localPath)) {
                setMusic(music)
            } else {
                val downPath = category.downPath
                // When either path is null there is nothing to copy from or to, so only the error
                // toast is shown.
                if (localPath == null || downPath == null) {
                    onToast(getString(R.string.flow_unknown_error))
                } else {
                    lifecycleScope.launch(Dispatchers.IO) {
                        FileUtils.syncCopyFile(
                            File(downPath),
                            File(localPath), null
                        )
                        withContext(Dispatchers.Main){
                            setMusic(music)
                        }

                    }
                }
            }
        }
    }

    override fun getRestoreId(sort: Sort?): String? {
        // Returns the current track's id, or "0", the same id that onCategory treats as clearing
        // the music.
        return if (mFlowViewModel.shortVideo.musicList.size > 0) {
            mFlowViewModel.shortVideo.musicList[0].networkData.id
        } else {
            "0"
        }
    }

}
