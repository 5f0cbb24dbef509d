/*
 * Adds photo hooks to the MVVM base. A subclass implements loadPhoto, and callers register
 * callbacks for either one Uri or a multi-selection keyed by Int. Each setter replaces any earlier
 * callback, and both callbacks start as null.
 */
package com.bravotra.baselib.fragment

import android.net.Uri
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import com.bravotra.baselib.bean.PhotoBean
import java.util.ArrayList
import java.util.LinkedHashMap

abstract class BasePhotoFragment<VDB : ViewDataBinding, VM : ViewModel> :
    BaseMVVMFragment<VDB, VM>() {
    /**
     * Implementations may ignore the list passed in, as PhotoSelectFragment1 does.
     */
    abstract fun loadPhoto(demoList: ArrayList<PhotoBean>)

    //Uri 类型的监听器字段
    protected var photoSelectedListener: ((Uri) -> Unit)? = null

    fun setOnPhotoSelectedListener(listener: (Uri) -> Unit) {
        photoSelectedListener = listener
    }

    //使用LinkedHashMap<Int, PhotoBean>参数接收多选结果的监听器
    protected var multiPhotoSelectedListener: ((LinkedHashMap<Int, PhotoBean>) -> Unit)? = null

    fun setOnMultiPhotoSelectedListener(listener: (LinkedHashMap<Int, PhotoBean>) -> Unit) {
        multiPhotoSelectedListener = listener
    }


}
