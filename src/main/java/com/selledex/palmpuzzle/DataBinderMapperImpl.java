/*
 * Resolves the app's data-binding layouts in two directions: getDataBinder turns a layout id and
 * its inflated root into the matching binding class, and getLayoutId turns a root view's layout
 * tag back into that id. Both walk the same twelve layouts, so a layout added to one list must be
 * added to the other. An unknown id gives null and an unknown tag gives 0. The multi-root and
 * BR-name methods answer null for every input.
 */
package com.selledex.palmpuzzle;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selledex.palmpuzzle.databinding.ActivityWelcomeBinding;
import com.selledex.palmpuzzle.databinding.LayoutTitleBarBinding;
import com.selledex.palmpuzzle.databinding.ActivityMainBinding;
import com.selledex.palmpuzzle.databinding.FragmentHomeBinding;
import com.selledex.palmpuzzle.databinding.FragmentWorksBinding;
import com.selledex.palmpuzzle.databinding.FragmentMyBinding;
import com.selledex.palmpuzzle.databinding.ActivityOpenVipBinding;
import com.selledex.palmpuzzle.databinding.ActivitySettingBinding;
import com.selledex.palmpuzzle.databinding.ActivityAuthManageBinding;
import com.selledex.palmpuzzle.databinding.ActivityAboutUsBinding;
import com.selledex.palmpuzzle.databinding.ActivityWebBinding;
import com.selledex.palmpuzzle.databinding.ActivityImageDetailBinding;

/**
 * Hand-written stand-in for the generated mapper of the app's data-binding layouts (layout id -> binding).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Each branch builds the binding straight from the inflated root. The constructor then finds
     * the child views by id itself, and the component is passed through unchanged.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_welcome) return new ActivityWelcomeBinding(component, view);
        if (layoutId == R.layout.layout_title_bar) return new LayoutTitleBarBinding(component, view);
        if (layoutId == R.layout.activity_main) return new ActivityMainBinding(component, view);
        if (layoutId == R.layout.fragment_home) return new FragmentHomeBinding(component, view);
        if (layoutId == R.layout.fragment_works) return new FragmentWorksBinding(component, view);
        if (layoutId == R.layout.fragment_my) return new FragmentMyBinding(component, view);
        if (layoutId == R.layout.activity_open_vip) return new ActivityOpenVipBinding(component, view);
        if (layoutId == R.layout.activity_setting) return new ActivitySettingBinding(component, view);
        if (layoutId == R.layout.activity_auth_manage) return new ActivityAuthManageBinding(component, view);
        if (layoutId == R.layout.activity_about_us) return new ActivityAboutUsBinding(component, view);
        if (layoutId == R.layout.activity_web) return new ActivityWebBinding(component, view);
        if (layoutId == R.layout.activity_image_detail) return new ActivityImageDetailBinding(component, view);
        // A layout id outside these twelve gives null, which tells the caller that this mapper
        // does not handle that layout.
        return null;
    }

    /**
     * No layout here is mapped over several root views, so every id gives null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/activity_welcome_0".equals(tag)) return R.layout.activity_welcome;
        if ("layout/layout_title_bar_0".equals(tag)) return R.layout.layout_title_bar;
        if ("layout/activity_main_0".equals(tag)) return R.layout.activity_main;
        if ("layout/fragment_home_0".equals(tag)) return R.layout.fragment_home;
        if ("layout/fragment_works_0".equals(tag)) return R.layout.fragment_works;
        if ("layout/fragment_my_0".equals(tag)) return R.layout.fragment_my;
        if ("layout/activity_open_vip_0".equals(tag)) return R.layout.activity_open_vip;
        if ("layout/activity_setting_0".equals(tag)) return R.layout.activity_setting;
        if ("layout/activity_auth_manage_0".equals(tag)) return R.layout.activity_auth_manage;
        if ("layout/activity_about_us_0".equals(tag)) return R.layout.activity_about_us;
        if ("layout/activity_web_0".equals(tag)) return R.layout.activity_web;
        if ("layout/activity_image_detail_0".equals(tag)) return R.layout.activity_image_detail;
        // 0 is never a valid resource id, so it marks an unknown tag.
        return 0;
    }

    /**
     * No binding variable names are registered here, so every id maps to null.
     */
    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
