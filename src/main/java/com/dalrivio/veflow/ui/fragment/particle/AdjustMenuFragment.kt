/*
 * Drives the particle-effect bottom menu, which shows either an add/delete area selector or a
 * slider that adjusts one of four particle parameters. On init the host's OnAdjustMenuListener
 * supplies a ParticleMenuConfig that seeds labels, enabled and visible states, and picks which
 * panel appears. Slider drags write straight into the shared FlowViewModel's particle data,
 * refresh the label and push the rebuilt particle to the editor through the OnMenuListener. A
 * single undo snapshot is taken on the first drag, and each drag's end reports it to the view
 * model as a draft change.
 */
package com.dalrivio.veflow.ui.fragment.particle

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.slider.Slider
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.widget.material.ExtSlider
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.config.ParticleMenuConfig
import com.dalrivio.veflow.bean.data.ParticleInfo
import com.dalrivio.veflow.bean.info.ParticleUndo
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.widget.MenuTextView

/**
 * @Description: 粒子特效功能
 */
class AdjustMenuFragment : BaseFragment() {
    /**
     * Set once the first undo snapshot exists and never cleared, so only the first slider drag in
     * this fragment's life produces a ParticleUndo.
     */
    private var mIsModify = false

    /**
     * Editor-facing listener used only to reach the editor video; it is separate from the menu
     * callback held in listener.
     */
    private var mListener: OnMenuListener? = null

    /**
     * Activity-scoped, so it shares the same shortVideo and particle data with other fragments of
     * the activity.
     */
    private val mFlowViewModel: FlowViewModel by lazy {
        ViewModelProvider(requireActivity()).get(FlowViewModel::class.java)
    }

    fun setDataListener(listener: OnMenuListener?) {
        mListener = listener
    }

    /**
     * Callbacks to the host: which panel or parameter is active, the confirm button, and the
     * initial configuration read once in init.
     */
    interface OnAdjustMenuListener {
        fun areaMenu(add: Boolean)
        fun adjustMenu(menu: Menu)
        fun onSure()

        fun getInit(): ParticleMenuConfig
    }

    /**
     * Menu callback; when it is null, init falls back to the area panel and every other
     * notification is skipped.
     */
    var listener: OnAdjustMenuListener? = null
    /**
     * Parameter the slider edits; DENSITY matches the item initView marks as selected.
     */
    var menu: Menu = Menu.DENSITY

    /**
     * Last add/delete choice, replayed to the listener whenever the area panel is shown again.
     */
    private var areaAdd = true

    /**
     * The config is applied inside post so it runs after the view is attached; initView has
     * already set the slider position for the default menu.
     */
    override fun init() {
        initView()
        requireView().findViewById<MenuTextView>(R.id.menuSpeed).post {
            val init = listener?.getInit()
            // With no config, the labels keep their layout defaults and the area panel is shown.
            if (init == null) {
                showMenu(true)
            } else {
                requireView().findViewById<MenuTextView>(R.id.menuSpeed).setValue(init.speed.value)
                requireView().findViewById<MenuTextView>(R.id.menuSize).setValue(init.size.value)
                requireView().findViewById<MenuTextView>(R.id.menuDensity).setValue(
                    init.density.value)
                requireView().findViewById<MenuTextView>(R.id.menuTone).setValue(init.tone.value)
                requireView().findViewById<MenuTextView>(R.id.menuSpeed).isEnabled =
                    init.speed.enabled
                requireView().findViewById<MenuTextView>(R.id.menuSize).isEnabled = init.size.enabled
                requireView().findViewById<MenuTextView>(R.id.menuDensity).isEnabled =
                    init.density.enabled
                requireView().findViewById<MenuTextView>(R.id.menuTone).isEnabled = init.tone.enabled
                requireView().findViewById<MenuTextView>(R.id.menuSpeed).visibility =
                    if (init.speed.show) View.VISIBLE else View.GONE
                requireView().findViewById<MenuTextView>(R.id.menuSize).visibility =
                    if (init.size.show) View.VISIBLE else View.GONE
                requireView().findViewById<MenuTextView>(R.id.menuDensity).visibility =
                    if (init.density.show) View.VISIBLE else View.GONE
                requireView().findViewById<MenuTextView>(R.id.menuTone).visibility =
                    if (init.tone.show) View.VISIBLE else View.GONE
                // The config's area flag decides which of the two panels opens first.
                showMenu(init.area)
            }
        }
    }

