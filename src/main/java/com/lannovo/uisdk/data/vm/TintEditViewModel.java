/*
 * Holds one scene built from an image path and attaches it to VirtualImage objects. reload resets
 * and reuses a single held instance for preview, while export returns a new instance each call.
 * init must run first, since mScene stays null until it does.
 */
package com.lannovo.uisdk.data.vm;

import androidx.lifecycle.ViewModel;

import com.alvaza.VirtualImage;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.PEScene;

public class TintEditViewModel extends ViewModel {

    private PEScene mScene;

    private VirtualImage mVirtualImage = new VirtualImage();

    public void init(String image) throws InvalidArgumentException {
        PEImageObject o = new PEImageObject(image);
        mScene = new PEScene(o);
    }

    /**
     * Only stored and returned here; no other method in this class reads it.
     */
    private float previewAsp;

    public float getPreviewAsp() {
        return previewAsp;
    }

    public void setPreviewAsp(float previewAsp) {
        this.previewAsp = previewAsp;
    }

    /**
     * The same object is returned every time, so earlier holders see the reset.
     */
    public VirtualImage reload(){
        mVirtualImage.reset();
        addData(mVirtualImage);
        return mVirtualImage;
    }

    private void addData(VirtualImage  mVirtualImage){
        mVirtualImage.setPEScene(mScene);
    }

    /**
     * A new instance keeps the exported image separate from the preview instance that reload
     * reuses.
     */
    public VirtualImage export() {
        VirtualImage virtualImage = new VirtualImage();
        addData(virtualImage);
        return virtualImage;
    }
}
