package com.dalrivio.veflow.listener.menu;

/**
 * 流动循环方式: 0 连续, 1 往返, 2 倒放
 */
public interface OnMenuCycleListener {
    void onCycleType(int type);

    int getInitCycle();

    void onCancel();
}
