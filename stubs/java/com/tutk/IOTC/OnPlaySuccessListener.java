// Stand-in for TUTK's play-success listener type (the app only stores one).
package com.tutk.IOTC;

public interface OnPlaySuccessListener {
}
