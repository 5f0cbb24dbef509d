/*
 * Empty class with no fields or methods.
 */
package com.alvaza.models;

public class Trailer {
}
