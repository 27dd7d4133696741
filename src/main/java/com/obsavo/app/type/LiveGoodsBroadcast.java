/*
 * Holds one goods item linked to a live broadcast: ids, timestamps, names, sales and hot value as
 * strings, with goods_price as an int.
 */
package com.obsavo.app.type;

import java.io.Serializable;

/**
 * 直播商品
 */

public class LiveGoodsBroadcast implements Serializable {

    public String id;
    public String broadcast_id;
    public String goods_id;
    public String created_at;
    public String updated_at;
    public String goods_name;
    public String goods_subtitle;
    public int goods_price;
    public String hot;
    public String goods_sales;
}
