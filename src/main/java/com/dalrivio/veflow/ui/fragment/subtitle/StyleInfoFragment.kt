/*
 * Edits the style of the subtitle held by an activity-scoped SubtitleViewModel: text, stroke,
 * shadow, label and spacing settings, plus downloadable preset styles. A radio menu picks which
 * property the shared color row and main slider act on. onClickMenu swaps the visible panels and
 * reloads their values from the caption item, and setColor and getColor branch on the same checked
 * id. Every edit writes into captionExtObject.captionItem and then calls refresh to redraw. Colors
 * can also come from an eyedropper that renders a frame off the main thread, or from a swatch
 * fragment in the host's top container, which onBackPressed tears down.
 */
package com.dalrivio.veflow.ui.fragment.subtitle

import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.slider.LabelFormatter
import com.dalrivio.common.bean.ExportConfig
import com.dalrivio.common.bean.ExportType
import com.dalrivio.common.helper.ExportHelper
import com.dalrivio.common.helper.init
import com.dalrivio.common.helper.log
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.widget.ColorBar
import com.dalrivio.common.widget.subtitle.SubtitleColorFragment
import com.dalrivio.common.widget.subtitle.TextColorpickerView
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.info.PresetStyle
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.ui.adapter.PresetAdapter
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.SubtitleViewModel
import java.util.Locale
import kotlinx.android.synthetic.main.flow_fragment_subtitle_style.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 字幕设置面板
 * Subtitle Settings
 */
class StyleInfoFragment : BaseFlowFragment() {
    /**
     * Scoped to the activity, so every fragment of that activity that asks for SubtitleViewModel
     * gets this same instance and sees the same currentSubtitle. Created lazily on first use,
     * which happens in init.
     */
    private val mSubtitleViewModel: SubtitleViewModel by lazy { ViewModelProvider(requireActivity()).get(SubtitleViewModel::class.java) }
    /**
     * Assigned in initPreset. restoreSelected checks isInitialized on this field and returns early
     * until it is set.
     */
    private lateinit var mPresetAdapter: PresetAdapter

    /**
     * 取色控件
     */
    var mColorPickerView: TextColorpickerView? = null

    /**
     * Non-null from the first swatches call until onBackPressed clears it. While it is set,
     * swatches reuses the fragment instead of building a new one.
     */
    private var mSubtitleColorFragment: SubtitleColorFragment? = null


    /**
     * 获取布局id
     */
    override fun getLayoutId(): Int {
        // Synthetic view accessors such as rgMenu and colorBar resolve against this layout.
        return R.layout.flow_fragment_subtitle_style
    }


    /**
     * 初始化
     */
    override fun init() {
        // initView and initPreset both run before the observers are registered, so by the time any
        // observer calls restoreSelected the adapter exists and that method does not return early.
        initView()
        initPreset()
        // Re-syncs all controls whenever a different subtitle becomes current, so the panel always
        // reflects the caption being edited.
        mSubtitleViewModel.currentSubtitle.observe(viewLifecycleOwner, {
            restoreSelected()
        })
        // Null emissions are ignored. A non-null list is stored in the view model and the adapter
        // is told to redraw.
        mSubtitleViewModel.presetLiveData.observe(viewLifecycleOwner) {
            if (null != it) {
                mSubtitleViewModel.setPresetList(it)
                mPresetAdapter.notifyDataSetChanged()
            }
        }
        // Fetches presets only when the view model holds none yet. A list kept from an earlier
        // visit is reused without a new request.
        if (mSubtitleViewModel.getPresetList().size <= 0) {
            mSubtitleViewModel.refreshPreset()
        }
        // Final sync for the subtitle that is current when the view is created.
        restoreSelected()
    }


