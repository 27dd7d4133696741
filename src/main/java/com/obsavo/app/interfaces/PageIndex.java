/*
 * Contract for objects that report an integer index via getIndex().
 */
package com.obsavo.app.interfaces;

public interface PageIndex {
    int getIndex();
}
