/*
 * Empty class with no fields or methods.
 */
package com.alvaza.models.mv;

public class CurrentMV {
}
