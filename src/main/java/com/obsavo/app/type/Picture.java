/*
 * Holds one picture entry, the element type of ListType.picture_lists, with image, picture and
 * activity id.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class Picture implements Serializable {
    public String id;
    public String image;
    public String picture;
    public String activity_id;
}
