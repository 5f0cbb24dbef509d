/*
 * Sends the form and multipart requests for material categories, material lists and searches,
 * cloud drafts and file uploads, and turns each answer into its result bean. Each public method
 * follows one path: it picks a Retrofit Api for either the base URL or the upload URL from the
 * SDK's UI config, takes the shared fields from baseMap, adds its own fields, and runs the call
 * synchronously through execute. Api instances are cached in a static map keyed by normalised URL,
 * so all callers share one client per URL. A missing URL, an HTTP error, an I/O error or a runtime
 * exception all end as null, so callers must check for it.
 */
package com.lannovo.net.repository;

import android.content.Context;

import com.lannovo.api.ChangeLanguageHelper;
import com.lannovo.bean.DataResult;
import com.lannovo.bean.DraftListResult;
import com.lannovo.bean.DraftResult;
import com.lannovo.bean.DraftUploadResult;
import com.lannovo.bean.PageDataResult;
import com.lannovo.bean.SortResult;
import com.lannovo.bean.UploadResult;
import com.lannovo.uisdk.internal.SdkEntryHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * The UI SDK's material and cloud-draft requests. Materials go to the UI configuration's base URL,
 * uploads and cloud drafts to its upload URL. Every call blocks: run it off the main thread. A
 * failed request returns null.
 */
public class PENetworkRepository {
    /**
     * These are the form field names the requests use. VERSION is the value of ver, and ANDROID is
     * the value of os, on every request that starts from baseMap.
     */
    private static final String APP_KEY = "appkey";
    private static final String VER = "ver";
    private static final String OS = "os";
    private static final String ANDROID = "android";
    private static final String LANG = "lang";
    private static final String TYPE = "type";
    private static final String CATEGORY = "category";
    private static final String PAGE = "page";
    private static final String PAGINATION = "pagination";
    private static final String SEARCH = "search";
    private static final String UUID = "uuid";
    private static final String UBID = "ubid";
    private static final String VERSION = "1";

    /**
     * These are the Retrofit endpoints. Their paths have no leading slash, so they resolve under
     * the path of the base URL rather than at the host root. getData and getPageData use the same
     * path; they differ only in the fields their callers add and in the bean Gson parses the
     * answer into.
     */
    interface Api {
        @FormUrlEncoded
        @POST("api/v1/type/list")
        Call<SortResult> getSort(@FieldMap Map<String, String> map);

        @FormUrlEncoded
        @POST("api/v1/file/list")
        Call<DataResult> getData(@FieldMap Map<String, String> map);

        @FormUrlEncoded
        @POST("api/v1/file/list")
        Call<PageDataResult> getPageData(@FieldMap Map<String, String> map);

        @FormUrlEncoded
        @POST("api/v1/backup/list")
        Call<DraftListResult> getCloudList(@FieldMap Map<String, String> map);

        @FormUrlEncoded
        @POST("api/v1/backup/delete")
        Call<DraftResult> deleteCloud(@FieldMap Map<String, String> map);

        @Multipart
        @POST("api/v1/backup/create")
        Call<DraftUploadResult> createCloud(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part file,
                                            @Part MultipartBody.Part cover);

        @Multipart
        @POST("api/v1/backup/update")
        Call<DraftUploadResult> updateCloud(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part file,
                                            @Part MultipartBody.Part cover);

        @Multipart
        @POST("api/v1/file/upload")
        Call<UploadResult> upload(@Part List<MultipartBody.Part> body, @Part MultipartBody.Part file,
                                  @Part MultipartBody.Part cover);
    }

    /**
     * Holds one Api per normalised base URL. It is read and written only inside the synchronized
     * api(String), and that lock is what guards this plain HashMap.
     */
    private static final Map<String, Api> sApis = new HashMap<>();

    /**
     * Returns null for a null or empty URL, and every public method passes that back as a null
     * result. A trailing slash is added when missing, because Retrofit rejects a base URL that
     * does not end in one. For example, a base ending in v2 becomes v2/, and both spellings then
     * share one cached client.
     */
    private static synchronized Api api(String baseUrl) {
        if (baseUrl == null || baseUrl.isEmpty()) {
            return null;
        }
        String url = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        Api api = sApis.get(url);
        if (api == null) {
            api = new Retrofit.Builder().baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(Api.class);
            sApis.put(url, api);
        }
        return api;
    }

    private static Api api() {
        return api(SdkEntryHandler.getInstance().getUIConfig().baseUrl);
    }

    private static Api uploadApi() {
        return api(SdkEntryHandler.getInstance().getUIConfig().baseUploadUrl);
    }

