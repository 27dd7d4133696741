/*
 * Holds the home tab data: topList of ViewType entries, adList of HomeBanner entries and hotCity
 * of HotCity entries. Its inner classes mirror those in FindViewType but are separate types.
 */
package com.obsavo.app.two.type;

import com.obsavo.app.type.Comment;
import com.obsavo.app.type.HomeBanner;

import java.util.ArrayList;

/**
 * @className:TabHomeType
 * @classDescription:首页类型
 */
public class TabHomeType {
    public class Category {
        public String id;
        public String title;
    }

    /**
     * Differs from FindViewType.ViewType: it has no category_id or flag, and shop_count is int,
     * not String. Code that handles both must treat them as distinct classes.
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
         * A single String, while some other types keep pics as a list.
         */
        public String pics;
        public String url;

        /**
         * shopCategory, is_collect and shop_count are ints that read 0 when unset.
         */
        public int shopCategory;

        public ArrayList<Category> category_list;
        /**
         * Holds com.obsavo.app.type.Comment objects and is null unless it is assigned.
         */
        public ArrayList<Comment> comment_lists;

        public int is_collect;
        public int shop_count;
    }

    /**
     * City entry with an id, a name and an ename, two image fields and a flag, all stored as
     * strings.
     */
    public class HotCity {
        public String city_id;
        public String ename;
        public String flag;
        public String image;
        public String name;
        public String picture;
    }

    public ArrayList<ViewType> topList;
    /**
     * HomeBanner is defined in com.obsavo.app.type, not in this package.
     */
    public ArrayList<HomeBanner> adList;
    public ArrayList<HotCity> hotCity;

}
