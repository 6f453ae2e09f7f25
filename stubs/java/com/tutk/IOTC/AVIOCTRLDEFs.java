// Stand-in for TUTK's IOCTRL definitions: the PTZ command and the commands the app's cameras
// answer (each reply comes as the request type + 1).
package com.tutk.IOTC;

public class AVIOCTRLDEFs {
    public static final int IOTYPE_USER_IPCAM_PTZ_COMMAND = 0x1001;
    public static final int IOTYPE_PLAYBACK_ENTER_REQ = 0x9001;
    public static final int IOTYPE_PLAYBACK_START_REQ = 0x9003;
    public static final int IOTYPE_PLAYBACK_PAUSE_REQ = 0x9005;
    public static final int IOTYPE_PLAYBACK_RESUME_REQ = 0x9007;
    public static final int IOTYPE_PLAYBACK_MUTE_REQ = 0x9009;
    public static final int IOTYPE_DEFINITION_QUERY_REQ = 0x900B;
    public static final int IOTYPE_DEFINITION_SET_REQ = 0x900D;
    public static final int IOTYPE_RECORD_MONTH_REQ = 0x900F;
    public static final int IOTYPE_RECORD_DAY_REQ = 0x9011;
    public static final int IOTYPE_AUDIO_OUT_FORMAT_REQ = 0x9013;
    public static final int IOTYPE_QVGA_REQ = 0x9015;

    public static class SMsgAVIoctrlPtzCmd {
        /**
         * control: 0 stop, 1 up, 2 down, 3 left, 6 right; the rest as given, padded to 8 bytes.
         */
        public static byte[] parseContent(byte control, byte speed, byte point, byte limit, byte aux, byte channel) {
            return new byte[]{control, speed, point, limit, aux, channel, 0, 0};
        }
    }
}
