/*
 * Receives WeChat SDK callbacks for subclasses that act as the app's WeChat entry screen. onCreate
 * passes the launching intent to the shared WeChat API from LoginEntry, which dispatches it to
 * onReq or onResp. Payment results go to PayVipEntry as a bare errCode, auth results go to the
 * WeChat helper, and the activity finishes after any response.
 */
package com.bravotra.loginandpaylib.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bravotra.loginandpaylib.LoginEntry;
import com.bravotra.loginandpaylib.PayVipEntry;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public abstract class BaseWXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginEntry.getInstance().getWechatHelper().getWxApi().handleIntent(getIntent(), this);
    }
    @Override
    public void onReq(BaseReq req) { }

    @Override
    public void onResp(BaseResp resp) {
        //微信回调：支付
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayVipEntry.getInstance().payWechatCallback(resp.errCode);
        }
        // 微信回调: 登录
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            LoginEntry.getInstance().getWechatHelper().weChatCallBack(resp);
        }
        // Runs for every response type, including ones matching neither branch, so this entry
        // screen never stays open.
        finish();
    }

}
