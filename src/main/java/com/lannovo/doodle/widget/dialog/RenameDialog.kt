/*
 * Shows a rename prompt, built through a nested builder that inflates the layout once and wires
 * its confirm and close buttons to a listener. Callers set the starting text and the listener,
 * then call create, which puts that same inflated view into a themed dialog. The listener is read
 * only when a button is clicked, so setting it after create still takes effect.
 */
package com.lannovo.doodle.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.lannovo.doodle.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.alvaza.base.lib.utils.InputUtls
import com.dalrivio.common.utils.CommonUtils

class RenameDialog private constructor(context: Context?, themeResId: Int) :
  Dialog(context, themeResId) {

  interface OnClickRenameListener {
    fun cancel()
    fun changeName(name: String)
  }

  class Builder(private val mContext: Context) {
    private val mView: View = LayoutInflater.from(mContext).inflate(R.layout.doodle_dialog_rename, null)
    private lateinit var mEtName: EditText
    private var mListener: OnClickRenameListener? = null

    init {
      initView()
    }

    private fun initView() {
      mEtName = mView.findViewById(R.id.etName)
      // The keyboard is hidden even when the name is rejected; a name of only spaces is not empty
      // and still reaches changeName. Neither click handler dismisses the dialog.
      mView.findViewById<Button>(R.id.btnSure).setOnClickListener { view ->
        val name = mEtName.text.toString()
        InputUtls.hideKeyboard(mEtName)
        // An empty name is ignored
        if (name != "") {
          mListener?.changeName(name)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
      }
      mView.findViewById<View>(R.id.btnClose).setOnClickListener { view ->
        mListener?.cancel()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
      }
    }

    /**
     * Safe to call right after construction, because init has already bound the lateinit mEtName.
     */
    fun setName(name: String?): Builder {
      mEtName.setText(name)
      return this
    }

    fun setListener(listener: OnClickRenameListener): Builder {
      mListener = listener
      return this
    }

    fun create(): RenameDialog {
      val dialog = RenameDialog(mContext, com.lannovo.R.style.common_dialog_style)
      dialog.setContentView(mView)
      dialog.window?.apply {
        setBackgroundDrawableResource(android.R.color.transparent)
        // Width is 80% of CommonUtils.getWidth, truncated, so 1080 gives 864.
        setLayout(
          (CommonUtils.getWidth(mContext) * 0.8).toInt(),
          ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setGravity(Gravity.CENTER_VERTICAL)
        setWindowAnimations(com.lannovo.R.style.common_dialog_scale_anim)

      }

      dialog.setCanceledOnTouchOutside(true)
      dialog.setCancelable(true)
      return dialog
    }
  }


}
