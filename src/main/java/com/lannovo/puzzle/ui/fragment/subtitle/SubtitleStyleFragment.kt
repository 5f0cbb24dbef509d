/*
 * Provides the style panel for editing the selected subtitle's caption item: its text color and
 * alpha, outline, shadow, background label, bold/italic/underline, alignment, line spacing and
 * kerning, plus ready-made presets. Each control writes straight into the caption item reached
 * through the global view model's `getSubtitleInfo()` and then calls `refresh()` so the caption is
 * redrawn. `onClickMenu` works out which property the shared color bar, "none" button and base
 * slider act on from the checked tab in `rgMenu`, and `setColor`/`getColor` use the same tab
 * switch. `restoreSelected` pulls the caption's current values back into the controls whenever the
 * material or a preset changes. Colors can also come from an eyedropper overlay built from a
 * rendered frame, or from a swatch fragment shown in the global top container.
 */
package com.lannovo.puzzle.ui.fragment.subtitle

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.slider.Slider
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.PresetStyle
import com.lannovo.puzzle.bean.material.SubtitleMaterial
import com.lannovo.puzzle.manager.ValueManager
import com.lannovo.puzzle.ui.adapter.PresetAdapter
import com.lannovo.puzzle.ui.base.BasePuzzleFragment
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.viewmodel.SubtitleViewModel
import com.dalrivio.common.bean.ExportConfig
import com.dalrivio.common.bean.ExportType
import com.dalrivio.common.helper.ExportHelper
import com.dalrivio.common.helper.log
import com.dalrivio.common.helper.init
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.widget.ColorBar
import com.dalrivio.common.widget.subtitle.SubtitleColorFragment
import com.dalrivio.common.widget.subtitle.TextColorpickerView
import kotlinx.android.synthetic.main.puzzle_fragment_subtitle_style.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import kotlin.math.max

/**
 * Subtitle style panel. `init` must build the views and the preset adapter before any observer
 * calls `restoreSelected`, which otherwise returns early.
 */
@SuppressLint("NotifyDataSetChanged", "SetTextI18n")
class SubtitleStyleFragment : BasePuzzleFragment(R.layout.puzzle_fragment_subtitle_style) {
    /**
     * Scoped to the activity, so fragments under the same activity share this instance and its
     * preset list.
     */
    private val mSubtitleViewModel: SubtitleViewModel by lazy {
        ViewModelProvider(requireActivity())[SubtitleViewModel::class.java]
    }

    /**
     * Assigned in `initPreset`. `restoreSelected` checks `isInitialized` on it to tell whether
     * setup has finished.
     */
    private lateinit var mPresetAdapter: PresetAdapter
    /**
     * Within this class it is only read and cleared, never assigned. A non-null value means the
     * eyedropper overlay is open, and `straw()` uses that to toggle it off.
     */
    internal var mColorPickerView: TextColorpickerView? = null
    /**
     * Non-null once the swatch fragment has been created. `onBackPressed` sets it back to null, so
     * the next `swatches` call builds a new fragment.
     */
    private var mSubtitleColorFragment: SubtitleColorFragment? = null

