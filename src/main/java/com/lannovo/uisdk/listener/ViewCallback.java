/*
 * Supplies views on request: a diff view, a doodle revoke group, a ThicknessView and a doodle
 * value group.
 */
package com.lannovo.uisdk.listener;

import android.view.View;
import android.view.ViewGroup;

import com.lannovo.uisdk.widget.ThicknessView;

public interface ViewCallback {
    View getDiffView();

    ViewGroup getDoodleRevoke();

    ThicknessView getThicknessView();

    View getDoodleValueGroup();
}
