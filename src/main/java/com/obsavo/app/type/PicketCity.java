/*
 * Holds the city picker data: a hot list and named groups in citylist, each group holding hotcity
 * entries with code, name, int cityid and int flag.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class PicketCity implements Serializable {

    public ArrayList<hotcity> hot;
    public ArrayList<citys> citylist;

    public class citys implements Serializable{
        public String name;
        public ArrayList<hotcity> items;
    }

    public class hotcity implements Serializable{

        public String code;
        public String name;
        public int cityid;
        public int flag;
    }
}
