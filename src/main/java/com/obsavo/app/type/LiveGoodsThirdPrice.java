/*
 * Holds one third-party price for a live goods item, with id, price and third_list_id as ints and
 * the links as strings.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class LiveGoodsThirdPrice implements Serializable {

    public int id;
    public String goods_id;
    public String supplier_url;
    public String supplier_id;
    public int price;
    public String url;
    public int third_list_id;
}
