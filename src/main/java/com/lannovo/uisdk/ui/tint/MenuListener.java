/*
 * Seven no-argument callbacks that a menu invokes on its host screen.
 */
package com.lannovo.uisdk.ui.tint;

public interface MenuListener {

    void onCurve();

    void onHsl();

    void onToneSeparation();

    void onFilter();

    void onTone();

    void onBorder();

    void onPortrait();

}
