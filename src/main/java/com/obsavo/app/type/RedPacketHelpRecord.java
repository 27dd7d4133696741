/*
 * Holds one page of helper records, each with avatar, user id, nickname and help amount, plus an
 * int total.
 */
package com.obsavo.app.type;

import java.io.Serializable;
import java.util.List;

public class RedPacketHelpRecord implements Serializable {
    public List<SimpleRedPacketHelpRecord> list;
    public int total;

    public class SimpleRedPacketHelpRecord implements Serializable {
        public String avatar;
        public String id;//用户的id
        public String help_money;//金额
        public String nickname;//用户的昵称
    }

}
