/*
 * Holds one page of withdrawal records with total_count; each SimpleRedPacketWithdrawRecord gives
 * time, nickname, avatar, user id and amount as strings.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.List;

public class RedPacketWithdrawRecord implements Serializable {
    public List<SimpleRedPacketWithdrawRecord> list;
    public int total_count;

    public class SimpleRedPacketWithdrawRecord implements Serializable {
        public String create_time;
        public String nickname;
        public String avatar;
        public String id;//用户的id
        public String amount;//提现的金额
    }

}
