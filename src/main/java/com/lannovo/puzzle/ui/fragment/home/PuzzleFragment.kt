/*
 * Shows puzzle layout templates that match how many media are selected, and lets the user choose
 * an aspect ratio. A map from picture count to template list loads on an IO coroutine. Once it is
 * ready, refreshData runs on the main thread, and it runs again whenever the shared ViewModel's
 * selection changes. The chosen ratio goes to both the adapter and the ViewModel. The url of the
 * tapped or checked template is written back to the ViewModel.
 */
package com.lannovo.puzzle.ui.fragment.home

import android.widget.RadioGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.PuzzleAreaInfo
import com.lannovo.puzzle.manager.ValueManager
import com.lannovo.puzzle.ui.adapter.PuzzleAdapter
import com.lannovo.puzzle.ui.base.BasePuzzleFragment
import com.lannovo.puzzle.viewmodel.GalleryViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dalrivio.common.helper.init
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 拼图界面
 *
 */
class PuzzleFragment : BasePuzzleFragment(R.layout.puzzle_fragment_puzzle) {

    private val mViewModel: GalleryViewModel by lazy {
        ViewModelProvider(requireActivity()).get(GalleryViewModel::class.java)
    }
    private lateinit var mPuzzleAdapter: PuzzleAdapter
    /**
     * Keyed by media count. It stays empty until the background load finishes, and refreshData
     * does nothing while it is empty.
     */
    private val mPuzzleList = mutableMapOf<Int, List<PuzzleAreaInfo>?>()

    override fun init() {
        lifecycleScope.launch(Dispatchers.IO) {
            val list = ValueManager.getAreaList(requireContext())
            mPuzzleList.clear()
            mPuzzleList.putAll(list)
            // The adapter must only be touched on the main thread. Calls to refreshData before
            // this point return early, so this call picks up any selection made in the meantime.
            withContext(Dispatchers.Main) {
                refreshData()
            }
        }

        initView()
        initPuzzle()

        mViewModel.selectedLiveData.observe(viewLifecycleOwner) {
            refreshData()
        }
    }

    private fun initView() {
        val group = requireView().findViewById<RadioGroup>(R.id.rgProportion)
        group.setOnCheckedChangeListener { group, checkedId ->
            val proportion = when (checkedId) {
                R.id.rbProportion916 -> {
                    (9 / 16F)
                }
                R.id.rbProportion169 -> {
                    (16 / 9F)
                }
                R.id.rbProportion11 -> {
                    1f
                }
                R.id.rbProportion67 -> {
                    (6 / 7F)
                }
                R.id.rbProportion45 -> {
                    (4 / 5F)
                }
                R.id.rbProportion43 -> {
                    (4 / 3F)
                }
                R.id.rbProportion34 -> {
                    (3 / 4F)
                }
                R.id.rbProportion23 -> {
                    (2 / 3F)
                }
                R.id.rbProportion32 -> {
                    (3 / 2F)
                }
                R.id.rbProportion21 -> {
                    2f
                }
                else -> {
                    1f
                }
            }

            mPuzzleAdapter.setAsp(proportion)
            mViewModel.proportion = proportion

            // Passes the group and checked id to the Sensors Data tracking helper.
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }
    }

    private fun initPuzzle() {
        mPuzzleAdapter = PuzzleAdapter(mutableListOf())
        val rvPuzzle = requireView().findViewById<RecyclerView>(R.id.rvPuzzle)
        rvPuzzle.init(mPuzzleAdapter, requireContext(), 0)
        mPuzzleAdapter.setOnItemClickListener { _, _, position ->
            mPuzzleAdapter.setCheck(position)
            val item = mPuzzleAdapter.getItem(position)
            mViewModel.url = item.url
        }
    }

    fun refreshData() {
        if (mPuzzleList.isEmpty()) {
            return
        }

        val allMedia = mViewModel.mediaList
        // For example, 3 selected media look up key 3. If that key is missing or maps to null, the
        // first value in the map's insertion order is used instead, because mutableMapOf keeps
        // insertion order.
        var puzzleList = mPuzzleList[allMedia.size]
        if (null == puzzleList && mPuzzleList.values.iterator().hasNext()) {
            puzzleList = mPuzzleList.values.iterator().next()
        }

        if (puzzleList != null) {
            mPuzzleAdapter.refreshData(allMedia, puzzleList as MutableList)
            mPuzzleAdapter.notifyDataSetChanged()
            // The `!!` requires the adapter to have a checked item after refreshData. If it has
            // none, this throws NullPointerException.
            mViewModel.url = mPuzzleAdapter.checkItem!!.url
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): PuzzleFragment {
            return PuzzleFragment()
        }
    }

}
