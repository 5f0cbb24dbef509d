/*
 * Binding for fragment_photo_select that exposes only its RecyclerView and has no variables or
 * bound expressions. DataBinderMapperImpl constructs it from a root view of that layout, and
 * inflate hands the layout to DataBindingUtil and returns its result.
 */
package com.bravotra.baselib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bravotra.baselib.R;

/**
 * Hand-written stand-in for what the data-binding compiler generates for fragment_photo_select.xml.
 */
public class FragmentPhotoSelectBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    public FragmentPhotoSelectBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // The 0 tells ViewDataBinding there are no observable fields to watch, which fits
        // onFieldChange always returning false.
        super(component, root, 0);
        // Found by id, so the layout needs a view with id recyclerView; without one the field is
        // null despite @NonNull.
        this.recyclerView = root.findViewById(R.id.recyclerView);
    }

    @NonNull
    public static FragmentPhotoSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_photo_select, root, attachToRoot);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Every variable id is refused; false tells the caller the value was not applied.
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
