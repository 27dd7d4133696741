/*
 * Holds a current page number with explain, image and name strings.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class CommodityTypeList implements Serializable {

    public int current_page;

    public String explain;
    public String image;
    public String name;
}
