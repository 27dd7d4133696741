/*
 * Holds one group of cities, with group, id, name, open and visibility flags, and its Items under
 * either items or cityList.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 城市列表
 *
 *
 */

public class OpenCitys implements Serializable {

    public String group;
    public String id;
    public String name;
    public boolean is_open;
    public boolean visability;
    public ArrayList<Items> items;
    public ArrayList<Items> cityList;

    public class Items implements Serializable{

        public String city_id;
        public String group;
        public String flag;
        public String name;
        public String ename;
        public String province;
        public String hotel_book_url_1;// 第一个供应商链接
        public String hotel_book_url_2;// 第二个供应商链接

        @Override
        public String toString() {
            // Makes an item show as its city name wherever it is turned into text; a null name
            // throws NullPointerException here.
            return name.toString();
        }

    }
}
