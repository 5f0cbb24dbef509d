/*
 * Works out which runtime permissions a caller still lacks, explains them in a
 * PermissionAllCommonDialog, and requests them through XXPermissions once the user confirms.
 * getPermissionList turns boolean flags into PermissionInfo entries for permissions not yet
 * granted. getPermissionDialog expands those entries into the strings actually requested, keeps
 * the single visible dialog in permissionDialog, and starts the request from the dialog's confirm
 * button. getPermission and getPermissionResult chain these two steps and turn the callback into
 * running an action or reporting a Boolean. Permanent denials are recorded in AllCommonSP, so the
 * settings page opens only when a permission is permanently denied again.
 */
package com.bravotra.baselib.util

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.Log
import android.widget.Toast
import com.bravotra.baselib.R
import com.bravotra.baselib.bean.PermissionInfo
import com.bravotra.baselib.dialog.PermissionAllCommonDialog
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

object PermissionAllCommonUtils {
    /**
     * Holds the dialog that getPermissionDialog is currently showing; either button sets it back
     * to null, and a visible dialog is dismissed before a new one replaces it.
     */
    var permissionDialog: PermissionAllCommonDialog? = null
    /**
     * 图片写入时的权限检测
     */
    fun checkImageStorePermission(context: Context): Boolean {
        // Below API 33 image access is checked through the two external storage permissions; from
        // API 33 on, only READ_MEDIA_IMAGES is checked.
        return if (Build.VERSION.SDK_INT < 33) {
            checkPermission(
                context,
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"
            )
        } else {
            checkPermission(context, "android.permission.READ_MEDIA_IMAGES")
        }
    }

    /**
     * 权限检测
     * @param permissions 权限列表
     */
    fun checkPermission(context: Context, vararg permissions: String?): Boolean {
        // Returns true only when every given permission is granted; missing ones are collected
        // just to test for emptiness, so an empty vararg returns true.
        val permissionList: MutableList<String?> = ArrayList()
        var permission: String?
        for (i in permissions.indices) {
            permission = permissions[i]
            if (!XXPermissions.isGranted(context, permission)) permissionList.add(
                permission
            )
        }
        return permissionList.isEmpty()
    }

    /**
     * 权限检测
     * @param permissions 权限列表
     */
    fun checkPermission(context: Context, permissions: List<String?>): Boolean {
        // Follows the same rule as the vararg overload, taking a List; an empty list also yields
        // true.
        val permissionList: MutableList<String?> = ArrayList()
        for (s in permissions) {
            if (!XXPermissions.isGranted(context, s)) permissionList.add(
                s
            )
        }
        return permissionList.isEmpty()
    }

