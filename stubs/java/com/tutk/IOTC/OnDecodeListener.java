// Stand-in for TUTK's decode listener: the outcome of each frame handed to a decoder.
package com.tutk.IOTC;

public interface OnDecodeListener {
    void onDecodeResult(int frmNo, long timeStamp, boolean decoded, boolean dropped, boolean isIFrame, boolean reserved);
}
