/*
 * Nests room prices as HotelInfo, then its RoomInfo list, then each room's PolicyInfo list, where
 * every policy has an int average price and a RoomSub with breakfast code and room name;
 * ErrorMessage sits beside them.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class lyPrice implements Serializable{

    public String ErrorMessage;
    public hotelinfobean HotelInfo;
    public boolean _leonid___isiframe___;

    public class hotelinfobean implements Serializable {
        public ArrayList<roombean> RoomInfo;
    }

    public class roombean implements Serializable {
        public ArrayList<policyinfobean> PolicyInfo;

    }

    public class policyinfobean implements Serializable {

        /**
         * Held as an int, so a fractional amount cannot be stored here.
         */
        public int AvgPriceCNY;
        public roomSubBean RoomSub;
    }

    public class roomSubBean implements Serializable {
        //是否含早餐
        public int Breakfast;//int	是否含早餐，0：不含，1：单早，2：双早，3：3人早，4：4人早
        //房间名字
        public String RoomName;
    }


}
