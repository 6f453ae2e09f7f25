package com.tuya.tutk.listener;

/**
 * Told when a finger leaves the monitor view.
 */
public interface MonitorGestureListener {
    void onActionUp();
}