    /**
     * Runs the call on the calling thread. A non-2xx status gives null, and so does a 2xx answer
     * with no body. An IOException such as a timeout, or a RuntimeException such as a Gson parse
     * error, is printed and also gives null.
     */
    private static <T> T execute(Call<T> call) {
        try {
            Response<T> response = call.execute();
            return response.isSuccessful() ? response.body() : null;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAppkey() {
        return SdkEntryHandler.getInstance().getAppKey();
    }

    /**
     * Builds the fields every request starts with. lang is cn only when a context is set and
     * ChangeLanguageHelper reports Chinese; with no context it falls back to en. A new map is
     * built on each call, so callers may add or remove keys freely.
     */
    private static Map<String, String> baseMap(String type) {
        Map<String, String> map = new HashMap<>();
        map.put(APP_KEY, getAppkey());
        map.put(VER, VERSION);
        map.put(OS, ANDROID);
        Context context = SdkEntryHandler.getInstance().getContext();
        map.put(LANG, context != null && ChangeLanguageHelper.isZh(context) ? "cn" : "en");
        map.put(TYPE, type);
        return map;
    }

    public static SortResult getSortList(String type) {
        return getSortList(type, true);
    }

    /**
     * @param withAppKey false asks for the categories shared by all apps (no app key sent)
     */
    public static SortResult getSortList(String type, boolean withAppKey) {
        Api api = api();
        if (api == null) {
            return null;
        }
        Map<String, String> map = baseMap(type);
        // The key is removed after baseMap has put it, so the request carries every shared field
        // except appkey.
        if (!withAppKey) {
            map.remove(APP_KEY);
        }
        return execute(api.getSort(map));
    }

    public static DataResult getDataList(String type, String category) {
        Api api = api();
        if (api == null) {
            return null;
        }
        Map<String, String> map = baseMap(type);
        // A null or empty category sends no category field at all.
        if (category != null && !category.isEmpty()) {
            map.put(CATEGORY, category);
        }
        return execute(api.getData(map));
    }

    public static PageDataResult getDataList(String type, String category, int page) {
        Api api = api();
        if (api == null) {
            return null;
        }
        Map<String, String> map = baseMap(type);
        if (category != null && !category.isEmpty()) {
            map.put(CATEGORY, category);
        }
        // pagination is sent as the string true together with page, so page 2 sends page=2. The
        // number is not checked, so zero or negative pages are sent as they are.
        map.put(PAGINATION, "true");
        map.put(PAGE, String.valueOf(page));
        return execute(api.getPageData(map));
    }

    public static PageDataResult searchDataList(String type, String search, int page) {
        Api api = api();
        if (api == null) {
            return null;
        }
        Map<String, String> map = baseMap(type);
        map.put(SEARCH, search);
        map.put(PAGINATION, "true");
        map.put(PAGE, String.valueOf(page));
        return execute(api.getPageData(map));
    }

    public static DraftListResult getCloudList(String type, String uuid) {
        // Cloud drafts go to the upload URL, not the material URL. uuid is added to the shared
        // fields.
        Api api = uploadApi();
        if (api == null) {
            return null;
        }
        Map<String, String> map = baseMap(type);
        map.put(UUID, uuid);
        return execute(api.getCloudList(map));
    }

    public static DraftResult deleteDraftEdit(String type, String uuid, String draftId) {
        Api api = uploadApi();
        if (api == null) {
            return null;
        }
        Map<String, String> map = baseMap(type);
        map.put(UUID, uuid);
        map.put(UBID, draftId);
        return execute(api.deleteCloud(map));
    }

    /**
     * Backs a draft up: a new cloud draft when ubid is empty, else replaces that one.
     */
    public static DraftUploadResult backupDraft(String type, String uuid, String ubid, String title,
                                                java.io.File zip, java.io.File cover) {
        Api api = uploadApi();
        if (api == null) {
            return null;
        }
        // A multipart request needs each form field as its own text/plain part, so the shared
        // string fields are first copied into RequestBody values.
        Map<String, RequestBody> map = new HashMap<>();
        for (Map.Entry<String, String> entry : baseMap(type).entrySet()) {
            map.put(entry.getKey(), RequestBody.create(MediaType.parse("text/plain"), entry.getValue()));
        }
        map.put(UUID, RequestBody.create(MediaType.parse("text/plain"), uuid));
        map.put("title", RequestBody.create(MediaType.parse("text/plain"), title));
        // The zip and the cover are sent under fixed file names, whatever the files are called on
        // disk. OkHttp reads the file contents when the request body is written, not here.
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", "file.zip",
                RequestBody.create(MediaType.parse("application/zip"), zip));
        MultipartBody.Part coverPart = MultipartBody.Part.createFormData("cover", "cover.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), cover));
        // A null or empty ubid chooses backup/create, and no ubid part is sent. Any other value is
        // added as a part and chooses backup/update; for example, ubid 42 replaces that backup.
        if (ubid == null || ubid.isEmpty()) {
            return execute(api.createCloud(map, file, coverPart));
        }
        map.put(UBID, RequestBody.create(MediaType.parse("text/plain"), ubid));
        return execute(api.updateCloud(map, file, coverPart));
    }

    /**
     * The caller builds every part; this method adds no shared fields and only chooses the upload
     * URL.
     */
    public static UploadResult upload(List<MultipartBody.Part> body, MultipartBody.Part file, MultipartBody.Part cover) {
        Api api = uploadApi();
        if (api == null) {
            return null;
        }
        return execute(api.upload(body, file, cover));
    }
}
