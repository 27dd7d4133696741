package com.obsavo.app.type;

import java.io.Serializable;

/**
 * thirdurl
 */
public class ThirdUrl implements Serializable {

    // id
    public String id;
    // 标题
    public String title;
    // 标题
    public String name;
    // 图片
    public String picture;

    // 跳转 0 内链 1 内链上的推广 2 外链
    public int type;
    // 0 类目 1 国家 2非国家 3 景点 4 餐厅 5 购物 6 住宿
    public int category;
    //国内，国外
    public String url;
    // 第三方跳转地址
    public String third_url;

    /**
     * This is the only private field in the class, so read and change it through isCheck and
     * setCheck. It starts as false.
     */
    private boolean check;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

}
