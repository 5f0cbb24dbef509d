package com.lannovo.bean.template;

/**
 * What a template's replaceable item is: a picture-in-picture, the watermark, the background, the
 * title or a word.
 */
public enum ReplaceType {
    TypePip, TypeWater, TypeBG, TypeTitle, TypeWord
}
