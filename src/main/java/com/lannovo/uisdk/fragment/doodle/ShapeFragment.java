/*
 * Lists drawing shapes and keeps the highlighted entry in step with the shape mode held by the
 * activity-scoped GraffitiPenVM. Tapping an entry writes its numeric id into the view model as the
 * new mode, and each config change from the view model re-selects the matching entry. Adapter
 * positions are the shape mode plus one.
 */
package com.lannovo.uisdk.fragment.doodle;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannovo.bean.DataBean;
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.adapter.BasicPenAdapter;
import com.lannovo.uisdk.data.vm.GraffitiPenVM;
import com.dalrivio.common.helper.WrapContentLinearLayoutManager;

import java.util.List;

public class ShapeFragment extends DoodleDataFragment {
    private BasicPenAdapter mAdapter;
    private GraffitiPenVM mPenVM;

    public static ShapeFragment newInstance() {
        return new ShapeFragment();
    }

    private void init() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Application application = activity.getApplication();
            if (application != null) {
                // Shared with other fragments of the same activity that request GraffitiPenVM, so
                // the shape mode persists across them.
                mPenVM = new ViewModelProvider(activity).get(GraffitiPenVM.class);
            }
        }
        if (mPenVM != null) {
            mPenVM.getLiveDataConfig().observe(getViewLifecycleOwner(), index ->
            {
                // Offset by one: shape mode 0 selects position 1, both here and in the initial
                // addAll.
                mAdapter.setChecked(mPenVM.getShapeMode() + 1);
            });
            List<DataBean> list = mPenVM.getShapeList();
            if (list != null && list.size() > 0) {
                mAdapter.addAll(list, mPenVM.getShapeMode() + 1);
            }
        }
    }

    @Override
    public void initView(View contentView) {
        // initShape creates the adapter that init's observer and addAll use, so it must run first.
        initShape();
        init();
    }

    private void initShape() {
        RecyclerView rvPenMenu = (RecyclerView) $(R.id.rvShape);
        rvPenMenu.setLayoutManager(new WrapContentLinearLayoutManager(
                getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new BasicPenAdapter(getContext(), Glide.with(this));
        mAdapter.setOnItemClickListener((position, data) -> {
            final DataBean itemBean = (DataBean) data;
            if (mPenVM != null) {
                // The item id must be a decimal integer string, since parseInt throws
                // NumberFormatException otherwise.
                mPenVM.setShapeMode(Integer.parseInt(itemBean.getId()));
            }
        });
        rvPenMenu.setAdapter(mAdapter);
    }

    @Override
    public void onClickMenu(DoodleMenu mode) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.lannovo_fragment_doodle_pen_shape;
    }
}
