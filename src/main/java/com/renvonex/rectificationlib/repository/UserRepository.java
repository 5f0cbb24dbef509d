/*
 * Wraps the user-data HTTP calls: each public method puts AppConfig values and its arguments into
 * a map, signs them with ProjectUtil.initParam, sends them through a new HttpUtil, and parses the
 * JSON reply, with code 10000 taken as success. Fetched user data goes to the OnUserRepository
 * listener fixed at construction, while the modify and upload calls report to a callback passed
 * with each call. gainTimeStamp stores a server-to-local clock offset in AppConfig, and initParam
 * adds it to every signed timestamp, so calling it first aligns later requests with the server
 * clock.
 */
package com.renvonex.rectificationlib.repository;

import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.renvonex.rectificationlib.api.HttpUtil;
import com.renvonex.rectificationlib.api.NewApiService;
import com.renvonex.rectificationlib.config.AppConfig;
import com.renvonex.rectificationlib.model.PersonalInfo;
import com.renvonex.rectificationlib.model.UserInfoApi;
import com.renvonex.rectificationlib.util.ProjectUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 声明：用户信息仓库（请求并修改用户信息）
 */


public class UserRepository {

    /*activity 参数当前未被使用*/
    public UserRepository(AppCompatActivity appCompatActivity, OnUserRepository onUserRepository) {
        // Kept final and read by getUserInfo and getPersonalInfo when replies arrive; a null
        // listener would throw a NullPointerException at that point.
        this.onUserRepository = onUserRepository;
    }


    /**
     * 声明：此接口多用于用户基本信息获取（第一次接触的用户信息）
     */

    public interface OnUserRepository {

        /**
         * Called only when the reply code is 10000, so a failed or rejected fetch produces no call
         * at all.
         */
        void getUserInfo(UserInfoApi.UserInfo userInfo);     /*获取个人基本信息（昵称、头像）*/

        /**
         * Called on every parsed reply: with filled fields on success, and with an empty BasicInfo
         * for any other code.
         */
        void getPersonalInfo(PersonalInfo.BasicInfo basicInfo);   /*获取个人详细信息（性别、生日）*/
    }

    private final OnUserRepository onUserRepository;//此为常量，不可在此类内改变

    /**
     * 声明:获取服务器时间，并保存与本地时间的差值
     */


    public final void gainTimeStamp(){

        // A fresh HttpUtil per request; nothing is shared between calls except AppConfig.
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.get(new HttpUtil.OnHttpUtilListener() {
            /**获取结果处理，结果在返回字符串里面**/
            @Override
            public void onSuccess(String response) throws JSONException {
                // Missing or non-numeric fields make getInt/getLong throw JSONException out of
                // onSuccess, and then no offset is stored.
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("code");

                if (code == 10000) {

                    // Offset in seconds: server utctime minus local seconds, e.g. server 5000 and
                    // local 4900 gives 100, which initParam later adds to local time.
                    AppConfig.setTimeDifference(jsonObject.getLong("utctime") - System.currentTimeMillis() / 1000);

                }
            }

            // Network errors are ignored, so AppConfig keeps whatever offset it held before.
            @Override
            public void onError(String e) {
            }
        }, NewApiService.getUTCTime);  //地址 NewApiService.getUTCTime
    }


    /**
     * 声明：获取用户基本信息
     */


