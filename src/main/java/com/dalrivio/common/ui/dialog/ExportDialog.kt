/*
 * Builds a top-anchored export settings dialog. Its tabs pick an output format, and its bars and
 * slider pick resolution, frame rate, duration and JPEG quality. The Builder inflates and wires
 * every view in its constructor, so setInitConfig can move the controls to match a saved
 * ExportConfig before create wraps that same view in an ExportDialog. Switching tabs shows or
 * hides control rows. The export button and every dismissal read the controls back into an
 * ExportConfig and pass it to the listener.
 */
package com.dalrivio.common.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.lannovo.R
import com.dalrivio.common.bean.ExportConfig
import com.dalrivio.common.bean.ExportType
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.widget.ListBarView
import com.dalrivio.common.widget.material.ExtSlider

class ExportDialog private constructor(context: Context, themeId: Int) : Dialog(context, themeId) {
    /**
     * onExport is called from the export button and onConfig on every dismissal, each with a
     * config read from the controls at that moment.
     */
    interface OnClickExportListener {
        fun onExport(config: ExportConfig)

        fun onCancel()

        /**
         * 导出配置
         */
        fun onConfig(config: ExportConfig)
    }

    /**
     * All state lives here; the dialog only hosts the view inflated in the constructor.
     */
    class Builder {
        private val mContext: Context
        private val menuList: MutableList<ExportType>
        private val duration: Float

        private val mView: View

        private var tabMenu: TabLayout? = null
        private var fileSize: TextView? = null
        private var resolutionBar: ListBarView? = null
        private var frameBar: ListBarView? = null
        private var durationBar: ListBarView? = null
        private var barQuality: ExtSlider? = null

        private var llResolution: LinearLayout? = null
        private var llFrame: LinearLayout? = null
        private var llDuration: LinearLayout? = null
        private var llQuality: LinearLayout? = null

        private var mInitConfig: ExportConfig? = null
        private var mListener: OnClickExportListener? = null

        /**
         * menuList must not be empty, because initView reads menuList[0] and an empty list throws
         * IndexOutOfBoundsException.
         */
        constructor(mContext: Context, menuList: MutableList<ExportType>, duration: Float = 0f) {
            this.mContext = mContext
            this.menuList = menuList
            this.duration = duration

            mView = LayoutInflater.from(mContext).inflate(R.layout.common_dialog_export, null)
            initView()
        }

        /**
         * Each tab carries its ExportType as its tag, so selection handling and getExportConfig
         * recover the format from the tab rather than from its position.
         */
        private fun initView() {
            mView.findViewById<Button>(R.id.btnExport).setOnClickListener {
                mListener?.onExport(getExportConfig())
            }

            fileSize = mView.findViewById(R.id.tvFile)

            tabMenu = mView.findViewById(R.id.tabMenu)
            tabMenu?.run {
                for (type in menuList) {
                    val tabItem = newTab()
                    tabItem.text = type.name
                    tabItem.tag = type
                    addTab(tabItem)
                }
                // The listener is attached after the tabs are added, so the automatic selection of
                // the first added tab does not reach selectedMenu; the explicit
                // selectedMenu(menuList[0]) call below covers that case.
                addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        if (tab.tag is ExportType) {
                            selectedMenu(tab.tag as ExportType)
                        }
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {}
                    override fun onTabReselected(tab: TabLayout.Tab) {}
                })
            }

            // 尺寸、分辨率
            val resolutionStr: MutableList<String> =
                mutableListOf("480p", "720p", "1080p", "2K/4k")
            // The order of these labels must match the index mapping in getExportConfig and the
            // thresholds in restoreConfig; there, index 1 means 720 and "2K/4k" at index 3 means
            // 2160.
            llResolution = mView.findViewById(R.id.llResolution)
            resolutionBar = mView.findViewById(R.id.resolutionBar)
            resolutionBar?.setData(resolutionStr, 1)

            val frameStr: MutableList<String> = mutableListOf("15", "20", "24", "25", "26", "30", "60")
            llFrame = mView.findViewById(R.id.llFrame)
            frameBar = mView.findViewById(R.id.frameBar)
            // In getExportConfig, index 3 of this list maps to 25 fps.
            frameBar?.setData(frameStr, 3)

            val durationStr: List<String> = mutableListOf("3s", "5s", "10s", "20s", "30s", "40s", "50s", "60s")
            llDuration = mView.findViewById(R.id.llDuration)
            durationBar = mView.findViewById(R.id.durationBar)
            // In getExportConfig, index 1 maps to 5 seconds.
            durationBar?.setData(durationStr, 1)

