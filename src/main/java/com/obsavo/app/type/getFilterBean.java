/*
 * Groups filter options: a FilterBean, theme and device lists and the current city as
 * FilterBean.startbean, plus a list of positionBean entries.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class getFilterBean implements Serializable {

    public FilterBean filter;
    public ArrayList<FilterBean.startbean> theme;
    public ArrayList<FilterBean.startbean> devices;
    public FilterBean.startbean current_city;
    public ArrayList<positionBean> position;

    /**
     * Non-static inner class, so building one needs an enclosing getFilterBean instance.
     */
    public class positionBean implements Serializable {
        public String city_id;// 城市ID
        public String id;
        public String lat;
        public String lng;
        public String title;
        public String isort;
        public String category;
        public boolean check;
        public String categoryid;

    }

}
