/*
 * Holds one titled stroke list owned by user_id, with its status and creation time, plus Stroke
 * entries giving each item's image, price, currency, shop, start time, type, score and distance.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class StrokeViewType implements Serializable{
    public String id;
    public String created_at;
    public String status;
    public String user_id;
    public String title;
    public ArrayList<Stroke> list;

    public class Stroke implements Serializable {
        public String image;
        public String currency;
        public String shop_id;
        public String start_time;
        public String type;
        public String title;
        public String price;
        public String comment_num;
        public String score;
        public String distance;
    }
}
