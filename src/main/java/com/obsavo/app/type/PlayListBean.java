/*
 * Holds one page of tour results: counts, _date and page, plus SimplePlayBean lists under tour_l,
 * collect_list and list.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayListBean implements Serializable {
    public int count_tour;
    public int total_count;
    public String _date;
    public int  page;
    public ArrayList<SimplePlayBean> tour_l;
    public ArrayList<SimplePlayBean> collect_list;
    public ArrayList<SimplePlayBean> list;

    /**
     * SimplePlayBean is a non-static inner class, so each instance needs an enclosing
     * PlayListBean.
     */
    public class SimplePlayBean implements Serializable {
        public String ID;
        public String city_name;
        public String best;
        public String tour_name;
        public String duration;
        public String comment_num;
        public String tour_price;
        public String country;
        public String tour_type_id;
        public String image_url;
        public String currency;
        public String details_url;
        public String star_class;
        public String third_pic;
        public int third_id;
        /**
         * ID and ID_ are separate fields; third_id and is_collect are ints and read as 0 when
         * unset.
         */
        public String ID_;
        public int is_collect;
        public String free_charge;
        public String fake_comment;
        public String tour_id;
    }

}
