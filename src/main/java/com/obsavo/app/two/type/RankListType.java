/*
 * Holds one ranking entry: area ids and names, category, picture, an int type, and area.topList, a
 * list of Topview records.
 */
package com.obsavo.app.two.type;

import java.util.ArrayList;

public class RankListType {
    public class Top {
        public ArrayList<Topview> topList;
    }

    /**
     * area2Nmae and area2Name are two separate fields, so a value set in one is not seen through
     * the other.
     */
    public String area1;
    public String area2;
    public String area2Nmae;

    public String area1Name;
    public String area2Name;

    public String category_id;
    public String picture;
    public String id;
    public int type;

    /**
     * Null until it is assigned; reading area.topList then throws a NullPointerException.
     */
    public Top area;
}
