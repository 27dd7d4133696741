/*
 * Holds one listing shared by the hotel, shopping, activity, travel, country and shop result lists
 * in SearchType, with price, rating, location, link and picture fields kept mostly as strings.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class ListType implements Serializable {

    public String id;
    public String no;
    public String title;
    public String phone;
    public String image;
    public String picture;
    public String price;
    public String score;
    public String flag;
    public String address;
    public String low_price;
    public String book_url;
    public String low_url;
    public String lat;
    public String lng;
    public String create_time;
    public String tag;
    public String desc;
    public String distance;
    public String comment;
    public String status;
    public String posid;
    public ArrayList<CategoryType> category_list;
    /**
     * position is a posBean and picture_lists holds Picture entries.
     */
    public posBean position;
    public ArrayList<Picture> picture_lists;
    public String currency;
    public String shop_count;
    public String city_id;
    public String star;
    public String book_url_1;
    public String book_url_2;
    public String book_url_3;
    public String comment_num;
    public String comment_count;
    public String comment_avg;
    public String comment_icon;
    public String comment_color;
    public String low_shop;
    public String low_currency;
    /**
     * low_type and isInterested are the only primitive scalars here, so they default to 0 and
     * false; every other scalar field is a String that defaults to null.
     */
    public int low_type;
    public boolean isInterested;
    public discount sale;


}
