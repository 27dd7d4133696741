/*
 * Holds reward records: total_count and a data list of recode entries, each with draw, reward and
 * user ids, status, token and a recodeInfo detail.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class RewardRecodeBean implements Serializable {
    public int total_count;
    public ArrayList<recode> data;

    public class recode implements Serializable{
        public String draw_id;
        public String reward_title;
        public String phone;
        public String id;
        public String status;
        public String created_at;
        public String num;
        public String uid;
        public String reward_id;
        public int is_invalid;
        public String invalid_time;
        public String token;
        public recodeInfo info;

        /**
         * recodeInfo is a non-static inner class nested two levels deep, so each instance needs an
         * enclosing recode.
         */
        public class recodeInfo implements Serializable{
            public String name;
            public String detail;
            public String num;
        }

    }
}
