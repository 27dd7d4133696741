/*
 * Serializable holder for a name, a url and an image string.
 */
package com.obsavo.app.type;

import java.io.Serializable;

/**
 * thirdurl
 */
public class ThirdBean implements Serializable {
    public String name;
    public String url;
    public String image;
}
