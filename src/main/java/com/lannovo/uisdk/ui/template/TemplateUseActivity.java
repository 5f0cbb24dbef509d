package com.lannovo.uisdk.ui.template;

import com.lannovo.api.ActivityResultContract;
import com.lannovo.uisdk.base.BaseActivity;
import com.lannovo.uisdk.fragment.BaseFragment;
import com.lannovo.uisdk.fragment.callback.IDrag;
import com.lannovo.uisdk.fragment.main.MenuCallback;
import com.lannovo.uisdk.listener.IEditCallback;
import com.lannovo.uisdk.listener.ImageHandlerListener;
import com.lannovo.uisdk.ui.template.helper.TemplateImp;

/**
 * The template-use editor's base (opened by ActivityResultContract.TemplateUseContract with a
 * parsed template and the media replacing its items); it hosts the editor's menus and panels.
 */
public abstract class TemplateUseActivity extends BaseActivity implements MenuCallback, ImageHandlerListener,
        IEditCallback, BaseFragment.MenuCallBack, IDrag {

    /**
     * The template this screen was opened with; null once taken or when none was handed over.
     */
    protected static TemplateImp takeTemplate() {
        return ActivityResultContract.TemplateUseContract.take();
    }
}