    /**
     * 将尚未获取的权限加入权限列表
     */
    fun getPermissionList(
        context: Context,
        addImageStoreAge: Boolean = false,
        addVideoStoreAge: Boolean = false,
        addAudioStoreAge: Boolean = false,
        addMic: Boolean = false,
        addCamera: Boolean = false,
        addOrientation: Boolean = false
    ): ArrayList<PermissionInfo> {
        // Each flag adds at most one entry, in the fixed order image, video, audio, mic, camera,
        // location, and only when that permission is not yet granted. For example, addMic and
        // addCamera with only CAMERA granted give one RECORD_AUDIO entry; all flags false give an
        // empty list.
        val list = ArrayList<PermissionInfo>()
        if (addImageStoreAge &&
            !checkPermission(
                context,
                "android.permission.READ_MEDIA_IMAGES"
            )
        ) {
            // Image and video entries share the same icon and storage texts.
            list.add(
                PermissionInfo(
                    R.drawable.icon_xjqx, "android.permission.READ_MEDIA_IMAGES",
                    context.getString(R.string.all_permission_storage_storage),
                    context.getString(R.string.all_permission_explain_storage)
                )
            )
        }
        // Video, like image, is checked on every API level; only the audio entry below sits behind
        // the API 33 test.
        if (addVideoStoreAge &&
            !checkPermission(
                context,
                "android.permission.READ_MEDIA_VIDEO"
            )
        ) {
            list.add(
                PermissionInfo(
                    R.drawable.icon_xjqx, "android.permission.READ_MEDIA_VIDEO",
                    context.getString(R.string.all_permission_storage_storage),
                    context.getString(R.string.all_permission_explain_storage)
                )
            )
        }
        // Below API 33 the audio flag has no effect and no entry is added.
        if (Build.VERSION.SDK_INT >= 33) {
            if (addAudioStoreAge &&
                !checkPermission(
                    context,
                    "android.permission.READ_MEDIA_AUDIO"
                )
            ) {
                list.add(
                    PermissionInfo(
                        R.drawable.icon_xjqx,
                        "android.permission.READ_MEDIA_AUDIO",
                        context.getString(R.string.all_permission_audio_storage),
                        context.getString(R.string.all_permission_explain_storage_audio)
                    )
                )
            }
        }

        //录音权限
        if ((addMic && !checkPermission(
                context,
                "android.permission.RECORD_AUDIO"
            )) ) {
            list.add(
                PermissionInfo(
                    R.drawable.icon_all_permission_mic,
                    "android.permission.RECORD_AUDIO",
                    context.getString(R.string.all_permission_name_recored),
                    context.getString(R.string.all_permission_explain_record)
                )
            )
        }
        //相机权限
        if (addCamera && !checkPermission(
                context,
                "android.permission.CAMERA"
            )) {
            list.add(
                PermissionInfo(
                    R.drawable.icon_all_permission_camera,
                    "android.permission.CAMERA",
                    context.getString(R.string.all_permission_name_camera),
                    context.getString(R.string.all_permission_explain_camera)
                )
            )
        }

        //方向权限
        if (addOrientation && !checkPermission(
                context,
                "android.permission.ACCESS_COARSE_LOCATION"
            )) {
            list.add(
                PermissionInfo(
                    R.drawable.icon_all_permission_orientation,
                    "android.permission.ACCESS_COARSE_LOCATION",
                    context.getString(R.string.all_permission_name_location),
                    context.getString(R.string.all_permission_explain_location)
                )
            )
        }

        return list
    }

    /**
     * 权限弹窗
     */
    fun getPermissionDialog(
        activity: Activity,
        permissions: ArrayList<PermissionInfo>,
        permissionsListener: OnPermissionCallback
    ) {
        // An empty list means nothing is missing, so onGranted is called with an empty list and
        // all set to true, and no dialog is shown.
        if (permissions.isEmpty()) {
            permissionsListener.onGranted(ArrayList(), true)
            return
        }
        // Builds the strings that are actually requested, and one entry can add two of them. Below
        // API 33, READ_MEDIA_IMAGES becomes WRITE_EXTERNAL_STORAGE followed by READ_MEDIA_IMAGES.
        val list = ArrayList<String>()
        for (info in permissions) {
            //处理安卓版本低于13的情况
            if ("android.permission.READ_MEDIA_IMAGES" == info.permission && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                list.add("android.permission.WRITE_EXTERNAL_STORAGE")
            }
            // getPermissionList never produces READ_EXTERNAL_STORAGE, but a caller-built list that
            // contains it also gets WRITE_EXTERNAL_STORAGE in front of it.
            if ("android.permission.READ_EXTERNAL_STORAGE" == info.permission) {
                list.add("android.permission.WRITE_EXTERNAL_STORAGE")
            }
            list.add(info.permission)
        }
        Log.e("添加权限", "添加权限 ==== $list")

        // Checks the expanded list as a whole; when everything in it is already granted, onGranted
        // fires at once and no dialog appears.
        if (XXPermissions.isGranted(activity, list)) {
            //判断这些申请的权限都获取了，直接返回
            permissionsListener.onGranted(list, true)
        } else {
            //检测是否有弹窗弹出，如果有则关闭
            if (permissionDialog?.isShowing == true) permissionDialog?.dismiss()

            // The dialog displays the PermissionInfo entries, while the request uses the expanded
            // string list captured here.
            permissionDialog = PermissionAllCommonDialog.Builder(activity)
                .setPermissionList(permissions)
                .setListener(object : PermissionAllCommonDialog.OnClickItemListener {
                    override fun onSure() {
                        // The dialog is closed and the shared field cleared before the system
                        // request starts, so a later call does not see this dialog as showing.
                        permissionDialog!!.dismiss()
                        permissionDialog = null
                        //申请权限
                        XXPermissions.with(activity)
                            .permission(list)
                            .request(permissionsListener)
                    }

                    // Cancelling calls neither onGranted nor onDenied, so the caller's action
                    // never runs and no result is reported.
                    override fun onCancel() {
                        permissionDialog!!.dismiss()
                        permissionDialog = null
                    }
                }).create()

            permissionDialog?.show()
        }
    }

