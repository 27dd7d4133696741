/*
 * Address list payload: total_count plus entries of contact name and phone, address parts and tag,
 * sex and is_default strings.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class FashionAdressBean implements Serializable {

    public int total_count;

    public ArrayList<SimpleFashionAdressBean> list;
    /**
     * FashionOrderListDetailBean also uses this type for its address field, naming it
     * FashionAdressBean.SimpleFashionAdressBean.
     */
    public class SimpleFashionAdressBean implements Serializable {


        public String id;
        public String user_id;
        public String contact_name;
        public String contact_phone;
        public String address;
        public String is_default;
        public String consignee_address;
        public String sex;
        public String tag;
        public String province;
        public String city;
        public String region;
    }
}
