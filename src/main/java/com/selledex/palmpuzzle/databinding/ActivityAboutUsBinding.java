/*
 * Holds direct references to the views of the about-us screen, including the title bar binding,
 * each found once by id when the binding is built. Click handling goes through setClickListener,
 * which puts one listener on all six tappable rows and texts; tvVersion gets none. Nothing is
 * observed or deferred, so the data-binding hooks below do no work.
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
 * Hand-written stand-in for what the data-binding compiler generates for activity_about_us.xml.
 * setClickListener sets the clickListener variable on the views the layout binds it to.
 */
public class ActivityAboutUsBinding extends ViewDataBinding {
    @NonNull
    public final LayoutTitleBarBinding include;

    @NonNull
    public final TextView tvVersion;

    @NonNull
    public final ConstraintLayout clUserAgreement;

    @NonNull
    public final ConstraintLayout clPrivacyPolicy;

    @NonNull
    public final ConstraintLayout clPrivateAbstract;

    @NonNull
    public final TextView tvFilings;

    @NonNull
    public final ConstraintLayout clPersonalInfo;

    @NonNull
    public final ConstraintLayout clThirdPartyInfo;

    @Nullable
    private View.OnClickListener mClickListener;

    public ActivityAboutUsBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        this.include = new LayoutTitleBarBinding(component, root.findViewById(R.id.include));
        this.tvVersion = root.findViewById(R.id.tv_version);
        this.clUserAgreement = root.findViewById(R.id.cl_user_agreement);
        this.clPrivacyPolicy = root.findViewById(R.id.cl_privacy_policy);
        this.clPrivateAbstract = root.findViewById(R.id.cl_private_abstract);
        this.tvFilings = root.findViewById(R.id.tv_filings);
        this.clPersonalInfo = root.findViewById(R.id.cl_personal_info);
        this.clThirdPartyInfo = root.findViewById(R.id.cl_third_party_info);
    }

    /**
     * DataBinderMapperImpl maps this layout id to the constructor above.
     */
    @NonNull
    public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_about_us, root, attachToRoot);
    }

    /**
     * The listener is applied at once rather than in executeBindings, so the call takes effect
     * immediately. Passing null removes the listener from every one of these views.
     */
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        mClickListener = clickListener;
        clUserAgreement.setOnClickListener(clickListener);
        clPrivacyPolicy.setOnClickListener(clickListener);
        clPrivateAbstract.setOnClickListener(clickListener);
        tvFilings.setOnClickListener(clickListener);
        clPersonalInfo.setOnClickListener(clickListener);
        clThirdPartyInfo.setOnClickListener(clickListener);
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
     * Every variable id is refused, so the listener can be set only through setClickListener.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        return false;
    }

    /**
     * This stays empty because setClickListener already applies its value and nothing else is
     * bound.
     */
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
