package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

//地图价格
public class MapPrice implements Serializable {
    public String hotelID;//酒店id
    public String small_hotel_pic; //小图地址
    public String smallprice;// 最小价格
    public String maxprice;// 最大价格
    /**
     * Text here, unlike the Double discount in HotelDetailShop, so values moved between the two
     * need converting.
     */
    public String discount;// 折扣
    public String third_image;// 第三方附加信息
    public String small_third_name;// 第三方名称
    public String small_hotel_link;// 第三方连接
    public String small_hotel_pic_round;//第三方logo
    /**
     * Primitive int, so it reads 0 when unset.
     */
    public int page;//当前页
    public ArrayList<HotelSupplier> Allsupplier;//总的供应商
    public ArrayList<HotelSupplier> Othersupplier;//除开携程和康纳的供应商

}
