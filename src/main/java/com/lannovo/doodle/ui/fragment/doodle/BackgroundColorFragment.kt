/*
 * Shows a fixed palette of background colors as square swatches in a RecyclerView and reports the
 * picked color to the host's OnColorListener. The adapter is built in init, so mColorAdapter only
 * exists once the view is set up. refreshSelected checks for that, while scrollTo must only be
 * called after init. A click sends the swatch's color int to onCategory and stores its position as
 * lastChecked. refreshSelected later restores the selection from the listener's getRestoreId and
 * scrolls to it.
 */
package com.lannovo.doodle.ui.fragment.doodle

import com.lannovo.doodle.R
import com.lannovo.doodle.listener.OnColorListener
import com.lannovo.doodle.ui.adapter.ColorAdapter
import com.lannovo.doodle.widget.ColorView
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.helper.init
import kotlinx.android.synthetic.main.doodle_fragment_doodle_background_color.*
import kotlin.jvm.JvmStatic

/**
 * 背景颜色选择
 */
class BackgroundColorFragment : BaseFragment() {

    private var mListener: OnColorListener? = null

    companion object {
        @JvmStatic
        fun newInstance(): BackgroundColorFragment {
            return BackgroundColorFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.doodle_fragment_doodle_background_color
    }

    override fun init() {
        initRecycler()
    }

    private lateinit var mColorAdapter: ColorAdapter
    private fun initRecycler() {
        mColorAdapter = ColorAdapter(getDataList(), R.layout.doodle_item_color_backgroud, ColorView.ShowType.SQUARE).apply {
            // The listener is called before lastChecked moves, with the color read back from the
            // adapter item at the clicked position; with no listener set, only the stored
            // selection changes.
            setOnItemClickListener { _, _, position ->
                mListener?.run {
                    onCategory((getItem(position) as Int))
                }
                lastChecked = position
            }
        }
        rvColor.init(mColorAdapter, requireContext(), 0)
    }

    fun setListener(listener: OnColorListener) {
        mListener = listener
    }

    /**
     * With end true it jumps to the last index, e.g. a list of 10 colors scrolls to position 9;
     * otherwise it goes to the first swatch.
     */
    fun scrollTo(end: Boolean) {
        rvColor.scrollToPosition(if (end) mColorAdapter.data.size - 1 else 0)
    }

    fun refreshSelected() {
        // Guards calls that arrive before init has built the adapter; in that case nothing
        // happens.
        if (this::mColorAdapter.isInitialized) {
            // Falls back to 0 when no listener is set, then scrolls to whatever lastChecked
            // setChecked leaves.
            mColorAdapter.setChecked(mListener?.getRestoreId() ?: 0)
            rvColor?.scrollToPosition(mColorAdapter.lastChecked)
        }
    }

    /**
     * 得到背景颜色集合
     */
    private fun getDataList(): MutableList<Int> {
        // Each literal is a Long because it is above Int.MAX_VALUE; toInt keeps the low 32 bits,
        // so the ARGB pattern survives as a negative Int, e.g. 0xffffffff becomes -1. The order
        // here is the order of the swatches in the list.
        return intArrayOf(
            0xff878787.toInt(),
                0xffffffff.toInt(),
                0xffbfbfbf.toInt(),
                0xff535353.toInt(),
                0xff000000.toInt(),
                0xfff8bfc7.toInt(),
                0xfff1736d.toInt(),
                0xffee3842.toInt(),
                0xffed002b.toInt(),
                0xffa50816.toInt(),
                0xfffad9a2.toInt(),
                0xfff4c76c.toInt(),
                0xfff17732.toInt(),
                0xffed260b.toInt(),
                0xffaf160d.toInt(),
                0xfffdf9b8.toInt(),
                0xfffeff7a.toInt(),
                0xfffbe80d.toInt(),
                0xfff5af0a.toInt(),
                0xffef5409.toInt(),
                0xfff5aac4.toInt(),
                0xfff1679a.toInt(),
                0xffee246e.toInt(),
                0xffed0045.toInt(),
                0xff94004f.toInt(),
                0xffd9aee1.toInt(),
                0xffe261fa.toInt(),
                0xffd40dfa.toInt(),
                0xffb000f5.toInt(),
                0xff4900a1.toInt(),
                0xffc6b4e2.toInt(),
                0xffa36bff.toInt(),
                0xff723cff.toInt(),
                0xff5000fe.toInt(),
                0xff2e00a9.toInt(),
                0xffaed6fa.toInt(),
                0xff6f9eff.toInt(),
                0xff3671ff.toInt(),
                0xff2353fd.toInt(),
                0xff162cbd.toInt(),
                0xffa4e6ed.toInt(),
                0xff76fffc.toInt(),
                0xff51ffff.toInt(),
                0xff47dfff.toInt(),
                0xff1f6469.toInt(),
                0xffa3d9a0.toInt(),
                0xffa4d7d3.toInt(),
                0xff9aff82.toInt(),
                0xff59ffd0.toInt(),
                0xff47e6a6.toInt(),
                0xff206750.toInt(),
                0xffbce2bc.toInt(),
                0xffacf5bc.toInt(),
                0xff5cf19d.toInt(),
                0xff44e462.toInt(),
                0xff247930.toInt(),
                0xffecf3b6.toInt(),
                0xfff1ff6e.toInt(),
                0xffeaff33.toInt(),
                0xffbcff0b.toInt(),
                0xff5c7e04.toInt(),
                0xffccbfbc.toInt(),
                0xff8f746b.toInt(),
                0xff654338.toInt(),
                0xff4a302a.toInt(),
                0xff2f1c1b.toInt()
        ).toMutableList()
    }

}