    //申请对应的权限
    fun getPermission(
        activity: Activity,
        addImageStoreAge: Boolean = false,
        addVideoStoreAge: Boolean = false,
        addAudioStoreAge: Boolean = false,
        addMic: Boolean = false,
        addCamera: Boolean = false,
        addOrientation: Boolean = false,

        action: () -> Unit
    ) {
        // Collects the missing permissions and passes them to getPermissionDialog; action runs
        // only when every requested permission is granted, which includes the case where none were
        // missing.
        val list = getPermissionList(
            activity,
            addImageStoreAge,
            addVideoStoreAge,
            addAudioStoreAge, addMic, addCamera, addOrientation
        )
        getPermissionDialog(activity, list, object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>, all: Boolean) {
                Log.e("权限同意", " onGranted ---- ${permissions.toString()}")
                if (all) {
                    action()
                } else {
                    // A partial grant shows a toast instead of running action.
                    Toast.makeText(activity, "部分权限获取成功", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onDenied(permissions: List<String>, never: Boolean) {
                Log.e("权限拒绝", " never ---- $never")
                if (never) {
                    // isCheckStation turns true only when a permanently denied permission already
                    // had false stored. For example, the first permanent CAMERA denial reads the
                    // default true, opens no settings page and stores false; the next one reads
                    // false and opens the settings page for the whole denied list.
                    var isCheckStation = false
                    for (s in permissions) {
                        if (XXPermissions.isPermanentDenied(activity, s)) {
                            if (!AllCommonSP.getBoolean(
                                    s,
                                    true
                                )
                            ) {
                                isCheckStation = true
                            }
                            AllCommonSP.putBoolean(
                                s,
                                false
                            )
                        }
                    }
                    if (isCheckStation) {
                        XXPermissions.startPermissionActivity(activity, permissions)
                    }
                } else {
                    // A denial that is not permanent only shows a toast.
                    Toast.makeText(activity, "权限获取失败", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    //申请对应的权限
    fun getPermissionResult(
        activity: Activity,
        addImageStoreAge: Boolean = false,
        addVideoStoreAge: Boolean = false,
        addAudioStoreAge: Boolean = false,
        addMic: Boolean = false,
        addCamera: Boolean = false,
        addOrientation: Boolean = false,
        action: (Boolean) -> Unit
    ) {
        // Runs the same flow as getPermission but reports the outcome through the Boolean: true
        // only when everything was granted, including when nothing was missing. Cancelling the
        // dialog never calls action.
        val list = getPermissionList(
            activity,
            addImageStoreAge,
            addVideoStoreAge,
            addAudioStoreAge, addMic, addCamera, addOrientation
        )
        getPermissionDialog(activity, list, object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>, all: Boolean) {
                if (all) {
                    action(true)
                } else {
                    action(false)
                    // A partial grant reports false and also shows a toast.
                    Toast.makeText(activity, "部分权限获取成功", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onDenied(permissions: List<String>, never: Boolean) {
                Log.e("权限拒绝", " never ---- $never")
                if (never) {
                    var isCheckStation = false
                    // Uses the same bookkeeping as getPermission: the first permanent denial of a
                    // permission is only recorded, and a repeat one opens the settings page.
                    for (s in permissions) {
                        if (XXPermissions.isPermanentDenied(activity, s)) {
                            if (!AllCommonSP.getBoolean(
                                    s,
                                    true
                                )
                            ) {
                                isCheckStation = true
                            }
                            AllCommonSP.putBoolean(
                                s,
                                false
                            )
                        }
                    }
                    if (isCheckStation) {
                        XXPermissions.startPermissionActivity(activity, permissions)
                    }
                } else {
                    Toast.makeText(activity, "权限获取失败", Toast.LENGTH_SHORT).show()
                }
                // Every denial path ends with action(false), called after the settings page may
                // have been started.
                action(false)
            }
        })
    }
}
