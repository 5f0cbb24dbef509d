// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): the served AAR (6.8.34) fails bytecode
// verification under Robolectric (VerifyError: no stackmap frames), so the called members live here.
// WeChat cannot be reached from this app's build: registerApp/sendReq answer false (as the SDK does
// when WeChat is not installed) and handleIntent finds no WeChat answer.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.w("WXAPI", "WeChat is not available: request type " + req.getType() + " not sent");
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
    }
}
