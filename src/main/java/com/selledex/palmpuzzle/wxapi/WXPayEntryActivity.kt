/*
 * Reuses BaseWXEntryActivity unchanged, the same base as WXEntryActivity, with nothing added.
 */
package com.selledex.palmpuzzle.wxapi

import com.bravotra.loginandpaylib.ui.activity.BaseWXEntryActivity

class WXPayEntryActivity : BaseWXEntryActivity()
