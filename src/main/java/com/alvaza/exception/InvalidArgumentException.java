package com.alvaza.exception;

public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String a0) {
    }
    public InvalidArgumentException() {
    }
    public void printStackTrace() {
    }
}