    /**
     * 初始化控件
     */
    private fun initView() {
        // Each alignment button passes a single value twice to setAlignment and then redraws.
        // Nothing happens when there is no current subtitle or caption item.
        ivAlignLeft.setOnClickListener {
            val subtitle = mSubtitleViewModel.currentSubtitle.value
            subtitle?.apply {
                captionExtObject.captionItem?.setAlignment(0, 0)
                refresh()
            }
        }
        ivAlignCenter.setOnClickListener {
            val subtitle = mSubtitleViewModel.currentSubtitle.value
            subtitle?.apply {
                captionExtObject.captionItem?.setAlignment(1, 1)
                refresh()
            }
        }
        ivAlignRight.setOnClickListener {
            val subtitle = mSubtitleViewModel.currentSubtitle.value
            subtitle?.apply {
                captionExtObject.captionItem?.setAlignment(2, 2)
                refresh()
            }
        }
        // Every menu change re-runs onClickMenu, which rebuilds the panel for the newly checked
        // id.
        rgMenu.setOnCheckedChangeListener { _, checkedId ->
            onClickMenu(checkedId)
        }
        // onNone clears the property behind the checked menu: text and label become
        // Color.TRANSPARENT, while stroke and shadow are switched off. It matches the btnColorNone
        // handler set in initAddColor.
        colorBar.setCallback(object : ColorBar.Callback {
            override fun onNone() {
                hideColorPickerView()
                when (rgMenu.checkedRadioButtonId) {
                    R.id.menuText -> {
                        val subtitle = mSubtitleViewModel.currentSubtitle.value
                        subtitle?.apply {
                            captionExtObject.captionItem?.setTextColor(Color.TRANSPARENT)
                            refresh()
                        }
                    }
                    R.id.menuStroke -> {
                        val subtitle = mSubtitleViewModel.currentSubtitle.value
                        subtitle?.apply {
                            captionExtObject.captionItem?.setOutline(false)
                            refresh()
                        }
                    }
                    R.id.menuShadow -> {
                        val subtitle = mSubtitleViewModel.currentSubtitle.value
                        subtitle?.apply {
                            captionExtObject.captionItem?.setShadow(false)
                            refresh()
                        }
                    }
                    R.id.menuLabel -> {
                        val subtitle = mSubtitleViewModel.currentSubtitle.value
                        subtitle?.apply {
                            captionExtObject.captionItem?.setBackgroundColor(Color.TRANSPARENT)
                            refresh()
                        }
                    }
                }
            }

            // A color picked from the bar deselects the eyedropper swatch, then is applied by
            // setColor to whichever property the menu selects.
            override fun onColor(color: Int) {
                hideColorPickerView()
                strawColor.setShowSelect(false)
                setColor(color)
            }
        })
        // Seeds the bar with the text color. restoreSelected later calls onClickMenu, which resets
        // the bar for the checked menu.
        val subtitle = mSubtitleViewModel.currentSubtitle.value
        val color = subtitle?.captionExtObject?.captionItem?.textColor ?: Color.TRANSPARENT
        colorBar.setColor(color)

        // Each style button toggles its flag 100 ms after the click. The button tint is chosen
        // from the old flag: if text was bold it becomes unbold and turns common_text, otherwise
        // it turns flow_main. This matches restoreSelected, which tints from the new flag.
        btnBold.setOnClickListener {
            btnBold.postDelayed({
                hideColorPickerView()
                val subtitle = mSubtitleViewModel.currentSubtitle.value
                if (subtitle != null) {
                    //己加粗则取消加粗，未加粗则加粗
                    val isBold = subtitle.captionExtObject.captionItem?.isBold ?: false
                    subtitle.captionExtObject.captionItem?.setBold(!isBold)
                    btnBold.setTextColor(ContextCompat.getColor(requireContext(), if (isBold) com.lannovo.R.color.common_text else R.color.flow_main))
                    refresh()
                }
            }, 100)
        }
        btnItalic.setOnClickListener {
            btnItalic.postDelayed({
                hideColorPickerView()
                val subtitle = mSubtitleViewModel.currentSubtitle.value
                if (subtitle != null) {
                    val isItalic = subtitle.captionExtObject.captionItem?.isItalic ?: false
                    subtitle.captionExtObject.captionItem?.setItalic(!isItalic)
                    btnItalic.setTextColor(ContextCompat.getColor(requireContext(), if (isItalic) com.lannovo.R.color.common_text else R.color.flow_main))
                    refresh()
                }
            }, 100)
        }
        btnUnderline.setOnClickListener {
            btnUnderline.postDelayed({
                hideColorPickerView()
                val subtitle = mSubtitleViewModel.currentSubtitle.value
                if (subtitle != null) {
                    val isUnderline = subtitle.captionExtObject.captionItem?.isUnderline ?: false
                    subtitle.captionExtObject.captionItem?.setUnderline(!isUnderline)
                    btnUnderline.setTextColor(ContextCompat.getColor(requireContext(), if (isUnderline) com.lannovo.R.color.common_text else R.color.flow_main))
                    refresh()
                }
            }, 100)
        }
        // The slider's own floating label is hidden; the value is shown in tvBarValue instead.
        sliderBas.setLabelBehavior(LabelFormatter.LABEL_GONE)
        // The label is rounded to a whole percent, so 37.6 is shown as "38%". Only changes where
        // fromUser is true write to the caption. Value updates made from code only refresh the
        // text.
        sliderBas.addOnChangeListener { _, value, fromUser ->
            tvBarValue.text = String.format(Locale.CHINA, "%.0f%%", value)
            // The main slider means alpha under the text menu and outline width under the stroke
            // menu. Under any other menu it changes only the label.
            if (fromUser) {
                hideColorPickerView()
                when (rgMenu.checkedRadioButtonId) {
                    R.id.menuText -> {
                        val subtitle = mSubtitleViewModel.currentSubtitle.value
                        subtitle?.apply {
                            captionExtObject.captionItem?.apply {
                                setAlpha(sliderBas.percentageValue())
                            }
                            refresh()
                        }
                    }
                    R.id.menuStroke -> {
                        val subtitle = mSubtitleViewModel.currentSubtitle.value
                        subtitle?.apply {
                            captionExtObject.captionItem?.apply {
                                setOutline(true)
                                // Moving the slider turns the outline on. The width is floored at
                                // 0.0001, so dragging to 0 still passes a positive width while the
                                // outline stays enabled.
                                setOutlineWidth(sliderBas.percentageValue().coerceAtLeast(0.0001f))
                            }
                            refresh()
                        }
                    }
                }
            }
        }
        sliderAlpha.setLabelBehavior(LabelFormatter.LABEL_GONE)
        // Each of the four shadow sliders turns the shadow on and rewrites one of its parameters.
        // The other values are read back from the caption item so they are kept unchanged.
        sliderAlpha.addOnChangeListener { _, value, fromUser ->
            tvAlpha.text = String.format(Locale.CHINA, "%.0f%%", value)
            if (fromUser) {
                val subtitle = mSubtitleViewModel.currentSubtitle.value
                subtitle?.apply {
                    captionExtObject.captionItem?.apply {
                        setShadow(true)
                        setShadowAlpha(sliderAlpha.percentageValue())
                    }
                    refresh()
                }
            }
        }

        sliderRadius.setLabelBehavior(LabelFormatter.LABEL_GONE)
        sliderRadius.addOnChangeListener { _, value, fromUser ->
            tvRadius.text = String.format(Locale.CHINA, "%.0f%%", value)
            if (fromUser) {
                val subtitle = mSubtitleViewModel.currentSubtitle.value
                subtitle?.apply {
                    captionExtObject.captionItem?.apply {
                        setShadow(true)
                        // Replaces only the radius; color, distance and angle come from the
                        // current caption item values.
                        setShadow(shadowColor, sliderRadius.percentageValue(), shadowDistance, shadowAngle)
                    }
                    refresh()
                }
            }
        }
        sliderDistance.setLabelBehavior(LabelFormatter.LABEL_GONE)
        sliderDistance.addOnChangeListener { _, value, fromUser ->
            tvDistance.text = String.format(Locale.CHINA, "%.0f%%", value)
            if (fromUser) {
                val subtitle = mSubtitleViewModel.currentSubtitle.value
                subtitle?.apply {
                    captionExtObject.captionItem?.apply {
                        setShadow(true)
                        val shadowColor = shadowColor
                        val shadowRadius = shadowRadius
                        // The locals copy the current color and radius from the caption item, so
                        // only the distance changes.
                        setShadow(shadowColor, shadowRadius, sliderDistance.percentageValue(), shadowAngle)
                    }
                    refresh()
                }
            }
        }
        sliderAngle.setLabelBehavior(LabelFormatter.LABEL_GONE)
        // The label uses the same percent format as the other sliders, even though this slider
        // sets the angle.
        sliderAngle.addOnChangeListener { _, value, fromUser ->
            tvAngle.text = String.format(Locale.CHINA, "%.0f%%", value)
            if (fromUser) {
                val subtitle = mSubtitleViewModel.currentSubtitle.value
                subtitle?.apply {
                    captionExtObject.captionItem?.apply {
                        setShadow(true)
                        val shadowColor = shadowColor
                        val shadowRadius = shadowRadius
                        val shadowDistance = shadowDistance
                        setShadow(shadowColor, shadowRadius, shadowDistance, sliderAngle.percentageValue())
                    }
                    refresh()
                }
            }
        }
        // The spacing bars write progress straight to the caption on user changes. restoreSelected
        // sets their progress from the caption without triggering a write because of the fromUser
        // check.
        barLineSpacing.defaults = 0.1f
        barLineSpacing.decimalPlaces()
        barLineSpacing.addOnChangeListener { _, _, fromUser ->
            if (fromUser) {
                val subtitle = mSubtitleViewModel.currentSubtitle.value
                subtitle?.apply {
                    captionExtObject.captionItem?.setLineSpacing(barLineSpacing.progress)
                    refresh()
                }
            }
        }
        barWordKerning.decimalPlaces()
        barWordKerning.defaults = 0.1f
        barWordKerning.addOnChangeListener { _, _, fromUser ->
            if (fromUser) {
                val subtitle = mSubtitleViewModel.currentSubtitle.value
                subtitle?.apply {
                    captionExtObject.captionItem?.setWordKerning(barWordKerning.progress)
                    refresh()
                }
            }
        }

        // Hooks up the none, eyedropper, swatch and last-color buttons after the main controls
        // exist.
        initAddColor()
    }

