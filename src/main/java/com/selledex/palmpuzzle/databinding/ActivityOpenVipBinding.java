/*
 * Keeps typed references to the views of the activity_open_vip layout and routes taps from eight
 * of them to one shared listener. The constructor resolves each view once by id: price and label
 * texts, year, month and final containers, two payment containers, a buy container, images and a
 * Lottie animation. After construction, setClickListener stores the listener and attaches it to
 * those eight views, so one handler receives every tap and must tell the views apart, for example
 * by id. The binding accepts no other variables, and its update callbacks do nothing.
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
import com.airbnb.lottie.LottieAnimationView;
import com.selledex.palmpuzzle.R;

/**
 * Hand-written stand-in for what the data-binding compiler generates for activity_open_vip.xml.
 * setClickListener sets the clickListener variable on the views the layout binds it to.
 */
public class ActivityOpenVipBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvFinalOldPrice;

    @NonNull
    public final TextView tvYearOldPrice;

    @NonNull
    public final TextView tvMonthOldPrice;

    @NonNull
    public final TextView tvMemberServiceAgreement;

    @NonNull
    public final TextView tvSubSku;

    @NonNull
    public final TextView tvBuyText;

    @NonNull
    public final TextView tvClose;

    @NonNull
    public final TextView tvVipTextAgreement;

    @NonNull
    public final ConstraintLayout clBuy;

    @NonNull
    public final ConstraintLayout clYear;

    @NonNull
    public final ConstraintLayout clMonth;

    @NonNull
    public final ConstraintLayout clFinal;

    @NonNull
    public final ConstraintLayout clZfbPlay;

    @NonNull
    public final ConstraintLayout clWxPaly;

    @NonNull
    public final ImageView ivBuyRight;

    @NonNull
    public final ImageView ivWx;

    @NonNull
    public final ImageView ivAili;

    @NonNull
    public final LottieAnimationView lvVipTop;

    /**
     * Last value passed to setClickListener, handed back by getClickListener; null until the first
     * call, by Java's default.
     */
    @Nullable
    private View.OnClickListener mClickListener;

    public ActivityOpenVipBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 0 observable fields, so nothing is tracked for change. Each id must exist under root,
        // because findViewById returns null for an id not in that view tree.
        super(component, root, 0);
        this.tvFinalOldPrice = root.findViewById(R.id.tv_final_old_price);
        this.tvYearOldPrice = root.findViewById(R.id.tv_year_old_price);
        this.tvMonthOldPrice = root.findViewById(R.id.tv_month_old_price);
        this.tvMemberServiceAgreement = root.findViewById(R.id.tv_member_service_agreement);
        this.tvSubSku = root.findViewById(R.id.tv_sub_sku);
        this.tvBuyText = root.findViewById(R.id.tv_buy_text);
        this.tvClose = root.findViewById(R.id.tv_close);
        this.tvVipTextAgreement = root.findViewById(R.id.tv_vip_text_agreement);
        this.clBuy = root.findViewById(R.id.cl_buy);
        this.clYear = root.findViewById(R.id.cl_year);
        this.clMonth = root.findViewById(R.id.cl_month);
        this.clFinal = root.findViewById(R.id.cl_final);
        this.clZfbPlay = root.findViewById(R.id.cl_zfb_play);
        this.clWxPaly = root.findViewById(R.id.cl_wx_paly);
        this.ivBuyRight = root.findViewById(R.id.iv_buy_right);
        this.ivWx = root.findViewById(R.id.iv_wx);
        this.ivAili = root.findViewById(R.id.iv_aili);
        this.lvVipTop = root.findViewById(R.id.lv_vip_top);
    }

    @NonNull
    public static ActivityOpenVipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The generic result is cast to this type at this return, so the layout must map to
        // ActivityOpenVipBinding or a ClassCastException follows.
        return DataBindingUtil.inflate(inflater, R.layout.activity_open_vip, root, attachToRoot);
    }

    /**
     * Attaches the same listener to the year, month and final containers, both payment containers,
     * the buy container, the agreement text and the close text; a non-null listener also makes
     * each view clickable, and null clears all eight. The texts tvMemberServiceAgreement and
     * tvSubSku get nothing here. The handler must branch on the clicked view, e.g. v.getId() ==
     * R.id.cl_year.
     */
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        mClickListener = clickListener;
        clYear.setOnClickListener(clickListener);
        clMonth.setOnClickListener(clickListener);
        clFinal.setOnClickListener(clickListener);
        clWxPaly.setOnClickListener(clickListener);
        clZfbPlay.setOnClickListener(clickListener);
        clBuy.setOnClickListener(clickListener);
        tvVipTextAgreement.setOnClickListener(clickListener);
        tvClose.setOnClickListener(clickListener);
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
