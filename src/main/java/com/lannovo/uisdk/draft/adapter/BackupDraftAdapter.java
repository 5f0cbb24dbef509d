/*
 * Binds each BackupInfo to one backup row with cover, hash-code label, author, size, update time,
 * a selection checkbox and a cloud marker.
 */
package com.lannovo.uisdk.draft.adapter;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lannovo.api.bean.BackupInfo;
import com.lannovo.template.R;
import com.lannovo.utils.glide.GlideUtils;
import com.dalrivio.common.utils.CommonUtils;
import com.dalrivio.common.utils.DateTimeUtils;

import java.util.List;

public class BackupDraftAdapter extends BaseQuickAdapter<BackupInfo, BaseViewHolder> {

    private RequestManager mRequestManager;

    public BackupDraftAdapter(RequestManager requestManager, List<BackupInfo> data) {
        super(R.layout.lannovo_template_item_backup, data);
        mRequestManager = requestManager;
    }

    @Override
    protected void convert(BaseViewHolder helper, BackupInfo item) {
        ImageView ivIcon = helper.getView(R.id.ivIcon);
        // round, computed in the instance initializer below, is passed to GlideUtils.setCover
        // together with the cover.
        GlideUtils.setCover(mRequestManager, ivIcon, item.getIVirtualImageInfo().getCover(), round);
        // The name row shows the image info's hashCode as a number, not a stored title.
        helper.setText(R.id.tvName, item.getIVirtualImageInfo().hashCode() + "");
        helper.setText(R.id.tvAuthor, getContext().getString(com.lannovo.R.string.flow_author) + "：" + getContext().getString(com.lannovo.R.string.app_name));
        helper.setText(R.id.tvSize, getContext().getString(com.lannovo.R.string.flow_size) + "：" + item.getSize());
        helper.setText(R.id.tvUpdateTime, getContext().getString(com.lannovo.R.string.flow_update) + "：" + DateTimeUtils.getCurrent(item.getIVirtualImageInfo().getUpdateTime(), "yyyy-MM-dd HH:mm:ss"));
        CheckBox cbSelected = helper.getView(R.id.cbSelected);
        // Only items that pass isCancelCloud() can be ticked; the fragment applies the same check
        // when queuing, so a checked but disabled box is never uploaded.
        cbSelected.setEnabled(item.getIVirtualImageInfo().isCancelCloud());
        cbSelected.setChecked(item.isSelected());
        // The marker appears when the draft already has a cloud id, which is when the fragment may
        // ask before re-uploading.
        helper.setVisible(R.id.ivBackup, !TextUtils.isEmpty(item.getIVirtualImageInfo().getCloudId()));
    }

    private int round;

    {
        // Instance initializers run before the constructor body, so round is set before any row is
        // bound; dip2px converts 4dp to pixels for the device density.
        round = CommonUtils.dip2px(4);
    }
}
