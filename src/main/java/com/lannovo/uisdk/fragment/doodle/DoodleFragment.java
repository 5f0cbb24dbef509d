/*
 * Runs the graffiti-pen editing panel: it lays a full-size DoodleView over the host's preview
 * container and turns each touch start, move and end into DoodleInfo paint calls on one DoodleInfo
 * per session, created on the first stroke and registered with EditVM. A bottom radio group picks
 * which pen property the shared seek bar edits (size, opacity, hardness) or shows the shape panel
 * instead. Values go through GraffitiPenVM, which is obtained from the activity's
 * ViewModelProvider. The pen/eraser group and the undo/revoke buttons act on the same DoodleInfo
 * and re-sync button enablement after every change. Cancel deletes the doodle from EditVM; confirm
 * first runs a cover fix on a worker thread, then hands the doodle to the parameter handler, and
 * both paths detach the overlay and notify mMenuCallBack.
 */
package com.lannovo.uisdk.fragment.doodle;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.lannovo.uisdk.R;
import com.lannovo.uisdk.bean.model.doodle.Config;
import com.lannovo.uisdk.bean.model.doodle.DoodleInfo;
import com.lannovo.uisdk.bean.model.doodle.DoodleManager;
import com.lannovo.uisdk.data.vm.EditVM;
import com.lannovo.uisdk.data.vm.GraffitiPenVM;
import com.lannovo.uisdk.fragment.BaseFragment;
import com.lannovo.uisdk.listener.ImageHandlerListener;
import com.lannovo.uisdk.listener.OnPenListener;
import com.lannovo.uisdk.listener.ViewCallback;
import com.lannovo.uisdk.util.Utils;
import com.lannovo.uisdk.util.helper.MixHelper;
import com.dalrivio.common.widget.ColorBar;
import com.lannovo.uisdk.widget.ColorpickerView;
import com.lannovo.uisdk.widget.DoodleView;
import com.lannovo.uisdk.widget.ThicknessView;
import com.lannovo.widget.ExtSeekBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

/**
 * 涂鸦
 */
public class DoodleFragment extends BaseFragment implements OnPenListener {
    /**
     * Set in onAttach from the host context; supplies the preview size, the container that holds
     * mDoodleView, and the param handler that receives the finished doodle.
     */
    private ImageHandlerListener mEditorHandler;//预览回调
    /**
     * Also the host context; supplies the thickness preview view and the undo/revoke button group.
     */
    private ViewCallback mViewCallback;
    /**
     * Undo/revoke bar owned by the host; it is hidden during a stroke and while the color picker
     * is open, and shown again afterwards.
     */
    ViewGroup mDoodleGroup;
    /**
     * 调节View
     */
    private RelativeLayout mRlAdjust;
    /**
     * Which property the seek bar edits; it starts at SHAPE, so the shape panel is what the first
     * menu() call shows.
     */
    private DoodleMenu mDoodleMenu = DoodleMenu.SHAPE;
    /**
     * 调节拖动条
     */
    private ExtSeekBar mSeekBar;
    /**
     * 材质画笔
     */
    private MaterialPenFragment mMaterialPenFragment;
    /**
     * 预览画笔
     */
    private DoodleView mDoodleView;
    /**
     * 撤销 ，恢复
     */
    private Button mBtnRevoke, mBtnUndo;
    /**
     * 画笔
     */
    private DoodleInfo mDoodleInfo;

    /**
     * Child panel now shown in menuFragment; changeFragment compares against it to skip a switch
     * to the same panel.
     */
    private DoodleDataFragment mCurrentFragment;
    /**
     * 橡皮擦，笔 redioGroup
     */
    private RadioGroup mRgEraser;
    /**
     * 选取的颜色
     */
    private ColorBar mColorBar;
    /**
     * Activity-scoped, so the doodle added here in onMoveStart is visible to whatever else reads
     * this EditVM.
     */
    private EditVM mEditVM;
    private RadioButton mRbEraser, mRbPen;
    private RadioGroup rgBottomGroup;
    /**
     * 从自定义颜色中选取
     */
    private ColorpickerView mColorPickerView;

