/*
 * Hot-city list plus named groups of cities; both use the inner hotcity record of id, name and
 * province.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class City implements Serializable {

    public ArrayList<hotcity> hot;
    public ArrayList<citys> city_list;

    /**
     * Non-static inner classes, so creating one by new needs an enclosing City instance.
     */
    public class citys implements Serializable {
        public String name;
        public ArrayList<hotcity> items;
    }

    public class hotcity implements Serializable {
        public String id;
        public String name;
        public String province;
    }
}
