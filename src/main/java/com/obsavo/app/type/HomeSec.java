/*
 * Home section entry of a name and an int image; the only constructor needs both.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class HomeSec implements Serializable {

    public HomeSec(String name, int image) {
        this.name = name;
        this.image = image;
    }

    public String name;
    public int image;
}