    private ShapeFragment mShapePenFragment;
    private RadioButton mRbPressure;
    private RadioButton mRbShape;
    /**
     * Activity-scoped pen settings; stays null if init found no activity or application, and the
     * config observer is then not registered.
     */
    GraffitiPenVM mPenVM;

    public static DoodleFragment newInstance() {
        DoodleFragment fragment = new DoodleFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = getContext();
        // Both casts throw ClassCastException unless the host implements ImageHandlerListener and
        // ViewCallback.
        mEditorHandler = (ImageHandlerListener) context;
        mViewCallback = (ViewCallback) context;
    }

    /**
     * 创建调节view
     */
    private void initAdjust() {
        mRlAdjust = (RelativeLayout) $(R.id.rlAdjust);
        mSeekBar = (ExtSeekBar) $(R.id.seekbar);

        Context context = getContext();
        if (context != null) {
            // The seek bar background is tinted only when a context is available.
            mSeekBar.setBgColor(ContextCompat.getColor(context, com.lannovo.R.color.common_config_titlebar_bg));
        }
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            ThicknessView mThicknessView;//预览笔画线条

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write to the view model; the setProgress calls in menu() also
                // fire this callback and must not echo the value back.
                if (fromUser) {
                    // Progress is normalized to 0..1, for example progress 50 with max 100 gives
                    // 0.5, stored as size, opacity or hardness depending on the active menu.
                    float value = (float) progress * 1.0f / mSeekBar.getMax();
                    if (mDoodleMenu == DoodleMenu.SIZE) {

                        mPenVM.setSize(value);

                        // Relies on onStartTrackingTouch having fetched mThicknessView for this
                        // SIZE drag.
                        mThicknessView.setRadius(value);
                    } else if (mDoodleMenu == DoodleMenu.ALPHA) {
                        mPenVM.setOpacity(value);
                    } else if (mDoodleMenu == DoodleMenu.PRESSURE) {
                        mPenVM.setHardness(value);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mDoodleMenu == DoodleMenu.SIZE) {
                    // The host's thickness preview is shown only while a size drag is in progress
                    // and hidden again on release.
                    mThicknessView = mViewCallback.getThicknessView();
                    mThicknessView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mDoodleMenu == DoodleMenu.SIZE) {
                    mThicknessView.setVisibility(View.GONE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

    }

    private void onClickMenu(DoodleMenu doodleMenu) {
        // Storing the menu before menu() matters because menu() reads the field, not a parameter.
        mDoodleMenu = doodleMenu;
        menu();
    }

    private void menu() {
        // During init, checking rbShape fires the bottom menu listener and reaches here before
        // initAdjust has created the views; onCreateView calls onClickMenu again once they exist.
        if (mRlAdjust == null)
            return;

        // SHAPE hides the seek bar, shows the shape container and lazily creates the single
        // ShapeFragment.
        if (mDoodleMenu == DoodleMenu.SHAPE) {
            mRlAdjust.setVisibility(View.GONE);
            $(R.id.shapeLayout).setVisibility(View.VISIBLE);
            if (mShapePenFragment == null) {
                mShapePenFragment = ShapeFragment.newInstance();
            }
            changeFragment2(mShapePenFragment);
        } else {
            $(R.id.shapeLayout).setVisibility(View.GONE);
            if (mDoodleMenu == DoodleMenu.SIZE) {
                mRlAdjust.setVisibility(View.VISIBLE);
                // The seek bar is positioned from the stored 0..1 value; size 0.3 with max 100
                // gives progress 30, and the int cast truncates any fraction.
                mSeekBar.setProgress((int) (mPenVM.getSize() * mSeekBar.getMax()));
            } else if (mDoodleMenu == DoodleMenu.ALPHA) {
                mRlAdjust.setVisibility(View.VISIBLE);
                mSeekBar.setProgress((int) (mPenVM.getOpacity() * mSeekBar.getMax()));
            } else if (mDoodleMenu == DoodleMenu.PRESSURE) {
                mRlAdjust.setVisibility(View.VISIBLE);
                mSeekBar.setProgress((int) (mPenVM.getHardness() * mSeekBar.getMax()));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initView wires the menus and overlay, init gets mPenVM and shows the
        // material panel, initAdjust creates the seek bar, and only then can onClickMenu fill in
        // the adjust panel.
        mRoot = inflater.inflate(R.layout.lannovo_fragment_doodle, container, false);
        mEditVM = new ViewModelProvider(getActivity()).get(EditVM.class);
        mColorBar = (ColorBar) $(R.id.colorBar);
        // onNone is ignored; only a concrete color reaches the pen.
        mColorBar.setCallback(new com.dalrivio.common.widget.ColorBar.Callback() {
            @Override
            public void onNone() {
            }

            @Override
            public void onColor(int color) {
                onSelectedColor(color);
            }
        });
        initView();
        init();
        initAdjust();
        onClickMenu(mDoodleMenu);


        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView textView = (TextView) $(R.id.tvBottomTitle);
        textView.setText(R.string.lannovo_graffiti_pen);
    }

    private void onSelectedColor(int color) {
        if (mPenVM != null) {

            // Color bar picks pass false as the second argument, whereas picks from the on-image
            // picker pass true.
            mPenVM.setSelectedColor(color,false);
        }
    }

    private void init() {

        FragmentActivity activity = getActivity();
        // mPenVM is created only when an activity with an application is present.
        Application application = activity == null ? null : activity.getApplication();
        if (application != null) {
            mPenVM = new ViewModelProvider(activity).get(GraffitiPenVM.class);
        }

        if (mPenVM != null) {
            // Config code 0 always returns to pen mode, code 1 only when the pen button is already
            // checked, and neither does so while the color picker exists and is not GONE; pressure
            // is enabled unless the pen config disables hardness.
            mPenVM.getLiveDataConfig().observe(getViewLifecycleOwner(), integer -> {
                boolean isRight = mColorPickerView == null || mColorPickerView.getVisibility() == View.GONE;
                if (integer == 0) {
                    if (isRight) {
                        clickPen();
                    }
                } else if (integer == 1) {

                    if (mRbPen.isChecked()) {
                        if (isRight)
                            clickPen();
                    }
                }
                mRbPressure.setEnabled(!mPenVM.isDisabledHardness());
            });
        }

        // Selects the shape tab, shows the material pen panel and forces pen mode before the base
        // config is applied.
        clickSwitchMenu(2);
        // Applies the base pen config from DoodleManager after the observer above is registered.
        mPenVM.setConfig(DoodleManager.getInstance().getBaseConfig(requireContext()));
    }


    private void initView() {
        initMenu();
        initMenuGroup();

        // The overlay fills the host container; it is added once per view creation and removed
        // again on cancel or confirm.
        mDoodleView = new DoodleView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDoodleView.setLayoutParams(params);
        mDoodleView.setListener(new DoodleView.OnDoodleListener() {
            float width, height;

            @Override
            public void onMoveStart(float x, float y) {
                // The undo bar stays hidden for the length of the stroke and comes back in
                // onMoveEnd.
                mDoodleGroup.setVisibility(View.GONE);

                width = mEditorHandler.getEditor().getPreviewWidth();
                height = mEditorHandler.getEditor().getPreviewHeight();

                // The first stroke lazily creates the one DoodleInfo for this session, sized to
                // the current preview and registered with EditVM; later strokes draw into the same
                // object.
                if (mDoodleInfo == null) {
                    mDoodleInfo = new DoodleInfo();
                    mDoodleInfo.getDoodle().setPreviewSize(width, height);
                    mEditVM.addIPip(mDoodleInfo, null);
                }

                if (mPenVM != null) {
                    // Pen or eraser settings are applied at every stroke start, chosen by the
                    // eraser radio state at that moment.
                    mPenVM.initConfig(mDoodleInfo, mRbEraser.isChecked());
                }

                // Pressure is fixed at 1.0 for start and move points.
                mDoodleInfo.startPaint(x, y, 1.0f);
            }

            @Override
            public void onMoveEnd() {
                mDoodleGroup.setVisibility(View.VISIBLE);
                endDoodle();
            }

            @Override
            public void onMoving(float x, float y) {

                // Assumes onMoveStart has already created mDoodleInfo for this stroke.
                mDoodleInfo.painting(x, y, 1.0f);
            }
        });

        mEditorHandler.getContainer().addView(mDoodleView);
    }

    private void initMenuGroup() {
        mDoodleGroup = mViewCallback.getDoodleRevoke();
        // The host's undo/revoke bar is shown as soon as the panel opens.
        mDoodleGroup.setVisibility(View.VISIBLE);
        mRgEraser = (RadioGroup) $(R.id.rgMenu2);
        mRbEraser = (RadioButton) $(R.id.btnEraser);
        mRbPen = (RadioButton) $(R.id.btnPen);
        mRgEraser.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.btnPen) {
                clickPen();
            } else if (checkedId == R.id.btnEraser) {
                clickEraser();
            }

            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
        });

        // The buttons live inside the host-owned group, so they are looked up there rather than in
        // this fragment's root.
        mBtnRevoke = (Button) Utils.$(mDoodleGroup, R.id.btnDoodleRevoke);
        mBtnUndo = (Button) Utils.$(mDoodleGroup, R.id.btnDoodleUndo);

        mBtnRevoke.setOnClickListener(v -> {
            clickRevoke();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mBtnUndo.setOnClickListener(v -> {
            clickUndo();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    private void initMenu() {
        mRbShape = (RadioButton) $(R.id.rbShape);
        rgBottomGroup = (RadioGroup) $(R.id.rgMenu);
        mRbPressure = (RadioButton) $(R.id.rbPressure);
        // Unknown ids fall back to SHAPE; the choice is then passed to the current child panel, to
        // this fragment's own adjust panel and to the shape panel, in that order.
        rgBottomGroup.setOnCheckedChangeListener((group, checkedId) -> {
            DoodleMenu doodleMenu = DoodleMenu.SHAPE;
            if (checkedId == R.id.rbSize) {
                doodleMenu = DoodleMenu.SIZE;
            } else if (checkedId == R.id.rbAlpha) {
                doodleMenu = DoodleMenu.ALPHA;
            } else if (checkedId == R.id.rbPressure) {
                doodleMenu = DoodleMenu.PRESSURE;
            } else if (checkedId == R.id.rbShape) {
                doodleMenu = DoodleMenu.SHAPE;
            }
            this.mDoodleMenu = doodleMenu;
            if (mCurrentFragment != null) {
                mCurrentFragment.onClickMenu(doodleMenu);
            }
            onClickMenu(doodleMenu);

            if (mShapePenFragment != null)
                mShapePenFragment.onClickMenu(doodleMenu);

            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
        });

    }

    /**
     * 结束涂鸦
     */
    private void endDoodle() {
        if (mDoodleInfo != null) {
            // Closes the stroke on the shared DoodleInfo before button availability is re-read.
            mDoodleInfo.endPaint();

            undoAndRevokeUi();
        }
    }

    private void clickUndo() {
        if (mDoodleInfo != null) {
            // The undo button drives reduction() and the revoke button drives revoke(); both
            // refresh the buttons afterwards.
            mDoodleInfo.reduction();
            undoAndRevokeUi();
        }
    }

    private void clickRevoke() {
        if (mDoodleInfo != null) {
            mDoodleInfo.revoke();
            undoAndRevokeUi();
        }
    }


    /**
     * 切换菜单
     */
    private void clickSwitchMenu(int checkId) {
        // Checking rbShape fires the bottom menu listener, which sets mDoodleMenu to SHAPE and
        // shows the shape panel.
        if (!mRbShape.isChecked())
            rgBottomGroup.check(mRbShape.getId());

        if (mMaterialPenFragment == null) {
            mMaterialPenFragment = MaterialPenFragment.newInstance();
        }
        // The material pen panel is created once and kept in the menuFragment container.
        changeFragment(mMaterialPenFragment);

        if (mCurrentFragment != null)
            mCurrentFragment.onClickMenu(mDoodleMenu);
        clickPen();
    }

    final void clickPen() {
        // Checking btnPen fires the pen/eraser listener, which calls clickPen again; that re-entry
        // does nothing because the eraser is no longer checked.
        if (mRbEraser.isChecked())
            mRgEraser.check(R.id.btnPen);

        if (mColorPickerView != null && mColorPickerView.getVisibility() == View.VISIBLE)
            mColorPickerView.setVisibility(View.GONE);
    }

    /**
     * 点击橡皮擦
     */
    private void clickEraser() {
        // Erasing is allowed only when a doodle exists and isRevoke() is true, the same check that
        // enables the revoke button; otherwise a tip is shown and the group snaps back to pen.
        if (mDoodleInfo != null && mDoodleInfo.isRevoke()) {
            Config eraseConfig = DoodleManager.getInstance().getEraseConfig(getContext());

            // With no erase config available, the eraser is deselected again.
            if (eraseConfig != null)
                mPenVM.setEraseConfig(eraseConfig);
            else
                mRgEraser.check(R.id.btnPen);

            if (mColorPickerView != null && mColorPickerView.getVisibility() == View.VISIBLE)
                mColorPickerView.setVisibility(View.GONE);
        } else {
            onToast(R.string.lannovo_erase_tip);
            mRgEraser.check(R.id.btnPen);
        }

    }


    private void undoAndRevokeUi() {
        if (mDoodleInfo == null) {
            mBtnRevoke.setEnabled(false);
            mBtnUndo.setEnabled(false);
        } else {
            // Each button mirrors its DoodleInfo check; when isRevoke() turns false the eraser is
            // forced off, since clickEraser would reject it anyway.
            mBtnRevoke.setEnabled(mDoodleInfo.isRevoke());
            mBtnUndo.setEnabled(mDoodleInfo.isReduction());
            if (!mDoodleInfo.isRevoke()) {
                clickPen();
            }
        }
    }

    /**
     * 切换Fragment
     */
    private void changeFragment(DoodleDataFragment fragment) {
        // Hides the previous panel and shows the new one instead of replacing it, so hidden panels
        // stay added. A fragment not yet added gets a remove transaction before its add.
        // commitAllowingStateLoss lets these run even after state has been saved.
        if (fragment == null)
            return;

        if (mCurrentFragment == fragment)
            return;

        FragmentManager fragmentManager = getChildFragmentManager();
        if (mCurrentFragment != null)
            fragmentManager.beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();

        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            fragmentManager.beginTransaction().add(R.id.menuFragment, fragment).show(fragment).commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        mCurrentFragment = fragment;
    }

    /**
     * Same add-or-show as changeFragment but for the shape panel in shapeLayout, with no
     * current-fragment tracking and nothing hidden.
     */
    private void changeFragment2(ShapeFragment fragment) {
        if (fragment == null)
            return;

        FragmentManager fragmentManager = getChildFragmentManager();

        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            fragmentManager.beginTransaction().add(R.id.shapeLayout, fragment).show(fragment).commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onCancelClick() {
        // Confirmation is asked only once something was drawn; the dialog's sure discards, its
        // cancel keeps editing.
        if (mDoodleInfo != null) {
            showAlert(new AlertCallback() {
                @Override
                public void sure() {
                    onCancel();
                }

                @Override
                public void cancel() {

                }
            });
        } else {
            onCancel();
        }
    }

    private void onCancel() {
        // Drops the doodle from EditVM, then detaches the overlay and hides the host-owned views
        // before telling the menu callback.
        if (mDoodleInfo != null) {
            mEditVM.deleteIPip(mDoodleInfo);
        }
        mEditorHandler.getContainer().removeView(mDoodleView);
        mDoodleGroup.setVisibility(View.GONE);
        if (mColorPickerView != null)
            mColorPickerView.setVisibility(View.GONE);
        // The thickness preview belongs to the host, so it is hidden here in case a drag left it
        // visible.
        onThicknessView(false);
        mMenuCallBack.onCancel();
    }


    private void onThicknessView(boolean visibility) {
        if (mViewCallback != null) {
            View thickness = mViewCallback.getThicknessView();
            if (thickness != null)
                thickness.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSureClick() {
        // With no doodle, confirm goes straight to sure(); otherwise Utils.fixDoodleCover runs in
        // the thread pool first and sure() follows in onEnd.
        if (mDoodleInfo == null) {
            sure();
        } else {
            ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                @Override
                public void onBackground() {
                    Utils.fixDoodleCover(requireContext(), mEditorHandler.getVirtualImageInfo().getBasePath(), mDoodleInfo, mEditorHandler.getPlayerAsp());
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    sure();
                }
            });
        }

    }

    /**
     * Hands the doodle to the param handler and tears down like onCancel, except the doodle stays
     * registered in EditVM.
     */
    private void sure() {
        if (mDoodleInfo != null) {
            mEditorHandler.getParamHandler().addDoodle(mDoodleInfo);
        }
        mEditorHandler.getContainer().removeView(mDoodleView);
        mDoodleGroup.setVisibility(View.GONE);
        if (mColorPickerView != null)
            mColorPickerView.setVisibility(View.GONE);
        onThicknessView(false);
        mMenuCallBack.onSure();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the root view reference once the view is destroyed.
        mRoot = null;
    }

    /**
     * Set by the host; while it is null, colorPicker(true) does nothing.
     */
    public void setColorPickerView(ColorpickerView colorPickerView) {
        this.mColorPickerView = colorPickerView;
    }

    @Override
    public void colorPicker(boolean show) {
        // show=true toggles: a visible picker is closed and pen mode restored; otherwise MixHelper
        // produces an image file that is scaled to the container and loaded into the picker.
        // show=false hides the undo bar and any visible picker.
        if (show) {
            if (mColorPickerView != null && mPenVM != null) {
                if (mColorPickerView.getVisibility() == View.VISIBLE) {
                    mColorPickerView.setVisibility(View.GONE);
                    clickPen();
                } else {
                    new MixHelper().onMix(getContext(), mEditorHandler.getParamHandler(), path -> {
                        int width = mEditorHandler.getContainer().getWidth();
                        int height = mEditorHandler.getContainer().getHeight();

                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        Bitmap targetBm = BitmapUtils.getZoomBitmap(bitmap, width, height);
                        // The decoded bitmap is recycled only when scaling returned a new object,
                        // since targetBm may be the same bitmap.
                        if (targetBm != bitmap) {
                            bitmap.recycle();
                        }
                        mColorPickerView.setVisibility(View.VISIBLE);
                        mColorPickerView.setOriginalDrawable(targetBm, 0, new RectF(0, 0, 1, 1), width, height);

                        mColorPickerView.setListener(new ColorpickerView.ColorListener() {
                            @Override
                            public void onColorSelected(int color) {
                                // Picks on the image pass true; when the finger lifts, the undo
                                // bar returns and pen mode resumes.
                                mPenVM.setSelectedColor(color, true);
                            }

                            @Override
                            public void onTouchUp(int color) {
                                mDoodleGroup.setVisibility(View.VISIBLE);
                                clickPen();
                            }
                        });
                        // The undo bar stays hidden while the picker is open.
                        mDoodleGroup.setVisibility(View.GONE);
                    });
                }
            }
        } else {
            mDoodleGroup.setVisibility(View.GONE);
            if (mColorPickerView != null && mColorPickerView.getVisibility() == View.VISIBLE)
                mColorPickerView.setVisibility(View.GONE);
        }
    }
}
