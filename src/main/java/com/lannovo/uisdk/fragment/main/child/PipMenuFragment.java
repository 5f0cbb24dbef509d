/*
 * Shows the tool menu for a picture-in-picture layer and forwards each tap to the hosting
 * activity. Every button shares one click listener, which sends the view id to onCheckId; that
 * method calls the matching MenuCallback, ImageHandlerListener or pip layer handler method. Some
 * branches first write a menu code into the activity-scoped EditVM, which the host and sibling
 * fragments share. The same view model's collage list decides whether Delete is enabled.
 * onCreateView must run first, since it finds the view model, subscribes and looks up the views
 * that onViewCreated then wires.
 */
package com.lannovo.uisdk.fragment.main.child;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.lannovo.uisdk.R;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.data.vm.EditVM;
import com.lannovo.uisdk.fragment.AbsBaseFragment;
import com.lannovo.uisdk.fragment.main.MenuCallback;
import com.lannovo.uisdk.listener.IEditCallback;
import com.lannovo.uisdk.listener.ImageHandlerListener;
import com.lannovo.uisdk.util.Utils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 画中画二级菜单
 */
public class PipMenuFragment extends AbsBaseFragment {
    /**
     * Container of the tool buttons; it is found in initView and passed with the back button to
     * Utils.intChildLayoutParam.
     */
    private ViewGroup mMenuGroup;
    private MenuCallback mMenuCallback;
    private EditVM mEditVM;
    private ImageHandlerListener mImageHandlerListener;
    private IEditCallback mEditCallback;
    private View ivSure;

