/*
 * Builds the editor's bottom menu bar: clicks on a row of buttons are routed through onCheckId to
 * the host activity, which must implement both MenuCallback and ImageHandlerListener. The current
 * menu code and a main-UI flag are published to an activity-scoped EditVM, so the host and other
 * screens share them. onSelectItem switches between the main button row and one child fragment
 * (text, sticker or picture-in-picture) hosted in the child container, and onMainUI returns to the
 * row. onCreateView must run first, because the public entry points either check mRoot or rely on
 * the views and view model it assigns.
 */
package com.lannovo.uisdk.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.lannovo.uisdk.R;
import com.lannovo.uisdk.data.vm.EditVM;
import com.lannovo.uisdk.fragment.AbsBaseFragment;
import com.lannovo.uisdk.fragment.main.child.PipMenuFragment;
import com.lannovo.uisdk.fragment.main.child.StickerMenuFragment;
import com.lannovo.uisdk.fragment.main.child.SubMenuFragment;
import com.lannovo.uisdk.listener.ImageHandlerListener;
import com.lannovo.uisdk.util.Utils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alvaza.base.lib.utils.CoreUtils;

public class MainMenuFragment extends AbsBaseFragment {
    private MenuCallback mMenuCallback;
    private ImageHandlerListener mImageHandlerListener;
    private ViewGroup mMenuGroup, mainMenuGroup, childMenuGroup;
    private StickerMenuFragment mStickerMenuFragment;
    private SubMenuFragment mSubMenuFragment;
    private PipMenuFragment mPipMenuFragment;
    /**
     * The child fragment currently shown in ChildMenuLayout. Only one is kept at a time, and it is
     * also held in its matching typed field so that check() can be called on it.
     */
    private AbsBaseFragment mCurrentChildFragment;
    private View proportion;
    private View adjust;
    /**
     * The activity-scoped view model, which stays null until onCreateView runs; setMenuEdit and
     * setMainUI guard against that.
     */
    private EditVM mEditVM;

    public static MainMenuFragment newInstance() {
        return new MainMenuFragment();
    }

    public MainMenuFragment() {
    }

    /**
     * Publishes menu code 100 as the current menu.
     */
    public void resetMainEdit() {
        setMenuEdit(100);
    }

