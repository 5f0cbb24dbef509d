/*
 * Kinds of text-menu pages; adding new text passes MENU_TEXT.
 */
package com.lannovo.uisdk.fragment.main;

public enum Type {
    MENU_STYLE,
    MENU_BUBBLE,
    MENU_FLOWER,
    MENU_TTF,
    MENU_POSITION,
    MENU_TEXT
}
