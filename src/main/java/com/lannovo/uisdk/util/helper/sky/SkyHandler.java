package com.lannovo.uisdk.util.helper.sky;

import android.content.Context;

/**
 * The sky-replacement edit of a background item. The template editor opens no sky panel
 * (onSky does nothing), so there is never an edit to leave.
 */
public class SkyHandler {

    public SkyHandler(Context context) {
    }

    public void exitEditMode() {
    }
}
