/*
 * Groups the filter choices for a hotel search; every category is a list of NewComment entries,
 * except brand, which holds BrandBean entries, and id, which is a plain string.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * 酒店筛选类
 */

public class HotelFilterBean implements Serializable {

    public String  id;
    public ArrayList<NewComment> star;
    public ArrayList<NewComment> position_scenery;
    public ArrayList<NewComment> theme;
    public ArrayList<NewComment> price_type;
    public ArrayList<NewComment> sore_type;
    public ArrayList<NewComment> position_hot;
    public ArrayList<NewComment> position_station;
    public ArrayList<NewComment> position_trade;
    public ArrayList<NewComment> device;
    public ArrayList<NewComment> fake_comment;
    public ArrayList<BrandBean> brand;
}
