package com.obsavo.app.type;

import java.io.Serializable;

public class LinkRecord implements Serializable{

    public String name;//城市名字
    public String code;//机场代码
    /**
     * Two separate int city ids; both read 0 when unset.
     */
    public int cityid;//城市
    public int lyCityID;//城市旅游id
    public int flag;//城市中间页
}
