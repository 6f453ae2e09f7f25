/*
 * Single callback CheckUpdate invokes when the caller may move on from the update check.
 */
package com.cymedex.smartaquariumpro.update;

public interface UpdateListener {
    void toNext();
}
