/*
 * Screen for editing an image whose path arrives in the intent. It sets up a TintEditViewModel,
 * builds the preview into a VirtualImageView, and exports through ExportHandler when save is
 * pressed. It closes itself if the path is empty or the view model rejects it. It registers itself
 * as the MenuFragment's MenuListener.
 */
package com.lannovo.uisdk.ui.tint;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.ViewModelProvider;

import com.lannovo.api.SdkEntry;
import com.lannovo.api.manager.ExportConfiguration;
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.base.BaseExportActivity;
import com.lannovo.uisdk.data.vm.TintEditViewModel;
import com.lannovo.uisdk.export.ExportHandler;
import com.lannovo.uisdk.ui.tint.fragment.MenuFragment;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alvaza.VirtualImageView;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;

public class TintEditActivity extends BaseExportActivity implements MenuListener {

    private TintEditViewModel mViewModel;
    private MenuFragment mMenuFragment;
    private VirtualImageView mVirtualImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lannovo_tint_edit_layout);
        String path = getIntent().getStringExtra("_param_edit_image_path");
        // Finishing and returning early leaves the view model and views unset, so nothing below
        // runs for an empty path or an init failure.
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        mViewModel = new ViewModelProvider(this).get(TintEditViewModel.class);
        try {
            mViewModel.init(path);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            finish();
            return;
        }
        mMenuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menuFragment);
        mMenuFragment.setMenuListener(this);

        $(R.id.save_btn).setOnClickListener(v -> {
            prepareExport();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mVirtualImageView = (VirtualImageView) $(R.id.vImageView);
        mVirtualImageView.setOnPlaybackListener(new VirtualImageView.VirtualViewListener() {
            @Override
            public void onPrepared() {
                // The preview aspect ratio is width over height. The 1.0f forces float division,
                // so 1080 by 1920 gives 0.5625 rather than 0.
                mViewModel.setPreviewAsp(mVirtualImageView.getPreviewWidth() * 1.0f / mVirtualImageView.getPreviewHeight());
                Log.e(TAG, "onPrepared: "+mVirtualImageView.getPreviewWidth()+"*"+mVirtualImageView.getPreviewHeight());
            }
        });
        // Runs after the playback listener is attached, so a prepared callback from the first
        // build can reach it.
        reload();
    }

    private void reload() {
        // Clears the view before the view model rebuilds content into it. A state error is only
        // printed, leaving the view without new content.
        mVirtualImageView.reset();
        try {
            mViewModel.reload().build(mVirtualImageView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ExportConfiguration getExportConfig() {
        // Export settings come from the SDK service rather than from this screen.
        return SdkEntry.getSdkService().getExportConfig();
    }

    @Override
    public void onExport() {

        // The view model's export step runs before ExportHandler receives it. The watermark flag
        // and success handler are inherited from BaseExportActivity.
        mViewModel.export();

        new ExportHandler(this, result ->
                success(result)).exportEdit(mViewModel, withWatermark);
    }

    @Override
    public void onCurve() {

    }

    @Override
    public void onHsl() {

    }

    @Override
    public void onToneSeparation() {

    }

    @Override
    public void onFilter() {

    }

    @Override
    public void onTone() {

    }

    @Override
    public void onBorder() {

    }

    @Override
    public void onPortrait() {

    }
}
