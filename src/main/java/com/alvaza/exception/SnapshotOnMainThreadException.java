/*
 * Unchecked exception type, constructed with or without a message string.
 */
package com.alvaza.exception;

public class SnapshotOnMainThreadException extends RuntimeException {
    public SnapshotOnMainThreadException(String message) {
    }
    public SnapshotOnMainThreadException() {
    }
}