    public static PipMenuFragment newInstance() {
        return new PipMenuFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement all three interfaces, or these casts throw
        // ClassCastException during attach.
        mMenuCallback = (MenuCallback) context;
        mImageHandlerListener = (ImageHandlerListener) context;
        mEditCallback = (IEditCallback) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the references on detach keeps this fragment from holding the old activity.
        mMenuCallback = null;
        mImageHandlerListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.lannovo_fragment_pip_menu_layout, container, false);
        // Scoped to the activity, so this is the same EditVM instance the host and other menu
        // fragments read and write.
        mEditVM = new ViewModelProvider(getActivity()).get(EditVM.class);
        LiveData<List<CollageInfo>> liveData = mEditVM.getCollageLiveData();
        // Bound to the view lifecycle, so each new view registers a fresh observer and the old one
        // stops with its view; the lambda ignores its argument and rereads the current value.
        liveData.observe(getViewLifecycleOwner(), collageInfos -> {
            refreshDeleteState();
        });
        initView();
        return mRoot;
    }

    /**
     * Delete is enabled only when more than one collage layer exists, so the last layer cannot be
     * deleted from here: a list of 2 enables it, a list of 1, an empty list or no value disables
     * it.
     */
    private void refreshDeleteState() {
        List<CollageInfo> value = mEditVM.getCollageLiveData().getValue();
        $(R.id.btnDelete).setEnabled(value != null && value.size() > 1);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListener();
        // Refreshed directly as well, because LiveData calls the observer only once it holds a
        // value.
        refreshDeleteState();
    }

    private void initView() {
        mMenuGroup = (ViewGroup) $(R.id.mMenuGroup);
        ivSure = $(R.id.btn_child_back);
        // Runs after both views are looked up, since both are passed in.
        Utils.intChildLayoutParam(mMenuGroup, ivSure);
    }

    private void initListener() {
        $(R.id.btn_koutu).setOnClickListener(mClickListener);
        $(R.id.btn_filter).setOnClickListener(mClickListener);
        $(R.id.btn_beauty).setOnClickListener(mClickListener);
        $(R.id.btn_crop).setOnClickListener(mClickListener);
        $(R.id.btn_adjust).setOnClickListener(mClickListener);
        $(R.id.btn_blur).setOnClickListener(mClickListener);
        $(R.id.btn_bg_blur).setOnClickListener(mClickListener);
        $(R.id.btn_hdr).setOnClickListener(mClickListener);
        $(R.id.btn_dewatermark).setOnClickListener(mClickListener);
        $(R.id.btn_hdr).setOnClickListener(mClickListener);
        $(R.id.btn_pip2).setOnClickListener(mClickListener);
        $(R.id.btn_canvas2).setOnClickListener(mClickListener);
        $(R.id.btn_sky).setOnClickListener(mClickListener);
        $(R.id.btn_doodle_mosaic).setOnClickListener(mClickListener);
        $(R.id.btn_mask).setOnClickListener(mClickListener);
        $(R.id.btn_import).setOnClickListener(mClickListener);

        $(R.id.btn_replace).setOnClickListener(mClickListener);
        $(R.id.btnCopy).setOnClickListener(mClickListener);
        $(R.id.btnDelete).setOnClickListener(mClickListener);
        $(R.id.btn_rect_adjust).setOnClickListener(mClickListener);
        $(R.id.btn_alpha).setOnClickListener(mClickListener);

        ivSure.setOnClickListener(mClickListener);
    }

    /**
     * The action runs first and the click is reported to the Sensors analytics tracker afterwards.
     */
    private View.OnClickListener mClickListener = v -> {
        onCheckId(v.getId());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    };


    /**
     * An if/else chain is used instead of a switch because R.id values in an Android library
     * module are not compile-time constants; an unmatched id is only logged.
     */
    private void onCheckId(int id) {
        if (id == R.id.btn_child_back) {
            mMenuCallback.onBack2Main();
        } else if (id == R.id.btn_import) {
            mMenuCallback.onAddLayer();
        } else if (id == R.id.btn_blur) {
            // The menu code is set before the callback, so EditVM observers already see the new
            // menu when the host opens the blur tool.
            mEditVM.getMenu().setValue(109);
            mMenuCallback.onBlur();
        } else if (id == R.id.btn_bg_blur) {
            mEditVM.getMenu().setValue(132);
            mMenuCallback.onBGBlur();
        } else if (id == R.id.btn_replace) { // 替换
            mMenuCallback.onReplace();
        } else if (id == R.id.btnCopy) { // 复制
            // Copy and delete act on whichever layer the pip layer handler treats as current;
            // Delete's enabled state follows the collage list observer.
            mEditCallback.getPipLayerHandler().copyCurrent();
        } else if (id == R.id.btnDelete) { // 删除
            mEditCallback.getPipLayerHandler().deleteCurrent();
        } else if (id == R.id.btn_rect_adjust) {
            mMenuCallback.onRectAdjust();
        } else if (id == R.id.btn_crop) {
            mEditVM.getMenu().setValue(105);
            mMenuCallback.onCrop();
        } else if (id == R.id.btn_filter) {
            mEditVM.getMenu().setValue(103);
            mMenuCallback.onFilter();
        } else if (id == R.id.btn_beauty) {
            mMenuCallback.onBeauty();
        } else if (id == R.id.btn_adjust) {
            mEditVM.getMenu().setValue(108);
            mMenuCallback.onAdjust();
        } else if (id == R.id.btn_dewatermark) {
            mMenuCallback.onErase();
        } else if (id == R.id.btn_hdr) {
            mMenuCallback.onHDR();
        } else if (id == R.id.btn_pip2) {
            // preMenu runs on the image handler before the menu code changes and the pip tool
            // opens.
            mImageHandlerListener.preMenu();
            mEditVM.getMenu().setValue(115);
            mMenuCallback.onPip();
        } else if (id == R.id.btn_canvas2) {
            mMenuCallback.onCanvas();
        } else if (id == R.id.btn_sky) {
            mMenuCallback.onSky();
        } else if (id == R.id.btn_doodle_mosaic) {
            mMenuCallback.onDoodleMask();
        } else if (id == R.id.btn_koutu) {
            mMenuCallback.onKoutu();
        } else if (id == R.id.btn_mask) {
            mMenuCallback.onMask();
        } else if (id == R.id.btn_alpha) {
            mMenuCallback.onAlpha();
        } else {
            Log.e(TAG, "onCheckId: " + id);
        }
    }

}
