/*
 * Holds one goods entry of a PddGoodListType list, with price both as a string and as the int
 * price_cent, shop and seller names, a coupon name and its PromotionUrl links.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class PddListItemType implements Serializable {
    public String price;
    public String branch_id;
    public int price_cent;
    public String mall_name;
    public String title;
    public String sales;
    public String picture;
    public String goods_id;
    public String coupon_name;
    public PromotionUrl promotion_url;
    public String url;
    public String source_id;
    public String discount_price;
    public String shop_title;
    public String third_pic;
    public String third_name;
}
