/*
 * Holds one brand's icon and name and two links, brand_ph_url and brand_pc_url.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class ShopBrandCommodityBean implements Serializable {
    public String brand_icon;
    public String brand_name;
    public String brand_ph_url;
    public String brand_pc_url;
}
