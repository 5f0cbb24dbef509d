/*
 * Carries a toning adjustment inside a template. BaseToning holds the adjustment values, reads and
 * writes them as JSON, and turns them into an IMediaParamImp, while this class adds the level and
 * builds the FilterInfo. getData caches the FilterInfo on its first call, so a readJson, upgrade
 * or setData after that does not change what it returns.
 */
package com.lannovo.uisdk.bean.template.bean;

import com.lannovo.uisdk.bean.FilterInfo;
import com.lannovo.uisdk.bean.model.IMediaParamImp;
import com.lannovo.uisdk.bean.template.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateToning implements BaseInfo<FilterInfo> {
    private FilterInfo mFilterInfo;
    private int mLevel;
    private BaseToning mBaseToning=new BaseToning();

    @Override
    public boolean readJson(JSONObject jsonObject) {
        if(jsonObject==null)
            return false;
        mLevel=jsonObject.optInt("level");
        mBaseToning.readJsonToning(jsonObject);
        return true;
    }

    public void upgrade(){
       mBaseToning.upgrade();
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject=new JSONObject();
        mBaseToning.toJsonToing(jsonObject);
        try {
            jsonObject.put("level",mLevel);
        } catch (JSONException e) {
            // Unlike the other template beans, a JSON failure here is rethrown unchecked rather
            // than logged.
            throw new RuntimeException(e);
        }
        return jsonObject;
    }


    @Override
    public FilterInfo getData(String path) {
        if(mFilterInfo==null){
            IMediaParamImp imageParam=new IMediaParamImp();
            mBaseToning.toParam(imageParam);
            mFilterInfo=new FilterInfo(imageParam);
            mFilterInfo.setLevel(mLevel);
        }
        return mFilterInfo;
    }

    @Override
    public boolean setData(FilterInfo data) {
        if(data==null||data.getMediaParamImp()==null)
            return false;
        mLevel= data.getLevel();
        mBaseToning.readConfigValue(data.getMediaParamImp());
        return true;
    }

    @Override
    public boolean moveFile(String path, String savePath, String newBasePath) {
        // A toning refers to no files, so there is nothing to move.
        return true;
    }

}
