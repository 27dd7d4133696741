/*
 * Gallery type option of a type name and an id, with a check flag that is false by default.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class FashionGalleryType implements Serializable {

    public boolean check;
    public String type;
    public String id;
}