            llQuality = mView.findViewById(R.id.llQuality)
            barQuality = mView.findViewById(R.id.sliderQuality)
            selectedMenu(menuList[0])
        }

        /**
         * The config is applied to the controls at once, and a later call overwrites an earlier
         * one.
         */
        fun setInitConfig(config: ExportConfig): Builder {
            mInitConfig = config

            restoreConfig()
            return this
        }

        /**
         * The listener is read when a click or dismissal happens, so it may be set before or after
         * create.
         */
        fun setListener(listener: OnClickExportListener): Builder {
            mListener = listener
            return this
        }

        /**
         * The builder's single inflated view becomes this dialog's content, so one Builder backs
         * one dialog.
         */
        fun create(): ExportDialog {
            val dialog = ExportDialog(mContext, R.style.common_dialog_style)
            dialog.setContentView(mView)
            dialog.window?.let {
                it.setBackgroundDrawableResource(android.R.color.transparent) // 背景透明
                it.setLayout(CommonUtils.getWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT) // 宽高
                it.setGravity(Gravity.TOP) // 顶部显示
                it.setWindowAnimations(R.style.common_dialog_alpha_anim) // 动画
            }
            // Dismissal follows a back press, a touch outside the dialog or an explicit dismiss,
            // so onConfig reports the current control state each time the dialog closes.
            dialog.setOnDismissListener {
                mListener?.onConfig(getExportConfig())
            }
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            return dialog
        }

        /**
         * 选择菜单栏
         */
        private fun selectedMenu(menu: ExportType) {
            // Video and animated formats show the same three rows. PNG keeps only resolution, and
            // JPEG shows resolution plus quality. Any other type leaves visibility as it was.
            when (menu) {
                ExportType.MP4, ExportType.MKV, ExportType.MOV, ExportType.WMV, ExportType.ASF, ExportType.GP3 -> {
                    llResolution?.visibility = View.VISIBLE
                    llFrame?.visibility = View.VISIBLE
                    llDuration?.visibility = View.VISIBLE
                    llQuality?.visibility = View.GONE
                }
                ExportType.WEBP, ExportType.GIF -> {
                    llResolution?.visibility = View.VISIBLE
                    llFrame?.visibility = View.VISIBLE
                    llDuration?.visibility = View.VISIBLE
                    llQuality?.visibility = View.GONE
                }
                ExportType.PNG -> {
                    llResolution?.visibility = View.VISIBLE
                    llFrame?.visibility = View.GONE
                    llDuration?.visibility = View.GONE
                    llQuality?.visibility = View.GONE
                }
                ExportType.JPEG -> {
                    llResolution?.visibility = View.VISIBLE
                    llFrame?.visibility = View.GONE
                    llDuration?.visibility = View.GONE
                    llQuality?.visibility = View.VISIBLE
                }
                else -> {}
            }
            // The file size label is cleared on every format switch.
            fileSize?.text = ""
        }

        /**
         * 获取导出配置
         */
        private fun getExportConfig(): ExportConfig {
            // The format comes from the selected tab's tag; GIF is used only when the tab view is
            // absent.
            val type = tabMenu?.run {
                getTabAt(tabMenu?.selectedTabPosition ?: 0)?.tag as ExportType
            } ?: ExportType.GIF

            // For example, index 2 gives 1080. A missing bar falls back to index 1, and an unknown
            // index falls back to 720.
            val smallestSide = when (resolutionBar?.mIndex ?: 1) {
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

            // For example, index 5 gives 30; a missing bar or unknown index gives 25.
            val frameRate = when (frameBar?.mIndex ?: 3) {
                0 -> 15
                1 -> 20
                2 -> 24
                3 -> 25
                4 -> 26
                5 -> 30
                6 -> 60
                else -> 25
            }

            // For example, index 3 gives 20f; an unknown index gives 5f.
            val duration = when (durationBar?.mIndex ?: 3) {
                0 -> 3f
                1 -> 5f
                2 -> 10f
                3 -> 20f
                4 -> 30f
                5 -> 40f
                6 -> 50f
                7 -> 60f
                else -> 5f
            }

            // The slider value is truncated toward zero, so 87.9 becomes 87; a missing slider
            // gives 100.
            val quality = barQuality?.value?.toInt() ?: 100

            // Only duration is passed by name; the other arguments go in positional order: type,
            // smallestSide, quality, frameRate.
            return ExportConfig(type, smallestSide, quality, frameRate, duration = duration)
        }

        /**
         * 恢复初始配置
         */
        private fun restoreConfig() {
            // Selecting the matching tab fires onTabSelected, which updates row visibility. Each
            // value is then mapped to the first bucket not smaller than it, so values produced by
            // getExportConfig map back to the same index.
            mInitConfig?.run {
                // 选择格式
                tabMenu?.selectTab(tabMenu?.getTabAt(menuList.indexOfFirst { it == type }))

                // 宽高
                resolutionBar?.mIndex = when {
                    // For example, smallestSide 900 fails the 720 test and passes the 1080 test,
                    // giving index 2.
                    smallestSide <= 480 -> 0
                    smallestSide <= 720 -> 1
                    smallestSide <= 1080 -> 2
                    else -> 3
                }

                // 帧率
                frameBar?.mIndex = when {
                    // For example, frameRate 28 first passes at the 30 test, giving index 5;
                    // anything above 30 gives 6 (60 fps).
                    frameRate <= 15 -> 0
                    frameRate <= 20 -> 1
                    frameRate <= 24 -> 2
                    frameRate <= 25 -> 3
                    frameRate <= 26 -> 4
                    frameRate <= 30 -> 5
                    else -> 6
                }

                // 时长
                durationBar?.mIndex = when {
                    // For example, duration 7f first passes at the 10 test, giving index 2;
                    // anything above 50 gives 7 (60s).
                    duration <= 3 -> 0
                    duration <= 5 -> 1
                    duration <= 10 -> 2
                    duration <= 20 -> 3
                    duration <= 30 -> 4
                    duration <= 40 -> 5
                    duration <= 50 -> 6
                    else -> 7
                }


                // 质量
                barQuality?.value = quality.toFloat()
            }
        }
    }

}
