package com.lannovo.uisdk.ui.template;

import android.content.Context;
import android.content.Intent;

import com.lannovo.uisdk.base.BaseActivity;
import com.lannovo.uisdk.ui.template.helper.TemplateImp;

/**
 * The template-use editor's base: it is opened with a parsed template and the media replacing its
 * items (TemplateImp, handed over in memory: it holds engine objects that don't travel in an
 * Intent).
 */
public abstract class TemplateUseActivity extends BaseActivity {
    private static TemplateImp sPending;

    public static Intent createIntent(Context context, TemplateImp templateImp) {
        synchronized (TemplateUseActivity.class) {
            sPending = templateImp;
        }
        return new Intent(context, TemplateUseActivityImpl.class);
    }

    /**
     * The template this screen was opened with; null once taken or when none was handed over.
     */
    protected static TemplateImp takeTemplate() {
        synchronized (TemplateUseActivity.class) {
            TemplateImp imp = sPending;
            sPending = null;
            return imp;
        }
    }
}
