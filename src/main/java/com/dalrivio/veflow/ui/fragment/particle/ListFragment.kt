/*
 * Shows a paged picker of particle effects grouped by sort, with a title strip and a density
 * slider. The sort list comes from an activity-scoped ParticleViewModel. It is either the cached
 * dataList or a fresh result from refresh that arrives through the sort LiveData observer, and
 * either way the title adapter and pager are rebuilt from it. Picking a category does one of three
 * things: clears the particle, applies one already unpacked, or unzips the download on the IO
 * dispatcher and then applies it on the main thread. Choices go out through OnStyleListener, and
 * slider drags write density into the FlowViewModel's short video and push the rebuilt particle to
 * the editor.
 */
package com.dalrivio.veflow.ui.fragment.particle

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.helper.init
import com.dalrivio.common.helper.log
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.config.CategoryConfig
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.data.ParticleInfo
import com.dalrivio.veflow.bean.info.ParticleUndo
import com.dalrivio.veflow.listener.OnCategoryListener
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.ui.adapter.FragmentPagerAdapter
import com.dalrivio.veflow.ui.adapter.TitleAdapter
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.viewmodel.ParticleViewModel
import com.google.android.material.slider.Slider
import java.io.File
import java.io.IOException
import kotlinx.android.synthetic.main.flow_fragment_particle_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ListFragment : BaseFragment(), OnCategoryListener {

    private var mListener: OnMenuListener? = null
    private var mPagerAdapter: FragmentPagerAdapter? = null
    /**
     * Set to true by the first saveUndo call and never reset here, so only the first slider drag
     * of this fragment instance records an undo entry.
     */
    private var mIsModify = false

    private lateinit var mTitleAdapter: TitleAdapter

    /**
     * Scoped to the activity, so dataList and density outlive this fragment's view and are shared
     * with anything else using the same activity.
     */
    private val mParticleViewModel: ParticleViewModel by lazy {
        ViewModelProvider(requireActivity())[ParticleViewModel::class.java]
    }

    private val mFlowViewModel: FlowViewModel by lazy {
        ViewModelProvider(requireActivity())[FlowViewModel::class.java]
    }

    var listener: OnStyleListener? = null

    companion object {
        @JvmStatic
        fun newInstance() =
            ListFragment()
    }

    fun setDataListener(listener: OnMenuListener?) {
        this.mListener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_particle_list
    }

    /**
     * With a cached list the pager is built at once and the loading view hidden. With an empty
     * cache, refresh is called, and the observer below builds everything when the result arrives.
     */
    override fun init() {
        initView()
        observe()

        val dataList = mParticleViewModel.dataList
        if (dataList.size > 0) {
            initPager(dataList)
            restoreSelected()
            loading.visibility = View.GONE
        } else {
            mParticleViewModel.refresh()
        }
    }

    private fun observe() {
        // An empty or failed result shows an error in the loading view, and its reload button
        // calls refresh again. A non-empty result is copied into an ArrayList and stored as the
        // cache. initSort runs before initPager so the adapter the page callback uses holds the
        // new list.
        mParticleViewModel.getSortLiveData().observe(viewLifecycleOwner) { result ->
            val dataList = result.getOrNull()
            if (dataList.isNullOrEmpty()) {
                loading.visibility = View.VISIBLE
                loading.loadError(result.exceptionOrNull()?.toString() ?: getString(R.string.flow_unknown_error))
            } else {
                val list = ArrayList(dataList)
                mParticleViewModel.dataList = list
                initSort()
                initPager(list)
                restoreSelected()
                loading.visibility = View.GONE
            }
        }
    }

    private fun initView() {
        tvBottomTitle.text = getString(R.string.flow_menu_particle)
        ivSure.setOnClickListener {
            onBackPressed()
        }
        loading.setHideCancel(true)
        loading.setListener(object : com.lannovo.widget.loading.CustomLoadingView.OnCustomLoadingListener {
            override fun reloadLoading(): Boolean {
                mParticleViewModel.refresh()
                return true
            }

            override fun onCancel() {
                onBackPressed()
            }
        })

        // Called here so the lateinit mTitleAdapter is set before initPager registers a callback
        // that uses it. With an empty cache this adapter starts empty and is replaced in the
        // observer.
        initSort()

        // Only user drags change the particle, and nothing happens when no particle is selected.
        // Density goes both into the current particle and into the view model.
        sliderBas.addOnChangeListener { _, _, fromUser ->
            if (fromUser) {
                val sticker = mFlowViewModel.shortVideo.particleInfo
                if (sticker != null) {
                    val density = sliderBas.percentageValue()
                    sticker.particle.density = density
                    mParticleViewModel.density = density
                    freshParticle()
                }
            }
        }
        sliderBas.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {
                val title = getString(R.string.flow_undo_adjust) + " " +
                        getString(R.string.flow_menu_particle)
                // Touch start fires before the value moves, so the snapshot holds the state before
                // the drag. After the first drag, saveUndo returns null and that null is what
                // onModifyDraft receives.
                val undo = saveUndo(title)
                mFlowViewModel.onModifyDraft(undo)
            }

            override fun onStopTrackingTouch(slider: Slider) {}
        })
    }

    /**
     * Rebuilds the particle over the video's full duration and hands it to the editor. This is a
     * no-op while no menu listener or editor video is attached.
     */
    private fun freshParticle() {
        val shortVideo = mFlowViewModel.shortVideo
        val editorVideo = mListener?.editorVideo
        if (editorVideo != null) {
            val particle = shortVideo.particleInfo?.getParticle(shortVideo.duration)
            editorVideo.updateParticle(particle)
        }
    }

    /**
     * Copies the current particle into the undo list. The list stays empty when there is no
     * particle or onCopy returns null.
     */
    private fun saveUndo(title: String): ParticleUndo? {
        if (!mIsModify) {
            val infoList = ArrayList<ParticleInfo>()
            val particleInfo = mFlowViewModel.shortVideo.particleInfo
            if (particleInfo != null) {
                val info = particleInfo.onCopy()
                if (info != null) {
                    infoList.add(info)
                }
            }

            mIsModify = true
            return ParticleUndo(title, infoList)
        }
        return null
    }

    /**
     * Clicking a title moves the pager and checks that title. Swiping fires onPageSelected, which
     * checks the title too, so both paths keep the strip and pager in step.
     */
    private fun initSort() {
        mTitleAdapter = TitleAdapter(mParticleViewModel.dataList).apply {
            setOnItemClickListener { _, _, position ->
                viewpager.setCurrentItem(position, true)
                mTitleAdapter.setCheck(position)
            }
        }
        rvSort.init(mTitleAdapter, requireContext(), 0)
    }

    private fun initPager(sortList: List<Sort>) {
        if (sortList.isEmpty()) return
        // Both branches use the same four-column config. A single sort hides the strip and shows
        // the fixed bottom title instead; several sorts show the strip.
        if (sortList.size == 1) {
            val config = CategoryConfig(
                spanCount = 4
            )
            mPagerAdapter = FragmentPagerAdapter(
                childFragmentManager, sortList, this,
                this.lifecycle, config
            )
            tvBottomTitle.visibility = View.VISIBLE
            rvSort.visibility = View.GONE
        } else {
            val config = CategoryConfig(
                spanCount = 4
            )
            mPagerAdapter = FragmentPagerAdapter(
                childFragmentManager, sortList, this,
                this.lifecycle, config
            )
            tvBottomTitle.visibility = View.GONE
            rvSort.visibility = View.VISIBLE
        }
        viewpager.adapter = mPagerAdapter
        // Keeps two pages on each side of the current one alive, so nearby categories are not
        // recreated on every swipe.
        viewpager.offscreenPageLimit = 2
        viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mTitleAdapter.setCheck(position)
                rvSort.scrollToPosition(position)
            }
        })
    }

    private fun restoreSelected() {
        // Posted so it runs after the pager has taken its new adapter. It passes the restored
        // particle's sort id to setCheck and shows the slider bar. The return skips hiding the
        // bar.
        listener?.init?.let {
            viewpager.post {
                mTitleAdapter.setCheck(it.sort.id)
                barLayout?.visibility = View.VISIBLE
                mPagerAdapter?.refreshSelected()
            }
            return
        }
        barLayout?.visibility = View.GONE
    }

    /**
     * The slider bar is visible only while a particle is chosen. A null info tells the listener to
     * clear the effect, and the pager is refreshed to redraw the selection.
     */
    internal fun setParticle(info: ParticleInfo?) {
        if (info == null) {
            barLayout.visibility = View.GONE
        } else {
            barLayout.visibility = View.VISIBLE
        }
        listener?.onChange(info)
        mPagerAdapter?.refreshSelected()
    }

    /**
     * Confirms the current choice through the listener, including when the confirm icon is tapped
     * or the loading view is cancelled.
     */
    override fun onBackPressed(): Int {
        listener?.onSure()
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter stays referenced after release and is replaced by initPager when a new view
        // is created.
        mPagerAdapter?.release()
    }

    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        // Downloaded state depends only on the category's file name mapped into the particle
        // folder.
        val file = category.networkData.file
        val path = FlowPathUtils.getParticlePath(file)
        return FlowPathUtils.isDownload(path)
    }

    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        // id "0" clears the particle
        if (category.networkData.id == "0") {
            setParticle(null)
        } else {
            val info = ParticleInfo(sort, category.networkData)
            val localPath = info.localPath
            // Checks whether the unpacked particle already exists at the local path. If not, the
            // downloaded archive is unzipped there first.
            val bool = FlowPathUtils.isDownload(localPath)
            if (bool) {
                setParticle(info)
            } else {
                val downPath = category.downPath
                if (localPath != null && downPath != null) {
                    // Runs in the view's lifecycle scope, so the job is cancelled when the view is
                    // destroyed. On an IOException the partly extracted folder is deleted and a
                    // toast is shown on the main thread.
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                        try {
                            FileUtils.unzip(downPath, localPath)
                            withContext(Dispatchers.Main) {
                                setParticle(info)
                            }
                        } catch (e: IOException) {
                            e.log("Unzip")
                            File(localPath).deleteRecursively()
                            withContext(Dispatchers.Main) {
                                onToast(getString(R.string.flow_unknown_error))
                            }
                        }
                    }
                } else {
                    // Reached when either the local path or the download path is null, so there is
                    // nothing to unzip.
                    onToast(getString(R.string.flow_unknown_error))
                }
            }
        }
    }

    override fun getRestoreId(sort: Sort): String? {
        // Returns the initial particle's id for every sort, or null when there is no listener or
        // initial particle.
        return listener?.init?.networkData?.id
    }

    /**
     * Implemented by the host, which supplies the initial particle, receives each change and
     * handles confirmation.
     */
    interface OnStyleListener {
        fun onChange(info: ParticleInfo?)
        val init: ParticleInfo?
        fun onSure()
    }
}
