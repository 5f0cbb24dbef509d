/*
 * Keeps typed references to the views of the fragment_home layout and routes taps from eight of
 * them to one shared listener. The constructor resolves a Lottie animation, two images, five
 * LinearLayout entries and a FrameLayout once by id under the root. setClickListener then attaches
 * the same listener to the five entries, the animation and both images, so the handler must tell
 * the views apart by id. The FrameLayout contentMenu gets no listener here, and with no variables
 * the update callbacks do nothing.
 */
package com.selledex.palmpuzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.selledex.palmpuzzle.R;

/**
 * Hand-written stand-in for what the data-binding compiler generates for fragment_home.xml.
 * setClickListener sets the clickListener variable on the views the layout binds it to.
 */
public class FragmentHomeBinding extends ViewDataBinding {
    @NonNull
    public final LottieAnimationView lvHomeVip;

    @NonNull
    public final ImageView ivHomeVipCard;

    @NonNull
    public final LinearLayout llGgpt;

    @NonNull
    public final LinearLayout llQwqt;

    @NonNull
    public final LinearLayout llZypt;

    @NonNull
    public final LinearLayout llZxpt;

    @NonNull
    public final LinearLayout llXzzz;

    @NonNull
    public final ImageView ivCallService;

    @NonNull
    public final FrameLayout contentMenu;

    /**
     * Last value passed to setClickListener, handed back by getClickListener; null before the
     * first call.
     */
    @Nullable
    private View.OnClickListener mClickListener;

    public FragmentHomeBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 0 observable fields, so nothing is tracked for change. Every id must exist under root,
        // because findViewById returns null for an id not in that view tree.
        super(component, root, 0);
        this.lvHomeVip = root.findViewById(R.id.lv_home_vip);
        this.ivHomeVipCard = root.findViewById(R.id.iv_home_vip_card);
        this.llGgpt = root.findViewById(R.id.ll_ggpt);
        this.llQwqt = root.findViewById(R.id.ll_qwqt);
        this.llZypt = root.findViewById(R.id.ll_zypt);
        this.llZxpt = root.findViewById(R.id.ll_zxpt);
        this.llXzzz = root.findViewById(R.id.ll_xzzz);
        this.ivCallService = root.findViewById(R.id.iv_call_service);
        this.contentMenu = root.findViewById(R.id.contentMenu);
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The generic result is cast to FragmentHomeBinding at this return; a layout mapped to
        // another class throws ClassCastException.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_home, root, attachToRoot);
    }

    /**
     * Attaches one listener to the five entries, the animation and both images; a non-null
     * listener makes each of the eight clickable, and null clears them all. R.id.iv_call_service
     * is also the id FragmentWorksBinding gives a listener, so one shared handler branching on
     * v.getId() treats both service icons alike.
     */
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        mClickListener = clickListener;
        llGgpt.setOnClickListener(clickListener);
        llQwqt.setOnClickListener(clickListener);
        llZypt.setOnClickListener(clickListener);
        llZxpt.setOnClickListener(clickListener);
        llXzzz.setOnClickListener(clickListener);
        lvHomeVip.setOnClickListener(clickListener);
        ivCallService.setOnClickListener(clickListener);
        ivHomeVipCard.setOnClickListener(clickListener);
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
