/*
 * Carries one template for display, built either from a DataBean or from a Parcel. It holds the
 * name, cover and video references, the size, and how many texts and pictures the template needs.
 * isExists finds and stores localPath, the folder holding config.json. getCover and getVideo
 * resolve relative names against that localPath, so for local files isExists or setLocalPath
 * should run first. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.lannovo.uisdk.bean.template;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lannovo.bean.DataBean;
import com.lannovo.template.R;
import com.lannovo.uisdk.util.PathUtils;
import com.alvaza.base.lib.utils.FileUtils;

import java.io.File;

public class TemplateShowInfo implements Parcelable {
    private String id;

    private String sortId;
    private String name;
    private String description;

    private String file;


    private String cover;
    private String cover_original;
    private String video;
    private String localPath;



    /**
     * Used by getAsp for the aspect ratio, where zero or negative values count as unknown.
     */
    private float width, height;
    private int textNeed, pictureNeed;
    private boolean isLocal;

    private long createTime;


    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    /**
     * The video and localPath fields are not filled here; only the setters or the Parcel
     * constructor set them.
     */
    public TemplateShowInfo(DataBean info) {

        this.id = info.getId();
        this.name = info.getName();
        this.description = info.getDesc();
        this.cover = info.getCover();
        this.file = info.getFile();
        this.createTime = info.getUpdatetime();
        this.width = info.getWidth();
        this.height = info.getHeight();
        this.textNeed = info.getText_need();
        this.pictureNeed = info.getPicture_need();
        this.cover_original=info.getCover_origin();
        this.cover_original=info.getCover_origin();
        String category = info.getCategory();
        // sortId is taken only when the category has a comma, e.g. "3,7" gives "3". A single value
        // such as "5" leaves sortId null.
        if (!TextUtils.isEmpty(category) && category.contains(",")) {
            String[] split = category.split(",");
            this.sortId = split[0];
        }
    }

    /**
     * Returns width divided by height, e.g. 1080 by 1920 gives 0.5625. If either side is zero or
     * negative, it returns 1 so the ratio stays defined.
     */
    public float getAsp() {
        if (width <= 0 || height <= 0) {
            return 1;
        }
        return width / this.height;
    }

    public String getInfo(Context context) {
        StringBuilder info = new StringBuilder();

        // When both are needed, pictures get a fixed " Media:" label instead of the localized
        // images string. For example, 3 pictures and 2 texts give " Media:3" followed by the
        // localized text line for 2.
        if (textNeed > 0 && pictureNeed > 0) {
            info.append(" Media:");
            info.append(pictureNeed);
        } else if (pictureNeed > 0) {
            info.append(context.getString(R.string.lannovo_template_info_images, pictureNeed));
        }
        if (textNeed > 0) {
            info.append(context.getString(R.string.lannovo_template_info_text, textNeed));
        }
        return info.toString();
    }

    /**
     * If localPath is empty, it is first derived from file through PathUtils.getDownTemplate, and
     * that value is kept in the field.
     */
    public boolean isExists() {
        if(TextUtils.isEmpty(localPath)){
            localPath = PathUtils.getDownTemplate(file);
        }

        File dir=new File(localPath);
        // When config.json is not directly in localPath, the search goes one level down into
        // subfolders. listFiles returns null when the path is not a readable directory, which
        // leads to false.
        if(!FileUtils.isExist(new File(dir, "config.json"))){
            File[] files = dir.listFiles();
            if(files!=null&&files.length>0){
                for(File f:files){
                    // Plain files are skipped, but the first subfolder found decides the result.
                    // If it holds config.json, localPath moves to it and the result is true;
                    // otherwise the result is false and later subfolders are never checked.
                    if(f.isDirectory()){
                        File file=new File(f,"config.json");
                        if(FileUtils.isExist(file)){
                            localPath=PathUtils.getFilePath(f);
                            return true;
                        }
                        return false;
                    }
                }

            }
        }else {
            return  true;
        }


        return false;
    }


    public long getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    /**
     * Empty values come back unchanged. A value containing "http" in any letter case is returned
     * as a remote URL. Any other value is treated as a name inside localPath and joined with it
     * through PathUtils.getFilePath.
     */
    public String getCover() {

        if (TextUtils.isEmpty(cover)) {
            return cover;
        }
        String lowerCase = cover.toLowerCase();
        if (lowerCase.contains("http")) {
            return cover;
        } else {
            String filePath = PathUtils.getFilePath(localPath, cover);
            return filePath;
        }
    }
    /**
     * Prefers cover_original. Otherwise it falls back to getCover, so a relative cover still
     * resolves against localPath.
     */
    public String getOriginalCover(){
        if(!TextUtils.isEmpty(cover_original)){
            return cover_original;
        }
        return getCover();
    }


    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * Uses the same rule as getCover: empty or http values are returned as they are, and other
     * names are joined to localPath.
     */
    public String getVideo() {

        if (TextUtils.isEmpty(video)) {
            return video;
        }
        String lowerCase = video.toLowerCase();
        if (lowerCase.contains("http")) {
            return video;
        } else {
            String filePath = PathUtils.getFilePath(localPath, video);
            return filePath;
        }
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getLocalPath() {

        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }


    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setTextNeed(int textNeed) {
        this.textNeed = textNeed;
    }

    public int getTextNeed() {
        return textNeed;
    }

    public void setPictureNeed(int pictureNeed) {
        this.pictureNeed = pictureNeed;
    }

    public int getPictureNeed() {
        return pictureNeed;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field.
        // Moving one write without the matching read shifts every later value.
        dest.writeString(this.sortId);
        dest.writeString(this.cover_original);
        dest.writeLong(this.createTime);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.file);
        dest.writeString(this.cover);
        dest.writeString(this.video);
        dest.writeString(this.localPath);
        dest.writeFloat(this.width);
        dest.writeFloat(this.height);
        dest.writeInt(this.textNeed);
        dest.writeInt(this.pictureNeed);
        // isLocal is stored as a single byte, 1 or 0.
        dest.writeByte(this.isLocal ? (byte) 1 : (byte) 0);
    }

    protected TemplateShowInfo(Parcel in) {
        this.sortId = in.readString();
        this.cover_original = in.readString();
        this.createTime = in.readLong();
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.file = in.readString();
        this.cover = in.readString();
        this.video = in.readString();
        this.localPath = in.readString();
        this.width = in.readFloat();
        this.height = in.readFloat();
        this.textNeed = in.readInt();
        this.pictureNeed = in.readInt();
        // Any nonzero byte is read as true.
        this.isLocal = in.readByte() != 0;
    }

    public static final Creator<TemplateShowInfo> CREATOR = new Creator<TemplateShowInfo>() {
        @Override
        public TemplateShowInfo createFromParcel(Parcel source) {
            return new TemplateShowInfo(source);
        }

        @Override
        public TemplateShowInfo[] newArray(int size) {
            return new TemplateShowInfo[size];
        }
    };

    /**
     * Leaves out description, file, cover, cover_original, video and localPath.
     */
    @Override
    public String toString() {
        return "TemplateShowInfo{" +
                "id='" + id + '\'' +
                ", sortId='" + sortId + '\'' +
                ", name='" + name + '\'' +

                ", width=" + width +
                ", height=" + height +
                ", textNeed=" + textNeed +
                ", pictureNeed=" + pictureNeed +
                ", isLocal=" + isLocal +
                ", createTime=" + createTime +

                '}';
    }
}
