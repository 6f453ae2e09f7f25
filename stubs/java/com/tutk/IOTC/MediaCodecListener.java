// Stand-in for TUTK's MediaCodec listener: the hardware decoder's state.
package com.tutk.IOTC;

public interface MediaCodecListener {
    void Unavailable();

    void monitorIsReady();
}
