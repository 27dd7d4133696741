/*
 * Callback contract with a single no-argument change() notification method.
 */
package com.obsavo.app.interfaces;

public interface ContentChange {
    /**
     * Exchange
     */
    void change();
}
