// Stand-in for the vendor analytics OCPC callback (com.hudun.sensors).
package com.hudun.sensors.inter;

public interface OCPCCallBack {
    void ocpcActivityCallBack(String callBack);
}
