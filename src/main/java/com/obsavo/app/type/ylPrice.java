/*
 * Keeps a private list of roominfo, each with a minimum average subtotal and room name as strings
 * and a list of recRpBean product names, all reached through getters and setters.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class ylPrice implements Serializable {

    //房间名和价格

    private ArrayList<roominfo> roomInfoList;

    public ArrayList<roominfo> getRoomInfoList() {
        return roomInfoList;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getRoomInfoList.
     */
    public void setRoomInfoList(ArrayList<roominfo> roomInfoList) {
        this.roomInfoList = roomInfoList;
    }

    /**
     * roominfo and recRpBean are non-static inner classes, so each instance needs an enclosing
     * ylPrice.
     */
    public class roominfo implements Serializable {

        /**
         * Kept as a string, so comparing prices needs parsing first.
         */
        private String minAveragePriceSubTotal;
        private String roomInfoName;
        /**
         * Reads null until setRpList is called.
         */
        private ArrayList<recRpBean> rpList;

        public String getMinAveragePriceSubTotal() {
            return minAveragePriceSubTotal;
        }

        public void setMinAveragePriceSubTotal(String minAveragePriceSubTotal) {
            this.minAveragePriceSubTotal = minAveragePriceSubTotal;
        }

        public String getRoomInfoName() {
            return roomInfoName;
        }

        public void setRoomInfoName(String roomInfoName) {
            this.roomInfoName = roomInfoName;
        }

        public ArrayList<recRpBean> getRpList() {
            return rpList;
        }

        public void setRpList(ArrayList<recRpBean> rpList) {
            this.rpList = rpList;
        }


    }

    public class recRpBean implements Serializable {
        private String productName;

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }
    }


}
