/*
 * Order list entry: order numbers, string amounts (total, really paid, coupon discount), payment
 * data, status and one orderItem. The item's fashion_goods_size list gives size_id, title and a
 * string count for each chosen size.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class FashionOrderListBean implements Serializable {

    public String id;
    public String no;
    public String fashion_carbon_id;
    public String total_amount;
    public String really_amount;
    public String coupon_discount;
    public String payment_no;
    public String order_status;
    public String paid_at;
    public String payment_method;
    public String extra;
    public String create_at;

    public int is_invoice;

    /**
     * A single object, not a list, so each order here carries one item.
     */
    public SimpleFashionOrderListItem orderItem;

    /**
     * These inner classes have the same shape as those in FashionOrderListDetailBean but are
     * distinct types, so values cannot be assigned across.
     */
    public class SimpleFashionOrderListItem implements Serializable {

        public String id;
        public String fashion_goods_order_id;
        public String fashion_goods_title;
        public String fashion_goods_description;
        public String fashion_goods_color_price;
        public ArrayList<SimpleFashionOrderSizeItem> fashion_goods_size;
        public String picture;
    }

    public class SimpleFashionOrderSizeItem implements Serializable {

        public String size_id;
        public String title;
        public String  count;
    }

}
