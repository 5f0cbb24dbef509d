/*
 * Subclass of BaseWXEntryActivity that adds no members, so all behavior comes from that base.
 */
package com.selledex.palmpuzzle.wxapi

import com.bravotra.loginandpaylib.ui.activity.BaseWXEntryActivity

class WXEntryActivity : BaseWXEntryActivity()
