/*
 * Shows device photos in a grid where date header rows sit between photo cells, and reports either
 * a single tapped photo or a set of checked photos to listener callbacks. The shared list from the
 * view model holds String entries for date rows and PhotoBean entries for photos, and the adapter
 * picks the row type from each entry's class. Loading starts in loadPhoto after a
 * storage-permission check, runs again when scrolling stops on the last bound item, and ends when
 * photoLoading emits true, which hides the loading dialog and refreshes the grid. In multi-select
 * mode, checked photos are kept in mSelectMap keyed by adapter position, and that map is passed to
 * the multi-select listener on every change.
 */
package com.bravotra.baselib.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bravotra.baselib.R
import com.bravotra.baselib.bean.PhotoBean
import com.bravotra.baselib.databinding.FragmentPhotoSelectBinding
import com.bravotra.baselib.util.DateUtil
import com.bravotra.baselib.util.SingleToastUtil
import com.bravotra.baselib.util.UriUtil
import com.bravotra.baselib.view.ManageDialog
import com.bravotra.baselib.viewmodel.PhotoSelectViewModel2

open class PhotoSelectFragment2(val photoSpanCount: Int = 3) :
    BasePhotoFragment<FragmentPhotoSelectBinding, PhotoSelectViewModel2>() {
    /**
     * Decides on every bind whether check boxes show and whether a tap toggles the check box or
     * reports the photo at once, so calling setMultiSelect after the grid is filled only takes
     * effect for rows bound afterwards.
     */
    private var isMultiSelect = false
    private var lastClickTime: Long = 0
    /**
     * Minimum gap in milliseconds between two single-select taps that both get reported.
     */
    private val duration = 500
    /**
     * Insertion order is kept, so the listener receives selected photos in the order they were
     * checked; keys are adapter positions, not photo ids.
     */
    private val mSelectMap = LinkedHashMap<Int, PhotoBean>()
    /**
     * Position of the most recently bound item, which is not always the last visible one; the
     * scroll listener compares it with oldSize to detect the end of the list.
     */
    private var recyclePosition = 0
    private var oldSize = 0
    private val manageDialog by lazy {
        ManageDialog(requireActivity(), getString(R.string.loading))
    }

    fun setMultiSelect(multiSelect: Boolean) {
        isMultiSelect = multiSelect
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_photo_select
    }

    override fun initView(savedInstanceState: Bundle?) {
        mVDB.recyclerView.layoutManager = GridLayoutManager(requireContext(), photoSpanCount)
        mVDB.recyclerView.addItemDecoration(PhotoItemDecoration())
        mVDB.recyclerView.adapter = PhotoSelectAdapter2(mVM.photoList)
        mVDB.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Loads the next page only when scrolling has stopped, the last bound row is the
                // final row of the previous load, and the view model still reports more photos;
                // for example, with 40 rows loaded the last bound position must be 39.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclePosition == oldSize - 1 && mVM.hasPhoto) {
                    mVM.loadPhoto(requireContext())
                    if (mVM.hasPhoto) {
                        manageDialog.setIsShow(true)
                    }
                }
            }
        })
        // Only a true value is handled: it closes the dialog, records the list size for the next
        // end-of-list check, and redraws every row, because the adapter reads the shared list
        // directly.
        mVM.photoLoading.observe(viewLifecycleOwner) {

            if (it) {
                manageDialog.setIsShow(false)
                oldSize = mVM.photoList.size


                mVDB.recyclerView.adapter!!.notifyDataSetChanged()

            }
        }
        SingleToastUtil.getInstance().init(requireContext())
    }

    override fun bindEvent() {

    }

    /**
     * Nothing happens without storage permission, since checkPermission only checks and never
     * requests it; with permission, paging restarts from offset zero.
     */
    override fun loadPhoto(demoList: ArrayList<PhotoBean>) {
        if (checkPermission(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                )
            )
        ) {
            mVM.setOffset(0)
            mVM.hasPhoto = true
            manageDialog.setIsShow(true)
            mVM.loadPhoto(requireContext(), demoList)
        }
    }

    /**
     * Returns true only if every listed permission is already granted, and an empty array also
     * returns true.
     */
    fun checkPermission(permissions: Array<String>): Boolean {
        val wantPermissions = ArrayList<String>()
        for (per in permissions) {
            val checkPermission = ContextCompat.checkSelfPermission(
                requireActivity(),
                per
            )
            val isCheckPermission = checkPermission == PackageManager.PERMISSION_GRANTED
            if (!isCheckPermission) {
                wantPermissions.add(per)
            }
        }
        //若有不需请求权限,则直接进入动作
        return if (wantPermissions.isEmpty()) {
            true
        } else {
            false
        }
    }

    override fun onStop() {
        super.onStop()
        mSelectMap.clear()

    }

    override fun onDestroy() {
        super.onDestroy()
        mSelectMap.clear()

    }

    /**
     * 支持格式
     *
     *   * @return true 代表支持 false 代表不支持
     */
    fun pictureFormatDetection(path: String): Boolean {
        // The suffix match ignores case, so "IMG_1.JPG" and "a.heic" pass, while a path with no
        // extension fails.
        if (path.lowercase().endsWith(".jpg")
            || path.lowercase().endsWith(".png")
            || path.lowercase().endsWith(".bmp")
            || path.lowercase().endsWith(".jpeg")
            || path.lowercase().endsWith(".webp")
            || path.lowercase().endsWith(".heic")
            || path.lowercase().endsWith(".cr2")
            || path.lowercase().endsWith(".heif")
        ) {
            return true
        }
        return false
    }

    inner class PhotoItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The tag is set in onBindViewHolder, 0 for date rows and -1 for photos, so only date
            // rows get the left indent and top and bottom spacing.
            when (view.tag) {
                0 -> {
                    outRect.left = 16
                    outRect.top = 15
                    outRect.bottom = 8
                }
                1 -> {
                    outRect.left = 0
                    outRect.bottom = 0
                }
                2 -> {
                    outRect.left = 0
                    outRect.bottom = 0
                }
                3 -> {
                    outRect.left = 0
                    outRect.bottom = 0
                }
                else -> {
                    outRect.left = 0
                    outRect.bottom = 0
                }
            }
            // Removes bottom spacing from any item among the last photoSpanCount positions; with
            // 10 items and 3 columns, position 8 gives 10 - 8 - 1 = 1, which is below 3, so its
            // bottom is 0.
            if (photoSpanCount > (parent.adapter!!.itemCount - parent.getChildAdapterPosition(view) - 1)) {
                outRect.bottom = 0
            }

        }
    }

    /**
     * Holds the view model's list by reference, so new entries appear only after
     * notifyDataSetChanged is called.
     */
    inner class PhotoSelectAdapter2(private var mPhotoList: ArrayList<Any>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Date rows are compared with this value by plain string equality, so a row reads as today
         * only when its text is identical.
         */
        private val today = DateUtil.getDateNow()
        private var prevDateIdx = -1
        private var nextDateIdx = -1
        /**
         * The size check in the check listener rejects a new check once 9 photos are held, so at
         * most 9 can be selected.
         */
        private val maxPictureNums : Int = 9
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                val itemView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_photo_select_date, parent, false)
                DateHolder(itemView)
            } else {
                val itemView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_photo_select_grid2, parent, false)
                PhotoHolder(itemView)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            recyclePosition = position
            if (holder is DateHolder) {

                val dateString = mPhotoList[position] as String
                if (dateString == today) {
                    holder.dateText.text = requireContext().getString(R.string.string_today)
                } else {
                    val week = DateUtil.getWeekByDate(dateString)
                    holder.dateText.text = "$dateString $week"
                }
                holder.view.tag = 0

            } else if (holder is PhotoHolder) {

                val photoBean = mPhotoList[position] as PhotoBean
                val data = photoBean
                // The bean is stored as the ImageView tag, and it is also the model Glide loads
                // below when imageId is positive.
                holder.photoView.tag = data
                val urlToLoad = photoBean.uri.toString()
                // The label shows only for URIs that point into app resources (android.resource
                // scheme).
                if (urlToLoad.contains("android.resource:")) {
                    holder.text.visibility = View.VISIBLE
                } else {
                    holder.text.visibility = View.GONE
                }
                if (isMultiSelect) {
                    holder.checkBox.visibility = View.VISIBLE
                } else {
                    holder.checkBox.visibility = View.GONE
                }
                // In multi-select mode a tap only flips the check box, and the check listener does
                // the format check, the limit check and the map update; an unsupported format
                // stops the flip here.
                holder.photoView.setOnClickListener {
                    if (isMultiSelect) {
                        val path = UriUtil.getRealPath(
                            requireContext(),
                            photoBean.uri
                        )
                        if (path != null&&!pictureFormatDetection(path)){
                            SingleToastUtil.getInstance().showToast("暂不支持此格式")
                        }else{
                            holder.checkBox.isChecked = !holder.checkBox.isChecked
                        }
                    } else {
                        val currentTimeMillis = System.currentTimeMillis()
                        // A negative difference is also accepted, so a clock set back does not
                        // block taps.
                        if (currentTimeMillis - lastClickTime > duration || currentTimeMillis - lastClickTime < 0) {
                            lastClickTime = currentTimeMillis
                            if (photoSelectedListener != null) {
                                photoSelectedListener!!.invoke(photoBean.uri)
                            } else {
                                SingleToastUtil.getInstance().showToast("No select listener is set!")
                            }
                        }
                    }
                }
                if (isMultiSelect) {
                    // The old listener is removed first because setting isChecked on a recycled
                    // holder would otherwise fire it for the previous row's photo.
                    holder.checkBox.setOnCheckedChangeListener(null)
                    var isSelected = false
                    // Checked state comes from the map by position and not from the bean alone, so
                    // clearing the map in onStop shows every row unchecked after rebinding.
                    if (mSelectMap.containsKey(position)) {
                        val bean = mSelectMap[position]
                        if (bean != null && bean.selected) {
                            isSelected = true
                        }
                    }
                    holder.checkBox.isChecked = isSelected
                    holder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                        val path = UriUtil.getRealPath(
                            requireContext(),
                            photoBean.uri
                        )
                        if (isChecked) {
                            if (mSelectMap.size > maxPictureNums - 1){
                                // Unchecking from inside the listener fires it again with false,
                                // which removes this position from the map and notifies the
                                // listener again.
                                holder.checkBox.isChecked = false
                                photoBean.selected = false
                                SingleToastUtil.getInstance().showToast("最多选择${maxPictureNums}张照片噢！")
                            }else{
                                if (path != null&&!pictureFormatDetection(path)){
                                    holder.checkBox.isChecked = false
                                    photoBean.selected = false
                                    SingleToastUtil.getInstance().showToast("暂不支持此格式")
                                }else{
                                    photoBean.selected = true
                                    mSelectMap[position] = photoBean
                                    multiPhotoSelectedListener!!.invoke(mSelectMap)
                                }

                            }
                        } else {
                            mSelectMap.remove(position)
                            multiPhotoSelectedListener!!.invoke(mSelectMap)
                            photoBean.selected = false
                        }
                    }
                }
                Glide.with(this@PhotoSelectFragment2)
                    .load(if (0 >= photoBean.imageId) photoBean.uri else data)
                    .into(holder.photoView)
                findDateIdx(position)

                holder.view.tag=-1

            }
        }

        override fun getItemCount(): Int {
            return mPhotoList.size
        }

        override fun getItemViewType(position: Int): Int {
            // Every non-PhotoBean entry is treated as a date row and must be a String, or the cast
            // in onBindViewHolder throws.
            return if (mPhotoList[position] is PhotoBean) 1 else 0
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is GridLayoutManager) {
                val gridLayoutManager: GridLayoutManager = layoutManager
                gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Date rows fill the whole grid width, so each date starts a new row of
                        // photos.
                        return if (getItemViewType(position) == 0) {
                            photoSpanCount
                        } else {
                            1
                        }
                    }
                }
            }
        }

        /**
         * Finds the nearest String entries on both sides of index, or -1 and the list size when
         * there are none, and caches them so an index inside the cached range skips the scan; for
         * [date, p, p, date, p] and index 2, prev stops at 0 and next at 3.
         */
        private fun findDateIdx(index: Int) {
            if (prevDateIdx <= index && index <= nextDateIdx) return
            var prev = index
            var end = false
            var next = index
            var next1 = false
            while (true) {
                if (!end && prev >= 0 && mPhotoList[prev] !is String) prev--
                else end = true
                if (!next1 && next < mPhotoList.size && mPhotoList[next] !is String) next++
                else next1 = true
                // Both sides step once per pass until each has reached a date or a list end.
                if (end && next1) break
            }
            prevDateIdx = prev
            nextDateIdx = next
        }

        inner class DateHolder(val view: View) : RecyclerView.ViewHolder(view) {
            val dateText: TextView = view.findViewById(R.id.date)
        }

        inner class PhotoHolder(val view: View) : RecyclerView.ViewHolder(view) {
            val photoView: ImageView = view.findViewById(R.id.photo)
            val text: TextView = view.findViewById(R.id.tv_demo)
            val checkBox: CheckBox = view.findViewById(R.id.cb_check)
        }

    }
}
