package com.cymedex.smartaquariumpro.interfaces;

public interface DeviceListener {
    void addDevice(int position, int position2);
    void deleteDevice(int position, int position2);
}
