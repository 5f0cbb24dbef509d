/*
 * Shows a profile-editing screen where the user can view and change gender, birthday and nickname,
 * and can upload a photo picked from another activity. On start it asks UserRepository for the
 * user's data, and the repository's callback fills the gender and birthday rows. Taps are routed
 * by view id to one of three bottom or centered MyDialog pickers. Gender and birthday choices go
 * through modify, which rewrites a row only after the server reports success. Closing the screen
 * also notifies the global RectificationConfig listener.
 */
package com.renvonex.rectificationlib;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.renvonex.rectificationlib.base.BaseActivity;
import com.renvonex.rectificationlib.config.AppConfig;
import com.renvonex.rectificationlib.config.RectificationConfig;
import com.renvonex.rectificationlib.model.PersonalInfo;
import com.renvonex.rectificationlib.model.UserInfoApi;
import com.renvonex.rectificationlib.repository.UserRepository;
import com.renvonex.rectificationlib.util.ConvertUriToFilePath;
import com.renvonex.rectificationlib.util.PermissionUtils;
import com.renvonex.rectificationlib.util.ProjectUtil;
import com.renvonex.rectificationlib.view.MyDialog;
import com.renvonex.rectificationlib.view.RectificationCommItemView;

/**
 * Holds the gender and birthday rows, so that both the repository callback and the dialogs can
 * read and rewrite their right-hand text.
 */
public class RectificationEditDataActivity extends BaseActivity{

    private RectificationCommItemView civ_gender;
    private RectificationCommItemView civ_birthday;
    private TextView textView;
    private ImageView ivEmpty;

