/*
 * Notifies a listener through one no-argument dismiss call.
 */
package com.cymedex.smartaquariumpro.interfaces;

public interface UpDateViewDialogListener {
    void dismiss();
}
