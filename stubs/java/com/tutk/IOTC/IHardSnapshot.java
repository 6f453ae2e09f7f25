// Stand-in for TUTK's hard-decoder snapshot hook: a view that can save its current picture.
package com.tutk.IOTC;

public interface IHardSnapshot {
    boolean hardSnapshot(String path);
}
