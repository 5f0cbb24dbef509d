/*
 * Lets the user paint mosaic strokes onto the editor's current image through a full-screen
 * DoodleView overlay placed in the editor container. Touch points arrive as fractions of the
 * preview. They are mapped by a matrix built from the image's show rectangle and angle, then
 * rescaled to the doodle's aspect and fed to a DoodleInfo that records the strokes. Brush styles,
 * brush size and the pen/eraser config come from an activity-scoped DoodleMosaicPenVM, whose live
 * data fill the style list and switch tools. The DoodleInfo lives in the image's ImageOb tag;
 * cancel restores a copy taken at the start, while confirm writes the edited one back.
 */
package com.lannovo.uisdk.fragment.doodle;

import android.app.Application;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannovo.bean.DataBean;
import com.lannovo.bean.SortBean;
import com.lannovo.ui.layoutmanager.CenterLayoutManager;
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.adapter.BasicPenAdapter;
import com.lannovo.uisdk.bean.model.ImageOb;
import com.lannovo.uisdk.bean.model.doodle.Config;
import com.lannovo.uisdk.bean.model.doodle.DoodleInfo;
import com.lannovo.uisdk.bean.model.doodle.DoodleManager;
import com.lannovo.uisdk.data.vm.DoodleMosaicPenVM;
import com.lannovo.uisdk.fragment.BaseFragment;
import com.lannovo.uisdk.fragment.helper.StrokeHandler;
import com.lannovo.uisdk.listener.ImageHandlerListener;
import com.lannovo.uisdk.listener.ViewCallback;
import com.lannovo.uisdk.util.PathUtils;
import com.lannovo.uisdk.util.Utils;
import com.lannovo.uisdk.util.helper.PEHelper;
import com.lannovo.uisdk.widget.DoodleView;
import com.lannovo.uisdk.widget.ThicknessView;
import com.lannovo.widget.loading.CustomLoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.PEImageObject;

import java.io.IOException;
import java.util.List;

/**
 * 马赛克画笔
 */
public class MosaicBrushFragment extends BaseFragment {
    /**
     * Image being edited; its tag holds the ImageOb where doodle state is kept between sessions of
     * this screen.
     */
    private PEImageObject mImageObject;

    /**
     * Working stroke state. It stays null until a saved doodle is found or the first stroke
     * creates one, and most handlers do nothing while it is null.
     */
    private DoodleInfo mDoodleInfo;

    /**
     * Maps preview-pixel touch points into the frame where the image spans the preview width. It
     * is rebuilt from the image's show rectangle and angle at the start of each stroke.
     */
    private final Matrix mGlobalMatrix = new Matrix();

    /**
     * Category key used by the view model to fetch and load the mosaic brush list; init fills in
     * its id and name.
     */
    private final SortBean mSortBean = new SortBean();

    /**
     * Makes sure the editor saves an undo step only once per session, on the first stroke.
     * onCancel deletes that step only if it was saved.
     */
    private boolean mIsSaveStep = false;

    /**
     * Host activity, cast in onAttach. It supplies the editor, its container, the preview size and
     * step handling.
     */
    private ImageHandlerListener mEditorHandler;

    private RadioButton mRbEraser;
    private RadioButton mRbPen;
    private DoodleView mDoodleView;

    private View mDoodleGroup;

    private CustomLoadingView mCustomLoadingView;
    private BasicPenAdapter mAdapter;
    private Button mBtnRevoke;
    private Button mBtnUndo;

    private SeekBar mBar;
    private ThicknessView mThicknessView;
    private RadioGroup mRgEraser;

    public static MosaicBrushFragment newInstance() {
        return new MosaicBrushFragment();
    }

    /**
     * Copy of the doodle as it was before this session. onCancel restores it, or clears the doodle
     * when this is null.
     */
    private DoodleInfo mTempDoodleInfo = null;

