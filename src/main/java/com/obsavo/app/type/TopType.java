/*
 * Holds a titled group with image, description, category id and int count, plus a list of Topview
 * entries carrying place details such as address, phone, price and coordinates.
 */
package com.obsavo.app.type;

import java.util.ArrayList;

/**
 * 区域聚落
 */
public class TopType {
    public ArrayList<Topview> lists;
    public String id;
    public int num;
    public String image;
    public String title;
    public String desc;
    public String category_id;

    /**
     * Non-static inner class, so an instance needs an enclosing TopType, as in top.new Topview().
     */
    public class Topview {

        public String image;
        public String title;

        public String desc;

        public String address;

        public String phone;

        public String price;

        public String no;

        public String id;

        public String category_id;

        /**
         * Unlike the outer int num, this count is a String.
         */
        public String num;
        public String create_time;
        public String lat;

        public String lng;

        public String distance;
        public String picture;

    }
}
