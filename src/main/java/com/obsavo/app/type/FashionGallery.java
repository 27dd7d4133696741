/*
 * Gallery entry of id, type, picture and title strings.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class FashionGallery implements Serializable {

    public String id;
    public String type;
    public String picture;
    public String title;
}
