package com.obsavo.app.type;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailBalance implements Serializable {

    public int total;

    public ArrayList<SimpleBalanceBean> list;

    /**
     * Inner class: each entry holds a hidden reference to its DetailBalance.
     */
    public class SimpleBalanceBean implements Serializable{
        /**
         * id : 1
         * uid : 7
         * title : 测试
         * amount : 500
         * type : 1
         *  1 1余额充值 2下单消费 3商户余额进账 4余额提现 5下单退款 6红包收入 7红包使用 8商户其他提现''
         * create_time : 2017-06-27 14:03:00
         * balance : 8400
         */

        public String id;
        public String uid;
        public String title;
        public String amount;
        /**
         * type is an int read against the code list above. amount and balance stay strings, e.g.
         * "500" and "8400" in the sample.
         */
        public int type;
        public String create_time;
        public String balance;
        public int status;
    }
}
