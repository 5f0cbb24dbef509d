/*
 * Declares one contract: every timeline item exposes an integer id.
 */
package com.lannovo.uisdk.bean.model;

public interface ITimeLine {

    int getId();
}
