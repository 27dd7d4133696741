package com.obsavo.app.type;

import java.io.Serializable;

/**
 * obsavo_city_id is an int, so it reads 0 rather than null when it was never set.
 */
public class TrafficSearchTips implements Serializable {
    // 城市ID
    public int obsavo_city_id;

    // 城市名称
    public String city_name;

}
