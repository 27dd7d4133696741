/*
 * Holds one page of hotel results: an int total_count plus three lists of SimpleHotelBean under
 * different keys, list, hotel_list and collect_list.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class HotelListBean implements Serializable {
    public int total_count;
    public ArrayList<SimpleHotelBean> list;
    public ArrayList<SimpleHotelBean> hotel_list;
    public ArrayList<SimpleHotelBean> collect_list;

    /**
     * SimpleHotelBean is a non-static inner class, so each instance needs an enclosing
     * HotelListBean, and Java serialization of it also writes that enclosing instance.
     */
    public class SimpleHotelBean implements Serializable {

        public String id;
        public String rate;
        public String ename;
        public String star;
        public String price;
        public String picture;
        public String address;
        public String score;
        public String small_hotel_pic_round;
        public String small_third_name;
        public String min_price;
        public String max_price;
        public String min_price_1;
        public String third_url;
        public int city_id;
        public String record_price;
        public String belong;
        public String record_depart_date;
        public String record_arrive_date;
        /**
         * is_collect, is_push, is_overdue and is_getPrice are ints, so an unset value reads as 0
         * rather than null.
         */
        public int is_collect;
        public int is_push;
        /**
         * distance is a double, while pos_distance and position_distance are kept as strings.
         */
        public double distance;
        public String order;
        public String min_price_url;
        public String fake_comment;
        public String fake_comment_num;
        public String fake_comment_score;
        public String lat;
        public String lng;
        public int is_overdue;//是否过期
        public ArrayList<HotelSupplier> Allsupplier;//总的供应商
        public ArrayList<HotelSupplier> Othersupplier;//除开携程和康纳的供应商
        public String pos_distance;
        public String position_distance;
        public String position_name;
        public String third_image;
        public String third_count;
        public int is_getPrice;
        /**
         * time is a boxed Long, so it stays null when unset, unlike the primitive int fields.
         */
        public Long time;
        public String create_time;
        public String title;
        public ArrayList<String > pics;
        public String theme;
        public String posid;
        public String third_comment_url;
    }
}
