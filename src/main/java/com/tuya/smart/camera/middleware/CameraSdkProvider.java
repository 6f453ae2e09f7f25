/*
 * Integer codes naming the two P2P backends, compared by TuyaMonitorView.
 */
package com.tuya.smart.camera.middleware;

public class CameraSdkProvider {
    public static int P2P_TYPE_1 = 1;
    public static int P2P_TYPE_2 = 2;
}
