/*
 * Answers data-binding lookups for this module, and fragment_photo_select is the only layout it
 * knows. getDataBinder builds a FragmentPhotoSelectBinding from a root view of that layout, and
 * getLayoutId turns the root view's tag back into the layout id.
 */
package com.bravotra.baselib;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bravotra.baselib.databinding.FragmentPhotoSelectBinding;

/**
 * Hand-written stand-in for the generated mapper of baselib's data-binding layouts.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Any other layout id gets null, so this mapper yields no binding for it.
        if (layoutId == R.layout.fragment_photo_select) return new FragmentPhotoSelectBinding(component, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Any other tag maps to 0, which means no known layout.
        return "layout/fragment_photo_select_0".equals(tag) ? R.layout.fragment_photo_select : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
