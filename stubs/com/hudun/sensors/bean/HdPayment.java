// Stand-in for a vendor analytics bean (com.hudun.sensors): holds the values it is given.
package com.hudun.sensors.bean;

public class HdPayment extends HdBean {
    public void setHd_order_id(String value) { values.put("hd_order_id", value); }
    public void setHd_currency(HdCurrency value) { values.put("hd_currency", value); }
    public void setHd_paid_amount(float value) { values.put("hd_paid_amount", value); }
    public void setHd_paid_platform(HdPaidPlatform value) { values.put("hd_paid_platform", value); }
    public void setHd_result(HdPaymentResult value) { values.put("hd_result", value); }
    public void setHd_cashier_name(String value) { values.put("hd_cashier_name", value); }
    public void setHd_cashier_title(String value) { values.put("hd_cashier_title", value); }
    public void setHd_sku(String value) { values.put("hd_sku", value); }
    public void setHd_subitem(String value) { values.put("hd_subitem", value); }
}