    /**
     * Clearing the doodle makes the next init or stroke re-read it from the new image's tag
     * instead of reusing the previous image's state.
     */
    public void setImageObject(PEImageObject target) {
        mDoodleInfo = null;
        mImageObject = target;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getContext();
        // Both casts throw ClassCastException unless the host activity implements
        // ImageHandlerListener and ViewCallback.
        mEditorHandler = (ImageHandlerListener) context;
        mViewCallback = (ViewCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.lannovo_fragment_doodle_mosaic, container, false);

        ((TextView) $(R.id.tvBottomTitle)).setText(R.string.lannovo_mosaic);

        mBar = (SeekBar) $(R.id.sbStrokeWdith);
        mThicknessView = mViewCallback.getThicknessView();
        ((TextView) $(R.id.tvPaint)).setText(getString(R.string.lannovo_thickness));
        // Default slider position; init overwrites it with the size stored in the view model when
        // one is available.
        mBar.setProgress(80);

        mStrokeHandler = new StrokeHandler(mBar, null);
        mStrokeHandler.setThicknessView(mThicknessView);
        mStrokeHandler.init();
        // While the slider is dragged, the thickness preview is shown and each scaled factor is
        // pushed into the view model as the brush size.
        mStrokeHandler.setCallback(new StrokeHandler.Callback() {
            @Override
            public void begin() {
                onThicknessView(true);
            }

            @Override
            public void factor(float factor) {
                mPenVM.setSize(factor);
            }

            @Override
            public void end(float factor) {
                onThicknessView(false);
            }
        });

        // initView must run before init, because init's observers and undoAndRevokeUi use the
        // adapter, loading view, radio buttons and undo buttons created there.
        initView();
        init();
        return mRoot;
    }

    private DoodleMosaicPenVM mPenVM;
    private StrokeHandler mStrokeHandler;

    private ViewCallback mViewCallback;

    private void init() {
        mSortBean.setId("0");
        mSortBean.setName("mosaicBrush");

        FragmentActivity activity = getActivity();
        if (activity != null) {
            Application application = activity.getApplication();
            if (application != null) {
                // Scoped to the activity, so the brush list, size and config outlive this fragment
                // and are shared with other fragments of the same activity.
                mPenVM = new ViewModelProvider(activity).get(DoodleMosaicPenVM.class);
            }
        }
        if (mPenVM != null) {
            mStrokeHandler.setProgress(mPenVM.getSize());

            // Fires when a pen list load finishes. It fills the adapter, then applies the first
            // style if its zip is already on disk or starts its download. A null or empty list
            // shows the loading error with its retry.
            mPenVM.getLiveDataPen().observe(getViewLifecycleOwner(), o ->
            {
                List<DataBean> list = mPenVM.getPenList(mSortBean);
                mAdapter.addAll(list, 0);
                if (list != null && list.size() > 0) {
                    DataBean itemBean = list.get(0);
                    if (FileUtils.isExist(PathUtils.getDownloadZip(itemBean.getFile()))) {
                        onSelectedConfig(itemBean);
                    } else {
                        mAdapter.download(0, itemBean);
                    }
                    mCustomLoadingView.setVisibility(View.GONE);
                } else {
                    mCustomLoadingView.loadError();//数据下载失败
                }
            });
            // Index 0 forces the pen back on if the eraser is checked. For index 1, clickPen is
            // called only while the pen is checked.
            mPenVM.getLiveDataConfig().observe(getViewLifecycleOwner(), index ->
            {
                if (index == 0) {
                    clickPen();
                } else if (index == 1) {
                    if (mRbPen.isChecked()) {  //当前选择的是画笔
                        clickPen();
                    }
                }
            });
            // Starts with the default mosaic config before any style is picked from the list.
            mPenVM.setConfig(DoodleManager.getInstance().getMosaicConfig(requireContext()));

            loadData();
        }
        if (mImageObject != null) {
            // A missing tag is created here so later reads find one. An existing tag supplies any
            // doodle saved in an earlier session, and a copy of it becomes the cancel snapshot.
            ImageOb imageOb = (ImageOb) mImageObject.getTag();
            if (imageOb == null) {
                imageOb = PEHelper.initImageOb(mImageObject);
                mImageObject.setTag(imageOb);
            } else {
                mDoodleInfo = imageOb.getDoodleInfo();
            }
            if (mDoodleInfo != null) {
                mTempDoodleInfo = mDoodleInfo.copy();
            }
            undoAndRevokeUi();
        }
    }

