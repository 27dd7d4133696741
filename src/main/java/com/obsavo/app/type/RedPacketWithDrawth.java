/*
 * Holds one grab entry with nickname, time, amount and place, all as strings.
 */
package com.obsavo.app.type;

import java.io.Serializable;

public class RedPacketWithDrawth implements Serializable {

    public String nickname;//用户昵称
    public String times;//抢到的时间
    public String money;//获得的金额
    public String province;//地点
}
