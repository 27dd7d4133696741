/*
 * One commodity row. Prices are split across types: goods_price and original_price are ints, while
 * price and discount_price are strings, so the strings must be parsed before any arithmetic.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class CommodityListBean implements Serializable {

    public String id;
    public int supplier_type;
    public String goods_tag_id;
    public String source_id;
    public int goods_price;
    public String name;
    public String subtitle;
    public String picture;
    public int original_price;
    public String price;
    public String sales;
    public String discount_price;
    public String coupon_name;
    public String third_pic;
    public String mobile_url;
    public String third_name;
    public String services;
    public String url;
}
