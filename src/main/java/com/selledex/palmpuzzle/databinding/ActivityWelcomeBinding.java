/*
 * Binds the activity_welcome layout without keeping any view reference, so callers reach its
 * content only through the root view held by ViewDataBinding.
 */
package com.selledex.palmpuzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.selledex.palmpuzzle.R;

/**
 * Hand-written stand-in for what the data-binding compiler generates for activity_welcome.xml.
 */
public class ActivityWelcomeBinding extends ViewDataBinding {
    public ActivityWelcomeBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 0 observable fields and no ids to look up, so construction only hands root to
        // ViewDataBinding.
        super(component, root, 0);
    }

    @NonNull
    public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The generic result is cast to ActivityWelcomeBinding at this return; another mapped
        // class throws ClassCastException.
        return DataBindingUtil.inflate(inflater, R.layout.activity_welcome, root, attachToRoot);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