    /**
     * Request code that onActivityResult matches to treat a result as a picked image.
     */
    private final int IMAGE_CODE = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rectification_edit_data;
    }

    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * Each call builds a new repository bound to this activity. When personal info arrives, gender
     * value 1 shows 男 and any other value shows 女, and the birthday string is shown as received.
     */
    private UserRepository getUserRepository(){
        return new UserRepository(this, new UserRepository.OnUserRepository() {
            @Override
            public void getUserInfo(UserInfoApi.UserInfo userInfo) {

            }

            @Override
            public void getPersonalInfo(PersonalInfo.BasicInfo basicInfo) {
                civ_gender.setItem_right(basicInfo.getGender() == 1 ? "男" : "女");
                civ_birthday.setItem_right(basicInfo.getBirthday());
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        civ_gender = findViewById(R.id.civ_gender);
        civ_birthday = findViewById(R.id.civ_birthday);
        // The three requests are sent through three separate repository instances, and only
        // getPersonalInfo's result changes views here.
        getUserRepository().gainTimeStamp();
        getUserRepository().getPersonalInfo();
        getUserRepository().getUserInfo();
        // The layout holds no views for textView and ivEmpty, so they stay null and are skipped.
        if(AppConfig.getLoginType() != RectificationConfig.LoginType.PHONE_NUMBER){
            if (textView != null) textView.setVisibility(View.GONE);
            if (ivEmpty != null) ivEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Clicks are acted on only when ProjectUtil.isNotFastClick returns true; an id not listed
     * falls through and opens nothing.
     */
    public void onViewClick(View view) {
        if(ProjectUtil.isNotFastClick()) {
            int id = view.getId();
            if (id == R.id.left_image) {
                finish();
            } else if (id == R.id.civ_gender) {
                showGender();
            } else if (id == R.id.civ_birthday) {
                showBirthday();
            } else if (id == R.id.civ_name) {
                showName();
            }
            if(AppConfig.getLoginType() != RectificationConfig.LoginType.PHONE_NUMBER && textView != null){
                textView.setVisibility(View.GONE);
            }
        }
    }


    //修改出生日期
    private void showBirthday() {
        MyDialog myDialog = new MyDialog(this, R.style.Rectification_dialog_style_bottom);
        View inflate = LayoutInflater.from(RectificationEditDataActivity.this).inflate(R.layout.rectification_dialog_birthday, null);
        DatePicker datePicker = inflate.findViewById(R.id.date_picker);
        //不能选择未来日期
        datePicker.setMaxDate(System.currentTimeMillis());
        //获取当前生日
        String birthday = civ_birthday.itemRight();
        // The row text must be yyyy-MM-dd, the same form the confirm button writes. For 1990-05-07
        // the picker is set to (1990, 4, 7) because DatePicker months start at 0. An empty row
        // leaves the picker on its default date.
        if(!birthday.isEmpty()){
            String[] temp = birthday.split("-");
            int mYear = Integer.parseInt(temp[0]);
            int mMonth = Integer.parseInt(temp[1]) - 1;
            int mDay = Integer.parseInt(temp[2]);
            //初始化为当前生日
            datePicker.init(mYear, mMonth, mDay, null);
        }

        inflate.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            myDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Builds the zero-padded string from the picker. For year 1990, month index 4 and day 7,
        // month becomes 5 and the result is 1990-05-07. That string is sent as the value and also
        // shown as the row text.
        inflate.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            myDialog.dismiss();
            int year = datePicker.getYear();
            int month = datePicker.getMonth() + 1;
            int day = datePicker.getDayOfMonth();
            StringBuilder data = new StringBuilder()
                    .append(year).append("-")
                    .append((month < 10) ? "0" + month : month).append("-")
                    .append((day < 10) ? "0" + day : day);
            modify("birthday",data.toString(),data.toString(),civ_birthday);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        myDialog.setContentView(inflate);
        myDialog.show();
        //宽度填充屏幕
        Window dialogWindow = myDialog.getWindow();
        // The dialog is pinned to the bottom, and its width is set to the full screen width from
        // system display metrics after show().
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = Resources.getSystem().getDisplayMetrics(); // 获取屏幕宽、高用
        lp.width = d.widthPixels; // 宽度填充屏幕
        myDialog.getWindow().setAttributes(lp);
    }

    //更换性别
    private void showGender() {
        MyDialog myDialog = new MyDialog(this, R.style.Rectification_dialog_style_bottom);
        View inflate = LayoutInflater.from(RectificationEditDataActivity.this).inflate(R.layout.rectification_dialog_gender, null);
        TextView tv_man = inflate.findViewById(R.id.tv_man);
        tv_man.setOnClickListener(v -> {
            myDialog.dismiss();
            // The server value is 1 for 男 and 2 for 女; the Chinese label is written to the row
            // only when modify succeeds.
            modify("gender","1","男",civ_gender);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        TextView tv_woman = inflate.findViewById(R.id.tv_woman);
        tv_woman.setOnClickListener(v -> {
            myDialog.dismiss();
            modify("gender","2","女",civ_gender);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        inflate.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            myDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Highlights whichever option matches the current row text. If the row holds neither
        // label, both options keep their layout colors.
        if (civ_gender.itemRight().equals("男")){
            tv_man.setTextColor(Color.parseColor("#6C54FF"));
            tv_woman.setTextColor(Color.parseColor("#333333"));
        }
        if (civ_gender.itemRight().equals("女")){
            tv_woman.setTextColor(Color.parseColor("#6C54FF"));
            tv_man.setTextColor(Color.parseColor("#333333"));
        }
        myDialog.setContentView(inflate);
        myDialog.show();
        //宽度填充屏幕
        Window dialogWindow = myDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = Resources.getSystem().getDisplayMetrics(); // 获取屏幕宽、高用
        lp.width = d.widthPixels; // 宽度填充屏幕
        myDialog.getWindow().setAttributes(lp);
    }

    //修改昵称
    private void showName() {
        MyDialog myDialog = new MyDialog(this, R.style.Rectification_dialog_style);
        View inflate = LayoutInflater.from(RectificationEditDataActivity.this).inflate(R.layout.rectification_dialog_name_rename, null);
        EditText et_rename = inflate.findViewById(R.id.et_rename);
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            myDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        inflate.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            myDialog.dismiss();
            // Sends the text as typed, even if it is empty. Both callbacks are empty, so no view
            // on this screen changes after the request.
            getUserRepository().changenick(et_rename.getText().toString(), new UserRepository.GeneralCallback() {
                @Override
                public void onSucceed() {

                }

                @Override
                public void onFailure() {

                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        myDialog.setContentView(inflate);
        myDialog.show();
        //宽度为屏幕的85%
        WindowManager.LayoutParams lp = myDialog.getWindow().getAttributes();
        DisplayMetrics d = Resources.getSystem().getDisplayMetrics(); // 获取屏幕宽、高用
        // Centered dialog width at 85% of the screen; on a 1080 px wide display that is 918 px.
        lp.width = (int) (d.widthPixels * 0.85);
        myDialog.getWindow().setAttributes(lp);
    }


    //修改基本信息
    public final void modify(String key,String value,String text,RectificationCommItemView civ){
        getUserRepository().modifyBasicInfo(key, value, new UserRepository.GeneralCallback() {
            @Override
            public void onSucceed() {
                civ.setItem_right(text);
            }

            @Override
            public void onFailure() {

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the framework handling, results are passed on to PermissionUtils along with this
        // activity.
        PermissionUtils.INSTANCE.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with IMAGE_CODE are handled, and every other result is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_CODE:
                    Bitmap bm = null;
                    try {
                        Uri originalUri = data.getData(); // 获得图片的uri
                        // From KITKAT onward the content URI is converted to a file path by
                        // ConvertUriToFilePath; older versions use the URI's own path.
                        String uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                                ConvertUriToFilePath.getPathFromURI(this, originalUri) : originalUri.getPath();
                        // If the file can't be decoded, bm is null and getWidth throws. A null
                        // intent also throws. In both cases the catch logs the error and shows the
                        // wrong-file toast, and no upload is started.
                        bm = BitmapFactory.decodeFile(uri);
                        int width = bm.getWidth();
                        int height = bm.getHeight();
                        // Uploads by file path, not by the decoded bitmap. Both upload callbacks
                        // are empty.
                        getUserRepository().changephoto(uri, new UserRepository.OnUploadImage() {
                            @Override
                            public void onSucceed(String path) {

                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "请选择正确文件", Toast.LENGTH_SHORT).show();
                    } finally {
                        // Runs after either path, so a decoded bitmap is freed once the upload
                        // request has been sent.
                        if (bm != null) {
                            bm.recycle();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish call, including the back arrow in onViewClick, tells the global listener,
        // if one is set, after the activity has begun finishing.
        if (RectificationConfig.rectificationListener != null) {
            RectificationConfig.rectificationListener.finishListener();
        }
    }
}
