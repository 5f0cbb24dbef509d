/*
 * Keeps typed references to the views of the activity_main layout: a ViewPager2 and three tabs
 * named Home, Works and My, each made of a LinearLayout, a TextView and an ImageView. The static
 * inflate goes through DataBindingUtil, and the constructor resolves every view once by id under
 * the root. The binding has no variables, so its callbacks observe, accept and execute nothing.
 */
package com.selledex.palmpuzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.selledex.palmpuzzle.R;

/**
 * Hand-written stand-in for what the data-binding compiler generates for activity_main.xml.
 */
public class ActivityMainBinding extends ViewDataBinding {
    @NonNull
    public final ViewPager2 vp2;

    @NonNull
    public final LinearLayout llHome;

    @NonNull
    public final LinearLayout llWorks;

    @NonNull
    public final LinearLayout llMy;

    @NonNull
    public final TextView tvHome;

    @NonNull
    public final TextView tvWorks;

    @NonNull
    public final TextView tvMy;

    @NonNull
    public final ImageView ivHome;

    @NonNull
    public final ImageView ivWorks;

    @NonNull
    public final ImageView ivMy;

    public ActivityMainBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // The third argument is the count of observable local fields; 0 means ViewDataBinding
        // tracks none, so onFieldChange is never handed a real field. Every id below must exist
        // under root, because findViewById returns null for an id not in that view tree.
        super(component, root, 0);
        this.vp2 = root.findViewById(R.id.vp2);
        this.llHome = root.findViewById(R.id.ll_home);
        this.llWorks = root.findViewById(R.id.ll_works);
        this.llMy = root.findViewById(R.id.ll_my);
        this.tvHome = root.findViewById(R.id.tv_home);
        this.tvWorks = root.findViewById(R.id.tv_works);
        this.tvMy = root.findViewById(R.id.tv_my);
        this.ivHome = root.findViewById(R.id.iv_home);
        this.ivWorks = root.findViewById(R.id.iv_works);
        this.ivMy = root.findViewById(R.id.iv_my);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The generic result is cast to ActivityMainBinding at this return, so the layout must map
        // to this class or a ClassCastException is thrown here.
        return DataBindingUtil.inflate(inflater, R.layout.activity_main, root, attachToRoot);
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
