package com.dalrivio.common.base

import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.dalrivio.common.bean.Permission
import com.lannovo.ui.dialog.LoadingDialog
import com.dalrivio.common.utils.LoadingUtils
import kotlinx.coroutines.launch

/**
 * Base screen: sets the layout, registers contracts, asks for the permissions of initPermissions and
 * then calls permissionsSuccess (which runs init). A refused permission closes the screen.
 */
abstract class BaseActivity : AppCompatActivity() {

    /** Log tag of the screen (its class name). */
    val TAG: String = javaClass.simpleName

    private var mLoadingDialog: LoadingDialog? = null
    private lateinit var mPermissionLauncher: ActivityResultLauncher<Array<String>>

    abstract fun getLayoutId(): Int

    abstract fun init()

    /** The permissions this screen needs; the ones not yet granted are asked for. */
    open suspend fun initPermissions(): List<Permission> = emptyList()

    /** Registers activity-result contracts; runs in onCreate, before the screen starts. */
    open fun initRegisterContract() {}

    open fun permissionsSuccess() {
        init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        mPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
                if (result.values.all { it }) permissionsSuccess() else finish()
            }
        initRegisterContract()
        lifecycleScope.launch {
            val missing = initPermissions().map { it.key }.distinct().filter {
                ContextCompat.checkSelfPermission(this@BaseActivity, it) != PackageManager.PERMISSION_GRANTED
            }
            if (missing.isEmpty()) permissionsSuccess() else mPermissionLauncher.launch(missing.toTypedArray())
        }
    }

    fun onToast(msg: String?) {
        Toast.makeText(this, msg ?: "", Toast.LENGTH_SHORT).show()
    }

    fun onToast(@StringRes msg: Int) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /** Shows (or updates) the one loading dialog of this screen. */
    fun showLoading(msg: String? = null, cancelable: Boolean = false, outsideCancelable: Boolean = false) {
        if (isFinishing) return
        val dialog = mLoadingDialog ?: LoadingUtils.showLoading(this, msg ?: "", cancelable, outsideCancelable)
            .also { mLoadingDialog = it }
        msg?.let { dialog.setMessage(it) }
        dialog.showDialog()
    }

    fun hideLoading() {
        mLoadingDialog?.close()
    }

    override fun onDestroy() {
        mLoadingDialog?.close()
        mLoadingDialog = null
        super.onDestroy()
    }
}
