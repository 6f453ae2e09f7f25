// Stand-in for TUTK's AVFrame: one received video frame with its frame-info header (flags byte 2,
// bit 0 = key frame; timestamp in bytes 12-15, little-endian).
package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class AVFrame {
    public byte[] frmData;
    public long receiveTime;
    private final long frmNo;
    private final byte[] frmInfo;

    public AVFrame(long frmNo, byte frmState, byte[] frmInfo, byte[] data, int size) {
        this.frmNo = frmNo;
        this.frmInfo = frmInfo;
        this.frmData = Arrays.copyOf(data, size);
    }

    public long getFrmNo() {
        return frmNo;
    }

    public boolean isIFrame() {
        return frmInfo != null && frmInfo.length > 2 && (frmInfo[2] & 1) != 0;
    }

    public long getTimeStamp() {
        if (frmInfo == null || frmInfo.length < 16) return 0;
        return ByteBuffer.wrap(frmInfo, 12, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL;
    }
}
