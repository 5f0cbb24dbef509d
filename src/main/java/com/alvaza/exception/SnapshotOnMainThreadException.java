package com.alvaza.exception;

public class SnapshotOnMainThreadException extends RuntimeException {
    public SnapshotOnMainThreadException(String a0) {
    }
    public SnapshotOnMainThreadException() {
    }
}
