/*
 * Goods list payload: total_count and SimpleFashionGoodBean entries of id, picture, title,
 * description, price and status, all strings; the inner class is non-static.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class FashionGood implements Serializable {

    public int total_count;
    public ArrayList<SimpleFashionGoodBean> list;

    public class SimpleFashionGoodBean implements Serializable{
        public String id;
        public String picture;
        public String title;
        public String description;
        public String price;
        public String status;
    }

}
