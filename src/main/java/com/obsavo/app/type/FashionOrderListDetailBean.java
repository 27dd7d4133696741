/*
 * Order detail: the list entry's fields plus fashion_address_id, the full delivery address, a
 * goods picture and an int is_exchange flag. The address reuses
 * FashionAdressBean.SimpleFashionAdressBean.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class FashionOrderListDetailBean implements Serializable {

    public String id;
    public String no;
    public String fashion_address_id;
    public String fashion_carbon_id;
    public String total_amount;
    public String really_amount;
    public String coupon_discount;
    public String payment_no;
    public String order_status;
    public String paid_at;
    public String payment_method;
    public String  extra;
    public String create_at;
    public String fashion_goods_picture;
    public int is_invoice;

    public int is_exchange;

    public FashionAdressBean.SimpleFashionAdressBean address;
    public SimpleFashionOrderListItem orderItem;

    /**
     * Same shape as FashionOrderListBean.SimpleFashionOrderListItem but a separate type, so
     * converting between them means copying field by field.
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
        /**
         * count is a string, so it must be parsed before quantities are summed.
         */
        public String  count;
    }
}
