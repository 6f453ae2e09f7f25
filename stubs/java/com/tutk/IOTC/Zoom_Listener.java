// Stand-in for TUTK's zoom listener: told once per pinch-zoom gesture.
package com.tutk.IOTC;

public interface Zoom_Listener {
    void OnClick_Zoom();
}
