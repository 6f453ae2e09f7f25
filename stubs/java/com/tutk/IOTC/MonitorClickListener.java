// Stand-in for TUTK's monitor click listener.
package com.tutk.IOTC;

public interface MonitorClickListener {
    void OnClick();
}
