/*
 * Shows the activity's media as a three-column grid and passes taps to a listener. It shares
 * GalleryViewModel with the activity and watches mediaListData, which swaps in a new albumList,
 * shows or hides an empty-state view, and redraws the adapter. init sets up the observer, builds
 * the recycler, then asks the ViewModel to load media.
 */
package com.lannovo.puzzle.ui.fragment.home

import android.view.View
import android.view.ViewStub
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lannovo.puzzle.R
import com.lannovo.puzzle.listener.OnGalleryListener
import com.lannovo.puzzle.ui.adapter.GalleryAdapter
import com.lannovo.puzzle.viewmodel.GalleryViewModel
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.helper.init

/**
 * 相册
 *
 */
class GalleryFragment : BaseFragment() {

    /**
     * Scoped to the activity, so PuzzleFragment gets the same instance and sees the same media and
     * selection.
     */
    private val mViewModel: GalleryViewModel by lazy {
        ViewModelProvider(requireActivity()).get(GalleryViewModel::class.java)
    }
    private lateinit var mAdapter: GalleryAdapter

    /**
     * setListener must be called before the first item tap, or the lateinit access throws.
     */
    private lateinit var mListener: OnGalleryListener

    /**
     * Null until the first empty list; after that the same view is shown or hidden.
     */
    private var noMedia: View? = null

    override fun init() {
        mViewModel.mediaListData.observe(viewLifecycleOwner) {
            if (it.size <= 0) {
                if (noMedia == null) {
                    // A ViewStub can be inflated only once, so the inflated view is kept and later
                    // toggled by visibility.
                    noMedia = requireView().findViewById<ViewStub>(R.id.vsNoMedia).inflate()
                } else {
                    noMedia?.visibility = View.VISIBLE
                }
            } else {
                noMedia?.visibility = View.GONE
            }

            mViewModel.albumList = it
            mAdapter.notifyDataSetChanged()
        }

        initRecycler()

        mViewModel.freshMedia()
    }

    private fun initRecycler() {
        mAdapter = GalleryAdapter(mViewModel.albumList as MutableList)
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            val select = mListener.onAddAlbum(item)
            // The item is marked only when onAddAlbum returns a positive value.
            if (select > 0) {
                mAdapter.setSelect(position, select)
            }
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvAlbum)
        recyclerView.init(mAdapter, GridLayoutManager(requireContext(), 3))
    }

    fun setListener(listener: OnGalleryListener) {
        this.mListener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.puzzle_fragment_album
    }

    companion object {
        @JvmStatic
        fun newInstance(): GalleryFragment {
            return GalleryFragment()
        }
    }
}