    /**
     * 初始化颜色选择
     */
    private fun initAddColor() {
        //文字菜单下隐藏无色按钮
        if (rgMenu.checkedRadioButtonId == R.id.menuText) {
            // This is checked only once at setup. onClickMenu also hides or shows the button each
            // time the menu changes.
            btnColorNone.visibility = View.GONE
        }
        // Applies the same clearing as ColorBar's onNone. It then deselects the straw slot and
        // sets the bar to -2, the value getColor and onClickMenu also use when no menu color
        // applies.
        btnColorNone.setOnClickListener {
            hideColorPickerView()
            when (rgMenu.checkedRadioButtonId) {
                R.id.menuText -> {
                    val subtitle = mSubtitleViewModel.currentSubtitle.value
                    subtitle?.apply {
                        captionExtObject.captionItem?.setTextColor(Color.TRANSPARENT)
                        refresh()
                    }
                }
                R.id.menuStroke -> {
                    val subtitle = mSubtitleViewModel.currentSubtitle.value
                    subtitle?.apply {
                        captionExtObject.captionItem?.setOutline(false)
                        refresh()
                    }
                }
                R.id.menuShadow -> {
                    val subtitle = mSubtitleViewModel.currentSubtitle.value
                    subtitle?.apply {
                        captionExtObject.captionItem?.setShadow(false)
                        refresh()
                    }
                }
                R.id.menuLabel -> {
                    val subtitle = mSubtitleViewModel.currentSubtitle.value
                    subtitle?.apply {
                        captionExtObject.captionItem?.setBackgroundColor(Color.TRANSPARENT)
                        refresh()
                    }
                }
            }
            strawColor.setShowSelect(false)
            colorBar.setColor(-2)
        }
        // Toggles the eyedropper: straw either starts rendering a frame or hides an open picker.
        colorStraw.setOnClickListener {
            straw()
        }
        colorSwatches.setOnClickListener {
            hideColorPickerView()
            swatches(getColor())
        }
        // Re-applies the color held in the straw slot, clears the bar's selection with -2 and
        // marks the slot as selected.
        strawColor.setOnClickListener {
            hideColorPickerView()
            setColor(strawColor.getColor())
            colorBar.setColor(-2)
            strawColor.setShowSelect(true)
        }
    }