    public void setMenuEdit(int index) {
        EditVM editVM = mEditVM;
        if (editVM != null) {
            editVM.getMenu().setValue(index);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException unless the host context implements both interfaces.
        mMenuCallback = (MenuCallback) context;
        mImageHandlerListener = (ImageHandlerListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mMenuCallback = null;
        mImageHandlerListener = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.lannovo_fragment_main_menu_layout, container, false);
        // Scoped to the activity rather than the fragment, so the host and sibling fragments
        // observe the same menu and main-UI values.
        final ViewModelProvider viewModelProvider = new ViewModelProvider(getActivity());
        mEditVM = viewModelProvider.get(EditVM.class);
        mMenuGroup = (ViewGroup) $(R.id.mMenuGroup);
        mainMenuGroup = (ViewGroup) $(R.id.mainMenuLayout);
        childMenuGroup = (ViewGroup) $(R.id.ChildMenuLayout);
        // Order matters: the menu group fields above must be set before initLayout, and onMainUI
        // then hides or shows buttons that initView has just wired.
        initLayout();
        initView();
        onMainUI();
        return mRoot;
    }

    private void initLayout() {
        // Spacing is computed for 13 buttons, assuming each one is as wide as the pip button.
        final int nums = 13;
        View view = $(R.id.btn_pip);
        // Measuring with unspecified specs (0, 0) gives the button's natural width before layout
        // has happened.
        view.measure(0, 0);
        int view_width = view.getMeasuredWidth();
        DisplayMetrics metrics = CoreUtils.getMetrics();
        // The leftover screen width is split into nums + 1 gaps. For example, a 1080 px screen
        // with 72 px buttons gives (1080 - 936) / 14 = 10 px. On a narrow screen the result can be
        // negative, and it is then raised to the 4 dp minimum.
        int extractWidth = (metrics.widthPixels - view_width * nums) / (nums + 1);
        int minExtract = CoreUtils.dip2px(getContext(), 4);
        extractWidth = Math.max(minExtract, extractWidth);
        // The value from Utils.increaseDistance becomes the left margin of every button after the
        // first.
        int addWidth = Utils.increaseDistance(nums, view_width, 0,
                extractWidth);

        int count = mMenuGroup.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View child = mMenuGroup.getChildAt(i);
                // The cast assumes mMenuGroup lays out its children as a LinearLayout; any other
                // params type would throw ClassCastException.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                // The first child gets no leading margin, so the row starts flush with its
                // container's edge.
                if (i == 0) {
                    params.setMargins(0, 0, 0, 0);
                } else {
                    params.setMargins(addWidth, 0, 0, 0);
                }
                child.setLayoutParams(params);
            }
        }

    }

    /**
     * One listener serves every button. Analytics tracking runs after the menu action.
     */
    private final View.OnClickListener mClickListener = v -> {
        onCheckId(v.getId());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    };

    private void initView() {
        $(R.id.btn_sticker).setOnClickListener(mClickListener);
        proportion = $(R.id.btn_proportion);
        proportion.setOnClickListener(mClickListener);
        $(R.id.btn_text).setOnClickListener(mClickListener);
        $(R.id.btn_filter).setOnClickListener(mClickListener);
        $(R.id.btn_graffiti).setOnClickListener(mClickListener);
        $(R.id.btn_doodle).setOnClickListener(mClickListener);
        adjust = $(R.id.btn_adjust);
        adjust.setOnClickListener(mClickListener);
        $(R.id.btn_watermark).setOnClickListener(mClickListener);
        $(R.id.btn_pip).setOnClickListener(mClickListener);
        $(R.id.btn_canvas).setOnClickListener(mClickListener);
        $(R.id.btn_overlay).setOnClickListener(mClickListener);
        $(R.id.btn_frame).setOnClickListener(mClickListener);
        adjust.setVisibility(View.VISIBLE);
        $(R.id.btn_import).setOnClickListener(mClickListener);
        $(R.id.btn_replace).setOnClickListener(mClickListener);
    }

    public void onMainUI() {
        if (mRoot == null) {
            Log.e(TAG, "onMainUI: root is null");
            return;
        }
        // Hides replace and shows pip, canvas and possibly proportion, then closes any open child
        // menu.
        onMenu1(View.GONE);
        onMenu2(View.VISIBLE);
        exitChildFragment();
    }

    /**
     * The menu code is published to EditVM before anything else, but only once the view exists.
     * Type 0 or -1 always returns to the main row. Otherwise code 102 opens the text child menu
     * and 101 the sticker child menu, 115 opens pip, 127 and 131 keep the main row while toggling
     * replace, and any other code only sets the main-UI flag.
     */
    public void onSelectItem(int menu, int type) {
        Log.e(TAG, "onSelectItem: " + menu + " " + type + " " + mRoot);
        if (mRoot == null) {
            Log.e(TAG, "onSelectItem: root is null ");
            return;
        }
        setMenuEdit(menu);

        if (type == 0 || type == -1) {
            onMainUI();
            return;
        }

        switch (menu) {
            case 102:
            case 101:
                setMainUI(false);
                onTextSelected(menu == 102);
                break;

            case 115:
                setMainUI(false);
                onPipSelected();
                break;
            // Unlike onMainUI, this case neither removes a child fragment nor restores the main or
            // child group visibility.
            case 127:
                setMainUI(true);
                onMenu1(View.GONE);
                onMenu2(View.VISIBLE);
                $(R.id.btn_replace).setVisibility(View.VISIBLE);
                break;
            case 131:
                setMainUI(true);
                $(R.id.btn_replace).setVisibility(View.GONE);

                break;
            default:
                setMainUI(true);
                Log.e(TAG, "onSelectItem: " + menu);
                break;
        }
    }

    /**
     * Removing the child and nulling every typed reference means the next selection creates a
     * fresh instance. When no child is shown, the method only restores the flag and group
     * visibility.
     */
    private void exitChildFragment() {
        setMainUI(true);
        mainMenuGroup.setVisibility(View.VISIBLE);
        childMenuGroup.setVisibility(View.GONE);
        if (mCurrentChildFragment != null) {
            removeFragment(mCurrentChildFragment);
            mCurrentChildFragment = null;
            mStickerMenuFragment = null;
            mSubMenuFragment = null;
            mPipMenuFragment = null;
        }
    }

    private void setMainUI(boolean is) {
        if (mEditVM != null) {
            mEditVM.getMainUI().setValue(is);
        }
    }

    public void onPipSelected() {
        if (mRoot == null) {
            Log.e(TAG, "onPipSelected: root is null");
            return;
        }
        mainMenuGroup.setVisibility(View.GONE);
        childMenuGroup.setVisibility(View.VISIBLE);
        // A new instance is created only when the current child is of a different kind;
        // addFragment is called in both cases.
        if (!(mCurrentChildFragment instanceof PipMenuFragment)) {
            mCurrentChildFragment = mPipMenuFragment = PipMenuFragment.newInstance();
        }

        addFragment(R.id.ChildMenuLayout, mCurrentChildFragment);
    }

    /**
     * tile true shows the text SubMenuFragment and false shows the StickerMenuFragment. If that
     * kind is already current, check() is called on the existing instance instead of creating a
     * new one.
     */
    public void onTextSelected(boolean tile) {
        if (mRoot == null) {
            return;
        }
        mainMenuGroup.setVisibility(View.GONE);
        childMenuGroup.setVisibility(View.VISIBLE);
        if (tile) {
            if (!(mCurrentChildFragment instanceof SubMenuFragment)) {
                mCurrentChildFragment = mSubMenuFragment = SubMenuFragment.newInstance();
            } else {
                if (mSubMenuFragment != null)
                    mSubMenuFragment.check();
            }
            addFragment(R.id.ChildMenuLayout, mCurrentChildFragment);
        } else {
            if (!(mCurrentChildFragment instanceof StickerMenuFragment)) {
                mCurrentChildFragment = mStickerMenuFragment = StickerMenuFragment.newInstance();
            } else {
                if (mStickerMenuFragment != null)
                    mStickerMenuFragment.check();
            }
            addFragment(R.id.ChildMenuLayout, mCurrentChildFragment);
        }
    }

    private void onMenu1(int visibility) {
        $(R.id.btn_replace).setVisibility(visibility);
    }

    private void onMenu2(int visibility) {
        $(R.id.btn_pip).setVisibility(visibility);
        $(R.id.btn_canvas).setVisibility(visibility);

        // Proportion is shown only when the group is being made visible and the current param's
        // frame list is empty.
        $(R.id.btn_proportion).setVisibility(
                visibility == View.VISIBLE
                        && mImageHandlerListener.getParamHandler().getParam().getFrameInfoList().size() == 0
                        ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the text child menu. It asks the host to start new text with MENU_TEXT only when no
     * text items exist yet or when force is set.
     */
    public void addText(boolean force) {
        onTextSelected(true);
        if (mImageHandlerListener.getParamHandler().getParam().getWordInfoList().size() == 0 || force) {
            mMenuCallback.onText(null, Type.MENU_TEXT);
        }
    }

    /**
     * Opens the sticker child menu. It asks the host for a new sticker only when the sticker list
     * is empty or when force is set.
     */
    public void addSticker(boolean force) {
        onTextSelected(false);
        if (mImageHandlerListener.getParamHandler().getParam().getStickerList().size() == 0 || force) {
            mMenuCallback.onSticker(null);
        }
    }

    /**
     * preMenu runs before the host callback, the same order used by most buttons in onCheckId.
     */
    public void addOverlay() {
        mImageHandlerListener.preMenu();
        mMenuCallback.onOverlay();
    }

    public void addLayer() {
        mMenuCallback.onAddLayer();
    }

    public void setProportionEnable(boolean is) {
        if (proportion != null) {
            proportion.setVisibility(is ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Maps button ids to host callbacks. Most branches call preMenu first, and several publish a
     * menu code before the callback so that observers already see the new menu while it runs.
     * Graffiti and doodle share onGraffiti and differ only in the code they publish (107 or 131).
     */
    private void onCheckId(int id) {
        if (id == R.id.btn_import) {
            addLayer();
        } else if (id == R.id.btn_sticker) {//sticker
            mImageHandlerListener.preMenu();
            addSticker(false);
        } else if (id == R.id.btn_text) {
            mImageHandlerListener.preMenu();
            addText(false);
        } else if (id == R.id.btn_graffiti) {//drawPath
            mImageHandlerListener.preMenu();
            setMenuEdit(107);
            mMenuCallback.onGraffiti();
        } else if (id == R.id.btn_doodle) {//drawPath
            mImageHandlerListener.preMenu();
            setMenuEdit(131);
            mMenuCallback.onGraffiti();
        } else if (id == R.id.btn_proportion) {
            mImageHandlerListener.preMenu();
            mMenuCallback.onProportion();
        } else if (id == R.id.btn_replace) {
            mMenuCallback.onReplace();
        } else if (id == R.id.btn_filter) {
            setMenuEdit(103);
            mMenuCallback.onFilter();
        } else if (id == R.id.btn_adjust) {
            setMenuEdit(108);
            mMenuCallback.onAdjust();
        } else if (id == R.id.btn_watermark) {
            mImageHandlerListener.preMenu();
            setMenuEdit(113);
            mMenuCallback.onWatermark();
        } else if (id == R.id.btn_pip) {//pip
            mImageHandlerListener.preMenu();
            setMenuEdit(115);
            mMenuCallback.onPip();
        } else if (id == R.id.btn_canvas) {
            mMenuCallback.onCanvas();
        } else if (id == R.id.btn_overlay) {
            mImageHandlerListener.preMenu();
            setMenuEdit(127);
            mMenuCallback.onOverlay();
        } else if (id == R.id.btn_frame) {
            setMenuEdit(126);
            mMenuCallback.onFrame();
        } else {
            Log.e(TAG, "onCheckId: " + id);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing mRoot makes onMainUI, onSelectItem, onPipSelected and onTextSelected return
        // early after the view is destroyed.
        mRoot = null;
        adjust = null;
    }
}
