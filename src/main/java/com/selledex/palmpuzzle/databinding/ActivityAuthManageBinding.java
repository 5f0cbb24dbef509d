/*
 * Holds the views of the authorisation-management screen, including the title bar binding, found
 * by id once in the constructor. setClickListener puts the listener on clAuthPhoto only;
 * tvAuthPhoto gets none. The data-binding hooks do nothing, because no field is observed and no
 * binding is deferred.
 */
package com.selledex.palmpuzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.selledex.palmpuzzle.R;

/**
 * Hand-written stand-in for what the data-binding compiler generates for activity_auth_manage.xml.
 * setClickListener sets the clickListener variable on the views the layout binds it to.
 */
public class ActivityAuthManageBinding extends ViewDataBinding {
    @NonNull
    public final LayoutTitleBarBinding include;

    @NonNull
    public final TextView tvAuthPhoto;

    @NonNull
    public final ConstraintLayout clAuthPhoto;

    @Nullable
    private View.OnClickListener mClickListener;

    /**
     * The title bar binding is built over the view with id include, and 0 observable fields are
     * passed to the base class. A view missing from the layout leaves its field null.
     */
    public ActivityAuthManageBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        this.include = new LayoutTitleBarBinding(component, root.findViewById(R.id.include));
        this.tvAuthPhoto = root.findViewById(R.id.tv_auth_photo);
        this.clAuthPhoto = root.findViewById(R.id.cl_auth_photo);
    }

    @NonNull
    public static ActivityAuthManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_auth_manage, root, attachToRoot);
    }

    /**
     * The listener is applied at once rather than in executeBindings. Passing null removes it from
     * clAuthPhoto.
     */
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        mClickListener = clickListener;
        clAuthPhoto.setOnClickListener(clickListener);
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
     * Every variable id is refused, so setClickListener is the only way to set the listener.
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
