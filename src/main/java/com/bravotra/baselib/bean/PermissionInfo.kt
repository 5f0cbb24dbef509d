package com.bravotra.baselib.bean

/**
 * One row of the permission explanation dialog: icon, Android permission, its name and why it is asked.
 */
data class PermissionInfo(val iconRes: Int, val permission: String, val name: String, val explain: String)
