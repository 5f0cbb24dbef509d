/*
 * Request body that carries a uid and a strategy id on top of the common BaseRequest fields.
 */
package com.bravotra.loginandpaylib.entity.request;

public class AbRequestBean extends BaseRequest {
    /**
     * Both fields are primitives, so BaseRequest.getMap always adds them to the signed map,
     * including when they are 0.
     */
    private long uid;
    private int strategyid;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setStrategyid(int strategyid) {
        this.strategyid = strategyid;
    }
}
