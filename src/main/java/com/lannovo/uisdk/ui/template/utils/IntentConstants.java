/*
 * Holds three string constants used as keys for template use, filter and draft-id values.
 */
package com.lannovo.uisdk.ui.template.utils;

public class IntentConstants {

    public static final String PARAM_TEMPLATE_USE = "_param_template_use";
    public static final String PARAM_TEMPLATE_FILTER = "_param_template_filter";
    public static final String PARAM_TEMPLATE_USE_DRAFT_ID = "_param_template_use_draft_id";

}
