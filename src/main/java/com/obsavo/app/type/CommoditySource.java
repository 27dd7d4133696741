/*
 * Source option with id, display name and a selected flag that is false until set.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class CommoditySource implements Serializable {

    public String id;
    public String source_name;
    public boolean selected;
}
