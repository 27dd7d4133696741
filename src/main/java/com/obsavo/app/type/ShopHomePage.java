/*
 * Holds the shop home page data in five lists: rotating pictures, commodity types, good things,
 * third sources and brands.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopHomePage implements Serializable{
    public ArrayList<RotatePic> rotate_pic;
    public ArrayList<CommodityType> commodity_type;
    public ArrayList<GoodThings> good_things;
    public ArrayList<ThirdSource> third_source;
    public ArrayList<Brand> brand;
}
