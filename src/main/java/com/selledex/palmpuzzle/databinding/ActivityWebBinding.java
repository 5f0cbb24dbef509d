/*
 * Keeps typed references to the three views of the activity_web layout: a back image, a title text
 * and a WebView, each resolved once by id when the binding is built. The static inflate goes
 * through DataBindingUtil, and with no variables the binding callbacks observe, accept and execute
 * nothing.
 */
package com.selledex.palmpuzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.selledex.palmpuzzle.R;

/**
 * Hand-written stand-in for what the data-binding compiler generates for activity_web.xml.
 */
public class ActivityWebBinding extends ViewDataBinding {
    @NonNull
    public final ImageView back;

    @NonNull
    public final TextView title;

    @NonNull
    public final WebView webView;

    public ActivityWebBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 0 observable fields, so nothing is tracked. The ids back, title and web_view must exist
        // under root, because findViewById returns null for an id not in that view tree.
        super(component, root, 0);
        this.back = root.findViewById(R.id.back);
        this.title = root.findViewById(R.id.title);
        this.webView = root.findViewById(R.id.web_view);
    }

    @NonNull
    public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The generic result is cast to ActivityWebBinding at this return, so the layout must map
        // to this class or a ClassCastException is thrown.
        return DataBindingUtil.inflate(inflater, R.layout.activity_web, root, attachToRoot);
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
