/*
 * Builds a top-anchored export dialog where the user picks an image format and an output
 * resolution. The Builder inflates the layout once, can restore an earlier ExportConfig into the
 * controls, and creates the dialog around that view. Each callback receives an ExportConfig
 * rebuilt from the current control state. The save and template buttons call onExport and
 * onTemplate, and every dismissal reports the selection through onConfig.
 */
package com.dalrivio.common.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import com.lannovo.R
import com.dalrivio.common.bean.ExportConfig
import com.dalrivio.common.bean.ExportType
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.widget.ListBarView

class EditExportDialog private constructor(context: Context, themeResId: Int) :
    Dialog(context, themeResId) {

    interface OnClickExportListener {
        fun onConfig(config: ExportConfig)
        fun onExport(config: ExportConfig)
        fun onTemplate(config: ExportConfig)
        fun onCancel()
    }

    /**
     * isEnableTempalte decides whether the template button is shown.
     */
    class Builder(private val mContext: Context, private val isEnableTempalte: Boolean = false,
                  private val duration: Float = 0f) {

        private var mInitConfig: ExportConfig? = null
        private var mListener: OnClickExportListener? = null
        private val mView: View

        private var rgFormat: RadioGroup? = null
        private var resolutionBar: ListBarView? = null
        private var llResolution: LinearLayout? = null

        init {
            // The layout is inflated without a parent; its width and height are set later on the
            // window in create().
            mView = LayoutInflater.from(mContext).inflate(R.layout.common_dialog_edit_export, null)
            initView()
        }

        private fun initView() {
            rgFormat = mView.findViewById(R.id.rg_pic_format)
            val resolutionData: MutableList<String?> = ArrayList()
            resolutionData.add("480p")
            resolutionData.add("720p")
            resolutionData.add("1080p")
            resolutionData.add("2K/4k")
            llResolution = mView.findViewById(R.id.llResolution)


            resolutionBar = mView.findViewById(R.id.resolutionBar)
            // Index 1 selects 720p by default, which matches the fallback height in exportConfig.
            resolutionBar?.setData(resolutionData, 1)


            // mListener is read at click time, so a listener set after create() still receives the
            // event.
            mView.findViewById<View>(R.id.save_btn)?.setOnClickListener {
                mListener?.onExport(exportConfig)
            }
            mView.findViewById<View>(R.id.btnExportTemplate)?.apply {
                visibility = if (isEnableTempalte) View.VISIBLE else View.GONE
                setOnClickListener { mListener?.onTemplate(exportConfig) }
            }
            // The HEIF option is shown only on Android 10 (API 29, Q) and above.
            mView.findViewById<View>(R.id.rb_heif)?.visibility =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            llResolution?.visibility = View.VISIBLE
        }

        /**
         * Restoring writes straight into views that init has already looked up, so calling this
         * after construction is enough.
         */
        fun setInitConfig(config: ExportConfig): Builder {
            mInitConfig = config
            restoreConfig()
            return this
        }

        fun setListener(listener: OnClickExportListener): Builder {
            mListener = listener
            return this
        }

        fun create(): EditExportDialog {
            val dialog = EditExportDialog(mContext, R.style.common_dialog_style)
            dialog.setContentView(mView)
            val win = dialog.window
            win?.apply {
                setBackgroundDrawableResource(android.R.color.transparent)
                // The width comes from CommonUtils.getWidth, and the height wraps the content.
                setLayout(CommonUtils.getWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT)
                setGravity(Gravity.TOP)
                setWindowAnimations(R.style.common_dialog_alpha_anim)

            }
            // Dismissal covers every way of closing the dialog, including back and touch outside,
            // so onConfig receives the selection each time.
            dialog.setOnDismissListener {
                mListener?.onConfig(exportConfig)
            }
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            return dialog
        }

        /**
         * Recomputed on every read from the live controls; nothing is cached.
         */
        private val exportConfig: ExportConfig
            get() {
                val config: ExportConfig
                // JPEG is the default when no format group exists or the checked button is neither
                // PNG nor HEIF.
                var type: ExportType = ExportType.JPEG
                if (rgFormat != null) {
                    when (rgFormat!!.checkedRadioButtonId) {
                        R.id.rb_png -> {
                            type = ExportType.PNG
                        }
                        R.id.rb_heif -> {
                            type = ExportType.HEIF
                        }
                    }
                }
                // Index to height: 0 is 480, 1 is 720, 2 is 1080 and 3 is 2160. A missing bar or
                // any other index gives 720.
                var height: Int = when (resolutionBar?.mIndex ?: 1) {
                    0 -> {
                        480
                    }
                    1 -> {
                        720
                    }
                    2 -> {
                        1080
                    }
                    3 -> {
                        2160
                    }
                    else -> {
                        720
                    }
                }

                config = ExportConfig(type, height)

                return config
            }

        private fun restoreConfig() {
            mInitConfig?.apply {
                resolutionBar?.apply {
                    mIndex =
                        when {
                            // Maps smallestSide back to a bar index by threshold. For example, 900
                            // falls in the 1080 step and gives index 2, so reading exportConfig
                            // back returns 1080. Anything above 1080 gives index 3, which maps to
                            // 2160.
                            smallestSide <= 480 -> {
                                0
                            }
                            smallestSide <= 720 -> {
                                1
                            }
                            smallestSide <= 1080 -> {
                                2
                            }
                            else -> {
                                3
                            }
                        }
                }
                rgFormat?.apply {
                    // Any type other than HEIF or PNG checks the JPEG button.
                    when (type) {
                        ExportType.HEIF -> {
                            check(R.id.rb_heif)
                        }
                        ExportType.PNG -> {
                            check(R.id.rb_png)
                        }
                        else -> {
                            check(R.id.rb_jpg)
                        }
                    }
                }
            }
        }
    }
}
