/*
 * Holds two lists: topList of RankTop records and list of RankFun records. Both records have id,
 * picture, image and title; RankTop adds category_id and RankFun adds area_id.
 */
package com.obsavo.app.two.type;

import java.util.ArrayList;

public class RankViewType {
    /**
     * RankTop and RankFun differ only in category_id versus area_id, so the two lists cannot share
     * a type.
     */
    public class RankTop {
        public String category_id;
        public String id;
        public String picture;
        public String image;
        public String title;
    }

    public class RankFun {
        public String area_id;
        public String id;
        public String picture;
        public String image;
        public String title;
    }

    public ArrayList<RankTop> topList;
    public ArrayList<RankFun> list;

}
