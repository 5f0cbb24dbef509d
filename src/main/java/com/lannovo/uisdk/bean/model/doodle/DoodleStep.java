/*
 * One recorded stroke: a DoodleItem with its points, the brush Config used to draw it, and the
 * params and file paths needed to save and reload it. Saving runs moveFile, which writes the
 * points to a JSON file and copies the brush folder under a target directory, and then toJson,
 * which records those paths and params. Loading must run readJson first to fill paths and params,
 * then parse to rebuild the Config through DoodleManager, then the item and its points.
 */
package com.lannovo.uisdk.bean.model.doodle;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lannovo.bean.DataBean;
import com.lannovo.bean.SortBean;
import com.lannovo.uisdk.util.PathUtils;
import com.lannovo.uisdk.util.Utils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.doodle.DoodleConfig;
import com.alvaza.doodle.DoodleItem;
import com.alvaza.doodle.PointInfo;
import com.dalrivio.common.utils.TemplateUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoodleStep implements Parcelable {
    private DoodleItem item;
    private Config config;

    public DoodleStep() {

    }

    protected DoodleStep(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The Config is copied so the step keeps the brush as it was when the stroke ended, unaffected
     * by later edits to the caller's Config.
     */
    public DoodleStep(DoodleItem item, Config configPath) {
        this.item = item;
        if (configPath != null) {
            this.config = configPath.copy();
        }
    }

    public DoodleItem getItem() {
        return item;
    }

    /**
     * item must be non-null. The constructor copies config again, and the path and param fields
     * start at their defaults.
     */
    public DoodleStep copy() {
        return new DoodleStep(item.copy(), config);
    }

    /**
     * Relies on the fields set by readJson. A non-empty movePath is resolved against rootPath and
     * parsed through DoodleManager, which yields null for a folder without a usable config, and
     * then a plain DoodleItem is built. Returns false for an empty sourcePath or a points file
     * that is not a JSON array, and true for an empty file or when all points were read. The item
     * is rebuilt in every case.
     */
    public boolean parse(String rootPath) {
        //设置模式
        if (!TextUtils.isEmpty(movePath)) {
//            笔刷模式需文件地址存在才行
            String localPath = PathUtils.getFilePath(rootPath, movePath);
            SortBean sortBean = new SortBean();
            sortBean.setId(networkCategoryId);
            DataBean dataBean = new DataBean();
            dataBean.setId(networkResourceId);
            config = DoodleManager.getInstance().parsingConfig(sortBean, dataBean, localPath);
        }
        if (config != null) {
            item = new DoodleItem(config.getConfig());
        } else {
            item = new DoodleItem();
        }
        DoodleConfig doodleConfig = item.getConfig();
        if (doodleConfig != null) {
            doodleConfig.getDoodleParam().setColor(color);
            doodleConfig.getDoodleParam().setSize(size);
            doodleConfig.getDoodleParam().setHardness(hardness);
            doodleConfig.getDoodleParam().setOpacity(opacity);
            doodleConfig.getDoodleParam().setShapeMode(shapeMode);
        }
        //point_source
        if (TextUtils.isEmpty(sourcePath)) {
            return false;
        }
        String path = PathUtils.getFilePath(rootPath, sourcePath);
        String readTxtFile = FileUtils.readTxtFile(path);
        if (TextUtils.isEmpty(readTxtFile)) {
            return true;
        }
        try {
            JSONArray jsonArray = new JSONArray(readTxtFile);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // Missing x, y or pressure come back as NaN and a missing time as 0 through the
                // opt getters.
                item.getPointList().add(new PointInfo((float) jsonObject.optDouble("x"),
                        (float) jsonObject.optDouble("y"),
                        (float) jsonObject.optDouble("pressure"),
                        jsonObject.optLong("time"))
                );
            }
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /**
     * item is reset to an empty DoodleItem and rebuilt later by parse. The folder and both ids are
     * read only when folderPath is present. Missing keys give NaN for size, opacity and hardness,
     * 0 for shapeMode, and an empty sourcePath, which later makes parse return false.
     */
    public boolean readJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        item = new DoodleItem();
        if (jsonObject.has(KEY_FOLDER_PATH)) {
            movePath = jsonObject.optString(KEY_FOLDER_PATH);
            networkCategoryId = jsonObject.optString(KEY_CATEGORY_ID);
            networkResourceId = jsonObject.optString(KEY_RESOURCE_ID);
        }
        size = (float) jsonObject.optDouble(KEY_SIZE);
        color = TemplateUtils.INSTANCE.json2Color(jsonObject.optJSONObject(KEY_COLOR));
        opacity = (float) jsonObject.optDouble(KEY_OPACITY);
        hardness = (float) jsonObject.optDouble(KEY_HARDNESS);
        shapeMode = jsonObject.optInt(KEY_SHAPE);
        sourcePath = jsonObject.optString(KEY_SOURCE);
        return true;
    }

    private static final String KEY_FOLDER_PATH = "folderPath";

    private static final String KEY_CATEGORY_ID = "networkCategoryId";

    private static final String KEY_RESOURCE_ID = "networkResourceId";

    private static final String KEY_SHAPE = "shapeMode";

    private static final String KEY_SIZE = "size";

    private static final String KEY_COLOR = "color";

    private static final String KEY_OPACITY = "opacity";

    private static final String KEY_HARDNESS = "hardness";

    private static final String KEY_SOURCE = "points";
    /**
     * 坐标点：
     *
     * @see PointInfo
     */
    private static final String KEY_POINT_X = "x";
    private static final String KEY_POINT_Y = "y";
    private static final String KEY_POINT_PRESSURE = "pressure";
    private static final String KEY_POINT_TIME = "time";
    private static final String KEY_RED = "red";
    private static final String KEY_GREEN = "green";
    private static final String KEY_BLUE = "blue";
    private static final String KEY_ALPHA = "alpha";

    /**
     * movePath names the saved brush folder and sourcePath the saved points file; moveFile builds
     * both under copyParentPath and parse resolves both against rootPath.
     */
    private String movePath;
    private String sourcePath;
    public String networkResourceId; // 网络资源ID
    public String networkCategoryId; // 分类ID
    private int shapeMode = -1;
    private float size = 1f;
    private int color = 0xFFFFFFFF;
    private float opacity = 1.f;
    private float hardness = 0;
    /**
     * Once true, moveFile returns at once without writing anything again.
     */
    private boolean mSuccess;

    /**
     * The folder and ids are written only when a Config is present, and the ids come from its
     * beans rather than the public id fields. NaN params are skipped because JSONObject.put throws
     * on NaN, which would end the try block and drop the remaining keys.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (config != null) {
                jsonObject.put(KEY_FOLDER_PATH, movePath);
                jsonObject.put(KEY_CATEGORY_ID,config.getSortBean().getId());
                jsonObject.put(KEY_RESOURCE_ID,config.getDataBean().getId());
            }
            DoodleConfig doodleConfig = item.getConfig();
            if (doodleConfig != null) {
                putIfNotNaN(jsonObject, KEY_SIZE, doodleConfig.getDoodleParam().getSize());
                jsonObject.put(KEY_COLOR, TemplateUtils.INSTANCE.color2Json(doodleConfig.getDoodleParam().getColor()));
                putIfNotNaN(jsonObject, KEY_OPACITY, doodleConfig.getDoodleParam().getOpacity());
                putIfNotNaN(jsonObject, KEY_HARDNESS, doodleConfig.getDoodleParam().getHardness());
                jsonObject.put(KEY_SHAPE, doodleConfig.getDoodleParam().getShapeMode());
            }
            jsonObject.put(KEY_SOURCE, sourcePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private static void putIfNotNaN(JSONObject jsonObject, String key, float value) throws JSONException {
        if (!Float.isNaN(value)) {
            jsonObject.put(key, value);
        }
    }


    /**
     * The points go to a new randomly named JSON file written under the movePath argument, while
     * sourcePath records it under copyParentPath. The brush folder is copied to movePath/<hash of
     * its path>, and the movePath field records copyParentPath/<same name>. The parameter shadows
     * the field, so the copy target uses the argument.
     */
    public boolean moveFile(String rootPath, String movePath, String copyParentPath) {
        if (mSuccess) {
            return true;
        }
        mSuccess = true;
        //point_source
        ArrayList<PointInfo> list = item.getPointList();
        if (list.size() > 0) {
            String fileName = Utils.getRandomId();
            String randomId = fileName + ".json";
            sourcePath = copyParentPath + "/" + randomId;
            String localPath = PathUtils.getFilePath(movePath, randomId);
            JSONArray jsonArray = new JSONArray();
            for (PointInfo pointInfo : list) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(KEY_POINT_X, pointInfo.getX());
                    jsonObject.put(KEY_POINT_Y, pointInfo.getY());
                    jsonObject.put(KEY_POINT_PRESSURE, pointInfo.getPressure());
                    jsonObject.put(KEY_POINT_TIME, pointInfo.getTime());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
            FileUtils.writeText2File(jsonArray.toString(), localPath);
        }
        // copy the brush resource folder
        if (config != null) {
            String copyFolder = config.getLocalPath();
            if (FileUtils.isExist(copyFolder)) {
                File f = new File(copyFolder);
                // Naming by the path's hash code gives each distinct brush folder one stable name,
                // so steps sharing a brush map to the same folder.
                String folderName = String.valueOf(copyFolder.hashCode());
                this.movePath = copyParentPath + "/" + folderName;
                FileUtils.syncCopyFolder(f, new File(movePath, folderName), new FileUtils.IExport2() {
                    @Override
                    public void onError() {
                        // A failed copy clears mSuccess, so a later call repeats the whole save,
                        // including a new points file.
                        mSuccess = false;
                    }

                    @Override
                    public boolean onProgress(int i, int i1) {
                        return false;
                    }
                });
            }
        }
        return mSuccess;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match readFromParcel; item and config may be written as null.
        dest.writeParcelable(this.item, flags);
        dest.writeParcelable(this.config, flags);
        dest.writeString(this.networkCategoryId);
        dest.writeString(this.networkResourceId);
        dest.writeInt(this.shapeMode);
        dest.writeFloat(this.size);
        dest.writeInt(this.color);
        dest.writeFloat(this.opacity);
        dest.writeFloat(this.hardness);
        dest.writeByte(this.mSuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.sourcePath);
        dest.writeString(this.movePath);
    }

    public void readFromParcel(Parcel source) {
        this.item = source.readParcelable(DoodleItem.class.getClassLoader());
        this.config = source.readParcelable(Config.class.getClassLoader());
        this.networkCategoryId = source.readString();
        this.networkResourceId = source.readString();
        this.shapeMode = source.readInt();
        this.size = source.readFloat();
        this.color = source.readInt();
        this.opacity = source.readFloat();
        this.hardness = source.readFloat();
        this.mSuccess = source.readByte() != 0;
        this.sourcePath = source.readString();
        this.movePath = source.readString();
    }

    public static final Creator<DoodleStep> CREATOR = new Creator<DoodleStep>() {
        @Override
        public DoodleStep createFromParcel(Parcel in) {
            return new DoodleStep(in);
        }

        @Override
        public DoodleStep[] newArray(int size) {
            return new DoodleStep[size];
        }
    };
}
