package com.obsavo.app.type;

import java.io.Serializable;

/**
 * url
 */
public class ThirdSource implements Serializable {
    // id
    public int id;
    // 标题
    public String name;
    // 移动端连接
    public String ph_url;
    // 桌面端连接
    public String pc_url;
    // 第三方图片
    public String third_pic;
}
