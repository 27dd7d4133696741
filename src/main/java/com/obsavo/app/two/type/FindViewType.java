/*
 * Holds a find article's detail: its text fields, counts and pics, plus four recommendation lists
 * that all use the same ViewType shape.
 */
package com.obsavo.app.two.type;

import com.obsavo.app.type.Comment;

import java.util.ArrayList;

public class FindViewType {

    /**
     * Carries one recommended entry's descriptive, price, booking-link, location and comment
     * fields, mostly as strings. The fields declared as int default to 0 when unset.
     */
    public class ViewType {
        public String address;
        public String book_url;
        public String book_url_1;
        public String book_url_2;
        public String book_url_3;
        public String city_id;
        public String comment;
        public String comment_avg;
        public String comment_color;
        public String comment_icon;
        public String comment_num;
        public String create_time;
        public String currency;
        public String desc;
        public String distance;
        public String flag;
        public String id;
        public String image;
        public String lat;
        public String lng;
        public String low_currency;
        public String low_price;
        public String low_shop;
        public String low_url;
        public String no;
        public String phone;
        public String picture;
        public String price;
        public String score;
        public String star;
        public String status;
        public String title;

        /**
         * A single String here, while the outer pics field is an ArrayList of strings.
         */
        public String pics;
        public String url;

        /**
         * int here, unlike the String category_id in RankListType and Topview.
         */
        public int category_id;
        public int shopCategory;
        public int is_collect;
        /**
         * String here, while TabHomeType.ViewType declares shop_count as int.
         */
        public String shop_count;

        /**
         * Uses FindViewType.Category, which has the same id/title shape as TabHomeType.Category
         * but is a distinct type.
         */
        public ArrayList<Category> category_list;
        public ArrayList<Comment> comment_lists;
    }

    public class Category {
        public String id;
        public String title;
    }

    public ArrayList<String> pics;
    public String city_id;
    public String content;
    public String created_at;
    public String good_num;
    public String read_num;
    public String status;
    public String title;
    public String id;
    /**
     * flag and is_good are ints, so they read 0 when they are never set.
     */
    public int flag;
    public int is_good;

    /**
     * All four recommend lists hold ViewType, so the same handling can be shared across them.
     */
    public ArrayList<ViewType> recommend;
    public ArrayList<ViewType> recommend_activity;
    public ArrayList<ViewType> recommend_hotel;
    public ArrayList<ViewType> recommend_travel;

}
