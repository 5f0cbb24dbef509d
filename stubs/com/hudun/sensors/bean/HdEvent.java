// Stand-in for a vendor analytics bean (com.hudun.sensors): holds the values it is given.
package com.hudun.sensors.bean;

public enum HdEvent {
    HdEventCashier, Order, Payment
}
