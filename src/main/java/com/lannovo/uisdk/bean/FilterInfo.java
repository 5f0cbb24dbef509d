package com.lannovo.uisdk.bean;

import com.lannovo.uisdk.beauty.bean.BeautyInfo;
import com.lannovo.uisdk.bean.model.IMediaParamImp;
import com.lannovo.uisdk.bean.model.IPip;
import com.lannovo.uisdk.util.Utils;
import com.alvaza.models.Pip;
import com.alvaza.models.VisualFilterConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter layer of a picture: a lookup filter (with the server category, material id and name it
 * came from), an adjustment or a beauty; its level in the layer list and whether it is hidden.
 */
public class FilterInfo implements IPip {
    private final int id = Utils.getId();
    private VisualFilterConfig lookupConfig;
    private IMediaParamImp mediaParamImp;
    private BeautyInfo beauty;
    private String sortId;
    private String materialId;
    private String filterName;
    private int level;
    private boolean hide;

    public FilterInfo() {
    }

    public FilterInfo(VisualFilterConfig lookupConfig) {
        this.lookupConfig = lookupConfig;
    }

    public FilterInfo(IMediaParamImp mediaParamImp) {
        this.mediaParamImp = mediaParamImp;
    }

    public FilterInfo(BeautyInfo beauty) {
        this.beauty = beauty;
    }

    public VisualFilterConfig getLookupConfig() {
        return lookupConfig;
    }

    public IMediaParamImp getMediaParamImp() {
        return mediaParamImp;
    }

    public BeautyInfo getBeauty() {
        return beauty;
    }

    public void setNetworkId(String sortId, String materialId, String filterName) {
        this.sortId = sortId;
        this.materialId = materialId;
        this.filterName = filterName;
    }

    public String getSortId() {
        return sortId;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getFilterName() {
        return filterName;
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * A filter has no engine layer of its own: it is applied to the pictures beneath it.
     */
    @Override
    public List<Pip> getListPip() {
        return new ArrayList<>();
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
