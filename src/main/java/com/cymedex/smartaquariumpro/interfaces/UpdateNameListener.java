/*
 * Callback that passes a single position for a name update.
 */
package com.cymedex.smartaquariumpro.interfaces;

public interface UpdateNameListener {
    void updateName(int position);
}
