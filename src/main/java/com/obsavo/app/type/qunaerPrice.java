/*
 * Holds a msg string, a ret flag and a private data field whose databean wraps a list of priceBean
 * entries, each with currency, lowPrice and name reached through getters and setters. Reading
 * prices goes through getData().getPrice(), and either call returns null if nothing was set.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class qunaerPrice implements Serializable {

    /**
     * msg is public and also has accessors, while ret has none and is read directly.
     */
    public String msg;
    public boolean ret;
    private databean data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public databean getData() {
        return data;
    }

    public void setData(databean data) {
        this.data = data;
    }

    /**
     * Prints only data, leaving out msg and ret; databean does not override toString, so data
     * shows in Object's default class-and-hash form, or as null.
     */
    @Override
    public String toString() {
        return "qunaerPrice{" +
                "data=" + data +
                '}';
    }

    /**
     * databean and priceBean are non-static inner classes, so each instance needs an enclosing
     * qunaerPrice.
     */
    public class databean implements Serializable {
        private ArrayList<priceBean> price;

        public ArrayList<priceBean> getPrice() {
            return price;
        }

        public void setPrice(ArrayList<priceBean> price) {
            this.price = price;
        }
    }

    public class priceBean implements Serializable {

        private String currency;
        private String lowPrice;
        private String name;

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getLowPrice() {
            return lowPrice;
        }

        public void setLowPrice(String lowPrice) {
            this.lowPrice = lowPrice;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


}
