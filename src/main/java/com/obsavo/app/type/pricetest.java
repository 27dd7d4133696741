/*
 * Wraps int status and code around a data list of pricebean entries, each holding a third-party
 * url, price, name, picture, currency, room type, breakfast, cancel tag, payment type and stock
 * state as strings.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class pricetest implements Serializable{

    public int status;

    public int code;

    public ArrayList<pricebean> data;

    /**
     * Non-static inner class; even its explicit no-arg constructor needs an enclosing pricetest
     * instance.
     */
    public class pricebean implements Serializable {

        public pricebean(){

        }
        // 第三方地址
        public String third_url;
        // 价格
        public String third_price;
        public String name;
        // 图片
        public String picture;
        public String currency;
        //房间室名字
        public String type;
        public String breakfast;
        public String cancelTag;
        public String paymentType;
        //该房间是否还有库存
        public String state;

    }
}
