/*
 * Contract for receiving an integer index through setVPIndex(int).
 */
package com.obsavo.app.interfaces;

public interface VPSet {
    void setVPIndex(int index);
}
