/*
 * Turns the current short-video draft into an exportable template across two steps on one screen.
 * onCreate loads the draft, sets up the preview and the group and track lists, and observes
 * TemplateMakeActivityVM, whose init call supplies track names, replaceable media and picture/text
 * counts. The right button first runs onNext, which validates picture-in-picture grouping and
 * reveals the info form through showTemplateInfo; a press on that form runs onExport, which passes
 * name, description and category to processTemplate. onHideLoading closes the screen once the
 * model reports "_success", and onBackPressed steps back through the same stages.
 */
package com.lannovo.uisdk.ui.template;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannovo.api.PEAPI;
import com.lannovo.bean.SortBean;
import com.lannovo.bean.template.LockingType;
import com.lannovo.bean.template.ReplaceType;
import com.lannovo.template.R;
import com.lannovo.uisdk.base.BasePlayerActivity;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.lannovo.uisdk.bean.template.TemplateInfo;
import com.lannovo.uisdk.bean.template.bean.TemplateMedia;
import com.lannovo.uisdk.bean.template.bean.TemplatePip;
import com.lannovo.uisdk.bean.template.bean.TemplateScenes;
import com.lannovo.uisdk.bean.template.bean.TemplateWordExt;
import com.lannovo.uisdk.bean.template.group.GroupFragment;
import com.lannovo.uisdk.bean.template.group.GroupInfo;
import com.lannovo.uisdk.data.vm.template.TemplateActivityVM;
import com.lannovo.uisdk.data.vm.template.TemplateMakeActivityVM;
import com.lannovo.uisdk.edit.DraftManager;
import com.lannovo.uisdk.export.DataManager;
import com.dalrivio.common.helper.WrapContentLinearLayoutManager;
import com.lannovo.uisdk.ui.template.adapter.GroupAdapter;
import com.lannovo.uisdk.ui.template.adapter.TrackAdapter;
import com.lannovo.uisdk.ui.template.adapter.TrackInfoAdapter;
import com.lannovo.uisdk.ui.template.adapter.UploadAdapter;
import com.lannovo.uisdk.ui.template.helper.TemplateHelper;
import com.lannovo.uisdk.ui.template.utils.PopHelper;
import com.lannovo.uisdk.util.PathUtils;
import com.lannovo.uisdk.util.helper.PlayerAspHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alvaza.VirtualImage;
import com.alvaza.VirtualImageView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.InputUtls;
import com.alvaza.base.lib.utils.StatusBarUtil;
import com.dalrivio.common.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建模板之基本信息页
 */
public class TemplateMakeActivity extends BasePlayerActivity {
    /**
     * Used only in the "len/max" counter label beside the name field; nothing in this class stops
     * input past this length.
     */
    private static final int MAX_NAME_NUM = 14; //最大字数限制
    private static final int MAX_DESCRIPTION_NUM = 60;
    /**
     * Never reassigned in this class and handed to both adapters at construction, so the grouping
     * checks in onNext and on the group button run only when it is true.
     */
    private boolean mTemplateWriteGroup = false; //模板数据是否写分组
    /**
     * Replaced in onCreate by the DraftManager copy with the same id; every later step (init,
     * next, export, reload) reads that copy.
     */
    private VirtualIImageInfo mVirtualImageInfo;//短视频数据

    /**
     * Cleared and rebuilt on each showTemplateInfo call, then pushed into mGroupAdapter.
     */
    private final ArrayList<GroupInfo> mGroupInfoList = new ArrayList<>();

    private TextView mBtnExport;
    private EditText mEditType;
    private EditText mEtName;
    private EditText mEtDescription;
    private TextView mTvNameNum;
    private TextView mTvDescriptionNum;
    private TextView mTvUpload;
    private UploadAdapter mUploadAdapter;


    private GroupAdapter mGroupAdapter;
    private TrackAdapter mTrackAdapter;
    private TrackInfoAdapter mTrackInfoAdapter;
    private Select2Dialog mTypeDialog;
    private TextView mTvGroup;
    private TextView mTvMediaInfo;
    private ScrollView mSvInfo;

