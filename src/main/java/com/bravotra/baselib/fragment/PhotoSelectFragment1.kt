/*
 * Shows the ViewModel's photo list in a four-column grid. The adapter keeps a reference to
 * mVM.photoList, so a refresh shows only changes made to that same list object. loadPhoto asks the
 * ViewModel to load. When its result LiveData emits true, the whole grid is redrawn. Tapping a
 * photo sends its Uri to the listener set through setOnPhotoSelectedListener, or shows a toast if
 * no listener is set.
 */
package com.bravotra.baselib.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bravotra.baselib.R
import com.bravotra.baselib.bean.PhotoBean
import com.bravotra.baselib.databinding.FragmentPhotoSelectBinding
import com.bravotra.baselib.util.GridItemDecoration
import com.bravotra.baselib.viewmodel.PhotoSelectViewModel1
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.util.ArrayList

class PhotoSelectFragment1 : BasePhotoFragment<FragmentPhotoSelectBinding, PhotoSelectViewModel1>() {
    companion object{
        const val GRID_COUNT_HORIZONTAL = 4
    }

    override fun getLayoutId(): Int = R.layout.fragment_photo_select
    override fun initView(savedInstanceState: Bundle?) {
        mVDB.recyclerView.layoutManager = GridLayoutManager(requireContext(), GRID_COUNT_HORIZONTAL)
        mVDB.recyclerView.addItemDecoration(GridItemDecoration(GRID_COUNT_HORIZONTAL, 5))

        mVDB.recyclerView.adapter = PhotoSelectAdapter1(mVM.photoList, View.OnClickListener {
            if (photoSelectedListener != null){
                // The tag is set in onBindViewHolder, so it holds the PhotoBean currently bound to
                // the tapped view.
                val selectedPhoto = it.tag as PhotoBean
                photoSelectedListener!!.invoke(selectedPhoto.uri)
            }else{
                Toast.makeText(requireContext(), "No select listener is set!", Toast.LENGTH_SHORT).show()
            }
            // The click is reported to analytics in both branches, after it is handled.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        })
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed. A
        // false value leaves the grid unchanged.
        mVM.result.observe(viewLifecycleOwner){
            if(it) {
                mVDB.recyclerView.adapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * The list argument is ignored, and photos are loaded by the ViewModel.
     */
    override fun loadPhoto(emoList: ArrayList<PhotoBean>) {
        mVM.loadPhoto(requireContext())
    }


    inner class PhotoSelectAdapter1(
        private var mData: ArrayList<PhotoBean>,
        private var listener: View.OnClickListener
    ):RecyclerView.Adapter<PhotoSelectAdapter1.ViewHolder>(){
        inner class ViewHolder(view: View): RecyclerView.ViewHolder(view){
            val photoView: ImageView = view.findViewById(R.id.photo)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // The click listener is attached once per holder when it is created, not on every
            // bind.
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_photo_select_grid, parent, false)).apply {
                photoView.setOnClickListener(listener)
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val photo = mData[position]
            holder.photoView.tag = photo //用于点击事件获取PhotoBean
            // Glide is bound to this fragment, so image loads follow the fragment's lifecycle.
            Glide.with(this@PhotoSelectFragment1).load(photo.uri).into(holder.photoView)
        }

        override fun getItemCount(): Int  = mData.size

    }

}
