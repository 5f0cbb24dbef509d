/*
 * Checked exception that MediaObject and DewatermarkObject throw for a missing or unreadable
 * argument.
 */
package com.alvaza.exception;

public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String message) {
    }
    public InvalidArgumentException() {
    }
    public void printStackTrace() {
    }
}
