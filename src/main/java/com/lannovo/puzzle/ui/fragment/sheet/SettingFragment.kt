/*
 * Shows a bottom-sheet settings panel with build and device details, a cache size with a
 * tap-to-clear action, a language picker and a button that copies the details. After the view is
 * inflated, init fills the static info, starts an IO coroutine for the cache size and wires the
 * click listeners. Clearing the cache and measuring it run on Dispatchers.IO and then switch to
 * Main to touch views. Picking a new language persists it through ChangeLanguageHelper and
 * recreates the host activity so the new resources are loaded.
 */
package com.lannovo.puzzle.ui.fragment.sheet

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.lannovo.api.ChangeLanguageHelper
import com.lannovo.puzzle.R
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.utils.PuzzleUtils
import com.alvaza.AlvaZa
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.utils.ToastUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingFragment : BottomSheetDialogFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): SettingFragment {
            return SettingFragment()
        }
    }

    private var mRoot: View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        mRoot = inflater.inflate(R.layout.puzzle_fragment_setting, container, false)
        return mRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init uses requireView throughout, so it only runs once a root view was inflated.
        if (mRoot != null) {
            init()
        }
    }

    override fun onStart() {
        super.onStart()
        // Makes the sheet's container transparent so only the inflated layout's own background is
        // drawn.
        dialog?.window?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            ?.setBackground(ColorDrawable(Color.TRANSPARENT))
    }

    private fun init() {
        initInfo()
        showCache()
        // The array order must match the language codes: code 1 shows entry 1, code 2 shows entry
        // 2, and any other code, including 0, falls back to entry 0.
        val language = resources.getStringArray(R.array.puzzle_language)
        requireView().findViewById<MaterialTextView>(R.id.tvLanguage).text =
            when (ChangeLanguageHelper.getAppLanguage(requireContext())) {
                1 -> language[1]
                2 -> language[2]
                else -> language[0]
            }
        requireView().findViewById<MaterialTextView>(R.id.tvLanguage).setOnClickListener {
            showMenu(
                requireView().findViewById(R.id.tvLanguage),
                R.menu.puzzle_language_menu
            ) { item ->
                when (item.itemId) {
                    // Menu items map to the same codes that the language label reads: system 0,
                    // chinese 1, english 2.
                    R.id.system -> onChangeAppLanguage(0)
                    R.id.chinese -> onChangeAppLanguage(1)
                    R.id.english -> onChangeAppLanguage(2)
                }
                true
            }
        }
        requireView().findViewById<MaterialTextView>(R.id.tvCache).setOnClickListener {
            lifecycleScope.launch(Dispatchers.IO) {
                // The label is read before clearing so the toast reports the size that was shown
                // before the clear.
                val size = requireView().findViewById<MaterialTextView>(R.id.tvCache).text.toString()
                // Glide requires clearDiskCache to run off the main thread, which is why this
                // block runs on Dispatchers.IO.
                Glide.get(requireContext()).clearDiskCache()
                PuzzlePathUtils.clearCache()
                withContext(Dispatchers.Main) {
                    onToast(getString(R.string.puzzle_clear_success) + ": " + size)
                    // Measures again after the clear so the label shows what remains.
                    showCache()
                }
            }
        }

        requireView().findViewById<MaterialButton>(R.id.btnCopy).setOnClickListener {
            clickCopy()
        }
    }

    private fun initInfo() {
        requireView().findViewById<MaterialTextView>(R.id.tvUser).text =
            "UUID：${PuzzleSdkInit.config.uuid}\nAPP_KEY：${PuzzleSdkInit.APP_KEY}"

        requireView().findViewById<MaterialTextView>(R.id.tvMaterial).text =
            PuzzleSdkInit.config.baseUrl
        // Only builds and displays the path text; nothing here checks that the folder exists.
        requireView().findViewById<MaterialTextView>(R.id.tvSavePath).text =
            Environment.getExternalStorageDirectory()
                .toString() + "/" + Environment.DIRECTORY_DCIM + "/palmpuzzle"
        requireView().findViewById<MaterialTextView>(R.id.tvUIVersion).text =
            requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
                .versionName

        requireView().findViewById<MaterialTextView>(R.id.tvCoreVersion).text =
            AlvaZa.getVersion()
        requireView().findViewById<MaterialTextView>(R.id.tvApiVersion).text =
            Build.VERSION.RELEASE + "(API  " + Build.VERSION.SDK_INT + ")"
        // The first supported ABI is the device's preferred one.
        requireView().findViewById<MaterialTextView>(R.id.tvAbiVersion).text =
            Build.SUPPORTED_ABIS[0]
        requireView().findViewById<MaterialTextView>(R.id.tvDevice).text = getDevice()
    }

    private fun showMenu(v: View, menuRes: Int, listener: PopupMenu.OnMenuItemClickListener) {
        val menu1 = PopupMenu(requireContext(), v)
        menu1.menuInflater.inflate(menuRes, menu1.menu)
        menu1.setOnMenuItemClickListener(listener)
        menu1.show()
    }

    /**
     * Adds the PuzzlePathUtils cache size to the size of Glide's disk cache folder under cacheDir.
     * Division binds tighter than addition, so only the folder's byte count is divided by
     * 1,000,000. For example, 2,500,000 bytes with a zero PuzzlePathUtils size gives 2.5, which
     * the label shows as "2.50M".
     */
    fun showCache() {
        lifecycleScope.launch(Dispatchers.IO) {
            val file = File(requireContext().cacheDir.toString() + "/image_manager_disk_cache")
            val size = PuzzlePathUtils.getCacheSize() + FileUtils.getFolderSize(file) / 1000000f
            withContext(Dispatchers.Main) {
                requireView().findViewById<MaterialTextView>(R.id.tvCache).text =
                    String.format("%.2fM", size)
            }
        }
    }

    /**
     * Builds label/value blocks separated by blank lines from the text views that initInfo filled,
     * so it must run after init. The save path and cache size are left out.
     */
    private fun clickCopy() {
        val copyText = getString(R.string.puzzle_user) + "\n" +
                requireView().findViewById<MaterialTextView>(R.id.tvUser).text + "\n\n" +

                getString(R.string.puzzle_material) + "\n" + requireView().findViewById<MaterialTextView>(
            R.id.tvMaterial
        ).text + "\n\n" +

                getString(R.string.puzzle_version_ui) + "\n" + requireView().findViewById<MaterialTextView>(
            R.id.tvUIVersion
        ).text + "\n\n" +

                getString(R.string.puzzle_version_core) + "\n" + requireView().findViewById<MaterialTextView>(
            R.id.tvCoreVersion
        ).text + "\n\n" +

                getString(R.string.puzzle_version_api) + "\n" + requireView().findViewById<MaterialTextView>(
            R.id.tvApiVersion
        ).text + "\n\n" +

                getString(R.string.puzzle_system_abi) + "\n" + requireView().findViewById<MaterialTextView>(
            R.id.tvAbiVersion
        ).text + "\n\n" +

                getString(R.string.puzzle_device) + "\n" + requireView().findViewById<MaterialTextView>(
            R.id.tvDevice
        ).text

        PuzzleUtils.copyText(requireContext(), copyText)
    }

    private fun onChangeAppLanguage(newLanguage: Int) {
        // Recreating only on an actual change avoids an activity restart when the current language
        // is picked again.
        if (newLanguage != ChangeLanguageHelper.getCurrentLanguage()) {
            ChangeLanguageHelper.changeAppLanguage(requireContext(), newLanguage)
            ActivityCompat.recreate(requireActivity())//刷新界面
        }
    }

    /**
     * Capitalises the first letter of the manufacturer and, when it differs, appends the
     * capitalised brand with no separator, then adds the model and a trailing space. For example,
     * manufacturer "xiaomi", brand "redmi" and model "M1" give "XiaomiRedmi M1 ", while
     * "samsung"/"samsung"/"SM-X" gives "Samsung SM-X ".
     */
    private fun getDevice(): String {
        val model: String = Build.MODEL
        val brand: String = Build.BRAND
        val manufacturer: String = Build.MANUFACTURER
        val name:StringBuilder = StringBuilder()
        name.append(manufacturer.toCharArray()[0].uppercaseChar()).append(manufacturer.substring(1))
        if (brand != manufacturer) {
            name.append(brand.toCharArray()[0].uppercaseChar()).append(brand.substring(1))
        }
        name.append(" ").append(model).append(" ")
        return name.toString()
    }

    fun onToast(msg: String?) {
        // The context check keeps a toast from a finished coroutine from being shown after the
        // fragment has detached.
        if (context != null && msg != null) {
            ToastUtils.show(requireContext(), msg)
        }
    }
}
