/*
 * Empty class that declares no fields or methods of its own.
 */
package com.alvaza.models;

public class CanvasObject {
}
