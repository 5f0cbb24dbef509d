/*
 * Caption type that extends CaptionItem2 and implements Pip. Its own methods return fixed values
 * (null or 0) or do nothing.
 */
package com.alvaza.models.caption;

import com.alvaza.models.Pip;
import com.alvaza.models.internal.CaptionItem2;

public class CaptionObject extends com.alvaza.models.internal.CaptionItem2 implements com.alvaza.models.Pip {
    public Object bindInternalObject(Object object) {
        return null;
    }
    public CaptionObject copy() {
        return null;
    }
    public int getTimelineEnd() {
        return 0;
    }
    public int getTimelineStart() {
        return 0;
    }
    public void quitEditCaptionMode(boolean firstFlag, boolean secondFlag) {
    }
}
