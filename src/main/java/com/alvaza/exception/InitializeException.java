package com.alvaza.exception;

public class InitializeException extends Exception {
    public InitializeException(String a0) {
    }
    public InitializeException() {
    }
    public void printStackTrace() {
        super.printStackTrace();
    }
}
