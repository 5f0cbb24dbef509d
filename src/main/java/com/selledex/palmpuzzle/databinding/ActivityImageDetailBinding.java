/*
 * Holds the three views of the image detail screen, found by id once in the constructor.
 * setClickListener attaches one listener to both the close button and the share row, so the
 * handler must tell them apart by view. ivContent, which shows the image, gets no listener. No
 * field is observed and nothing is deferred, so the data-binding hooks do no work.
 */
package com.selledex.palmpuzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.selledex.palmpuzzle.R;

/**
 * Hand-written stand-in for what the data-binding compiler generates for activity_image_detail.xml.
 * setClickListener sets the clickListener variable on the views the layout binds it to.
 */
public class ActivityImageDetailBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivContent;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ConstraintLayout clShare;

    @Nullable
    private View.OnClickListener mClickListener;

    /**
     * Unlike the about-us and authorisation bindings, this one has no included title bar. 0
     * observable fields are passed to the base class.
     */
    public ActivityImageDetailBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        this.ivContent = root.findViewById(R.id.iv_content);
        this.ivClose = root.findViewById(R.id.iv_close);
        this.clShare = root.findViewById(R.id.cl_share);
    }

    @NonNull
    public static ActivityImageDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_image_detail, root, attachToRoot);
    }

    /**
     * The listener is applied at once. Passing null removes it from both views.
     */
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        mClickListener = clickListener;
        ivClose.setOnClickListener(clickListener);
        clShare.setOnClickListener(clickListener);
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Every variable id is refused, so the listener is set only through setClickListener.
     */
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