    /**
     * Read by onBackPressed: while true, back only clears the flag and does not leave the screen.
     */
    private boolean mExportIng = false; //是否开始导出模板资源，外部执行返回键时使用

    //历史数据兼容处理代码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lannovo_template_make_layout);
        StatusBarUtil.setImmersiveStatusBar(this, false);
        // Without a current draft there is nothing to build a template from, so the screen closes
        // and the early return keeps the rest of setup from touching a null draft.
        mVirtualImageInfo = PEAPI.getInstance().getShortImageInfo();
        if (null == mVirtualImageInfo) {
            finish();
            return;
        }
        //兼容本地,不需要恢复状态
        VirtualIImageInfo temp = DraftManager.getInstance().queryOne(mVirtualImageInfo.getId());
        // The stored draft is passed through ignoreResource before restoreData runs on it.
        TemplateHelper.ignoreResource(temp);
        mVirtualImageInfo = temp;

        mVirtualImageInfo.restoreData(this);

        mVirtualImage = new VirtualImage();
        mVirtualImageView = $(R.id.mVirtualImageView);
        mSvInfo = $(R.id.sv_info);
        $(R.id.btnLeft).setOnClickListener(v -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mBtnExport = $(R.id.btnRight);
        mBtnExport.setText(com.lannovo.uisdk.R.string.lannovo_next);
        // One button serves both steps: while the info form (sv_info) is showing it exports,
        // otherwise it advances from step 1.
        mBtnExport.setOnClickListener(v -> {
            if (mSvInfo.getVisibility() == View.VISIBLE) {
                onExport();
            } else {
                onNext();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        RecyclerView rvGroup = $(R.id.rv_group);
        // The grouping flag is read once here, so the adapter keeps the value it had at
        // construction.
        mGroupAdapter = new GroupAdapter(this, mTemplateWriteGroup);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvGroup.setLayoutManager(layoutManager);
        rvGroup.setAdapter(mGroupAdapter);

        initView();
        mTvMediaInfo = $(R.id.media_info);
        // Each LiveData feeds one handler: picture and text counts go into fields, loading text
        // drives the dialog, replaceable media fill the track-info list and track names fill the
        // track list.
        mModel = new ViewModelProvider(this).get(TemplateMakeActivityVM.class);
        mModel.getPictureNum().observe(this, this::onPicResult);
        mModel.getTextNum().observe(this, this::onTextResult);
        mModel.getTempLoading().observe(this, this::onLoading);
        mModel.getHideLoading().observe(this, this::onHideLoading);
        mModel.getListMutableLiveData().observe(this, this::onReplaceMediaList);
        mModel.getLiveTrackList().observe(this, this::onTrackList);

        build();
        // initTrackView creates mTrackAdapter and mTrackInfoAdapter, which onTrackList and
        // onReplaceMediaList write into once initTrack asks the model for data.
        initTrackView();
        initTrack();

    }

    private void onNext() {
        mBtnExport.setText(R.string.lannovo_template_export_template);
        List<ReplaceMedia> listValue = mModel.getListMutableLiveData().getValue();
        // With grouping enabled, any picture-in-picture media whose group is zero or negative
        // stops the step with a prompt and leaves step 1 showing.
        for (ReplaceMedia replaceMedia : listValue) {
            if (mTemplateWriteGroup) {
                if (replaceMedia.getMediaType() == ReplaceType.TypePip && replaceMedia.getGroup() <= 0) {
                    onToast(getString(R.string.lannovo_group_prompt_2));
                    return;
                }
            }
        }

        // Only the hidden-to-visible switch builds the group list, so showTemplateInfo runs once
        // per entry into step 2.
        if (mSvInfo.getVisibility() == View.GONE) {
            mSvInfo.setVisibility(View.VISIBLE);
            findViewById(R.id.step1).setVisibility(View.GONE);
            showTemplateInfo();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first cancels an export in progress, then returns from step 2 to step 1 with the
        // "next" label restored, and only after that closes the screen.
        if (mExportIng) {//提前中断导出任务
            mExportIng = false;
        } else if (mSvInfo.getVisibility() == View.VISIBLE) {
            findViewById(R.id.step1).setVisibility(View.VISIBLE);
            mSvInfo.setVisibility(View.GONE);
            mBtnExport.setText(com.lannovo.uisdk.R.string.lannovo_next);
        } else {
            finish();
        }
    }

    private void onTrackList(List<String> trackList) {
        mTrackAdapter.addStyles(trackList);
    }

    private void onReplaceMediaList(List<ReplaceMedia> replaceMedias) {
        mTrackInfoAdapter.addStyles(replaceMedias);
    }

    private RecyclerView mRvTrackInfo;

    private void initTrackView() {
        mTvGroup = $(R.id.btn_group);
        // Toggles group mode: the first press enters it (label becomes "sure", cancel appears), a
        // later press confirms and leaves it only when groupSure returns true.
        mTvGroup.setOnClickListener(v -> {
            if (mTrackInfoAdapter.isGroup()) {
                //分组
                if (mTemplateWriteGroup && !mTrackInfoAdapter.isGroupReasonable()) {
                    onToast(getString(R.string.lannovo_group_prompt_1));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mTrackInfoAdapter.groupSure()) {
                    mTrackInfoAdapter.setGroup(false);
                    mTvGroup.setText(getString(R.string.lannovo_group));
                    $(R.id.btn_group_cancel).setVisibility(View.GONE);
                }
            } else {
                mTrackInfoAdapter.setGroup(true);
                mTvGroup.setText(getString(com.lannovo.uisdk.R.string.lannovo_sure));
                $(R.id.btn_group_cancel).setVisibility(View.VISIBLE);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Cancel leaves group mode without calling groupSure, restoring the label and hiding
        // itself.
        $(R.id.btn_group_cancel).setOnClickListener(v -> {
            mTrackInfoAdapter.setGroup(false);
            mTvGroup.setText(getString(R.string.lannovo_group));
            $(R.id.btn_group_cancel).setVisibility(View.GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        RecyclerView rvTrack = $(R.id.rv_track);
        mTrackAdapter = new TrackAdapter();
        mTrackAdapter.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(int position, String item) {
                // Maps the tapped track name to its row in the track-info list; zero or a negative
                // mark scrolls to the top.
                int mark = mTrackInfoAdapter.getPosition(item);
                if (mark > 0) {
                    //最后一个为视频
                    if (mModel.getLiveTrackList().getValue().size() - position <= 2) {
                        smoothMoveToPosition(mRvTrackInfo, mark + 1);
                    } else {
                        smoothMoveToPosition(mRvTrackInfo, mark);
                    }

                } else {
                    smoothMoveToPosition(mRvTrackInfo, 0);
                }
            }


            /**
             * 滑动RecyclerView到指定位置
             * @param mRecyclerView
             * @param position
             */
            private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
                // 第一个可见位置
                int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
                // 最后一个可见位置
                int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
                // Targets above the first visible row or below the last use
                // smoothScrollToPosition; an on-screen target is scrolled by its child's top so it
                // lands at the top edge. E.g. first visible 4, target 6: child index 2 is used and
                // the list scrolls by that child's top.
                if (position < firstItem) {
                    mRecyclerView.smoothScrollToPosition(position);
                } else if (position <= lastItem) {
                    int movePosition = position - firstItem;
                    if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                        int top = mRecyclerView.getChildAt(movePosition).getTop();
                        mRecyclerView.smoothScrollBy(0, top);
                    }
                } else {
                    mRecyclerView.smoothScrollToPosition(position);
                }
            }
        });
        rvTrack.setAdapter(mTrackAdapter);


        mRvTrackInfo = $(R.id.rv_track_info);
        mTrackInfoAdapter = new TrackInfoAdapter(this, mTemplateWriteGroup, Glide.with(this));
        mTrackInfoAdapter.setListener(new TrackInfoAdapter.TrackInfoListener() {
            @Override
            public void onLimit(View view, ReplaceMedia replaceMedia, int position) {
                // The popup reports the chosen locking type and index, which are written back into
                // the adapter for that row.
                PopHelper.showPop(TemplateMakeActivity.this, replaceMedia, view, (type, currentIndex) -> {
                    mTrackInfoAdapter.setLimitType(type, currentIndex);
                }, position);
            }

            @Override
            public void onGroup(View view, int currentIndex) {
                // The group popup returns a group index whose grouping the adapter then cancels.
                PopHelper.showGroupPop(TemplateMakeActivity.this, view, index -> {
                    mTrackInfoAdapter.cancelGroup(index);
                }, currentIndex);
            }
        });
        mRvTrackInfo.setAdapter(mTrackInfoAdapter);
    }

    private void onHideLoading(String message) {
        hideLoading();
        // "_success" is the model's completion marker: the result is set, the screen closes and
        // the saved "mine" templates are cleaned up; any other non-empty message is shown as a
        // toast, and empty text only hides the loading view.
        if ("_success".equals(message)) {
            setResult(RESULT_OK);
            finish();
            PathUtils.cleanUpMineTemplate(); //创建模板成功后，删除我的模板数据。
        } else if (!TextUtils.isEmpty(message)) {
            onToast(message);
        }
    }

    private void onLoading(String message) {
        showLoading(message);
    }

    private TemplateActivityVM model;//列表页面
    private TemplateMakeActivityVM mModel;//新页面根据数据生成

    private void onTextResult(Integer integer) {
        // Stored only for the media summary that showTemplateInfo shows on step 2.
        mTextNum = integer;
    }

    private int mPictureNum = 0;
    private int mTextNum = 0;

    private void onPicResult(Integer integer) {
        mPictureNum = integer;
    }

    /**
     * 获取当前轨道信息
     */
    private void initTrack() {
        // Counts are zeroed before init so that a summary never shows values from an earlier run
        // if the model posts none.
        mPictureNum = 0;
        mTextNum = 0;
        //获取段落数量
        mModel.init(mVirtualImageInfo);
    }

    private void showTemplateInfo() {
        // The summary uses whatever counts the observers have delivered by the time step 2 opens.
        mTvMediaInfo.setText(getString(R.string.lannovo_media_info_num, mPictureNum, mTextNum));
        mBtnExport.setText(getString(R.string.lannovo_template_export_template));
        // next builds the template from the current track-info rows; its LiveData value is read
        // straight after and used without a null check.
        mModel.next(mVirtualImageInfo, mTemplateWriteGroup, mTrackInfoAdapter.getList());
        //设置分组信息
        mGroupInfoList.clear();
        TemplateInfo templateInfo = mModel.getTemplateInfoMutableLiveData().getValue();
        //拿到所有组的id 不分先后 初始化0 为基位
        ArrayList<TemplateScenes> scenesList = templateInfo.getScenesList();
        ArrayList<TemplatePip> pipList = templateInfo.getPipList();
        ArrayList<TemplateWordExt> wordList = templateInfo.getWordExtList();
        // The highest group id among scenes and pips bounds the loop below; words are not counted
        // because their group is assigned during the loop.
        int max = 0;
        for (TemplateScenes scenes : scenesList) {
            if (max < scenes.groupId)
                max = scenes.groupId;
        }
        for (TemplatePip pip : pipList) {
            if (max < pip.groupId)
                max = pip.groupId;
        }

        // Every id from 0 to max inclusive is tried, including group 0.
        for (int i = 0; i <= max; i++) {
            boolean setDefault = true;
            GroupInfo groupInfo = new GroupInfo(i);
            float preTimeStamp = 0f;
            boolean isMatch = false;
            for (TemplateScenes scenes : scenesList) {
                // Only the first media of each scene is used; a locked or null media is skipped
                // via continue, so its duration is not added to preTimeStamp.
                TemplateMedia templateMedia = scenes.getMediaList().get(0);
                if (templateMedia == null || templateMedia.replaceType == LockingType.Locking) {
                    continue;
                }
                // A scene's length on the timeline is its trimmed span, end minus start.
                float duration = templateMedia.trimTimeEnd - templateMedia.trimTimeStart;
                if (i == scenes.groupId) {
                    ArrayList<String> pipIdList = new ArrayList<>();
                    ArrayList<String> wordIdList = new ArrayList<>();
                    for (TemplatePip pip : pipList) {
                        if (i == pip.groupId) { //当前轨道，以及pip数据：片尾水印等
                            pipIdList.add(pip.identifier);
                        }
                    }
                    for (TemplateWordExt word : wordList) {
                        // Words whose start falls in the half-open window of this scene join group
                        // i. E.g. scenes of 3 s and 2 s: the second covers [3, 5), so a word at
                        // 4.0 joins it and one at 5.0 does not.
                        if (word.timelineFrom >= preTimeStamp &&
                                word.timelineFrom < (preTimeStamp + duration)) {
                            word.groupId = i;
                            wordIdList.add(word.identifier);
                        }
                    }
                    GroupFragment groupFragment = new GroupFragment(templateMedia.path, scenes.identifier, pipIdList, wordIdList);
                    // Only the first matching scene of a group above 0 is marked default; group 0
                    // never gets a default fragment from scenes.
                    groupFragment.setDefaultFragment(i > 0 && setDefault);
                    groupInfo.addFragment(groupFragment);
                    setDefault = false;
                    isMatch = true;
                }
                preTimeStamp += duration;
            }
            //轨道没有数据，但是存在水印或者文字的情况做处理
            if (!isMatch) {
                for (TemplatePip pip : pipList) {
                    if (i == pip.groupId) {
                        if (pip.media.replaceType == LockingType.Locking) {
                            continue;
                        }
                        ArrayList<String> pipIdList = new ArrayList<>();
                        ArrayList<String> wordIdList = new ArrayList<>();
                        pipIdList.add(pip.identifier);
                        for (TemplateWordExt word : wordList) {
                            word.groupId = i;
                            wordIdList.add(word.identifier);
                        }
                        GroupFragment groupFragment = new GroupFragment(pip.media.path, null, pipIdList, wordIdList);
                        // Here the first fragment is default even for group 0, unlike the scene
                        // branch.
                        groupFragment.setDefaultFragment(setDefault);
                        groupInfo.addFragment(groupFragment);
                        setDefault = false;
                    }
                }
            }
            // Groups that produced no fragment are dropped, so the shown ids can have gaps.
            if (groupInfo.fragmentList.size() > 0) {
                mGroupInfoList.add(groupInfo);
            }
        }
        mGroupAdapter.addAll(mGroupInfoList);
        // The group menu is hidden when no group produced a fragment.
        $(R.id.menuGroup).setVisibility(mGroupAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
    }

    private void initView() {
        //模板信息
        mEtName = $(R.id.et_name);
        mEtDescription = $(R.id.et_description);
        mTvNameNum = $(R.id.tv_name_num);
        mTvDescriptionNum = $(R.id.tv_description_num);

        mTvNameNum.setText(getString(R.string.lannovo_template_edit_num, 0, MAX_NAME_NUM));
        mTvDescriptionNum.setText(getString(R.string.lannovo_template_edit_num, 0, MAX_DESCRIPTION_NUM));

        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is the String length in UTF-16 units, so "模板" counts as 2; null or empty
                // text counts as 0.
                int len = 0;
                if (null != s && !TextUtils.isEmpty(s.toString())) {
                    len = s.toString().length();
                }
                mTvNameNum.setText(getString(R.string.lannovo_template_edit_num, len, MAX_NAME_NUM));
            }
        });

        mEtDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = 0;
                if (null != s && !TextUtils.isEmpty(s.toString())) {
                    len = s.toString().length();
                }
                mTvDescriptionNum.setText(getString(R.string.lannovo_template_edit_num, len, MAX_DESCRIPTION_NUM));
            }
        });
        //题材
        mTvUpload = $(R.id.species);
        mEditType = $(R.id.et_type);

        mUploadAdapter = new UploadAdapter();
        mUploadAdapter.setOnItemClickListener((OnItemClickListener<SortBean>) (position, data) -> {
            if (mTypeDialog != null) {
                mTypeDialog.dismiss();
            }
            mTvUpload.setText(data.getName());
            // The "-1" id marks the custom-type entry that onSort appends; picking it shows the
            // type field, focuses it and places the cursor at the end of any earlier text.
            boolean isNewType = "-1".equals(data.getId());//自定义类型
            mEditType.setVisibility(isNewType ? View.VISIBLE : View.GONE);
            if (isNewType) {
                showInput(mEditType);
                Editable editable = mEditType.getText();
                if (!TextUtils.isEmpty(editable))
                    mEditType.setSelection(editable.length());
            }
        });
        mTvUpload.setOnClickListener(v -> {
            // The category dialog is built once and reused; it opens only when the network check
            // returns non-zero.
            if (null == mTypeDialog) {  //类别列表
                mTypeDialog = new Select2Dialog.Builder(TemplateMakeActivity.this)
                        .setCancelable(true)
                        .setTitle(getString(R.string.lannovo_template_upload_species))
                        .setCanceledOnTouchOutside(true)
                        .setAdapter(mUploadAdapter)
                        .create();

            }
            if (CoreUtils.checkNetworkInfo(this) != 0) {
                mTypeDialog.show();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Categories come from TemplateActivityVM, and loadSort's result arrives in onSortResult.
        model = new ViewModelProvider(TemplateMakeActivity.this).get(TemplateActivityVM.class);
        model.getSortData().observe(this, this::onSortResult);
        model.loadSort();
    }

    /**
     * 类别
     */
    private void onSortResult(List<SortBean> sortBeans) {
        // No categories while offline leaves the adapter empty and shows the custom-type label
        // with a network hint; no categories while online falls through to onSort(null), which
        // lists only the custom entry.
        if (sortBeans == null || sortBeans.size() == 0) {
            if (CoreUtils.checkNetworkInfo(this) == 0) {
                String str = getString(R.string.lannovo_new_type) + "(" + getString(com.lannovo.R.string.common_check_network) + ")";
                mTvUpload.setText(str);
            } else {
                onSort(null);
            }
        } else {
            onSort(sortBeans);
        }
    }


    private void onSort(List<SortBean> sortBeans) {
        ArrayList<SortBean> sortList = new ArrayList<>();
        if (sortBeans != null && sortBeans.size() > 0) {
            sortList.addAll(sortBeans);
        }
        // With no categories the custom-type field is shown at once, since the custom entry is the
        // only choice.
        if (sortList.size() <= 0) {
            mEditType.setVisibility(View.VISIBLE);
        }
        // The custom entry is appended last, and the label starts as the first entry, which is the
        // custom one when the list was empty.
        sortList.add(new SortBean("-1", getString(R.string.lannovo_new_type)));
        mTvUpload.setText(sortList.get(0).getName());
        mUploadAdapter.addData(sortList);
    }

    /**
     * 导出模板
     */

    private void onExport() {
        String name = mEtName.getText().toString();
        String outline = mEtDescription.getText().toString();
        SortBean sortBean = mUploadAdapter.getCheckItem();
        String type = null;
        //自定义的类别
        if (sortBean != null) {
            if (!"-1".equals(sortBean.getId())) {
                type = sortBean.getName();
            }
        }
        if (TextUtils.isEmpty(type)) {
            type = mEditType.getText().toString();
        }
        if (!TextUtils.isEmpty(type)) {
            type = type.trim();
        }
        // The preview's current width and height are passed with the draft so the model can size
        // the export.
        mModel.processTemplate(mVirtualImageInfo, mVirtualImageView.getPreviewWidth(), mVirtualImageView.getPreviewHeight(),
                name, outline, type);
    }

    private void showInput(EditText editText) {
        if (editText == null) return;
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputUtls.showInput(editText);
    }

    @Override
    public void reload(VirtualImage virtualImage) {
        virtualImage.reset();
        // The aspect ratio comes from the loaded data; a value of 0 falls back to the draft's
        // proportion setting.
        float asp = DataManager.loadData(mVirtualImage, mVirtualImageInfo).getAsp();
        if (asp == 0)
            asp = PlayerAspHelper.getAsp(mVirtualImageInfo.getProportionValue());
        mVirtualImageView.setPreviewAspectRatio(asp);
        mVirtualImageView.setBackgroundColor(Color.TRANSPARENT);
    }
}
