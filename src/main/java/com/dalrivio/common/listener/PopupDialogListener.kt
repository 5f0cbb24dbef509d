package com.dalrivio.common.listener

/** The two buttons of an OptionsDialog. */
interface PopupDialogListener {
    fun onDialogSure()
    fun onDialogCancel()
}
