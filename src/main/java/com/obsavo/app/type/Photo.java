/*
 * Holds one album picture by its image string, the only field here.
 */
package com.obsavo.app.type;

/**
 *
 * 相册类
 */

public class Photo {

    public String image;
}
