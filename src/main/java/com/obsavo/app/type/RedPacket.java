/*
 * Holds the red packet state: the jump url, total amount, a 1 or 0 new-packet flag and one
 * SimpleRedPacket.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class RedPacket implements Serializable {
    public String url;//拆红包跳转的url
    public String total_red_packet_amount;//累计获得的红包金额
    public int is_new_red_packet;//是否有新的红包，1是，0否
    /**
     * list holds a single SimpleRedPacket object, not a collection.
     */
    public SimpleRedPacket list;

    public class SimpleRedPacket implements Serializable{
        public String id;//id
        public String uid;//用户id
        public String create_time;//创建时间
        public String total_money;//总金额
        public String money;//获得的金额
        public String status;//状态
        public String total_amount;

    }


}
