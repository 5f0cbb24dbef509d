/*
 * Interface that declares no methods and serves only as a type.
 */
package com.alvaza.models;

public interface VisualFilterInterface {
}
