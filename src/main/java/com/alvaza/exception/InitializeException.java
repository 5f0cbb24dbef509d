/*
 * Checked exception type, built with or without a message string.
 */
package com.alvaza.exception;

public class InitializeException extends Exception {
    public InitializeException(String message) {
    }
    public InitializeException() {
    }
    public void printStackTrace() {
        super.printStackTrace();
    }
}
