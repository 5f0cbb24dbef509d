// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): the served AAR (6.8.34) fails bytecode verification under Robolectric (VerifyError: no stackmap frames), so the called members live here.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
