/*
 * Checked exception type, constructed with or without a message string.
 */
package com.alvaza.exception;

public class InvalidStateException extends Exception {
    public InvalidStateException(String message) {
    }
    public InvalidStateException() {
    }
    public void printStackTrace() {
    }
}
