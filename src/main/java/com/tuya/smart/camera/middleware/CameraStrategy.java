/*
 * Builds a new ICameraP2P for a P2P type code: 1 gives a TutkCamera, 2 a TuyaCameraPlayer, and any
 * other code throws a RuntimeException instead of returning null.
 */
package com.tuya.smart.camera.middleware;

import com.tuya.smart.camera.camerasdk.player.TuyaCameraPlayer;
import com.tuya.smart.camera.tutk.TutkCamera;
import com.tuya.smart.camera.tuyadeleagte.ICameraP2P;

public class CameraStrategy {

    public static ICameraP2P getCamera(int p2pType) {
        switch (p2pType) {
            case 1:
                return new TutkCamera();
            case 2:
                return new TuyaCameraPlayer();

        }
        throw new RuntimeException("provider is not support!!!");
    }
}