    public final void getUserInfo() {
        Map<String, String> userInfoMap = new HashMap<>();
        userInfoMap.put("account", AppConfig.getAccount());
        userInfoMap.put("usertoken", AppConfig.getUserToken());


        // initParam returns the sorted map with the common fields and the datasign signature; here
        // it is sent as a JSON body.
        String params = new JSONObject(ProjectUtil.initParam(userInfoMap)).toString(); //添加公共参数及MD5签名
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.postJosn(new HttpUtil.OnHttpUtilListener() {
            /**获取结果处理，结果在返回字符串里面**/
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response);
                UserInfoApi userInfoApi = new UserInfoApi();
                userInfoApi.setCode(jsonObject.getInt("code"));

                // Any other code ends here with no listener call.
                if (userInfoApi.getCode() == 10000) {
                    UserInfoApi.UserInfo userInfo = new UserInfoApi.UserInfo();
                    // getJSONObject and getString throw if userinfo, nickname or head_portrait is
                    // missing, so such a reply also skips the listener.
                    JSONObject objectInfo = jsonObject.getJSONObject("userinfo");
                    userInfo.setNickname(objectInfo.getString("nickname"));
                    userInfo.setHead_portrait(objectInfo.getString("head_portrait"));            //个人信息-头像
                    userInfoApi.setUserinfo(userInfo);
                    onUserRepository.getUserInfo(userInfoApi.getUserinfo());
                }

            }

            // Transport errors are dropped without a callback.
            @Override
            public void onError(String e) {
            }
        }, NewApiService.getUserInfo, params);

    }

    /**
     * 声明：获取用户详细信息（性别、生日）
     */



    public final void getPersonalInfo() {
        Map<String, String> personalInfoMap = new HashMap<>();
        // Only the token is sent here; getUserInfo also sends the account.
        personalInfoMap.put("usertoken", AppConfig.getUserToken());
        String params = new JSONObject(ProjectUtil.initParam(personalInfoMap)).toString();  //添加公共参数及MD5签名
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.postJosn(new HttpUtil.OnHttpUtilListener() {
            /**获取结果处理，结果在返回字符串里面**/
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response);
                PersonalInfo personalInfo = new PersonalInfo();
                PersonalInfo.BasicInfo basicInfo = new PersonalInfo.BasicInfo();

                personalInfo.setCode(jsonObject.getInt("code"));

                if (personalInfo.getCode() == 10000) {
                    JSONObject objectInfo = jsonObject.getJSONObject("basicinfo");
                    // optString yields "" for a missing key, so birthday is set only when the
                    // server sent a non-empty value; otherwise BasicInfo keeps its default.
                    if (!(TextUtils.isEmpty(objectInfo.optString("birthday")))) {
                        basicInfo.setBirthday(objectInfo.optString("birthday"));      //个人信息-生日
                    }
                    // optInt gives 0 when gender is absent or not a number.
                    basicInfo.setGender(objectInfo.optInt("gender"));                 //个人信息-性别
                    personalInfo.setBasicinfo(basicInfo);
                    onUserRepository.getPersonalInfo(personalInfo.getBasicinfo());




                } else {
                    // A non-success code still reaches the listener, with an unfilled BasicInfo,
                    // so the caller is notified on every parsed reply.
                    personalInfo.setBasicinfo(basicInfo);
                    onUserRepository.getPersonalInfo(personalInfo.getBasicinfo());

                }

            }

            // Unlike a non-success code, a transport error produces no listener call.
            @Override
            public void onError(String e) {
            }
        }, NewApiService.getPersonalInfo, params);

    }

    /**
     * 声明：修改用户基本信息接口
     */


    public final void modifyBasicInfo(String title, String value, final GeneralCallback generalCallback) {
        // title names the field to change and value its new value; both go into the signed
        // parameters unchanged.
        Map<String, String> modifyInfoMap = new HashMap<>();

        modifyInfoMap.put("usertoken", AppConfig.getUserToken());
        modifyInfoMap.put("infotitle", title);                //需要修改的参数（birthday、gender）
        modifyInfoMap.put("infovalue", value);                //需要修改的参数值
        String params = new JSONObject(ProjectUtil.initParam(modifyInfoMap)).toString();

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.postJosn(new HttpUtil.OnHttpUtilListener() {

            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("code");
                // Any code other than 10000, including unknown ones, is reported as failure.
                if (code == 10000) {
                    // 成功回调
                    generalCallback.onSucceed();
                } else {
                    // 失败回调
                    generalCallback.onFailure();
                }
            }

            @Override
            public void onError(String e) {
                // Logged under the tag "error" before failing, so a transport error and a rejected
                // reply both end in onFailure.
                Log.e("error", e.toString());
                generalCallback.onFailure();
            }
        }, NewApiService.changeBasicInfo, params);
    }

    /**
     * 声明：修改用户昵称
     *
     * @param nickname 新用户昵称
     */


    public final void changenick(String nickname, final GeneralCallback generalCallback) {

        // Sends the account as well as the token, as getUserInfo does.
        Map<String, String> modifyNickMap = new HashMap<>();
        modifyNickMap.put("account", AppConfig.getAccount());
        modifyNickMap.put("usertoken", AppConfig.getUserToken());
        modifyNickMap.put("nickname", nickname);
        String params = new JSONObject(ProjectUtil.initParam(modifyNickMap)).toString();

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.postJosn(new HttpUtil.OnHttpUtilListener() {
            /**获取结果处理，结果在返回字符串里面**/
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("code");
                if (code == 10000) {
                    // 成功回调
                    generalCallback.onSucceed();
                } else {
                    // 失败回调
                    generalCallback.onFailure();
                }
            }

            @Override
            public void onError(String e) {
                generalCallback.onFailure();
            }
        }, NewApiService.changenick, params);
    }

    /**
     * 声明：用户更换头像
     *
     * @param photo 用户头像路径
     */

    public final void changephoto(String photo, final OnUploadImage onUploadImage) {
        Map<String, String> modifyPhoto = new HashMap<>();
        modifyPhoto.put("account", AppConfig.getAccount());
        modifyPhoto.put("usertoken", AppConfig.getUserToken());

        // The signed map is passed to postBinary as a map, not serialized to JSON as in the other
        // requests, together with the photo path.
        Map<String, String> params = ProjectUtil.initParam(modifyPhoto);

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.postBinary(new HttpUtil.OnHttpUtilListener() {
            /**获取结果处理，结果在返回字符串里面**/
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("code");
                if (code == 10000) {
                    // 成功回调
                    String downloadUrl = jsonObject.getString("downurl");
                    onUploadImage.onSucceed(downloadUrl);
                } else {
                    // 失败回调
                    onUploadImage.onFailure();
                }
            }

            @Override
            public void onError(String e) {
                onUploadImage.onFailure();
            }
        }, NewApiService.changephoto, photo, params);
    }

    //成功或失败回调接口

    public interface GeneralCallback {
        /**
         * Shared by modifyBasicInfo and changenick; exactly one of the two methods is called per
         * reply, unless parsing throws first.
         */
        void onSucceed();

        void onFailure();
    }

    /**
     * Returns the listener fixed at construction.
     */
    public final OnUserRepository getOnUserRepository() {
        return onUserRepository;
    }

    //上传头像接口

    public interface OnUploadImage {
        /**
         * Receives the server's downurl for the uploaded image.
         */
        void onSucceed(String downloadUrl);

        void onFailure();
    }
}
