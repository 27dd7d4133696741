/*
 * Holds search tips in six lists, cn and foreign hotels, cn and foreign cities, regions and
 * positions, all as HotelBean entries with title, score, image, name, belong and int id.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * description: tips列表
 *
 */

public class SearchTips implements Serializable {

    public ArrayList<HotelBean> cn_hotel;
    public ArrayList<HotelBean> foreign_hotel;
    public ArrayList<HotelBean> cn_city;
    public ArrayList<HotelBean> foreign_city;
    public ArrayList<HotelBean> region;
    public ArrayList<HotelBean> position;

    public class HotelBean implements Serializable{
        public String title;
        public String score;
        public String image;
        public String name;
        public String belong;
        public int id;
    }
}