    /**
     * The order matters: controls and the adapter exist before the observers start, then the
     * presets are fetched if the list is still empty, and finally the controls are synced to the
     * current caption.
     */
    override fun init() {
        initView()
        initPreset()
        // When a subtitle material is selected while this panel is visible, the controls are
        // resynced to it. Any other material, or a hidden panel, collapses the top container so a
        // leftover swatch picker is not left over another editor.
        getMGlobalViewModel().materialLiveData.observe(viewLifecycleOwner) {
            if (!mIsHidden && it is SubtitleMaterial) {
                //修改字幕
                restoreSelected()
            } else {
                mGlobalListener?.topFragmentContainer?.visibility = View.GONE
            }
        }
        // The adapter's list is replaced with the view model's current list rather than taken from
        // the emitted value, which is only checked for null.
        mSubtitleViewModel.presetLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                mPresetAdapter.setNewInstance(mSubtitleViewModel.getPresetList())
                mPresetAdapter.notifyDataSetChanged()
            }
        }

        // A fetch is requested only when no presets are cached yet, so reopening the panel reuses
        // the existing list.
        if (mSubtitleViewModel.getPresetList().size <= 0) {
            mSubtitleViewModel.refreshPreset()
        }
        restoreSelected()
        // A revise event of "bubble" resets the color bar by passing it 0. Nothing else is changed
        // here.
        mSubtitleViewModel.getReviseLiveData().observe(viewLifecycleOwner) {
            if ("bubble" == it) {
                requireView().findViewById<ColorBar>(R.id.colorBar).setColor(0)
            }
        }
    }

    /**
     * Wires every control. Each handler edits the caption item in place and then calls
     * `refresh()`. A null subtitle makes the edit a silent no-op through the safe calls.
     */
    private fun initView() {
        // Each alignment button passes the same value for both arguments: 0 for this button, 1 for
        // center and 2 for right.
        ivAlignLeft.setOnClickListener {
            getMGlobalViewModel().getSubtitleInfo()
                ?.captionExtObject?.captionItem?.setAlignment(0, 0)
            refresh()
        }
        ivAlignCenter.setOnClickListener {
            getMGlobalViewModel().getSubtitleInfo()
                ?.captionExtObject?.captionItem?.setAlignment(1, 1)
            refresh()
        }
        ivAlignRight.setOnClickListener {
            getMGlobalViewModel().getSubtitleInfo()
                ?.captionExtObject?.captionItem?.setAlignment(2, 2)
            refresh()
        }
        rgMenu.setOnCheckedChangeListener { _, checkedId ->
            onClickMenu(checkedId)
        }
        // The color bar's target depends on the checked tab. "None" turns the outline or shadow
        // off, or sets the text or label color to 0. The custom straw swatch is deselected because
        // a bar choice replaces it.
        colorBar.setCallback(object : ColorBar.Callback {
            override fun onNone() {
                hideColorPickerView()
                strawColor.setShowSelect(false)
                when (rgMenu.checkedRadioButtonId) {
                    R.id.menuText -> {
                        getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.textColor = 0
                        refresh()
                    }
                    R.id.menuStroke -> {
                        getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.setOutline(false)//描边关闭
                        refresh()
                    }
                    R.id.menuShadow -> {
                        getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.setShadow(false)//阴影关闭
                        refresh()
                    }
                    R.id.menuLabel -> {
                        getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.backgroundColor = 0
                        refresh()
                    }
                }
            }

            // Picking an outline or shadow color also switches that effect on, so a color chosen
            // while the effect is off becomes visible at once.
            override fun onColor(color: Int) {
                hideColorPickerView()
                strawColor.setShowSelect(false)
                when (rgMenu.checkedRadioButtonId) {
                    R.id.menuText -> {
                        getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.textColor =
                            color
                        refresh()
                    }
                    R.id.menuStroke -> {
                        getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.setOutline(true)
                        getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.outlineColor = color
                        refresh()
                    }
                    R.id.menuShadow -> {
                        getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.setShadow(true)
                        // `setShadow` takes all four shadow parameters, so the current radius,
                        // distance and angle are read back and passed through unchanged. Only the
                        // color is replaced, and each missing value falls back to 0.
                        getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.setShadow(
                            color,
                            getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.shadowRadius
                                ?: 0f,
                            getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.shadowDistance
                                ?: 0f,
                            getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.shadowAngle
                                ?: 0f
                        )
                        refresh()
                    }
                    R.id.menuLabel -> {
                        getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.backgroundColor = color
                        refresh()
                    }
                }
            }
        })
        // Seeds the bar with the text color, which matches the text tab. `onClickMenu` sets it
        // again whenever the tab changes.
        val color = getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.textColor ?: 0
        colorBar.setColor(color)
        // The style toggles act 100 ms after the click. `bool` holds the old state, so the new
        // state is its inverse. For example, with old false the item becomes bold and the button
        // turns `puzzle_main`.
        btnBold.setOnClickListener {
            it.postDelayed({
                hideColorPickerView()
                val subtitleInfo = getMGlobalViewModel().getSubtitleInfo() ?: return@postDelayed
                val bool = subtitleInfo?.captionExtObject?.captionItem?.isBold ?: false
                subtitleInfo?.captionExtObject?.captionItem?.isBold = !bool
                btnBold.setTextColor(ContextCompat.getColor(requireContext(), if (bool) com.lannovo.R.color.common_text else R.color.puzzle_main))
                refresh()
            }, 100)

        }
        btnItalic.setOnClickListener {
            it.postDelayed({
                hideColorPickerView()
                val subtitleInfo = getMGlobalViewModel().getSubtitleInfo() ?: return@postDelayed
                val bool = subtitleInfo?.captionExtObject?.captionItem?.isItalic ?: false
                subtitleInfo?.captionExtObject?.captionItem?.isItalic = !bool
                btnItalic.setTextColor(ContextCompat.getColor(requireContext(), if (bool) com.lannovo.R.color.common_text else R.color.puzzle_main))
                refresh()
            }, 100)
        }
        btnUnderline.setOnClickListener {
            it.postDelayed({
                hideColorPickerView()
                val subtitleInfo = getMGlobalViewModel().getSubtitleInfo() ?: return@postDelayed
                val bool = subtitleInfo?.captionExtObject?.captionItem?.isUnderline ?: false
                subtitleInfo?.captionExtObject?.captionItem?.isUnderline = !bool
                btnUnderline.setTextColor(ContextCompat.getColor(requireContext(), if (bool) com.lannovo.R.color.common_text else R.color.puzzle_main))
                refresh()
            }, 100)

        }
        // `sliderBas` is shared by two tabs. On the text tab it sets the caption alpha, and on the
        // stroke tab it turns the outline on and sets its width. On other tabs it changes nothing.
        sliderBas.setLabelFormatter { formatPercent(it) }
        sliderBas.addOnChangeListener { _: Slider, progress: Float, fromUser: Boolean ->
            if (fromUser) {
                hideColorPickerView()
                when (rgMenu.checkedRadioButtonId) {
                    R.id.menuText -> {
                        getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.alpha =
                            sliderBas.percentageValue()
                        refresh()
                    }
                    R.id.menuStroke -> {
                        getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.setOutline(true)
                        // The width is clamped to at least 0.0001. For example, dragging to 0
                        // stores 0.0001, so the outline switched on just above never gets a zero
                        // width.
                        getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.outlineWidth = max(sliderBas.percentageValue(), 0.0001f)
                        refresh()
                    }
                }
            }
        }
        // The four shadow sliders share one pattern. Each switches the shadow on and then writes
        // only its own parameter, reading the other shadow values back from the item.
        sliderAlpha.setLabelFormatter { formatPercent(it) }
        sliderAlpha.addOnChangeListener { _: Slider, _: Float, fromUser: Boolean ->
            if (fromUser) {
                getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.setShadow(true)//阴影打开
                getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.shadowAlpha =
                    sliderAlpha.percentageValue()
                refresh()
            }
        }
        sliderRadius.setLabelFormatter { formatPercent(it) }
        sliderRadius.addOnChangeListener { _: Slider, _: Float, fromUser: Boolean ->
            if (fromUser) {
                getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.setShadow(true)//阴影打开
                getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.setShadow(
                    getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.shadowColor
                        ?: 0,
                    sliderRadius.percentageValue(),
                    getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.shadowDistance
                        ?: 0f,
                    getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.shadowAngle
                        ?: 0f
                )
                refresh()
            }
        }
        sliderDistance.setLabelFormatter { formatPercent(it) }
        sliderDistance.addOnChangeListener { _: Slider, _: Float, fromUser: Boolean ->
            if (fromUser) {
                getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.setShadow(true)//阴影打开
                getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.setShadow(
                    getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.shadowColor
                        ?: 0,
                    getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.shadowRadius
                        ?: 0f,
                    sliderDistance.percentageValue(),
                    getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.shadowAngle
                        ?: 0f
                )
                refresh()
            }
        }
        sliderAngle.setLabelFormatter { formatPercent(it) }
        sliderAngle.addOnChangeListener { _: Slider, _: Float, fromUser: Boolean ->
            if (fromUser) {
                getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.setShadow(true)//阴影打开
                getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.setShadow(
                    getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.shadowColor
                        ?: 0,
                    getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.shadowRadius
                        ?: 0f,
                    getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.shadowDistance
                        ?: 0f,
                    sliderAngle.percentageValue()
                )
                refresh()
            }
        }

        // The spacing bars store their `progress` value directly, not a percentage, and are set
        // back from the caption in `restoreSelected`.
        barLineSpacing.defaults = 0.1f
        barLineSpacing.decimalPlaces()
        barLineSpacing.addOnChangeListener { _: Slider, _: Float, fromUser: Boolean ->
            if (fromUser) {
                getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.lineSpacing =
                    barLineSpacing.progress
                refresh()
            }
        }
        barWordKerning.decimalPlaces()
        barWordKerning.defaults = 0.1f
        barWordKerning.addOnChangeListener { _: Slider, _: Float, fromUser: Boolean ->
            if (fromUser) {
                getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.wordKerning =
                    barWordKerning.progress
                refresh()
            }
        }
        initAddColor()
    }

    /**
     * Rounds to a whole number and appends a percent sign, so 42.6 gives "43%". A fixed locale
     * keeps the digits in the same format on every device.
     */
    private fun formatPercent(value: Float): String {
        return String.format(Locale.CHINA, "%.0f%%", value)
    }

    /**
     * Wires the "none" button, the eyedropper, the swatch button and the custom color chip. The
     * "none" button starts hidden when the text tab is checked, and `onClickMenu` sets its
     * visibility again on every tab change.
     */
    private fun initAddColor() {
        if (R.id.menuText == rgMenu.checkedRadioButtonId) {
            btnColorNone.visibility = View.GONE
        }
        // Same per-tab clearing as the color bar's `onNone`. Afterwards the bar is passed -2 to
        // clear its selection, as the comment below says, so no swatch looks active.
        btnColorNone.setOnClickListener {
            hideColorPickerView()
            when (rgMenu.checkedRadioButtonId) {
                R.id.menuText -> {
                    getMGlobalViewModel().getSubtitleInfo()
                        ?.captionExtObject?.captionItem?.textColor = 0
                    refresh()
                }

                R.id.menuStroke -> {
                    getMGlobalViewModel().getSubtitleInfo()
                        ?.captionExtObject?.captionItem?.setOutline(false)
                    refresh()
                }

                R.id.menuShadow -> {
                    getMGlobalViewModel().getSubtitleInfo()
                        ?.captionExtObject?.captionItem?.setShadow(false)
                    refresh()
                }

                R.id.menuLabel -> {
                    getMGlobalViewModel().getSubtitleInfo()
                        ?.captionExtObject?.captionItem?.backgroundColor = 0
                    refresh()
                }
            }
            //隐藏取色器
            strawColor.setShowSelect(false)

            //取消色条的选中
            colorBar.setColor(-2)
        }
        // Toggles the eyedropper: a second tap while it is open just closes it.
        colorStraw.setOnClickListener {
            straw()
        }
        // Opens the swatch picker starting from the current tab's color, or -2 when there is none.
        colorSwatches.setOnClickListener {
            hideColorPickerView()
            swatches(getColor())
        }
        // Re-applies the color stored in the custom chip to the current tab and marks the chip,
        // not the bar, as selected.
        strawColor.setOnClickListener {
            hideColorPickerView()
            setColor(strawColor.getColor())

            colorBar.setColor(-2)
            strawColor.setShowSelect(true)
        }
    }


    /**
     * A preset whose local file already exists is applied at once. Otherwise loading runs on the
     * IO dispatcher inside `lifecycleScope`, so it is cancelled if the fragment is destroyed. A
     * span count of 1 with horizontal orientation lays the presets out in a single scrolling row.
     */
    private fun initPreset() {
        mPresetAdapter = PresetAdapter(mSubtitleViewModel.getPresetList())
        mPresetAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mPresetAdapter.getItem(position)
            if (PuzzlePathUtils.isDownload(item.localPath)) {

                setPreset(item)
            } else {
                lifecycleScope.launch(Dispatchers.IO) {
                    PresetLoader(this@SubtitleStyleFragment, item).load()
                }
            }
        }
        rvPreset.init(mPresetAdapter, GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false))
    }

    /**
     * Reads the bold, italic, underline and spacing values back into the controls. It then replays
     * `onClickMenu` for the checked tab so the color bar and slider show that tab's property. A
     * missing subtitle gives false and 0 defaults.
     */
    private fun restoreSelected() {
        if (!this::mPresetAdapter.isInitialized)
            return

        val bool = getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.isBold ?: false
        btnBold.setTextColor(ContextCompat.getColor(requireContext(), if (bool) R.color.puzzle_main else com.lannovo.R.color.common_text))
        val italic = getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.isItalic ?: false
        btnItalic.setTextColor(ContextCompat.getColor(requireContext(), if (italic) R.color.puzzle_main else com.lannovo.R.color.common_text))
        val underline = getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.isUnderline ?: false
        btnUnderline.setTextColor(ContextCompat.getColor(requireContext(), if (underline) R.color.puzzle_main else com.lannovo.R.color.common_text))

        barLineSpacing.progress = getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.lineSpacing ?: 0f
        barWordKerning.progress = getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.wordKerning ?: 0f
        onClickMenu(rgMenu.checkedRadioButtonId)
    }

    /**
     * `parsingConfig()` runs before any field is read. Shadow parameters are written only when the
     * preset enables the shadow, and outline width only when it enables the stroke. When an effect
     * is off, the item's stored values for it are left as they were.
     */
    fun setPreset(info: PresetStyle) {
        info.parsingConfig()
        val subtitleInfo = getMGlobalViewModel().getSubtitleInfo() ?: return
        subtitleInfo?.captionExtObject?.captionItem?.textColor = info.textColor
        subtitleInfo?.captionExtObject?.captionItem?.isBold = info.isBold
        subtitleInfo?.captionExtObject?.captionItem?.isItalic = info.isItalic
        subtitleInfo?.captionExtObject?.captionItem?.isUnderline = info.isUnderline
        subtitleInfo?.captionExtObject?.captionItem?.alpha = info.alpha
        subtitleInfo?.captionExtObject?.captionItem?.backgroundColor = info.label

        subtitleInfo?.captionExtObject?.captionItem?.setShadow(info.isShadow)
        if (info.isShadow) {
            subtitleInfo?.captionExtObject?.captionItem?.setShadow(
                info.shadowColor,
                info.shadowRadius,
                info.shadowDistance,
                info.shadowAngle
            )
        }
        subtitleInfo?.captionExtObject?.captionItem?.setOutline(info.isStroke)
        if (info.isStroke)
            subtitleInfo?.captionExtObject?.captionItem?.outlineWidth = info.strokeValue

        subtitleInfo?.captionExtObject?.captionItem?.lineSpacing = info.lineSpacing
        subtitleInfo?.captionExtObject?.captionItem?.wordKerning = info.wordKerning
        // After the redraw, `restoreSelected` updates the buttons and bars to the preset's values.
        refresh()
        restoreSelected()
    }


    /**
     * Resets every section to its default visibility, then shows the ones this tab uses and loads
     * its property into the color bar and slider. `color` stays -2 for the spacing tab and any
     * unknown id.
     */
    private fun onClickMenu(checkedId: Int) {
        var color = -2
        llColor.visibility = View.VISIBLE
        llSeekBar.visibility = View.GONE
        llBoldItalic.visibility = View.GONE
        llShadow.visibility = View.GONE
        llSpacing.visibility = View.GONE
        hideColorPickerView()
        when (checkedId) {
            R.id.menuText -> {
                color = getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.textColor ?: 0
                colorBar.setColor(color)
                llSeekBar.visibility = View.VISIBLE
                // The alpha defaults to 1 when no subtitle is present, and the outline width on
                // the stroke tab below defaults to 0.
                sliderBas.progress(getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.alpha ?: 1f)
                tvSubMenuText.text = getString(com.lannovo.R.string.common_sub_alpha)
                llBoldItalic.visibility = View.VISIBLE
                btnColorNone.visibility = View.GONE
            }
            R.id.menuStroke -> {
                color = getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.outlineColor ?: 0
                colorBar.setColor(color)
                llSeekBar.visibility = View.VISIBLE
                sliderBas.progress(
                    getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.outlineWidth
                        ?: 0f
                )
                tvSubMenuText.text = getString(com.lannovo.R.string.common_sub_border_size)
                btnColorNone.visibility = View.VISIBLE
            }
            R.id.menuShadow -> {
                llShadow.visibility = View.VISIBLE
                color = getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.shadowColor ?: 0
                colorBar.setColor(color)
                btnColorNone.visibility = View.VISIBLE
            }
            R.id.menuLabel -> {
                color = getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.backgroundColor ?: 0
                colorBar.setColor(color)
                btnColorNone.visibility = View.VISIBLE
            }

            R.id.menuSpacing -> {
                llColor.visibility = View.GONE
                llSpacing.visibility = View.VISIBLE
            }
        }
        // `colorBar.index >= 0` means the current color matched a bar swatch, so the custom chip
        // is hidden. Otherwise the chip shows that color instead.
        hideLlColorSelect(colorBar.index >= 0, color)//色条已选中时隐藏llColorSelect
    }

    /**
     * 显示或隐藏llColorSelect
     */
    fun hideLlColorSelect(hide: Boolean, color: Int) {
        if (hide) {
            llColorSelect.visibility = View.GONE
        } else {
            llColorSelect.visibility = View.VISIBLE
            strawColor.setColor(color)
            strawColor.setShowSelect(true)
            //取消色条的选中
            colorBar.setColor(-2)
            if (color == Color.TRANSPARENT) {
                llColorSelect.visibility = View.GONE
            }
        }
    }

    /**
     * The single entry point for externally chosen colors, used by the custom chip and the swatch
     * picker. Like the color bar, it turns the outline or shadow on before setting its color. The
     * spacing tab falls into the empty `else`.
     */
    fun setColor(color: Int) = when (rgMenu.checkedRadioButtonId) {
        R.id.menuText -> {
            getMGlobalViewModel().getSubtitleInfo()
                ?.captionExtObject?.captionItem?.textColor = color
            refresh()
        }

        R.id.menuStroke -> {
            getMGlobalViewModel().getSubtitleInfo()
                ?.captionExtObject?.captionItem?.setOutline(true)
            getMGlobalViewModel().getSubtitleInfo()
                ?.captionExtObject?.captionItem?.outlineColor = color
            refresh()
        }

        R.id.menuShadow -> {
            getMGlobalViewModel().getSubtitleInfo()
                ?.captionExtObject?.captionItem?.setShadow(true)
            getMGlobalViewModel().getSubtitleInfo()
                ?.captionExtObject?.captionItem?.setShadow(
                    color,
                    getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.shadowRadius
                        ?: 0f,
                    getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.shadowDistance
                        ?: 0f,
                    getMGlobalViewModel().getSubtitleInfo()?.captionExtObject?.captionItem?.shadowAngle
                        ?: 0f
                )
            refresh()
        }


        R.id.menuLabel -> {
            getMGlobalViewModel().getSubtitleInfo()
                ?.captionExtObject?.captionItem?.backgroundColor = color
            refresh()
        }
        else -> {
        }
    }

    /**
     * Returns the checked tab's color. -2 is returned when there is no subtitle or the tab has no
     * color property.
     */
    private fun getColor() = when (rgMenu.checkedRadioButtonId) {
        R.id.menuText -> {
            getMGlobalViewModel().getSubtitleInfo()
                ?.captionExtObject?.captionItem?.textColor ?: -2
        }

        R.id.menuStroke -> {
            getMGlobalViewModel().getSubtitleInfo()
                ?.captionExtObject?.captionItem?.outlineColor ?: -2
        }

        R.id.menuShadow -> {
            getMGlobalViewModel().getSubtitleInfo()
                ?.captionExtObject?.captionItem?.shadowColor ?: -2
        }


        R.id.menuLabel -> {
            getMGlobalViewModel().getSubtitleInfo()
                ?.captionExtObject?.captionItem?.backgroundColor ?: -2
        }
        else -> {
            -2
        }
    }


    /**
     * Builds the eyedropper source frame off the main thread.
     */
    private fun straw() {
        if (null != mColorPickerView) {
            hideColorPickerView()
            return
        }

        //开启协程执行耗时操作
        lifecycleScope.launch(Dispatchers.IO) {
            // A copy of the draft is what gets rendered, so the export step works on a separate
            // object rather than the live draft.
            val draft = getMGlobalViewModel().getProjectDraft()
            val width = 1280
            // The height follows the preview aspect ratio. For example, with `previewAsp` at 16/9
            // the height is 1280 / 1.777… = 720 after truncation.
            val height = (width / ValueManager.previewAsp).toInt()
            val copy = draft.onCopy()
            val exportConfig = ExportConfig(ExportType.PNG, 360)
            val export = ExportHelper(context as Activity, exportConfig)
            try {
                // Any exception thrown by the render is caught below and only logged, so the
                // picker simply does not open.
                val bitmap = export.getBitmap(ValueManager.previewAsp, width, height, LoadShortAction(copy))
                //获取到主线程，刷新UI
                withContext(Dispatchers.Main) {
                    // The overlay is set up on the main thread with the rendered bitmap and its
                    // size.
                    StrawPickerSetup(bitmap, this@SubtitleStyleFragment, width, height)()
                }
            } catch (e: Exception) {
                e.log()
            }
        }
    }

    /**
     * Does nothing when the global listener or its top container is missing. On the first call it
     * creates the swatch fragment, places it in the top container at 360 dp, and links its
     * callbacks. Later calls only push the current color into the existing fragment.
     */
    private fun swatches(oColor: Int) {
        mGlobalListener?.topFragmentContainer?.let { fl ->
            if (mSubtitleColorFragment == null) {
                mSubtitleColorFragment = SubtitleColorFragment.newInstance(oColor)
                mSubtitleColorFragment?.let { obj ->
                    requireActivity().supportFragmentManager.beginTransaction()
                        .replace(fl.id, obj).commitAllowingStateLoss()
                    obj.setHeight(CommonUtils.dip2px(360f))
                    obj.setOnSubtitleColorListener(object : SubtitleColorFragment.OnSubtitleColorListener {
                        // On confirm the container is closed. `!isMove` becomes `hide`, so if the
                        // chosen color was moved to, the custom chip shows it. Otherwise the chip
                        // is hidden.
                        override fun onSure(isMove: Boolean, color: Int) {
                            mGlobalListener?.topFragmentContainer?.visibility = View.GONE
                            hideLlColorSelect(!isMove, color)
                        }

                        // Colors are applied live while the user browses the picker, before any
                        // confirmation.
                        override fun onSubtitleColor(color: Int) {
                            setColor(color)
                        }
                    })
                }
            } else {
                mSubtitleColorFragment?.setExtractColorViewColor(oColor)
            }
        }
        mGlobalListener?.topFragmentContainer?.visibility = View.VISIBLE
    }

    /**
     * Every edit ends here so the caption item's changes are redrawn. Nothing happens without a
     * subtitle.
     */
    private fun refresh() {
        getMGlobalViewModel().getSubtitleInfo()
            ?.captionExtObject?.refresh(false, false)
    }

    /**
     * While the swatch picker is open, back closes it, clears the container and returns 0 without
     * calling the base handler. Otherwise the base class decides.
     */
    override fun onBackPressed(): Int {
        if (mSubtitleColorFragment != null) {
            mSubtitleColorFragment = null
            mGlobalListener?.topFragmentContainer?.let {
                it.removeAllViews()
                it.visibility = View.GONE
            }
            return 0
        }

        return super.onBackPressed()
    }

    /**
     * Clears the adapter's data list when the view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPresetAdapter.data.clear()
    }

    /**
     * Safe to call repeatedly: with no overlay it only deselects the eyedropper icon. Nulling the
     * reference is what lets the next `straw()` call open a fresh overlay.
     */
    fun hideColorPickerView() {
        view?.findViewById<ImageView>(R.id.colorStraw)?.isSelected = false
        mColorPickerView?.let { colorPath ->
            mGlobalListener?.container?.removeView(colorPath)
            colorPath.visibility = View.GONE
        }
        mColorPickerView = null
    }

    /**
     * Factory used by the hosting code to create the panel with no arguments.
     */
    companion object {
        @JvmStatic
        fun newInstance() = SubtitleStyleFragment()
    }
}
