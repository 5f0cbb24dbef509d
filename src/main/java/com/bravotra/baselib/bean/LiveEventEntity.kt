/*
 * Bundles an Activity with three mutable name strings and a mutable file path.
 */
package com.bravotra.baselib.bean

import android.app.Activity

class LiveEventEntity(var mActivity: Activity, var hdTitleName: String, var hdTabName: String, var btAgainName: String, var filePath: String) {

}
