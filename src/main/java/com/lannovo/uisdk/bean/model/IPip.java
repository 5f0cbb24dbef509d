package com.lannovo.uisdk.bean.model;

import com.alvaza.models.Pip;

import java.util.List;

/**
 * A layer of an edited picture (picture-in-picture, filter, text, sticker, doodle...): its engine
 * objects, id, level in the layer list and visibility.
 */
public interface IPip {
    int getId();

    List<Pip> getListPip();

    boolean isHide();

    int getLevel();

    void setLevel(int level);
}
