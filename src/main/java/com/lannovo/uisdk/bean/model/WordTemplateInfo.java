package com.lannovo.uisdk.bean.model;

/**
 * A text layer made from a text template (same as a text layer, kept apart in the layer order).
 */
public class WordTemplateInfo extends WordInfoExt {
}
