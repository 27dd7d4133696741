/*
 * Holds one brand choice with icon, id and name, and a Checked flag that defaults to false.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class ShopBrandCommodity implements Serializable {
    public boolean Checked;
    public String brand_icon;
    public String brand_id;
    public String brand_name;
}
