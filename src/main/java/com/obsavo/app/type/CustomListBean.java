/*
 * Data part of a custom list response, as in the sample below: a total_count and a list of
 * SimpleCustomlBean items. Every item field is a string, including price and the is_recommend and
 * status flags, so numeric use needs parsing.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomListBean implements Serializable {

    /**
     * status : 1
     * message : 定制列表获取成功
     * data : {"total_count":2,"list":[{"id":"1","title":"超高性能的轮胎","fashion_type_id":"0","description":"落霞与孤骛齐飞","price":"4503","is_recommend":"1","status":"1"},{"id":"2","title":"akjn","fashion_type_id":"0","description":"v,jmn ","price":"4563","is_recommend":"1","status":"1"}]}
     */

    public int total_count;

    /**
     * Nothing here ties the list's size to total_count; either may change without the other.
     */
    public ArrayList<SimpleCustomlBean> list;

    /**
     * Non-static inner class, so each item needs an enclosing CustomListBean.
     */
    public class SimpleCustomlBean implements Serializable  {
        /**
         * id : 1
         * title : 超高性能的轮胎
         * fashion_type_id : 0
         * description : 落霞与孤骛齐飞
         * price : 4503
         * is_recommend : 1
         * status : 1
         */

        public String id;
        public String picture;
        public String title;
        public String fashion_type_id;
        public String description;
        public String price;
        public String is_recommend;
        public String status;
    }
}
