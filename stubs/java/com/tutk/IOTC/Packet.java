// Stand-in for TUTK's Packet: little-endian number packing.
package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Packet {
    public static short byteArrayToShort_Little(byte[] b, int from) {
        return ByteBuffer.wrap(b, from, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
    }

    public static int byteArrayToInt_Little(byte[] b) {
        return ByteBuffer.wrap(b, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    public static byte[] intToByteArray_Little(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }
}
