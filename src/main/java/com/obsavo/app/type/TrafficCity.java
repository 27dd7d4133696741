package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class TrafficCity implements Serializable {
    // 城市列表
    public ArrayList<citys> city_list;

    // 热门城市
    public ArrayList<hotcity> hot;

    /**
     * These inner classes keep a reference to their enclosing TrafficCity, so serializing one also
     * writes that TrafficCity.
     */
    public class citys implements Serializable {
        // 分组名称
        public String name;

        // 城市列表
        public ArrayList<hotcity> items;

    }

    /**
     * Both hot and each group's items use this class, so hot cities and grouped cities share one
     * shape.
     */
    public class hotcity implements Serializable {
        // 城市名字
        public String Name;

        // 显示ID
        public String ID;

        /**
         * This is an int, matching TrafficSearchTips.obsavo_city_id, while ID is a string.
         */
        public int obsavo_city_id;

    }

}
