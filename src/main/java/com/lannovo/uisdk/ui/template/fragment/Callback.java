/*
 * Lets the host activity report a content type that TemplateFragment reads to pick its search
 * hint.
 */
package com.lannovo.uisdk.ui.template.fragment;

public interface Callback {

    String getType();
}
