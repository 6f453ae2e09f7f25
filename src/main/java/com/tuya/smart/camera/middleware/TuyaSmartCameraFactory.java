package com.tuya.smart.camera.middleware;

/**
 * Hands out one camera shared by the live and replay screens; the backend type is fixed by the
 * first call until onDestroyTuyaSmartCamera releases it.
 */
public class TuyaSmartCameraFactory {
    private static ITuyaSmartCamera sCamera;

    public static synchronized ITuyaSmartCamera generateTuyaSmartCamera(int p2pType) {
        if (sCamera == null) {
            sCamera = new TuyaCamera(p2pType);
        }
        return sCamera;
    }

    public static synchronized void onDestroyTuyaSmartCamera() {
        if (sCamera != null) {
            sCamera.onDestroy();
            sCamera = null;
        }
    }
}
