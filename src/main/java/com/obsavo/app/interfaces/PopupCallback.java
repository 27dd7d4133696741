/*
 * Single-method callback contract: implementers supply getData(), taking no arguments.
 */
package com.obsavo.app.interfaces;

public interface PopupCallback {
    /**
     * Get data
     */
    void getData();
}
