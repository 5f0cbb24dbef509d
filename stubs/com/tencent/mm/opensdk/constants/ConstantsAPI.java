// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): the served AAR (6.8.34) fails bytecode verification under Robolectric (VerifyError: no stackmap frames), so the called members live here.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_PAY_BY_WX = 5;
}