    /**
     * 初始化预设
     */
    private fun initPreset() {
        // The adapter is built from the view model's list. Later preset loads reach it through the
        // presetLiveData observer in init.
        mPresetAdapter = PresetAdapter(mSubtitleViewModel.getPresetList())
        mPresetAdapter.setOnItemClickListener { _, _, position ->
            val info = mPresetAdapter.getItem(position)
            // Presets whose local file is already downloaded are applied right away. Others are
            // passed to downloadPreset on an IO coroutine, which is cancelled along with the
            // fragment's lifecycleScope.
            if (FlowPathUtils.isDownload(info.localPath)) {
                setPreset(info)
            } else {
                //进行下载
                lifecycleScope.launch(Dispatchers.IO) {
                    downloadPreset(info, this@StyleInfoFragment)
                }
            }
        }
        // One span with horizontal orientation lays the presets out as a single scrolling row.
        rvPreset.init(mPresetAdapter, GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false))
    }


    /**
     * 恢复选择状态
     */
    private fun restoreSelected() {
        // Does nothing until initPreset has assigned the adapter. After that it syncs the style
        // buttons and spacing bars from the current caption. Missing values default to off and 0.
        if (!this::mPresetAdapter.isInitialized) return
        //粗体
        val isBold = mSubtitleViewModel.currentSubtitle.value?.captionExtObject?.captionItem?.isBold ?: false
        // Active styles use the flow_main tint and inactive ones use common_text.
        btnBold.setTextColor(ContextCompat.getColor(requireContext(), if (isBold) R.color.flow_main else com.lannovo.R.color.common_text))
        //斜体
        val isItalic = mSubtitleViewModel.currentSubtitle.value?.captionExtObject?.captionItem?.isItalic ?: false
        btnItalic.setTextColor(ContextCompat.getColor(requireContext(), if (isItalic) R.color.flow_main else com.lannovo.R.color.common_text))
        //下划线
        val isUnderline = mSubtitleViewModel.currentSubtitle.value?.captionExtObject?.captionItem?.isUnderline ?: false
        btnUnderline.setTextColor(ContextCompat.getColor(requireContext(), if (isUnderline) R.color.flow_main else com.lannovo.R.color.common_text))
        //行距
        val lineSpacing = mSubtitleViewModel.currentSubtitle.value?.captionExtObject?.captionItem?.lineSpacing ?: 0f
        //间距
        val wordKerning = mSubtitleViewModel.currentSubtitle.value?.captionExtObject?.captionItem?.wordKerning ?: 0f
        barLineSpacing.progress = lineSpacing
        barWordKerning.progress = wordKerning
        // Re-runs the handler for the checked menu, so the color row and the sliders are also
        // reloaded.
        onClickMenu(rgMenu.checkedRadioButtonId)
    }

    /**
     * 设置预设
     */
    fun setPreset(info: PresetStyle) {
        // parsingConfig runs before any field of info is read, and it runs even when there is no
        // current subtitle.
        info.parsingConfig()
        mSubtitleViewModel.currentSubtitle.value?.apply {
            captionExtObject.captionItem?.setTextColor(info.textColor)
            captionExtObject.captionItem?.setBold(info.isBold)
            captionExtObject.captionItem?.setItalic(info.isItalic)
            captionExtObject.captionItem?.setUnderline(info.isUnderline)
            captionExtObject.captionItem?.setAlpha(info.alpha)
            captionExtObject.captionItem?.setBackgroundColor(info.label)
            captionExtObject.captionItem?.setShadow(info.isShadow)
            // Shadow parameters are applied only when the preset turns the shadow on. Otherwise
            // the caption keeps its old color, radius, distance and angle behind a disabled
            // shadow. The stroke width below follows the same rule.
            if (info.isShadow) {
                captionExtObject.captionItem?.setShadow(info.shadowColor, info.shadowRadius, info.shadowDistance, info.shadowAngle)
            }
            captionExtObject.captionItem?.setOutline(info.isStroke)
            if (info.isStroke) {
                captionExtObject.captionItem?.setOutlineWidth(info.strokeValue)
            }
            captionExtObject.captionItem?.setLineSpacing(info.lineSpacing)
            captionExtObject.captionItem?.setWordKerning(info.wordKerning)
            // Redraws, then syncs the controls, so the button tints and bars show the preset just
            // applied.
            refresh()
            restoreSelected()
        }
    }

    /**
     * 单击菜单
     */
    private fun onClickMenu(checkedId: Int) {
        // Every call first resets to a base layout: the color row shown and all sub-panels hidden.
        // Each branch then turns on only what its menu needs.
        llColor.visibility = View.VISIBLE
        llSeekBar.visibility = View.GONE
        llBoldItalic.visibility = View.GONE
        llShadow.visibility = View.GONE
        llSpacing.visibility = View.GONE
        hideColorPickerView()
        // The when yields the property's current color, defaulting to Color.TRANSPARENT. The
        // spacing menu and unknown ids yield -2, and the spacing menu also hides the color row.
        val color = when (checkedId) {
            R.id.menuText -> {
                val color = mSubtitleViewModel.currentSubtitle.value?.captionExtObject?.captionItem?.textColor 
                    ?: Color.TRANSPARENT
                // Under the text menu the slider shows alpha (default 1) and the style buttons
                // appear. The none button is hidden because only this menu keeps it hidden.
                colorBar.setColor(color)
                llSeekBar.visibility = View.VISIBLE
                val alpha = mSubtitleViewModel.currentSubtitle.value?.captionExtObject?.captionItem?.alpha ?: 1f
                sliderBas.progress(alpha)
                tvSubMenuText.text = getString(com.lannovo.R.string.common_sub_alpha)
                llBoldItalic.visibility = View.VISIBLE
                btnColorNone.visibility = View.GONE
                color
            }
            // Under the stroke menu the slider shows outline width (default 0) with the
            // border-size caption.
            R.id.menuStroke -> {
                val color = mSubtitleViewModel.currentSubtitle.value?.captionExtObject?.captionItem?.outlineColor 
                    ?: Color.TRANSPARENT
                colorBar.setColor(color)
                llSeekBar.visibility = View.VISIBLE
                val outlineWidth = mSubtitleViewModel.currentSubtitle.value?.captionExtObject?.captionItem?.outlineWidth 
                    ?: 0f
                sliderBas.progress(outlineWidth)
                tvSubMenuText.text = getString(com.lannovo.R.string.common_sub_border_size)
                btnColorNone.visibility = View.VISIBLE
                color
            }
            // The shadow menu shows the shadow sliders and sets only the color bar; the slider
            // positions are not reloaded here.
            R.id.menuShadow -> {
                llShadow.visibility = View.VISIBLE
                val shadowColor = mSubtitleViewModel.currentSubtitle.value?.captionExtObject?.captionItem?.shadowColor ?: Color.TRANSPARENT
                colorBar.setColor(shadowColor)
                btnColorNone.visibility = View.VISIBLE
                shadowColor
            }
            R.id.menuLabel -> {
                val backgroundColor = mSubtitleViewModel.currentSubtitle.value?.captionExtObject?.captionItem?.backgroundColor 
                    ?: Color.TRANSPARENT
                colorBar.setColor(backgroundColor)
                btnColorNone.visibility = View.VISIBLE
                backgroundColor
            }
            // The spacing menu hides the color row. The bars themselves are set by
            // restoreSelected.
            R.id.menuSpacing -> {
                llColor.visibility = View.GONE
                llSpacing.visibility = View.VISIBLE
                -2
            }
            else -> -2
        }
        // 颜色条中没有选中项时，显示当前颜色
        hideLlColorSelect(!(colorBar.getIndex() < 0), color)
    }


    /**
     * 隐藏选择标签
     */
    fun hideLlColorSelect(isHide: Boolean, color: Int) {
        // When isHide is false, the given color is moved into the straw slot as the selection and
        // the bar is cleared with -2. A color of 0, which equals Color.TRANSPARENT, still hides
        // the row. For example, onClickMenu with a text color that is not in the bar shows it
        // here, but a transparent label hides it.
        if (isHide) {
            llColorSelect.visibility = View.GONE
        } else {
            llColorSelect.visibility = View.VISIBLE
            strawColor.setColor(color)
            strawColor.setShowSelect(true)
            colorBar.setColor(-2)
            if (color == 0) {
                llColorSelect.visibility = View.GONE
            }
        }
    }

    /**
     * 设置颜色
     */
    fun setColor(color: Int) {
        // Writes color to the property chosen by the checked menu and redraws. Stroke and shadow
        // are switched on first so the color takes effect. Under the spacing menu nothing changes.
        when (rgMenu.checkedRadioButtonId) {
            R.id.menuText -> {
                val subtitle = mSubtitleViewModel.currentSubtitle.value
                subtitle?.apply {
                    captionExtObject.captionItem?.setTextColor(color)
                    refresh()
                }
            }
            R.id.menuStroke -> {
                val subtitle = mSubtitleViewModel.currentSubtitle.value
                subtitle?.apply {
                    captionExtObject.captionItem?.setOutline(true)
                    captionExtObject.captionItem?.setOutlineColor(color)
                    refresh()
                }
            }
            // Only the shadow color changes; radius, distance and angle are read back from the
            // caption item.
            R.id.menuShadow -> {
                val subtitle = mSubtitleViewModel.currentSubtitle.value
                subtitle?.apply {
                    captionExtObject.captionItem?.apply {
                        setShadow(true)
                        setShadow(color, shadowRadius, shadowDistance, shadowAngle)
                    }
                    refresh()
                }
            }
            R.id.menuLabel -> {
                val subtitle = mSubtitleViewModel.currentSubtitle.value
                subtitle?.apply {
                    captionExtObject.captionItem?.setBackgroundColor(color)
                    refresh()
                }
            }
        }
    }

    /**
     * 获取颜色
     */
    private fun getColor(): Int {
        // Returns -2 when there is no current subtitle or the checked menu has no color, as with
        // spacing. swatches receives this value as its starting color.
        var color = -2
        when (rgMenu.checkedRadioButtonId) {
            R.id.menuText -> {
                val subtitle = mSubtitleViewModel.currentSubtitle.value
                if (subtitle != null) {
                    color = subtitle.captionExtObject.captionItem.textColor
                }
            }
            R.id.menuStroke -> {
                val subtitle = mSubtitleViewModel.currentSubtitle.value
                if (subtitle != null) {
                    color = subtitle.captionExtObject.captionItem.outlineColor
                }
            }
            R.id.menuShadow -> {
                val subtitle = mSubtitleViewModel.currentSubtitle.value
                if (subtitle != null) {
                    subtitle.captionExtObject.captionItem?.let {
                        color = it.shadowColor
                    }
                }
            }
            R.id.menuLabel -> {
                val subtitle = mSubtitleViewModel.currentSubtitle.value
                if (subtitle != null) {
                    color = subtitle.captionExtObject.captionItem.backgroundColor;
                }
            }

        }
        return color
    }

    /**
     * 吸管
     */
    private fun straw() {
        // When no picker view is held, a frame is rendered on an IO coroutine. Otherwise the open
        // picker is hidden, so taps alternate between showing and hiding it.
        if (null == mColorPickerView) {
            lifecycleScope.launch(Dispatchers.IO) {
                val draft = mFlowViewModel.shortVideo.onCopy()
                // The frame is fixed at 1280 pixels wide, and its height follows the preview
                // aspect ratio: with previewAsp 16/9 it is 1280 / 1.777… = 720.
                val width = 1280
                val height = (width / ValueManager.previewAsp).toInt()
                // The fragment's context is cast to Activity to build the exporter. The draft
                // passed to bitmapBlock is a copy from onCopy, not the live shortVideo.
                val exportHelper = ExportHelper(context as Activity, ExportConfig(ExportType.PNG, 360))
                try {
                    val bitmap = exportHelper.getBitmap(ValueManager.previewAsp, width, height, bitmapBlock(draft))
                    // The bitmap is created on IO, but showStrawBitmap runs on the main thread
                    // because it works with views.
                    withContext(Dispatchers.Main) {
                        showStrawBitmap(bitmap, this@StyleInfoFragment, width, height)
                    }
                } catch (e: Exception) {
                    // Any failure while rendering is only logged, and no picker appears.
                    log(e)
                }

            }
        } else {
            hideColorPickerView()
        }
    }

    private fun swatches(color: Int) {
        // The swatch panel needs the host's top container. Without a listener or container nothing
        // is created, but the last line still tries to show the container.
        val containerView = mListener?.getTopFragmentContainer()
        if (containerView != null) {
            // The fragment is created only once and put into the container with replace.
            // commitAllowingStateLoss lets the commit go through even after state has been saved.
            if (null == mSubtitleColorFragment) {
                mSubtitleColorFragment = SubtitleColorFragment.newInstance(color)
                mSubtitleColorFragment?.let {
                    requireActivity().supportFragmentManager.beginTransaction()
                        .replace(containerView.id, it)
                        .commitAllowingStateLoss()
                    // The panel height is given as 360 dp and converted to pixels.
                    it.setHeight(CommonUtils.dip2px(360f))
                    it.setOnSubtitleColorListener(object : SubtitleColorFragment.OnSubtitleColorListener {
                        // Each color chosen in the panel is applied live through setColor before
                        // the user confirms.
                        override fun onSubtitleColor(color: Int) {
                            setColor(color)
                        }

                        // Confirming hides the container. With isMove true the color is shown in
                        // the straw slot; with isMove false the slot row is hidden.
                        override fun onSure(isMove: Boolean, color: Int) {
                            mListener?.getTopFragmentContainer()?.visibility = View.GONE
                            hideLlColorSelect(!isMove, color);
                        }

                    })
                }
            } else {
                // When the fragment already exists, it is not rebuilt; only its color is updated
                // to the value passed in.
                mSubtitleColorFragment?.setExtractColorViewColor(color);
            }
        }
        mListener?.getTopFragmentContainer()?.visibility = View.VISIBLE;
    }

    /**
     * 刷新
     */
    private fun refresh() {
        // The single redraw path used after every style edit. It does nothing without a current
        // subtitle.
        mSubtitleViewModel.currentSubtitle.value?.captionExtObject?.refresh(false, false)
    }

    override fun onBackPressed(): Int {
        // While a swatch panel exists, back closes it and returns 0 instead of delegating.
        // Clearing the field makes the next swatches call build a new fragment.
        if (null != mSubtitleColorFragment) {
            mSubtitleColorFragment = null
            val containerView = mListener?.getTopFragmentContainer()
            if (null != containerView) {
                containerView.removeAllViews()
                containerView.visibility = View.GONE
            }
            return 0
        }
        return super.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the adapter's data list once the view is gone.
        mPresetAdapter.data.clear()
    }

    /**
     * 隐藏颜色选择
     */
    fun hideColorPickerView() {
        // The local copy is null-checked because the synthetic view lookup can return null when
        // the view is not present, as after onDestroyView.
        val colorStraw = colorStraw
        if (null != colorStraw) {
            colorStraw.isSelected = false
        }
        // Detaches the picker from the host container and hides it. Clearing the field afterwards
        // lets the next straw tap render a new frame. When no picker is shown, the call only
        // deselects colorStraw.
        mColorPickerView?.let { view ->
            mListener?.getContainer()?.removeView(view)
            view.visibility = View.GONE
        }
        mColorPickerView = null
    }

    companion object {
        /**
         * @return a new instance of fragment StyleInfoFragment.
         */
        @JvmStatic
        fun newInstance(): StyleInfoFragment {
            // Takes no arguments; all state comes from the shared view models.
            val fragment = StyleInfoFragment()
            return fragment
        }
    }
}
