// Stand-in for TUTK's camera listener: told when a requested snapshot is saved.
package com.tutk.IOTC;

public interface CameraListener {
    void OnSnapshotComplete();
}
