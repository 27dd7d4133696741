/*
 * Goods-find list: list_id, url, count_commodity and commodity_l entries, each with brand, type
 * and source ids, string prices, sales and third_ link fields.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class FindGoodBean implements Serializable {

    public String list_id;
    public String  url;

    /**
     * count_commodity is stored separately and is not derived from the size of commodity_l here.
     */
    public int count_commodity;
    public ArrayList<SimpleFindGoodBean> commodity_l;

    public class SimpleFindGoodBean implements Serializable {
        public String   brand_id;
        public String   type_id;
        public String   source_id;
        public String goods_id;
        public String title;
        public String   price;
        public String   discount_price;
        public String   picture;
        public String  sales;
        public String  third_pic;
        public String   mobile_url;
        public String   third_name;
        public String   coupon_name;
        public String  url;

    }
}
