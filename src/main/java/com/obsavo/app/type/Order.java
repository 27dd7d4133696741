/*
 * Holds an order entry with title, picture and third-party link, plus OrderPhone entries pairing a
 * third_id with a phone number.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class Order implements Serializable {

    public String id;
    public String title;
    public String picture;
    public String third_url;
    public ArrayList<OrderPhone> phoneRelation;

    public class OrderPhone implements Serializable{
        public String id;
        public String third_id;
        public String title;
        public String phone;
    }
}
