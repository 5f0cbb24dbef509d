// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): the served AAR (6.8.34) fails bytecode verification under Robolectric (VerifyError: no stackmap frames), so the called members live here.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
