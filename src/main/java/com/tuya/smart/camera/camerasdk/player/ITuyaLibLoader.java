package com.tuya.smart.camera.camerasdk.player;

/**
 * Loads a native library by its short name.
 */
public interface ITuyaLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
