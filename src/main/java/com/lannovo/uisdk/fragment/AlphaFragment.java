/*
 * Lets the user change the opacity of the selected collage layer or, if there is none, the sticker
 * being edited, through a seek bar. onAttach takes both callbacks from the host context.
 * onCreateView reads the starting alpha from the target, saves an adjust step, and uses -1 when
 * nothing is selected. onViewCreated wires the seek bar and positions it. The bar is inverted:
 * progress 0 is fully opaque. Cancel after a change asks for confirmation, then undoes and
 * restores the starting alpha.
 */
package com.lannovo.uisdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lannovo.uisdk.R;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.StickerInfo;
import com.lannovo.uisdk.listener.IEditCallback;
import com.lannovo.uisdk.listener.ImageHandlerListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 混合的 透明度
 */
public class AlphaFragment extends BaseFragment{

    /**
     * Starting alpha, or -1 when neither target exists; cancel compares it with mAlpha to detect a
     * change.
     */
    private float mBkAlpha; //记录alpha值

    private float mAlpha = 1.0f; //记录当前alpha值
    private IEditCallback mEditCallback;

    private StickerInfo mStickerInfo;
    private CollageInfo mCollageInfo;
    private SeekBar sbar;
    private ImageHandlerListener mEditorHandler;

    public static AlphaFragment newInstance() {
        Bundle bundle = new Bundle();
        AlphaFragment fragment = new AlphaFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement both interfaces, or these casts throw ClassCastException.
        mEditorHandler = (ImageHandlerListener) context;
        mEditCallback = (IEditCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.lannovo_fragment_alpha_layout, container, false);

        /*判断当前背景编辑还是贴纸编辑*/
        mCollageInfo = mEditCallback.getPipLayerHandler().getCurrentCollageInfo();
        if (mCollageInfo != null){
            mBkAlpha = mCollageInfo.getAlpha();
            // Saves an adjust step before any change is made; the cancel path later calls onUndo.
            mEditorHandler.getParamHandler().onSaveAdjustStep(115);
        }else {
            mStickerInfo = mEditCallback.getEditDragHandler().getEditSticker();
            if (mStickerInfo != null){
                mBkAlpha = mStickerInfo.getAlpha();
                mEditorHandler.getParamHandler().onSaveAdjustStep(101);
            }else {
                mBkAlpha = -1;
            }
        }
        mAlpha = mBkAlpha;

        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) $(R.id.tvBottomTitle)).setText(R.string.lannovo_layer_alpha);

        sbar = (SeekBar) $(R.id.sbar_range);
        sbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Progress last applied while dragging; a drag update applies only when progress is
            // more than 3 away, e.g. last 40 skips 43 and applies 44.
            int last = -1;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {
                    if (Math.abs(last - progress) > 3) {
                        last = progress;
                        // Bar fraction, not opacity: progress 25 of max 100 gives 0.25, which
                        // changeAlpha turns into opacity 0.75.
                        float alpha = progress * 1.0f / sbar.getMax();
                        changeAlpha(alpha);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                last = -1;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Applies the release position, since the drag threshold may have skipped the last
                // steps.
                float alpha = seekBar.getProgress() * 1.0f / sbar.getMax();
                changeAlpha(alpha);
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });


        /**没有选中混合时 调整混合sb不可用**/
        if (mBkAlpha == -1){
            // With no target, the bar shows full opacity (progress 0) and cannot be moved.
            fixAlpha(1.0f);
            sbar.setEnabled(false);
        }else {
            fixAlpha(mAlpha);
        }
    }

    private void fixAlpha(float alpha) {
        int max = sbar.getMax();
        // Inverse of the bar mapping: alpha 0.75 with max 100 gives progress 25, truncated by the
        // cast.
        int pos = (int) ((1 - alpha) * max);
        sbar.setProgress(pos);
    }

    private void changeAlpha(float alpha) {
        // Looks up the target again on each change, collage first and then sticker; with neither,
        // mAlpha keeps its value.
        mCollageInfo = mEditCallback.getPipLayerHandler().getCurrentCollageInfo();

        if (mCollageInfo != null){
            mAlpha  = 1 -alpha;
            mCollageInfo.setAlpha(mAlpha);
        }else {
            mStickerInfo = mEditCallback.getEditDragHandler().getEditSticker();
            if (mStickerInfo != null){
                mAlpha  = 1 -alpha;
                mStickerInfo.setAlpha(mAlpha);
                //刷新贴纸
                mEditCallback.getEditDragHandler().refreshStickerRect(mStickerInfo);
            }
        }
    }

    @Override
    public void onCancelClick() {
        if (mBkAlpha != mAlpha) {
            showAlert(new AlertCallback() {
                @Override
                public void sure() {
                    mEditorHandler.getParamHandler().onUndo();
                    // changeAlpha takes a bar fraction, so 1 - mBkAlpha sets the opacity back to
                    // mBkAlpha.
                    changeAlpha(1 - mBkAlpha);
                    onSureClick();
                }

                @Override
                public void cancel() {
                }
            });
        } else {
            // No change was made, so the fragment closes without asking.
            onSureClick();
        }
    }

    @Override
    public void onSureClick() {
        mMenuCallBack.onSure();
    }

}
