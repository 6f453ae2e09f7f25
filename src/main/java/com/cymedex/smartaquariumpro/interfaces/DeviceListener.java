/*
 * Callback for adding or deleting a device at a group and child position.
 */
package com.cymedex.smartaquariumpro.interfaces;

public interface DeviceListener {
    void addDevice(int groupPosition, int childPosition);
    void deleteDevice(int groupPosition, int childPosition);
}
