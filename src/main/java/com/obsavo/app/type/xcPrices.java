/*
 * Nests a roomlistinfo holding an int bookable room count, the lowest bookable price as a double,
 * and a list of rooms, each with a name and breakfast string.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class xcPrices implements Serializable{

    public roominfo roomlistinfo;

    public class roominfo implements Serializable {

        public int searchServiceBookableRoomCount;
        public double searchServiceBookableLowestPrice;
        //房间
        public ArrayList<roomsBean> rooms;
    }

    public class roomsBean implements Serializable {

        public String bname;// 房间名字
        public String breakfast;//早餐
    }
}
