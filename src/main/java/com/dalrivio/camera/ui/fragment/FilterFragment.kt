/*
 * Shows the filters as a horizontal row and turns each tap into the shared screen model's filter.
 * The adapter is filled through setFilters. A tap marks the row as checked, reads the checked item
 * back, and posts to CameraViewModel either a lookup filter built from the item's file or null.
 */
package com.dalrivio.camera.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.models.VisualFilterConfig
import com.dalrivio.camera.bean.FilterInfo
import com.dalrivio.camera.ui.adapter.FilterAdapter
import com.dalrivio.camera.viewmodel.CameraViewModel
import com.dalrivio.common.utils.fileExists

/**
 * The recorder's filter page: the filters given to setFilters; choosing one whose file is on the
 * device applies it as a lookup filter, any other choice clears the filter.
 */
class FilterFragment : Fragment() {

    /**
     * Scoped to the activity, so this page and the recorder screen share one CameraViewModel; it
     * is created on first use, which must come after the fragment is attached.
     */
    private val mViewModel by lazy { ViewModelProvider(requireActivity())[CameraViewModel::class.java] }
    /**
     * Created with the fragment, so setFilters may be called before the view exists.
     */
    private val mAdapter = FilterAdapter(mutableListOf())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mAdapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.setLastCheck(position)
            // Read after setLastCheck has marked the tapped position. A null item or a file
            // missing from the device both post null, which clears the filter.
            val info = mAdapter.getCurrent()
            mViewModel.setFilter(
                if (info != null && info.networkData.file.fileExists())
                    VisualFilterConfig(VisualFilterConfig.FILTER_ID_LOOKUP, info.networkData.file)
                else null
            )
        }
    }

    fun setFilters(list: List<FilterInfo>) {
        mAdapter.setList(list)
    }

    companion object {
        @JvmStatic
        fun newInstance(): Fragment = FilterFragment()
    }
}
