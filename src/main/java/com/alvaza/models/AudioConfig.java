package com.alvaza.models;

public class AudioConfig {
}
