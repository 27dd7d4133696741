package com.obsavo.app.type;

import java.io.Serializable;

/**
 *  保存搜索的操作
 */
public class DafultMessageEvent implements Serializable {

    public String message;
    public int city_id;//请求param
    public String checkin;
    public String checkout;
    public int attach_id;//接收 1 选择 2搜索
    /**
     * brand_ids is a single string, not a list.
     */
    public String brand_ids;//精品id
    public int search_type;//定位  1自动定位 2手搜索
    public String belong;//类型
     public String picket_level_cn;
    public String picket_level_foreign;
    public String picket_city_code;

    /**
     * TAG is an instance field, not a constant, so each event carries its own.
     */
    public String TAG;
}
