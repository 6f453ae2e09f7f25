// Stand-in for TUTK's native IOTC API: the two session settings the app makes are kept.
package com.tutk.IOTC;

public class IOTCAPIs {
    static int sessionAliveTimeout;
    static int autoWakeUp;

    public static int IOTC_Setup_Session_Alive_Timeout(int seconds) {
        sessionAliveTimeout = seconds;
        return 0;
    }

    public static int IOTC_WakeUp_Setup_Auto_WakeUp(int enable) {
        autoWakeUp = enable;
        return 0;
    }
}
