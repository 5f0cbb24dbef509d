package com.alvaza.exception;

public class InvalidStateException extends Exception {
    public InvalidStateException(String a0) {
    }
    public InvalidStateException() {
    }
    public void printStackTrace() {
    }
}
