/*
 * Keeps typed references to the views of the fragment_my layout: a top RelativeLayout, an avatar
 * image, VIP images and texts, login name and id texts, and four ConstraintLayout rows. The
 * constructor resolves each view once by id under the root. setClickListener then hands one
 * listener to eight of them, so the handler must branch on the clicked view. The texts tvVipIfo,
 * tvLoginName and tvLoginId and the image ivVipIcon get no listener and are only resolved here;
 * with no variables the update callbacks do nothing.
 */
package com.selledex.palmpuzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.selledex.palmpuzzle.R;

/**
 * Hand-written stand-in for what the data-binding compiler generates for fragment_my.xml.
 * setClickListener sets the clickListener variable on the views the layout binds it to.
 */
public class FragmentMyBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout rlTopMy;

    @NonNull
    public final ImageView ifvIcon;

    @NonNull
    public final ImageView ifvVipCard;

    @NonNull
    public final TextView tvVipIfo;

    @NonNull
    public final ImageView ivVipIcon;

    @NonNull
    public final TextView tvLoginName;

    @NonNull
    public final TextView tvLoginId;

    @NonNull
    public final ConstraintLayout clCllService;

    @NonNull
    public final TextView btnVipCard;

    @NonNull
    public final ConstraintLayout clFeedBack;

    @NonNull
    public final ConstraintLayout clSetUp;

    @NonNull
    public final ConstraintLayout clAboutUs;

    /**
     * Last value passed to setClickListener, handed back by getClickListener; null before the
     * first call.
     */
    @Nullable
    private View.OnClickListener mClickListener;

    public FragmentMyBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 0 observable fields, so nothing is tracked for change. Every id must exist under root,
        // because findViewById returns null for an id not in that view tree.
        super(component, root, 0);
        this.rlTopMy = root.findViewById(R.id.rl_top_my);
        this.ifvIcon = root.findViewById(R.id.ifv_icon);
        this.ifvVipCard = root.findViewById(R.id.ifv_vip_card);
        this.tvVipIfo = root.findViewById(R.id.tv_vip_ifo);
        this.ivVipIcon = root.findViewById(R.id.iv_vip_icon);
        this.tvLoginName = root.findViewById(R.id.tv_login_name);
        this.tvLoginId = root.findViewById(R.id.tv_login_id);
        this.clCllService = root.findViewById(R.id.cl_cll_service);
        this.btnVipCard = root.findViewById(R.id.btn_vip_card);
        this.clFeedBack = root.findViewById(R.id.cl_feed_back);
        this.clSetUp = root.findViewById(R.id.cl_set_up);
        this.clAboutUs = root.findViewById(R.id.cl_about_us);
    }

    @NonNull
    public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The generic result is cast to FragmentMyBinding at this return, so the layout must map
        // to this class or a ClassCastException is thrown.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_my, root, attachToRoot);
    }

    /**
     * Sets one listener on rlTopMy, ifvIcon, ifvVipCard, clCllService, btnVipCard, clFeedBack,
     * clSetUp and clAboutUs; a non-null listener makes each of the eight clickable, and null
     * clears them all. The order carries no meaning, since each call only replaces that view's own
     * listener. A handler would compare v.getId() with ids such as R.id.cl_set_up or
     * R.id.btn_vip_card.
     */
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        mClickListener = clickListener;
        rlTopMy.setOnClickListener(clickListener);
        ifvIcon.setOnClickListener(clickListener);
        ifvVipCard.setOnClickListener(clickListener);
        clCllService.setOnClickListener(clickListener);
        btnVipCard.setOnClickListener(clickListener);
        clFeedBack.setOnClickListener(clickListener);
        clSetUp.setOnClickListener(clickListener);
        clAboutUs.setOnClickListener(clickListener);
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
