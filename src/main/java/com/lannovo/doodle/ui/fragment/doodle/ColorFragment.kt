/*
 * Runs the doodle color menu, which has three panels: a two-row preset palette, a one-row list of
 * recent colors, and a hue and saturation picker. Radio buttons switch between the panels by
 * setting their visibility. Every way of choosing a color writes it to mDrawingViewModel.color.
 * The colorLiveData observer then reads that value back into the preview swatch, the picker, the
 * hue bar and the palette's check mark, so each view follows the view model rather than the other
 * views. The random-color checkbox is kept in step with customizeParam.randomColor, and back press
 * saves a draft before closing.
 */
package com.lannovo.doodle.ui.fragment.doodle

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.lannovo.doodle.R
import com.lannovo.doodle.ui.adapter.ColorAdapter
import com.lannovo.doodle.utils.DoodleUtils
import com.lannovo.doodle.widget.ColorView
import com.dalrivio.common.helper.init
import com.dalrivio.common.widget.ColorPickerHuePanelView
import com.dalrivio.common.widget.ColorPickerView

class ColorFragment : BaseDrawingFragment() {
    /**
     * Adapter for the preset palette; lastChecked holds the position of the highlighted item.
     */
    private lateinit var mColorAdapter: ColorAdapter
    // 最近使用列表适配器
    private lateinit var mRecentColorAdapter: ColorAdapter

    override fun getLayoutId(): Int {
        return R.layout.doodle_fragment_doodle_color
    }

    /**
     * Every lookup goes through requireView(), so this must only run once the fragment's view
     * exists.
     */
    override fun init() {
        requireView().findViewById<TextView>(R.id.tvMenuTitle).setText(
            getString(R.string.doodle_color)
        )
        // The confirm button only closes the menu, because color changes have already been written
        // to the view model as they happen.
        requireView().findViewById<ImageView>(R.id.btnMenuSure).setOnClickListener {
            mListener?.onCancel()
        }
        requireView().findViewById<ColorPickerView>(R.id.colorPicker)
            .setListener(object : ColorPickerView.OnColorChangedListener {
                // When success is false, the preview swatch still follows the picker but the view
                // model color stays as it was.
                override fun onColorChange(color: Int, success: Boolean) {
                    if (success) {
                        mDrawingViewModel.color = color
                    }
                    requireView().findViewById<ColorView>(R.id.colorShow).color = color
                }
            })

        requireView().findViewById<ColorPickerHuePanelView>(R.id.colorHue)
            .setListener(object :
                ColorPickerHuePanelView.OnHueChangedListener {
                // The hue is pushed into the picker before getColor() is read, so the stored color
                // belongs to the new hue and not the previous one.
                override fun onHueChange(hue: Float) {
                    requireView().findViewById<ColorPickerView>(R.id.colorPicker).setHue(hue)
                    mDrawingViewModel.color = requireView().findViewById<ColorPickerView>(R.id.colorPicker).getColor()
                }
            })

        // Two rows in a horizontal staggered grid, so the palette scrolls sideways.
        mColorAdapter = ColorAdapter(DoodleUtils.getColorList())
        mColorAdapter.setOnItemClickListener { _, _, position ->
            mDrawingViewModel.color = mColorAdapter.getItem(position)
            mColorAdapter.lastChecked = position
        }
        requireView().findViewById<RecyclerView>(R.id.rvColor).init(
            mColorAdapter, StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
        )

        // Starts with the full palette, but its data is replaced with recentColorList each time
        // the Recent tab is clicked.
        mRecentColorAdapter = ColorAdapter(DoodleUtils.getColorList())
        mRecentColorAdapter.setOnItemClickListener { _, _, position ->
            mDrawingViewModel.color = mRecentColorAdapter.getItem(position)
            mRecentColorAdapter.lastChecked = position
        }
        requireView().findViewById<RecyclerView>(R.id.rvRecentColor).init(
            mRecentColorAdapter, StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
        )

        // The list is reloaded on every click so that colors used since the last visit appear; the
        // scroll target lastChecked is read only after setList and setChecked have run.
        requireView().findViewById<RadioButton>(R.id.rbRecent).setOnClickListener {
            requireView().findViewById<RecyclerView>(R.id.rvRecentColor).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvColor).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rlColorPicker).visibility = View.GONE
            mRecentColorAdapter.setList(mDrawingViewModel.recentColorList)
            mRecentColorAdapter.setChecked(mDrawingViewModel.color)
            requireView().findViewById<RecyclerView>(R.id.rvRecentColor)
                .scrollToPosition(mRecentColorAdapter.lastChecked)
        }
        // Each tab sets the same three containers, so only the panel for the clicked tab is left
        // VISIBLE.
        requireView().findViewById<RadioButton>(R.id.rbColor).setOnClickListener {
            requireView().findViewById<RecyclerView>(R.id.rvRecentColor).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvColor).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rlColorPicker).visibility = View.GONE
        }
        requireView().findViewById<RadioButton>(R.id.rbPicker).setOnClickListener {
            requireView().findViewById<RecyclerView>(R.id.rvRecentColor).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvColor).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rlColorPicker).visibility = View.VISIBLE
        }

        // Fills the views from the current color before the observer is attached, so the panel is
        // correct as soon as it opens.
        val color = mDrawingViewModel.color
        requireView().findViewById<ColorPickerView>(R.id.colorPicker).setColor(color)
        requireView().findViewById<ColorPickerHuePanelView>(R.id.colorHue).setColor(color)
        requireView().findViewById<ColorView>(R.id.colorShow).color = color
        mColorAdapter.setChecked(color)

        // The observer ignores the emitted value and reads mDrawingViewModel.color again; it is
        // tied to viewLifecycleOwner, so it stops when the view is destroyed.
        mDrawingViewModel.colorLiveData.observe(viewLifecycleOwner) {
            val color = mDrawingViewModel.color
            requireView().findViewById<ColorView>(R.id.colorShow).color = color
            requireView().findViewById<ColorPickerView>(R.id.colorPicker).setColor(color)
            requireView().findViewById<ColorPickerHuePanelView>(R.id.colorHue).setColor(color)
            mColorAdapter.setChecked(color)
            requireView().findViewById<CheckBox>(R.id.random).isChecked = mDrawingViewModel.customizeParam.randomColor
        }

        // The listener is attached before the initial isChecked assignment, so if that assignment
        // changes the box it only writes back the value it just read.
        requireView().findViewById<CheckBox>(R.id.random).setOnCheckedChangeListener { buttonView, isChecked ->
            mDrawingViewModel.customizeParam.randomColor = isChecked
        }
        requireView().findViewById<CheckBox>(R.id.random).isChecked = mDrawingViewModel.customizeParam.randomColor


        // In fill mode the confirm button is hidden, so this fragment's back-press handling is its
        // only way out.
        if (mDrawingViewModel.shortVideo.isFill) {
            requireView().findViewById<ImageView>(R.id.btnMenuSure).visibility = View.GONE
        }

    }

    /**
     * The draft is saved before onCancel, so it records the last color choice.
     */
    override fun onBackPressed(): Int {
        //退出时，存储数据，用于恢复时使用
        mDrawingViewModel.saveDraft()
        mListener?.onCancel()
        return 0
    }
    /**
     * newInstance passes no arguments; everything the fragment shows is read from
     * mDrawingViewModel.
     */
    companion object {
        @JvmStatic
        fun newInstance() = ColorFragment()
    }


}