    /**
     * Wires all click and slider listeners once and sets the slider to the current menu's stored
     * value.
     */
    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvBottomTitle)
            .setText(R.string.flow_distributed)
        // The cancel icon is hidden, so confirming through onSure is the only exit this fragment
        // offers.
        requireView().findViewById<ImageView>(R.id.ivCancel)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivSure)?.setOnClickListener {
            listener?.onSure()
        }

        // Add is the initial choice, matching areaAdd's default of true.
        requireView().findViewById<MenuTextView>(R.id.btnAdd).setSelect(true)
        requireView().findViewById<MenuTextView>(R.id.btnAdd).setOnClickListener {
            areaAdd = true
            listener?.areaMenu(true)
            requireView().findViewById<MenuTextView>(R.id.btnAdd).setSelect(true)
            requireView().findViewById<MenuTextView>(R.id.btnDelete).setSelect(false)
        }
        requireView().findViewById<MenuTextView>(R.id.btnDelete).setOnClickListener {
            areaAdd = false
            listener?.areaMenu(false)
            requireView().findViewById<MenuTextView>(R.id.btnAdd).setSelect(false)
            requireView().findViewById<MenuTextView>(R.id.btnDelete).setSelect(true)
        }

        requireView().findViewById<MenuTextView>(R.id.menuDensity).setSelect(true)
        requireView().findViewById<MenuTextView>(R.id.menuSpeed).setOnClickListener {
            clickMenu(Menu.SPEED)
        }
        requireView().findViewById<MenuTextView>(R.id.menuSize).setOnClickListener {
            clickMenu(Menu.SIZE)
        }
        requireView().findViewById<MenuTextView>(R.id.menuDensity).setOnClickListener {
            clickMenu(Menu.DENSITY)
        }
        requireView().findViewById<MenuTextView>(R.id.menuTone).setOnClickListener {
            clickMenu(Menu.TONE)
        }

        // Only user-driven changes are handled, so the slider can be moved in code without writing
        // back into the particle.
        requireView().findViewById<ExtSlider>(R.id.sliderBas)
            .addOnChangeListener { _, _, fromUser ->
                if (fromUser) {
                    // When particleInfo exists, its particle is assumed to be non-null as well,
                    // because the !! below throws otherwise.
                    mFlowViewModel.shortVideo.particleInfo?.let {
                        val f = requireView().findViewById<ExtSlider>(R.id.sliderBas).percentageValue()
                        when (menu) {
                            Menu.SPEED -> it.particle!!.speed = f
                            Menu.SIZE -> it.particle!!.size = f
                            Menu.DENSITY -> it.particle!!.density = f
                            Menu.TONE -> it.particle!!.tone = f
                        }
                        // The label shows the fraction as a whole percent that is cut off, not
                        // rounded: f = 0.376 gives "37".
                        setMenuValue(menu, "${(f * 100).toInt()}")
                        freshParticle()
                    }
                }
            }
        // Brackets each drag so the state from before the drag can be recorded for undo.
        requireView().findViewById<ExtSlider>(R.id.sliderBas)
            .addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
                // Holds the snapshot between the start and stop of one drag; it stays null for
                // every drag after the first.
                var undo: ParticleUndo? = null

                override fun onStartTrackingTouch(slider: Slider) {
                    val undoName = "${getString(R.string.flow_undo_adjust)} ${
                        getString(
                            R.string.flow_menu_particle
                        )
                    }"
                    undo = saveUndo(undoName)
                }

                override fun onStopTrackingTouch(slider: Slider) {
                    // Called on every drag end, with a null undo on all drags except the first.
                    mFlowViewModel.onModifyDraft(undo)
                }
            })

        // Starts the slider at the stored value of the default menu, DENSITY, unless menu was
        // changed before init ran.
        mFlowViewModel.shortVideo.particleInfo?.let {
            it.particle?.let { p ->
                requireView().findViewById<ExtSlider>(R.id.sliderBas).progress(
                    when (menu) {
                        Menu.SPEED -> p.speed
                        Menu.SIZE -> p.size
                        Menu.DENSITY -> p.density
                        Menu.TONE -> p.tone
                    }
                )
            }
        }
    }

    /**
     * Rebuilds the particle for the full video duration and hands it to the editor for preview.
     */
    private fun freshParticle() {
        val shortVideo = mFlowViewModel.shortVideo
        // Nothing happens if setDataListener was not called or the editor video is unavailable.
        mListener?.getEditorVideo()?.updateParticle(shortVideo.particleInfo?.getParticle(shortVideo.duration))
    }

    /**
     * Copies the current particle state into a list before the first edit; the list is empty when
     * there is no particleInfo.
     */
    private fun saveUndo(name: String): ParticleUndo? {
        if (!mIsModify) {
            val list: MutableList<ParticleInfo> = ArrayList()
            mFlowViewModel.shortVideo.particleInfo?.onCopy()?.let {
                list.add(it)
            }
            // Set even when nothing was copied, so a later drag will not retry the snapshot.
            mIsModify = true
            return ParticleUndo(name, list)
        }
        return null
    }

    /**
     * Switches between the area panel and the adjust panel and tells the listener which mode is
     * now active.
     */
    private fun showMenu(area: Boolean) {
        if (area) {
            requireView().findViewById<RadioGroup>(R.id.rgArea).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llAdjust).visibility = View.GONE
            // Replays the stored add/delete choice, so reopening the area panel keeps the mode the
            // user last picked.
            listener?.areaMenu(areaAdd)
        } else {
            requireView().findViewById<RadioGroup>(R.id.rgArea).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llAdjust).visibility = View.VISIBLE
            listener?.adjustMenu(menu)
        }
    }

    /**
     * Selects a parameter: moves the highlight, moves the slider to that parameter's stored value,
     * then notifies the listener.
     */
    private fun clickMenu(mn: Menu) {
        menu = mn
        // Clears all four highlights first, so only one item ends up selected.
        resetShow()
        when (menu) {
            Menu.SPEED -> {
                requireView().findViewById<MenuTextView>(R.id.menuSpeed).setSelect(true)
            }
            Menu.SIZE -> {
                requireView().findViewById<MenuTextView>(R.id.menuSize).setSelect(true)
            }
            Menu.DENSITY -> {
                requireView().findViewById<MenuTextView>(R.id.menuDensity).setSelect(true)
            }
            Menu.TONE -> {
                requireView().findViewById<MenuTextView>(R.id.menuTone).setSelect(true)
            }
        }
        // When there is no particle data, the slider stays where it was for the previous
        // parameter.
        mFlowViewModel.shortVideo.particleInfo?.let {
            it.particle?.let { p ->
                requireView().findViewById<ExtSlider>(R.id.sliderBas).progress(
                    when (menu) {
                        Menu.SPEED -> p.speed
                        Menu.SIZE -> p.size
                        Menu.DENSITY -> p.density
                        Menu.TONE -> p.tone
                    }
                )
            }
        }

        // Notifies the listener last, after the highlight and slider already show the new
        // parameter.
        listener?.adjustMenu(menu)
    }

    private fun resetShow() {
        requireView().findViewById<MenuTextView>(R.id.menuSpeed).setSelect(false)
        requireView().findViewById<MenuTextView>(R.id.menuSize).setSelect(false)
        requireView().findViewById<MenuTextView>(R.id.menuDensity).setSelect(false)
        requireView().findViewById<MenuTextView>(R.id.menuTone).setSelect(false)
    }

    /**
     * Picks the label for the given parameter with an exhaustive when, so adding a Menu entry
     * forces this branch to be written.
     */
    private fun setMenuValue(menu: Menu, value: String) {
        when (menu) {
            Menu.SPEED -> requireView().findViewById<MenuTextView>(R.id.menuSpeed)
            Menu.SIZE -> requireView().findViewById<MenuTextView>(R.id.menuSize)
            Menu.DENSITY -> requireView().findViewById<MenuTextView>(R.id.menuDensity)
            Menu.TONE -> requireView().findViewById<MenuTextView>(R.id.menuTone)
        }.setValue(value)
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_particle_adjust
    }

    /**
     * The four adjustable parameters, each tied to one label view and one particle field.
     */
    enum class Menu {
        SPEED, SIZE, DENSITY, TONE
    }

    companion object {
        /**
         * Creates the fragment without arguments; listeners must be set on the returned instance
         * before init runs.
         */
        @JvmStatic
        fun newInstance(): AdjustMenuFragment {
            return AdjustMenuFragment()
        }
    }
}