    private void initView() {
        initMenuGroup();
        initMosaicBrush();
        mCustomLoadingView = (CustomLoadingView) $(com.lannovo.R.id.loading);
        mCustomLoadingView.setHideCancel(true);
        mCustomLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public boolean reloadLoading() {
                loadData();
                return true;
            }
        });
        mDoodleView = new DoodleView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDoodleView.setLayoutParams(params);
        mDoodleView.setListener(new DoodleView.OnDoodleListener() {
            // Preview size and aspect are captured at stroke start and reused by convertPointF for
            // every point of that stroke.
            float height;
            float width;
            float asp;

            @Override
            public void onMoveStart(float x, float y) {
                width = mEditorHandler.getEditor().getPreviewWidth();
                height = mEditorHandler.getEditor().getPreviewHeight();
                asp = width / height;
                // The menu group is hidden during the stroke and shown again in onMoveEnd.
                mDoodleGroup.setVisibility(View.GONE);
                // initDoodle runs before startPaint so that a DoodleInfo exists and the matrix
                // matches the image's current placement.
                initDoodle();

                if (mDoodleInfo != null) {
                    float[] xy = convertPointF(x, y);
                    mDoodleInfo.startPaint(xy[0], xy[1], 1);
                }
            }

            @Override
            public void onMoveEnd() {
                mDoodleGroup.setVisibility(View.VISIBLE);
                endDoodle();
            }

            @Override
            public void onMoving(float x, float y) {
                if (mDoodleInfo != null) {
                    float[] xy = convertPointF(x, y);
                    mDoodleInfo.painting(xy[0], xy[1], 1);
                }
            }

            // Inputs are fractions of the preview. After scaling to pixels and mapping through the
            // global matrix, the point is made relative to the doodle's content area, which is
            // letterboxed when the doodle aspect v differs from the preview aspect asp. Example: a
            // 1000x1000 preview (asp 1) with v 2 gives content 500 high and hp 0.25, so a mapped y
            // of 500 becomes (500 - 250) / 500 = 0.5.
            private float[] convertPointF(float x, float y) {
                float[] xy = {x * width, y * height};
                mGlobalMatrix.mapPoints(xy, xy);
                //转成相对坐标
                float v = mDoodleInfo.getDoodle().getAsp();
                if (v > 0) {
                    if (v > asp) {
                        float hp = (1 - (asp / v)) / 2;
                        xy[0] = xy[0] / width;
                        xy[1] = (xy[1] - hp * height) / (height * (asp / v));
                    } else {
                        // Content narrower than the preview: wp is the side margin fraction. For
                        // example, asp 2 with v 1 gives wp 0.25 and a content width of width / 2.
                        float wp = (1 - (v / asp)) / 2;
                        xy[0] = (xy[0] - wp * width) / (width * (v / asp));
                        xy[1] = xy[1] / height;
                    }
                } else {
                    xy[0] = xy[0] / width;
                    xy[1] = xy[1] / height;
                }
                return xy;
            }
        });
        // The overlay sits on top of the editor; both onCancel and onSureClick remove it again.
        mEditorHandler.getContainer().addView(mDoodleView);

        //对比原片
        final View diff = mViewCallback.getDiffView();
        if (diff != null) {
            diff.setVisibility(View.VISIBLE);
            // Pressing shows the original by detaching the doodle; release or cancel reattaches
            // it. Without a doodle, the event is not consumed.
            diff.setOnTouchListener((v, event) -> {
                if (mDoodleInfo != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {//显示原图
                        if (mImageObject != null) {
                            mImageObject.setDoodle(null);
                            mEditorHandler.getEditorImage().updatePip(mImageObject);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (mImageObject != null) {
                            mImageObject.setDoodle(mDoodleInfo.getDoodle());
                            mEditorHandler.getEditorImage().updatePip(mImageObject);
                        }
                    }
                    return true;
                }
                return false;
            });
        }
    }

    private void initMenuGroup() {
        mDoodleGroup = mViewCallback.getDoodleValueGroup();
        mDoodleGroup.setVisibility(View.VISIBLE);
        mRgEraser = (RadioGroup) Utils.$(mDoodleGroup, R.id.rgMenu);
        mRbEraser = (RadioButton) Utils.$(mDoodleGroup, R.id.btnEraser);
        mRbPen = (RadioButton) Utils.$(mDoodleGroup, R.id.btnPen);
        // A switch to the eraser can be turned back to the pen by clickEraser when no erase config
        // is available.
        mRgEraser.setOnCheckedChangeListener((group, checkedId) ->
        {
            if (checkedId == R.id.btnPen) {
                clickPen();
            } else if (checkedId == R.id.btnEraser) {
                clickEraser();
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
        });

        mBtnRevoke = (Button) Utils.$(mDoodleGroup, R.id.btnRevoke);
        mBtnUndo = (Button) Utils.$(mDoodleGroup, R.id.btnUndo);
        mBtnRevoke.setOnClickListener(v -> {
            clickRevoke();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mBtnUndo.setOnClickListener(v -> {
            clickUndo();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initMosaicBrush() {
        RecyclerView rvPenMenu = (RecyclerView) $(R.id.rvMosaic);
        rvPenMenu.setLayoutManager(new CenterLayoutManager(
                getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new BasicPenAdapter(getContext(), Glide.with(this));
        mAdapter.setHideName(false);
        // Tapping a style applies it when its zip is already downloaded; otherwise it starts
        // downloading that entry at its position.
        mAdapter.setOnItemClickListener((position, data) ->
        {
            final DataBean itemBean = (DataBean) data;
            if (FileUtils.isExist(PathUtils.getDownloadZip(itemBean.getFile()))) {
                onSelectedConfig(itemBean);
            } else {
                mAdapter.download(position, itemBean);
            }
        });
        rvPenMenu.setAdapter(mAdapter);
    }

    /**
     * Unzips the style archive into its doodle folder on first use, then parses a Config and hands
     * it to the view model. A missing archive, a failed unzip or a null parse result leave the
     * current config unchanged, with no message to the user.
     */
    private void onSelectedConfig(final DataBean itemBean) {
        if (mPenVM != null) {
            final String dir = PathUtils.getDoodleFile(itemBean.getFile());
            if (!FileUtils.isExist(dir)) {
                final String rootZip = PathUtils.getDownloadZip(itemBean.getFile());
                if (!FileUtils.isExist(rootZip)) {
                    return;
                }
                try {
                    FileUtils.unzip(rootZip, dir);
                } catch (IOException ignored) {
                    return;
                }
            }
            Config config = DoodleManager.getInstance().parsingConfig(mSortBean, itemBean, dir);
            if (config != null) {
                mPenVM.setConfig(config);
            }
        }
    }

    /**
     * Prepares drawing state at each stroke start. It saves an editor step once and rebuilds the
     * matrix. If no doodle is held, it takes the one in the image's tag or creates a new one sized
     * to the preview and attached to the image. Finally the view model applies the pen or eraser
     * config to the doodle.
     */
    private void initDoodle() {
        if (mImageObject == null) {
            return;
        }
        if (!mIsSaveStep) {
            mEditorHandler.getParamHandler().onSaveStep(getString(R.string.lannovo_mosaic), 115);
            mIsSaveStep = true;
        }

        float width = mEditorHandler.getEditor().getPreviewWidth();
        float height = mEditorHandler.getEditor().getPreviewHeight();
        //矩阵归0 0.5 中心位置
        mGlobalMatrix.set(getMatrix(mImageObject.getShowRectF(), mImageObject.getShowAngle()));
        if (mDoodleInfo == null) {
            ImageOb information = (ImageOb) mImageObject.getTag();
            if (information == null) {
                information = PEHelper.initImageOb(mImageObject);
                mImageObject.setTag(information);
            } else {
                mDoodleInfo = information.getDoodleInfo();
            }
            if (mDoodleInfo == null) {
                mDoodleInfo = new DoodleInfo();

                RectF rectF = new RectF(mImageObject.getShowRectF());
                mDoodleInfo.getDoodle().setBrushMaskSource(mImageObject.getInternal());
                //设置画布预览比例
                float aspectBeforeMatrix = rectF.width() * width / (rectF.height() * height);
                mDoodleInfo.getDoodle().setPreviewSize(width, height, aspectBeforeMatrix);
                mDoodleInfo.setShowRectF(mImageObject.getShowRectF());
                mDoodleInfo.setAngle(-mImageObject.getShowAngle());

                mImageObject.setDoodle(mDoodleInfo.getDoodle());
                mEditorHandler.getEditorImage().updatePip(mImageObject);
            } else {
                // A doodle taken from the tag here becomes the cancel snapshot.
                mTempDoodleInfo = mDoodleInfo.copy();
            }
        }
        if (mPenVM != null && mDoodleInfo != null) {
            mPenVM.initConfig(mDoodleInfo, mRbEraser.isChecked());
        }
    }

    /**
     * Uses the cached list when the view model has one. Otherwise it requests a load, whose result
     * arrives through the pen live-data observer in init.
     */
    private void loadData() {
        List<DataBean> list = mPenVM.getPenList(mSortBean);
        if (list != null && list.size() > 0) {
            mAdapter.addAll(list, 0);
            mCustomLoadingView.setVisibility(View.GONE);
        } else {
            mPenVM.loadPen(mSortBean);
        }
    }

    /**
     * Closes the stroke and refreshes the undo and revoke buttons from the doodle's history.
     */
    private void endDoodle() {
        if (mDoodleInfo != null) {
            mDoodleInfo.endPaint();
            undoAndRevokeUi();
        }
    }

    private void clickUndo() {
        if (mDoodleInfo != null) {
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
     * Acts only while the eraser is checked. Checking the pen fires the group listener, which
     * calls clickPen again with no further effect.
     */
    private void clickPen() {
        if (mRbEraser.isChecked()) {
            mRgEraser.check(R.id.btnPen);
        }
    }

    /**
     * Without an erase config, the selection is forced back to the pen, which triggers clickPen
     * through the group listener.
     */
    private void clickEraser() {
        Config config = DoodleManager.getInstance().getEraseConfig(getContext());
        if (config != null) {
            mPenVM.setEraseConfig(config);
        } else {
            mRgEraser.check(R.id.btnPen);
        }
    }

    /**
     * Both buttons stay disabled until a doodle exists, then follow its isRevoke and isReduction
     * flags.
     */
    private void undoAndRevokeUi() {
        if (mDoodleInfo == null) {
            mBtnRevoke.setEnabled(false);
            mBtnUndo.setEnabled(false);
        } else {
            mBtnRevoke.setEnabled(mDoodleInfo.isRevoke());
            mBtnUndo.setEnabled(mDoodleInfo.isReduction());
        }
    }

    /**
     * 获取该方向矩阵
     * <p>
     * 将中心点平移到 0,0  再按比例缩小到与显示区域大小宽相等(预览窗口大小) -----> 坐标系一直在中点位置
     */
    private Matrix getMatrix(RectF rectF, float angle) {
        float width1 = mEditorHandler.getEditor().getPreviewWidth();
        float height1 = mEditorHandler.getEditor().getPreviewHeight();

        // ratio is the show-rect width as a fraction of the preview width, and scaling by its
        // inverse makes the image span the preview width. Example: a rect 0.5 wide centred at
        // (0.25, 0.5) in a 1000x800 preview gives dx 250 and scale 2. The image's left edge at x 0
        // moves to 250, then to 500 + (250 - 500) * 2 = 0.
        float ratio = rectF.width();
        float dx = (0.5f - rectF.centerX()) * width1;
        float dy = (0.5f - rectF.centerY()) * height1;

        Matrix matrix = new Matrix();
        // 设置图片旋转的角度
        matrix.postRotate(angle, rectF.centerX() * width1, rectF.centerY() * height1);
        matrix.postTranslate(dx, dy);
        ratio = 1 / ratio;
        matrix.postScale(ratio, ratio, width1 * 0.5f, height1 * 0.5f);
        return matrix;
    }

    /**
     * 取消
     */
    private void onCancel() {
        // The image is changed only when a doodle exists. The saved step is removed, then the
        // snapshot is restored into the tag and the image, or both are cleared when there was no
        // snapshot.
        if (mDoodleInfo != null) {
            if (mIsSaveStep) {
                mEditorHandler.getParamHandler().onDeleteStep();
            }
            ImageOb ob = (ImageOb) mImageObject.getTag();
            if (ob == null) {
                ob = PEHelper.initImageOb(mImageObject);
                mImageObject.setTag(ob);
            }
            if (mTempDoodleInfo == null) {
                ob.setDoodleInfo(null);
                mImageObject.setDoodle(null);
            } else {
                ob.setDoodleInfo(mTempDoodleInfo);
                mImageObject.setDoodle(mTempDoodleInfo.getDoodle());
            }
            mEditorHandler.getEditorImage().updatePip(mImageObject);
            mEditorHandler.getEditor().refresh();
        }
        // The overlay, menu group and diff view are torn down whether or not anything was drawn.
        mEditorHandler.getContainer().removeView(mDoodleView);
        mDoodleGroup.setVisibility(View.GONE);
        goneDiff();
        mMenuCallBack.onCancel();
    }

    @Override
    public void onCancelClick() {
        // Asks for confirmation only when there is doodle state that could be lost.
        if (mDoodleInfo != null) {
            showAlert(new AlertCallback() {
                @Override
                public void sure() {
                    MosaicBrushFragment.this.onCancel();
                }

                @Override
                public void cancel() {
                }
            });
        } else {
            onCancel();
        }
    }

    @Override
    public void onSureClick() {
        // Stores the working doodle in the image's tag so a later session reopens it, and attaches
        // it to the image. The editor step saved at the first stroke is kept.
        if (mDoodleInfo != null) {
            if (mImageObject != null) {
                ImageOb ob = (ImageOb) mImageObject.getTag();
                if (ob == null) {
                    ob = PEHelper.initImageOb(mImageObject);
                    mImageObject.setTag(ob);
                }
                ob.setDoodleInfo(mDoodleInfo);
                mImageObject.setDoodle(mDoodleInfo.getDoodle());
            }
        }
        mEditorHandler.getContainer().removeView(mDoodleView);
        mDoodleGroup.setVisibility(View.GONE);
        goneDiff();
        mMenuCallBack.onSure();
    }

    private void goneDiff() {
        final View diff = mViewCallback.getDiffView();
        if (diff != null) {
            diff.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the shared thickness preview while the slider is dragged and hides it when the drag
     * ends.
     */
    private void onThicknessView(boolean show) {
        final View thicknessView = mViewCallback.getThicknessView();
        if (thicknessView != null) {
            thicknessView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRoot = null;
    }
}
