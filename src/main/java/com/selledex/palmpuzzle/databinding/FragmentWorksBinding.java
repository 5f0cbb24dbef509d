/*
 * Keeps typed references to the views of the fragment_works layout: a RecyclerView, a Lottie
 * animation, an empty-state ConstraintLayout, a service image and a text that leads home. The
 * constructor resolves each view once by id under the root. setClickListener gives one listener to
 * the image, the animation and the text, so the handler must tell the three apart. The
 * RecyclerView and clNoWorks get no listener here, and with no variables the update callbacks do
 * nothing.
 */
package com.selledex.palmpuzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.airbnb.lottie.LottieAnimationView;
import com.selledex.palmpuzzle.R;

/**
 * Hand-written stand-in for what the data-binding compiler generates for fragment_works.xml.
 * setClickListener sets the clickListener variable on the views the layout binds it to.
 */
public class FragmentWorksBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView rvContent;

    @NonNull
    public final LottieAnimationView lvWorkVip;

    @NonNull
    public final ConstraintLayout clNoWorks;

    @NonNull
    public final ImageView ivCallService;

    @NonNull
    public final TextView tvGoHome;

    /**
     * Last value passed to setClickListener, handed back by getClickListener; null before the
     * first call.
     */
    @Nullable
    private View.OnClickListener mClickListener;

    public FragmentWorksBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 0 observable fields, so nothing is tracked for change. Every id must exist under root,
        // because findViewById returns null for an id not in that view tree.
        super(component, root, 0);
        this.rvContent = root.findViewById(R.id.rv_content);
        this.lvWorkVip = root.findViewById(R.id.lv_work_vip);
        this.clNoWorks = root.findViewById(R.id.cl_no_works);
        this.ivCallService = root.findViewById(R.id.iv_call_service);
        this.tvGoHome = root.findViewById(R.id.tv_go_home);
    }

    @NonNull
    public static FragmentWorksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The generic result is cast to FragmentWorksBinding at this return; another mapped class
        // throws ClassCastException.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_works, root, attachToRoot);
    }

    /**
     * Attaches one listener to ivCallService, lvWorkVip and tvGoHome; a non-null listener makes
     * each of the three clickable, and null clears them all. R.id.iv_call_service is the same id
     * FragmentHomeBinding uses, so a handler shared by both would meet that id from either screen.
     */
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        mClickListener = clickListener;
        ivCallService.setOnClickListener(clickListener);
        lvWorkVip.setOnClickListener(clickListener);
        tvGoHome.setOnClickListener(clickListener);
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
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
