package com.alvaza;

/** Stand-in for the engine class LoadLibraryMode (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class LoadLibraryMode {
}
