/*
 * Holds one hotel's booking price range, discount and room-type list, each room type carried as a
 * NewComment.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

//酒店数据
public class HotelDetailShop implements Serializable {

    public Double discount;//折扣
    public ArrayList<NewComment> houseList;//房型数据
    public String hotelID;//酒店id
    public String maxprice;//最大预定价格
    public String smallprice;//最小预定价格
}
