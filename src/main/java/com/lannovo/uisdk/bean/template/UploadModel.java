/*
 * Packages a local template folder and uploads it as a multipart form, reporting progress and the
 * result to a listener. uploadTemplateFile checks the template, the network and the cover, builds
 * or reuses a zip inside the template folder, then hands everything to upload. upload adds the
 * text fields and two file parts and blocks on the repository call. Both file parts stream through
 * createCustomRequestBody, which reports per-chunk percentages to the same listener. All outcomes
 * go through onSuccess or onFailed, which do nothing when no listener was given.
 */
package com.lannovo.uisdk.bean.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lannovo.R;
import com.lannovo.bean.UploadResult;
import com.lannovo.net.repository.PENetworkRepository;
import com.lannovo.uisdk.bean.template.bean.TemplateBase;
import com.lannovo.uisdk.util.PathUtils;
import com.alvaza.PECore;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class UploadModel {
    /**
     * onProgress gets a ready-made label plus percentage and may fire many times for each of the
     * two files before onSuccess or onFailed.
     */
    public interface OnTemplateUploadListener {
        void onSuccess();

        void onFailed(String error);

        void onProgress(String progress);
    }

    /**
     * 封面
     */
    public static final String COVER = "cover.jpg";

    /**
     * 视频
     */
    public static final String VIDEO = "video.mp4";
    /**
     * 配置文件
     */
    public static final String CONFIG = "config.json";

    public static final String ZIP_NAME = "file.zip";
    private static final String TAG = "UploadModel";
    private final OnTemplateUploadListener mListener;
    /**
     * 文件
     */
    private static final String KEY_FILE = "file";

    /**
     * 类型 templateApiImage 图片模板库
     */
    private static final String KEY_TYPE = "type";
    /**
     * 类型 名称
     */
    private static final String KEY_TYPE_NAME = "type_name";
    /**
     * 类型 id
     */
    private static final String KEY_TYPE_ID = "type_id";
    /**
     * 封面
     */
    private static final String KEY_COVER = "cover";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    /**
     * name
     */
    private static final String KEY_NAME = "name";
    /**
     * 描述
     */
    private static final String KEY_DESC = "desc";


    private static final String KEY_VERSION = "version";
    private static final String KEY_APP_KEY = "appkey";


    /**
     * 数据 配置
     */
    private static final String KEY_DATA = "data";

    /**
     * 是否需要图片
     */
    private static final String KEY_PICTURE_NEED = "picture_need";

    private static final String KEY_VIDEO_NEED = "video_need";

    private static final String KEY_TEXT_NEED = "text_need";

    private static final String KEY_VIDEO = "video";
    private final Context mContext;

    public UploadModel(Context context, OnTemplateUploadListener listener) {
        mListener = listener;
        mContext = context;
    }

    public void uploadTemplateFile(TemplateInfo info, String typeName) {
        // Checked first, so a null context or an empty template path fails with the fixed message
        // "info null" instead of throwing later.
        if (info == null || TextUtils.isEmpty(info.getPath()) || mContext == null) {
            onFailed("info null");
            return;
        }
        // A network check result of 0 is treated as offline, and the message comes from the app's
        // string resources.
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            onFailed(mContext.getString(R.string.common_check_network));
            return;
        }
        TemplateBase base = info.getBase();
        int pictureNeed = base.mPictureNeed;
        int videoNeed = base.mVideoNeed;
        // When neither picture nor video counts are set, getReplace(true) is called and both
        // counts are reread from the same base, so that call can fill them in; mTextNeed is read
        // from base later, after this step.
        if (pictureNeed == 0 && videoNeed == 0) { //检测是否需要替换
            info.getReplace(true);
            pictureNeed = base.mPictureNeed;
            videoNeed = base.mVideoNeed;
        }
        LogUtil.i(TAG, "uploadTemplateFile: " + base);
        // The cover must already exist in the template folder; it is sent as its own part and
        // never built here.
        String cover = base.getCoverPath(info.getPath());
        if (!FileUtils.isExist(cover)) {
            onFailed("cover does not exist");
            return;
        }

        String file = PathUtils.getFilePath(info.getPath(), ZIP_NAME);
        if (TextUtils.isEmpty(file)) {
            onFailed("unknown error");
            return;
        }
        Log.e(TAG, "uploadTemplateFile: " + file);
        // A zip already at this path is reused as is, so later changes to the folder are not
        // picked up until that file is removed.
        if (!FileUtils.isExist(file)) {
            try {
                FileUtils.zip(info.getPath(), file, ".nomedia", ZIP_NAME, COVER, VIDEO);
            } catch (Exception e) {
                onFailed("zip error " + e.getMessage());
                return;
            }
        }

        // Checked again because zipping can finish without an exception yet leave no file.
        if (!FileUtils.isExist(file)) {
            onFailed("file does not exist");
            return;
        }

        upload(base, typeName, file, cover, pictureNeed, base.mTextNeed, videoNeed);
    }

    private MultipartBody.Part createFormData(String key, String value) {
        return MultipartBody.Part.createFormData(key, value);
    }

    /**
     * Runs on the caller's thread: the repository returns the result directly, and the listener is
     * notified right after.
     */
    private void upload(TemplateBase base, String typeName, String file, String cover, int pictureNeed, int textNeed, int videoNeed) {
        String desc = base.mDescription;
        String name = base.mName;

        List<MultipartBody.Part> body = new ArrayList<>();

        // Numbers are sent as decimal strings, for example pictureNeed 2 becomes "2", and type
        // always carries the fixed value templateApiImage.
        body.add(createFormData(KEY_APP_KEY, PENetworkRepository.getAppkey()));
        body.add(createFormData(KEY_NAME, name));
        body.add(createFormData(KEY_DESC, desc));
        body.add(createFormData(KEY_PICTURE_NEED, String.valueOf(pictureNeed)));
        body.add(createFormData(KEY_VIDEO_NEED, String.valueOf(videoNeed)));
        body.add(createFormData(KEY_TEXT_NEED, String.valueOf(textNeed)));
        body.add(createFormData(KEY_VERSION, String.valueOf(PECore.getVersionCode())));
        body.add(createFormData(KEY_TYPE, "templateApiImage"));
        body.add(createFormData(KEY_TYPE_NAME, typeName));

        body.add(createFormData(KEY_WIDTH, String.valueOf(base.mWidth)));
        body.add(createFormData(KEY_HEIGHT, String.valueOf(base.mHeight)));


        // Both file parts report progress to mListener, and their localized titles let the
        // listener tell the zip's percentage from the cover's.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(KEY_FILE, ZIP_NAME, createCustomRequestBody(
                new File(file), mContext.getString(com.lannovo.template.R.string.lannovo_zip_file), mListener));
        MultipartBody.Part coverPart = MultipartBody.Part.createFormData(KEY_COVER, COVER, createCustomRequestBody(
                new File(cover), mContext.getString(com.lannovo.template.R.string.lannovo_template_cover), mListener));


        Log.e(TAG, "upload: " + file);
        UploadResult result = PENetworkRepository.upload(body, filePart, coverPart);
        // Code 0 counts as success; any other code forwards the server's message, and a null
        // result reports an empty error string.
        if (result != null) {
            if (result.getCode() == 0) {
                onSuccess();
            } else {
                onFailed(result.getMsg());
            }
        } else {
            onFailed("");
        }
    }


    private void onSuccess() {
        if (mListener != null) mListener.onSuccess();
    }

    private void onFailed(String error) {

        if (mListener != null) mListener.onFailed(error);
    }

    /**
     * 文件请求体，写入时回调上传进度
     */
    private RequestBody createCustomRequestBody(final File file, final String title, OnTemplateUploadListener uploadListener) {
        // The file is read only when OkHttp writes the body, so it must still exist at send time,
        // and its length is taken at that moment.
        return new RequestBody() {

            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) {
                try (Source source = Okio.source(file)) {
                    long total = 0L;
                    Buffer buf = new Buffer();
                    long contentLength = contentLength();
                    long byteCount;
                    // Copies in chunks of up to 2048 bytes with a progress report after each
                    // chunk; an empty file returns -1 at once, so no percentage is computed with a
                    // zero length.
                    while ((byteCount = source.read(buf, 2048L)) != -1L) {
                        sink.write(buf, byteCount);
                        total += byteCount;
                        if (uploadListener != null) {
                            // Percentage is bytes written over file length, for example 2048 of
                            // 8192 bytes gives the title followed by "25.0 %"; Locale.CHINA keeps
                            // a dot as the decimal separator.
                            uploadListener.onProgress(String.format(Locale.CHINA, "%s" + "%.1f %%", title, (float) (100 * total) / contentLength));
                        }

                    }
                } catch (Exception e) {
                    // Copy errors are only printed here; writeTo does not rethrow them.
                    e.printStackTrace();
                }
            }
        };
    }
}
