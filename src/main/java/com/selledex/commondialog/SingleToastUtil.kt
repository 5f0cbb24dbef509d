package com.selledex.commondialog

/** The toast helper is baselib's (the same class). */
typealias SingleToastUtil = com.bravotra.baselib.util.SingleToastUtil
