/*
 * Filter options: comment and sort choices share commentBean (an int type plus a title), star
 * options use startbean with two pictures and a check flag, and max and min are plain ints.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterBean implements Serializable {

    public ArrayList<commentBean> comment;
    public ArrayList<commentBean> sort;

    public ArrayList<startbean> star;
    public int max;
    public int min;


    public class commentBean implements Serializable{

        public int type;
        public String title;
    }

    public class startbean implements Serializable{

        public String id;
        public String picture;
        public String picture2;
        public String title;
        public boolean check;
    }
}
